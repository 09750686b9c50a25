/*
 * Checks DialLottoActivity's lucky wheel. open stores a draw count on a fresh server user and
 * waits for it to show. A tap spins the wheel, and a success toast names the coins from the new
 * ledger entry. The other test covers a tap during a spin, taps after the count runs out, a server
 * that refuses, the count label hiding on scroll, and an empty prize list.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.TextView
import backend.User
import com.xy.aotaiyd.activity.hd.DialLottoActivity
import com.xy.wbbase.widget.MyScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class WheelTest : AppTest() {
    private lateinit var user: User
    private lateinit var a: DialLottoActivity
    private val left get() = a.findViewById<TextView>(R.id.jb_ye_text_but)

    private fun open(draws: Int) {
        // Each call signs in again, so a second open starts with a fresh user and an empty ledger.
        user = signIn().apply { wheelLeft = draws }
        a = launch(DialLottoActivity::class.java)
        waitFor { left.text == "剩余次数：$draws" }
    }

    private fun tap() = a.findViewById<View>(R.id.cj_zp_zz_view).performClick()

    @Test
    fun aTapSpinsDrawsAndToastsTheCoinsWon() {
        open(5)
        // The round ends at the end of the user's server day.
        assertEquals("本场结束时间${user.day} 23:59:59", a.findViewById<TextView>(R.id.zp_dj_time_text).text)
        tap()
        waitFor { ShadowToast.getTextOfLatestToast() == "抽奖成功!获得${user.ledger.lastOrNull()?.amount} 金币" }
        assertEquals(4, user.wheelLeft)
        assertEquals("剩余次数：4", left.text)
    }

    @Test
    @Config(qualifiers = "h300dp")
    fun spinningNoDrawsLeftRefusedDrawAndScrolling() {
        open(2)
        tap()
        // A second tap while the first spin runs is refused with the spinning toast, and no draw
        // is sent.
        tap()
        assertEquals("正在抽奖,请稍候!", ShadowToast.getTextOfLatestToast())
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("抽奖成功") }
        assertEquals("剩余次数：1", left.text)
        tap()
        // With one draw left, the second tap gets the used-up toast, but the spin already started
        // still ends in success.
        tap()
        assertEquals("抽奖次数用光了呢!", ShadowToast.getTextOfLatestToast())
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("抽奖成功") }
        assertEquals("剩余次数：0", left.text)
        assertEquals(2, user.ledger.size)

        open(1)
        // The screen still shows 1 while the server has 0, so the server refuses: both its message
        // and the network toast appear, and nothing is paid.
        user.wheelLeft = 0
        tap()
        waitForToast("网络不佳!")
        assertTrue(ShadowToast.showedToast("今日抽奖次数已用完!"))
        assertEquals(0, user.ledger.size)

        val scroll = a.findViewById<MyScrollView>(R.id.xy_zp_scroll)
        // Scrolling down hides the remaining-count label, and scrolling back to the top shows it
        // again.
        scroll.scrollTo(0, 40)
        assertEquals(View.INVISIBLE, left.visibility)
        scroll.scrollTo(0, 0)
        assertEquals(View.VISIBLE, left.visibility)

        val prizes = server.data.wheel
        server.data.wheel = listOf()
        // finally puts the prize list back, so an empty wheel cannot leak into later tests.
        try {
            open(1)
            tap()
            assertTrue(ShadowToast.showedToast("暂无抽奖信息!"))
        } finally {
            server.data.wheel = prizes
        }
    }
}
