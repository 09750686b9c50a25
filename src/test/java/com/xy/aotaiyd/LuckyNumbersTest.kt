/*
 * Tests the lucky-number draw and its records. go(left) seeds the remaining draws, launches
 * HappyYjActivity and taps go at once, then returns the server user and the screen. The server
 * records each draw, and the tests compare that draw with the numbers shown, the toast and the
 * balance. The records screen pages through seeded draws using load-more.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.xy.aotaiyd.activity.hd.HappyYjActivity
import com.xy.aotaiyd.activity.hd.HappyYjJlActivity
import com.xy.aotaiyd.adapter.HappyYjJlAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LuckyNumbersTest : AppTest() {

    private fun go(left: Int): Pair<User, HappyYjActivity> {
        val user = signIn().apply { luckyLeft = left }
        val a = launch(HappyYjActivity::class.java)
        a.findViewById<View>(R.id.yj_go_but).performClick()
        return user to a
    }

    /**
     * Reads a number label as an Int; a non-numeric label throws.
     */
    private fun HappyYjActivity.num(id: Int) = findViewById<TextView>(id).text.toString().toInt()

    @Test
    fun goRollsStopsAndSubmitsTheNumbers() {
        val (user, a) = go(3)
        val button = a.findViewById<View>(R.id.yj_go_but)
        // The button is disabled while the numbers roll.
        assertFalse(button.isEnabled)
        waitFor { user.draws.size == 1 }
        val d = user.draws[0]
        waitForToast("摇奖完毕,获得${d.golds} 金币。")
        assertEquals(listOf(d.first, d.second, d.third), listOf(a.num(R.id.num_one), a.num(R.id.num_two), a.num(R.id.num_three)))
        // The balance must equal the sum of the three numbers shown.
        assertEquals(d.first + d.second + d.third, user.balance)
        assertTrue(button.isEnabled)
        a.findViewById<View>(R.id.go_zj_jl_text_but).performClick()
        assertEquals(HappyYjJlActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun usedUpToastsAndKeepsTheButtonOff() {
        // With no draws left, the tap only raises a toast: the button stays disabled and no draw
        // is recorded.
        val (user, a) = go(0)
        waitForToast("摇奖次数已用尽!")
        assertFalse(a.findViewById<View>(R.id.yj_go_but).isEnabled)
        assertTrue(user.draws.isEmpty())
    }

    @Test
    fun recordsListDrawsWithLoadMore() {
        val user = signIn()
        // Draw i pays i coins, so d24 pays 24.
        repeat(25) { i -> user.draws.add(User.Draw().apply { id = "d$i"; time = "2024-05-01 10:$i"; golds = i }) }
        val list = launch(HappyYjJlActivity::class.java).findViewById<RecyclerView>(R.id.yj_jl_list)
        waitFor { list.childCount > 0 }
        // The first row is the last seeded draw, showing +24.
        assertEquals("+24金币", list.getChildAt(0).findViewById<TextView>(R.id.all_num_text).text)
        val adapter = list.adapter as HappyYjJlAdapter
        list.scrollToPosition(20)
        // Scrolling to position 20 triggers load-more until all 25 draws are present, with the
        // status at Complete.
        waitFor { adapter.data.size == 25 }
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
        list.scrollToPosition(25)
        // Scrolling to the end makes a further load report End without adding rows.
        waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(25, adapter.data.size)
    }
}
