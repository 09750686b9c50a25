/*
 * Tests the tab opened by main2: the sign-in day cards in zqTopGrid and the six task rows in
 * userZqRwList. earn() opens the tab and waits until position 5 is bound in both lists; the tall
 * screen qualifier leaves room for every row to be laid out, so row() finds its holders. Each test
 * seeds the server user before earn(). It then checks labels, taps rows and watches the server
 * user and the on-screen texts change.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.hd.HappyYjActivity
import com.xy.aotaiyd.activity.hd.StepTzActivity
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@Config(qualifiers = "h1600dp")
class EarnTest : MainScreen() {

    /**
     * Returns the laid-out item view at adapter position i. The !! fails the test when that row is
     * not bound.
     */
    private fun row(list: Int, i: Int) = v<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView
    private fun day(i: Int, id: Int) = row(R.id.zqTopGrid, i).findViewById<TextView>(id)
    private fun task(i: Int) = row(R.id.userZqRwList, i).findViewById<TextView>(R.id.goBut)
    /**
     * Turns the six task buttons into their labels, with a dash appended for a disabled button. A
     * finished task therefore shows its done label followed by -.
     */
    private fun tasks() = (0..5).map { task(it).text.toString() + if (task(it).isEnabled) "" else "-" }

    private fun earn() {
        open(R.id.main2)
        waitFor { listOf(R.id.zqTopGrid, R.id.userZqRwList).all { v<RecyclerView>(it).findViewHolderForAdapterPosition(5) != null } }
    }

    @Test
    fun signInFromTheRow() {
        val user = signIn()
        earn()
        // With no earlier sign-ins the streak reads 0 days. Today's card shows the +10 badge
        // instead of its coin number, and the next card shows 20 coins.
        assertEquals("0天", text(R.id.lxQdTsText))
        assertEquals("+10", day(0, R.id.qdZqNum).text.toString())
        assertEquals(View.VISIBLE, day(0, R.id.qdZqNum).visibility)
        assertEquals(View.INVISIBLE, day(0, R.id.jbNumText).visibility)
        assertEquals("20", day(1, R.id.jbNumText).text.toString())
        assertEquals(View.INVISIBLE, day(1, R.id.qdZqNum).visibility)
        waitFor { text(R.id.klJbNumText) == "20" }
        assertEquals(View.VISIBLE, v<View>(R.id.mt_layout).visibility)

        row(R.id.zqTopGrid, 0).performClick()
        waitForToast("签到成功!")
        // Several dialogs can be shown, so the sign-in result is taken as the first one that
        // contains jb_num_text.
        val done = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.jb_num_text) != null }
        assertEquals(Util.getTodayString(), done.findViewById<TextView>(R.id.top_date_text).text.toString())
        assertEquals("10", done.findViewById<TextView>(R.id.jb_num_text).text.toString())
        assertTrue(user.signedToday)
        // The first sign-in writes a ledger entry worth 10 coins, titled as day 1.
        assertEquals("每日签到第1天 10", user.ledger[0].run { "$title $amount" })
        // The streak and the sign-in task label both refresh after the server call, so they are
        // polled together.
        waitFor { text(R.id.lxQdTsText) == "1天" && task(1).text.toString() == "已签到" }
        row(R.id.zqTopGrid, 0).performClick()
        assertEquals("今日已签到!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tasksByType() {
        val user = signIn().apply { balance = 12345 }
        val inviter = server.newUser()
        earn()
        assertEquals("12345", text(R.id.jbAllNumText))
        // 12345 coins are shown as about 1.23 yuan: 12345 / 10000 = 1.2345, given to two decimals.
        assertEquals("≈1.23 元", text(R.id.jbPriceNumText))
        assertEquals(listOf("去看看", "签到", "去看看", "去完成", "去看看", "去完成"), tasks())
        // The counter joins ywc_num and task_all_num, so 0 done out of 5 reads 0/5.
        assertEquals("0/5", row(R.id.userZqRwList, 0).run {
            findViewById<TextView>(R.id.ywc_num).text.toString() + findViewById<TextView>(R.id.task_all_num).text })

        task(0).performClick()
        waitForToast("已奖励")
        assertEquals(1, user.videoViews)
        // One video view adds 30 coins, so 12345 becomes 12375.
        assertEquals(12375, user.balance)
        waitFor { row(R.id.userZqRwList, 0).findViewById<TextView>(R.id.ywc_num).text.toString() == "1" }
        task(2).performClick()
        assertEquals(HappyYjActivity::class.java.name, started(main)!!.component!!.className)
        task(3).performClick()
        assertEquals(StepTzActivity::class.java.name, started(main)!!.component!!.className)
        task(4).performClick()
        assertEquals(AchievementActivity::class.java.name, started(main)!!.component!!.className)

        task(5).performClick()
        val ask = dialog()
        ask.button("确定").performClick()
        assertEquals("请输入邀请码!", ShadowToast.getTextOfLatestToast())
        assertTrue(ask.isShowing)
        // The code is typed with spaces around it, yet the server receives the bare code, so the
        // input is trimmed before it is sent.
        views(ask.window!!.decorView).filterIsInstance<EditText>().single().setText(" ${inviter.userCode} ")
        ask.button("确定").performClick()
        waitFor { user.inviterCode == inviter.userCode }
        // The stored user's invitationType only becomes 1 after a later refresh, hence this second
        // wait.
        waitFor { SpUtil.get().user!!.invitationType == 1 }
        task(5).performClick()
        assertEquals("邀请码已填写!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun doneTasksAndLastSignInDay() {
        val user = signIn().apply {
            // The user is seeded with five earlier sign-ins, five videos, no lucky draws left, an
            // inviter, every badge and today's match entry. Together these make every task except
            // sign-in show as done.
            signDays = 5; videoViews = 5; luckyLeft = 0; inviterCode = "1"
            server.data.badges.forEach { badges.add(it.id) }
            matchEntries.add(User.MatchEntry().also { it.matchId = "m1"; it.day = day })
        }
        earn()
        assertEquals("≈ 0元", text(R.id.jbPriceNumText))
        assertEquals(listOf("已完成-", "签到", "已完成-", "已完成-", "已完成-", "已完成-"), tasks())
        // Day index 5 is the sixth sign-in and is worth 150 coins.
        assertEquals("+150", day(5, R.id.qdZqNum).text.toString())
        // With the other tasks all done, mt_layout ends up hidden.
        waitFor { v<View>(R.id.mt_layout).visibility == View.INVISIBLE }
        row(R.id.zqTopGrid, 5).performClick()
        waitFor { text(R.id.lxQdTsText) == "6天" }
        // After the sixth sign-in and idle(200), the badge on that card is still visible.
        idle(200)
        assertEquals(View.VISIBLE, day(5, R.id.qdZqNum).visibility)
    }
}
