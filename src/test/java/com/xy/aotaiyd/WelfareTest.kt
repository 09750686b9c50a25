/*
 * Checks EveryDayFlActivity's five step targets for a user with 3500 steps today. Tapping a
 * reached, unclaimed target claims it on the server for 50 coins, and the list reloads with that
 * row marked claimed. A target already claimed, or one above 3500 steps, only toasts. open signs
 * in and waits for all five rows, and tap needs the row to be bound.
 */
package com.xy.aotaiyd

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.xy.aotaiyd.activity.hd.EveryDayFlActivity
import com.xy.aotaiyd.adapter.EveryDayFlAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class WelfareTest : AppTest() {
    private lateinit var user: User
    private lateinit var list: RecyclerView
    private val adapter get() = list.adapter as EveryDayFlAdapter

    private fun open(claimed: String = "") {
        // 3500 steps reach the second target (3000) but not the third; a non-empty claimed id is
        // added to the server's claimed set first.
        user = signIn().apply { todaySteps = 3500; if (claimed != "") claimedWelfare.add(claimed) }
        list = launch(EveryDayFlActivity::class.java).findViewById(R.id.everyDay_fl_list)
        waitFor { list.childCount == 5 }
    }

    private fun tap(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    @Test
    fun aReachedTargetIsClaimedAndTheListReloads() {
        open()
        assertEquals("3000步", list.getChildAt(1).findViewById<TextView>(R.id.bs_text).text)
        tap(1)
        waitForToast("福利已领取!")
        // Row 1 is the welfare id "f2", worth 50 coins.
        assertEquals(setOf("f2"), user.claimedWelfare)
        assertEquals(50, user.balance)
        // After the reload, isReceive == 2 marks the row as claimed.
        waitFor { adapter.data[1].isReceive == 2 }
    }

    @Test
    fun targetsNotReachedOrClaimedOnlyToast() {
        // Pre-claiming "f1" makes row 0 count as already taken, and row 2's target is above 3500.
        open("f1")
        tap(0)
        assertEquals("您已经领过啦!", ShadowToast.getTextOfLatestToast())
        tap(2)
        assertEquals("您还未达成这个目标!", ShadowToast.getTextOfLatestToast())
    }
}
