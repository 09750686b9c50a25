/*
 * Tests the tab opened by main3: the shown user and balance, entering an invite code, setting the
 * target step count and the rows that open other screens. Each test seeds the server user, then
 * open(R.id.main3) lands on the tab. Results are checked on the server user, in the stored SpUtil
 * user and on screen.
 */
package com.xy.aotaiyd

import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.xy.aotaiyd.activity.AccountMesActivity
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.MyWalletActivity
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.activity.SettingActivity
import com.xy.aotaiyd.fragment.ZqFragment
import com.xy.aotaiyd.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MeTest : MainScreen() {

    @Test
    fun showsUserAndTakesInviteCode() {
        val user = signIn().apply { balance = 12345 }
        val inviter = server.newUser()
        open(R.id.main3)
        assertEquals(listOf(user.name, "12345", "≈1.23 元"), listOf(R.id.user_nick_name, R.id.me_dqJbNum_text, R.id.me_dqJe_text).map { text(it) })

        tap(R.id.goTxYqmBut)
        val ask = dialog()
        ask.button("确定").performClick()
        assertEquals("请输入邀请码!", ShadowToast.getTextOfLatestToast())
        assertTrue(ask.isShowing)
        val edit = views(ask.window!!.decorView).filterIsInstance<EditText>().single()
        // Key presses for a, each digit of the inviter code and - are sent one by one. The field
        // ends up holding only the code, so the letter and the minus are not accepted.
        for (c in "a${inviter.userCode}-") {
            // A digit c maps to KEYCODE_0 plus its value; for example, 7 gives KEYCODE_7.
            val code = if (c.isDigit()) KeyEvent.KEYCODE_0 + (c - '0') else if (c == 'a') KeyEvent.KEYCODE_A else KeyEvent.KEYCODE_MINUS
            edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        assertEquals(inviter.userCode, edit.text.toString())
        ask.button("确定").performClick()
        // A saved code hides the invite button, and both the server user and the stored user
        // record it.
        waitFor { v<View>(R.id.goTxYqmBut).visibility == View.INVISIBLE }
        assertEquals(inviter.userCode, user.inviterCode)
        assertEquals(1, SpUtil.get().user!!.invitationType)
    }

    @Test
    fun targetStepsWheelAndContact() {
        // An inviter that is already set hides the invite button from the start.
        val user = signIn().apply { todaySteps = 4000; inviterCode = "1" }
        open(R.id.main3)
        assertEquals("≈ 0元", text(R.id.me_dqJe_text))
        assertEquals(View.INVISIBLE, v<View>(R.id.goTxYqmBut).visibility)
        tap(R.id.mb_bs_But)
        // Wheel value 8 sets a target of 8000 steps, that is 8 × 1000.
        dialog().findViewById<NumberPicker>(R.id.wheelPicker).value = 8
        dialog().findViewById<View>(R.id.btOk).performClick()
        waitForToast("目标步数:8000,设置成功!")
        assertEquals(8000, user.targetSteps)
        assertEquals(8000, SpUtil.get().user!!.userTargetSteps)
        tap(R.id.home)
        // On home, 4000 of 8000 steps gives progress 50.
        waitFor { progress() == 50 }

        tap(R.id.main3)
        tap(R.id.mb_userFk_But)
        // The feedback row copies the copy_lx string resource to the clipboard.
        assertEquals("已复制到粘贴板!", ShadowToast.getTextOfLatestToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(app.getString(R.string.copy_lx), clip.getItemAt(0).text.toString())
    }

    @Test
    fun rowsOpenTheirScreens() {
        signIn()
        open(R.id.main3)
        opens(R.id.go_account_layout, AccountMesActivity::class.java)
        opens(R.id.my_wallet_layout, MyWalletActivity::class.java)
        opens(R.id.cj_dj_layout, AchievementActivity::class.java)
        opens(R.id.mb_setting_But, SettingActivity::class.java)
        // The service and privacy texts both open RuleActivity, with type 0 and type 1.
        assertEquals(0, opens(R.id.serviceXyText, RuleActivity::class.java).getIntExtra("type", -1))
        assertEquals(1, opens(R.id.privacyText, RuleActivity::class.java).getIntExtra("type", -1))
        // This row switches to the ZqFragment tab instead of starting an activity.
        tap(R.id.xy_zq_layout)
        assertTrue(tab() is ZqFragment)
    }
}
