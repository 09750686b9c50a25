/*
 * Tests signing in with WeChat or a phone code, and binding a phone to an existing account.
 * fromWeChat builds the intent the WeChat SDK would deliver to WXEntryActivity: a SendAuth
 * response plus the token, version, package, content and checksum extras. WeChat tests keep
 * CheckLoginActivity paused while the entry activity handles the answer, then resume it and check
 * what it did. Phone tests type the number with phoneScreen, request a code with sendCode and
 * enter it with submit, taking the expected code from server.smsCodes.
 */
package com.xy.aotaiyd

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.xy.aotaiyd.activity.AccountMesActivity
import com.xy.aotaiyd.activity.CheckLoginActivity
import com.xy.aotaiyd.activity.PhoneLoginActivity
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    private fun fromWeChat(err: Int, wxCode: String, signed: Boolean = true) =
        Intent(app, WXEntryActivity::class.java).apply {
            // errCode and code are written into the extras through the response's own toBundle.
            putExtras(Bundle().also { SendAuth.Resp().apply { errCode = err; code = wxCode }.toBundle(it) })
            putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
            putExtra(ConstantsAPI.APP_PACKAGE, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
            putExtra(ConstantsAPI.CONTENT, "weixin://sendresp")
            val sum = com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp", Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
            // sum goes into the checksum extra. With signed false the bytes are reversed, which
            // keeps the length but makes the value differ.
            putExtra(ConstantsAPI.CHECK_SUM, if (signed) sum else sum.reversedArray())
        }

    /**
     * The phone number is typed right after launch, before any button is used.
     */
    private fun phoneScreen(phone: String, intent: Intent = Intent(app, PhoneLoginActivity::class.java)) =
        launch(PhoneLoginActivity::class.java, intent).apply {
            findViewById<EditText>(R.id.phoneEdit).setText(phone)
        }

    private fun PhoneLoginActivity.submit(code: String?) {
        findViewById<EditText>(R.id.yzmEdit).setText(code)
        findViewById<View>(R.id.goBDBut).performClick()
    }

    private fun PhoneLoginActivity.sendCode() {
        findViewById<View>(R.id.sendSmsCodeBut).performClick()
        waitForToast("验证码发送成功,请注意查收!")
    }

    @Test
    fun loginChoiceNeedsTheAgreementTicked() {
        val a = launch(CheckLoginActivity::class.java)
        val box = a.findViewById<CheckBox>(R.id.ydYSCheck)
        a.findViewById<View>(R.id.wxLoginBut).performClick()
        a.findViewById<View>(R.id.phoneLoginBut).performClick()
        // Without the agreement ticked, both buttons only toast, two toasts in total, and nothing
        // is started.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("请阅读并同意《服务协议》和《隐私条款》!", ShadowToast.getTextOfLatestToast())
        assertNull(started(a))
        box.isChecked = true
        a.findViewById<View>(R.id.wxLoginBut).performClick()
        // Once the box is ticked, the WeChat button requests the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", weChatAuthScope(a))
        a.findViewById<View>(R.id.phoneLoginBut).performClick()
        opened(a, PhoneLoginActivity::class.java)
        // The count stays at 2, so the ticked path raises no toast.
        assertEquals(2, ShadowToast.shownToastCount())
        // The checkbox text carries two links, paired with 0 and 1 in that order.
        assertEquals(listOf("《服务协议》" to 0, "《隐私协议》" to 1), links(box, a))
    }

    @Test
    fun weChatAnswerLogsInTheWaitingScreen() {
        val user = signIn()
        val screen = Robolectric.buildActivity(CheckLoginActivity::class.java).setup().pause()
        val wx = launch(WXEntryActivity::class.java, fromWeChat(0, "login-wx"))
        // The entry activity finishes at once. The answer takes effect when the waiting screen
        // resumes.
        assertTrue(wx.isFinishing)
        screen.resume()
        waitFor { screen.get().isFinishing && SpUtil.get().user != null }
        assertEquals("login-wx", user.wxId)
        assertEquals(user.userCode, SpUtil.get().user!!.userCode)
        // A WeChat sign-in binds wxId to the answer's code and stores the server user with
        // isBidding 1.
        assertEquals(1, SpUtil.get().user!!.isBidding)
        assertEquals("微信登录成功!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedForgedOrRefusedWeChatAnswersBindNothing() {
        // Another account already owns this WeChat id.
        server.newUser().wxId = "login-wx-taken"
        val user = signIn()
        val screen = Robolectric.buildActivity(CheckLoginActivity::class.java).setup().pause()
        // A refused answer (errCode -2) and one with a mismatched checksum both close the entry
        // activity, and neither leaves a dialog after resume.
        assertTrue(launch(WXEntryActivity::class.java, fromWeChat(-2, "denied")).isFinishing)
        assertTrue(launch(WXEntryActivity::class.java, fromWeChat(0, "forged", false)).isFinishing)
        screen.resume()
        assertNull(ShadowDialog.getLatestDialog())
        launch(WXEntryActivity::class.java, fromWeChat(0, "login-wx-taken"))
        // The pause and resume let the waiting screen handle the answer naming the taken id. It
        // ends in a toast, and the screen stays open.
        screen.pause().resume()
        waitForToast("该微信已绑定其他账号!")
        assertFalse(screen.get().isFinishing)
        // Nothing is bound or stored: wxId stays empty and no user is saved.
        assertEquals("", user.wxId)
        assertNull(SpUtil.get().user)
    }

    @Test
    fun phoneLoginWithTheSmsCodeStoresTheReleaseToken() {
        val a = phoneScreen("13900040001")
        val send = a.findViewById<TextView>(R.id.sendSmsCodeBut)
        a.sendCode()
        // Once the code is sent, the button is disabled and shows a countdown label.
        waitFor { !send.isEnabled }
        assertTrue(send.text.toString(), send.text.startsWith("重新获取("))
        a.submit(server.smsCodes["13900040001"])
        waitFor { SpUtil.get().releaseToken.isNotEmpty() }
        assertEquals("13900040001", server.users[SpUtil.get().releaseToken]!!.phone)
        // A successful login stores the release token of the server user with that phone. It also
        // opens MainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue(opened(a, MainActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // After 60 000 ms of idle time the countdown is over, and the button is enabled again with
        // its first label.
        idle(60_000)
        assertTrue(send.isEnabled)
        assertEquals("获取验证码", send.text)
    }

    @Test
    fun phoneLoginRefusals() {
        val short = phoneScreen("1390004")
        // A seven-digit number is refused before any code is sent.
        short.findViewById<View>(R.id.sendSmsCodeBut).performClick()
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast())
        val a = phoneScreen("13900040003")
        // Submitting before requesting a code raises a toast and shows no dialog.
        a.submit("123456")
        assertEquals("您还没有获取验证码!", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        a.sendCode()
        a.submit("000000")
        waitForToast("验证码错误!")
        // A wrong code stores no token and starts nothing.
        assertEquals("", SpUtil.get().releaseToken)
        assertNull(started(a))
    }

    @Test
    fun bindModeBindsThePhoneToTheSignedInUser() {
        val user = signIn()
        // Bind mode works on the stored user, which here carries only the signed-in userCode.
        SpUtil.get().user = UserDataBean.Result(userCode = user.userCode)
        // The bindWx extra switches the screen to bind mode, which changes the title and the
        // button label.
        val a = phoneScreen("13900040004", Intent(app, PhoneLoginActivity::class.java).putExtra("bindWx", true))
        assertEquals("绑定手机号", a.findViewById<TextView>(R.id.phoneTopTit).text)
        assertEquals("立即绑定", a.findViewById<TextView>(R.id.goBDBut).text)
        a.sendCode()
        a.submit("000000")
        waitForToast("验证码错误!")
        // A wrong code keeps the screen open for another try.
        assertFalse(a.isFinishing)
        a.submit(server.smsCodes["13900040004"])
        waitForToast("手机号绑定成功!")
        assertTrue(a.isFinishing)
        assertEquals("13900040004", user.phone)
        // Binding sets the phone on the server user, stores no release token and starts no other
        // screen. The account screen then shows the number.
        assertEquals("", SpUtil.get().releaseToken)
        assertNull(started(a))
        assertEquals("13900040004", launch(AccountMesActivity::class.java).findViewById<TextView>(R.id.userPhoneText).text)
    }
}
