/*
 * Checks DrinkWaterActivity's eight cups against the server's claimedCups. The button and header
 * name the first unclaimed cup, and rows for claimed cups show "已完成" with the done icon. Tapping
 * claims that cup for 20 coins. Once the eighth cup is claimed, another tap shows no new loading
 * dialog and the balance stays the same.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.aotaiyd.activity.clockin.DrinkWaterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class WaterTest : AppTest() {

    private fun cups(a: DrinkWaterActivity) = a.findViewById<RecyclerView>(R.id.hsDkList)

    @Test
    fun buttonClaimsTheFirstUnclaimedCup() {
        // claimedCups is a set of cup ids, and w1 and w2 mark the first two cups as done.
        val u = signIn().apply { claimedCups += listOf("w1", "w2") }
        val a = launch(DrinkWaterActivity::class.java)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        waitFor { text(R.id.dkHsBut) == "第三杯水" }
        assertEquals("第三杯水", text(R.id.water_top_text))
        assertEquals("饭前一杯水，帮助消化", text(R.id.water_tit_text))
        // All eight rows must be bound, or the !! fails; the first unclaimed row shows its time,
        // 11:00.
        val rows = (0..7).map { cups(a).findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("已完成", "已完成", "11:00"), rows.take(3).map { it.findViewById<TextView>(R.id.hs_tit_text).text })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), rows.take(3).map { it.findViewById<View>(R.id.yhs_icon).visibility })
        a.findViewById<View>(R.id.dkHsBut).performClick()
        waitFor { text(R.id.dkHsBut) == "第四杯水" }
        assertEquals("领取成功!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // The tap claims exactly the next cup, w3, and adds 20 coins to a balance that starts at 0
        // in this test.
        assertEquals(setOf("w1", "w2", "w3"), u.claimedCups)
        assertEquals(20, u.balance)
    }

    @Test
    fun afterTheLastCupNothingIsSent() {
        val u = signIn().apply { claimedCups += (1..7).map { "w$it" } }
        val a = launch(DrinkWaterActivity::class.java)
        waitFor { a.findViewById<TextView>(R.id.dkHsBut).text == "第八杯水" }
        a.findViewById<View>(R.id.dkHsBut).performClick()
        waitFor { cups(a).findViewHolderForAdapterPosition(7)?.itemView?.findViewById<TextView>(R.id.hs_tit_text)?.text == "已完成" }
        // Keeps the loading dialog from the eighth cup's claim: if the later tap sent a request, a
        // newer dialog would replace it.
        val loading = ShadowDialog.getLatestDialog()
        a.findViewById<View>(R.id.dkHsBut).performClick()
        idle(500)
        assertSame(loading, ShadowDialog.getLatestDialog())
        // Only the eighth cup was paid, so the balance is 20.
        assertEquals(20, u.balance)
    }
}
