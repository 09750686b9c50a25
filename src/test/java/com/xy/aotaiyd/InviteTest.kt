/*
 * Tests the invite-friends screen against red packets seeded on the server user. open(packets)
 * adds packets worth 0.5, 1.0 and so on, then waits for the threshold text before returning, so
 * every check sees loaded data. The tests read the total, the progress bar, the greeting for the
 * newest packet, the packet list, the share dialog and the header that hides while the page
 * scrolls.
 */
package com.xy.aotaiyd

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.activity.hd.InviteFriendActivity
import com.xy.wbbase.widget.MyScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class InviteTest : AppTest() {

    private fun open(packets: Int): InviteFriendActivity {
        val user = signIn()
        repeat(packets) { i ->
            user.invites.add(User.RedPacket().apply { cashMoney = 0.5 * (i + 1); createTime = "2024-05-0${i + 1}"; redTitle = "邀请好友奖励"; redDesc = "好友$i" })
        }
        return launch(InviteFriendActivity::class.java).also { a ->
            waitFor { a.findViewById<TextView>(R.id.m_price_text).text.isNotEmpty() }
        }
    }

    private fun InviteFriendActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsThresholdMoneyProgressCongratulationAndList() {
        val a = open(1)
        assertEquals("满10.0 元即可提现", a.text(R.id.m_price_text))
        assertEquals("0.5", a.text(R.id.all_price_text))
        val bar = a.findViewById<QMUIProgressBar>(R.id.tx_jd_p)
        val canvas = Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888))
        // The bar is drawn on every poll before its progress is read. 0.5 of the 10.0 threshold
        // gives 5.
        waitFor { bar.draw(canvas); bar.progress == 5 }
        // With a single packet, the greeting names its 0.5.
        assertEquals("恭喜您获得¥0.5现金", a.text(R.id.gx_new_hd_price_text))
        val list = a.findViewById<RecyclerView>(R.id.yq_price_list)
        waitFor { list.childCount == 1 }
        // The list row shows the packet's amount with a currency suffix and its redDesc.
        assertEquals("0.5元", list.getChildAt(0).findViewById<TextView>(R.id.price).text)
        assertEquals("好友0", list.getChildAt(0).findViewById<TextView>(R.id.content).text)
    }

    @Test
    @Config(qualifiers = "h300dp")
    fun laterRewardsShareDialogAndScrolling() {
        val a = open(2)
        // With two packets, the greeting uses its repeat wording for the latest packet, 1.0. The
        // total is 0.5 + 1.0 = 1.5.
        assertEquals("恭喜您又获得¥1.0现金", a.text(R.id.gx_new_hd_price_text))
        assertEquals("1.5", a.text(R.id.all_price_text))
        // share_friend_but must send scene 0 and share_pyq_but scene 1 in the started intent, and
        // each tap closes the dialog.
        for ((scene, button) in listOf(R.id.share_friend_but, R.id.share_pyq_but).withIndex()) {
            a.findViewById<View>(R.id.fx_wx_but).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(button).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(scene, started(a)!!.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        }
        // Neither share raises a toast.
        assertNull(ShadowToast.getTextOfLatestToast())
        val scroll = a.findViewById<MyScrollView>(R.id.invite_f_scroll)
        // Scrolling down by 60 hides top_lb_mes_layout, and scrolling back to 0 shows it again.
        scroll.scrollTo(0, 60)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.top_lb_mes_layout).visibility)
        scroll.scrollTo(0, 0)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.top_lb_mes_layout).visibility)
    }
}
