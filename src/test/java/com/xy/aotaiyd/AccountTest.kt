/*
 * Robolectric tests of the account screen against the local backend. They cover the shown user
 * fields, renaming through the nickname dialog, refused names and WeChat binding. Each test first
 * stores a signed-in user in SpUtil, since the screen reads its user from there. rename drives the
 * real dialog by typing a name and tapping its confirm button. Results are checked on the views,
 * in the stored user and in the server's User record.
 */
package com.xy.aotaiyd

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.User
import com.xy.aotaiyd.activity.AccountMesActivity
import com.xy.aotaiyd.activity.CheckLoginActivity
import com.xy.aotaiyd.activity.PhoneLoginActivity
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.utils.SpUtil
import com.xy.wbbase.util.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {

    /**
     * With the default phone the screen shows 未绑定, as the first test checks.
     */
    private fun stored(u: User, phone: String = "") = u.also {
        SpUtil.get().user = UserDataBean.Result(userCode = u.userCode, userName = u.name, userPhone = phone)
    }

    private fun AccountMesActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun AccountMesActivity.rename(name: String): Dialog {
        findViewById<View>(R.id.nick_name_layout).performClick()
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.qmui_dialog_edit_input).setText(name)
        // The confirm button is found by its text 确定, and single() fails the test unless exactly
        // one view carries it.
        val ok = ArrayList<View>().also { d.window!!.decorView.findViewsWithText(it, "确定", View.FIND_VIEWS_WITH_TEXT) }
        ok.single().performClick()
        return d
    }

    @Test
    fun accountShowsTheStoredUserAndRenamesIt() {
        val user = stored(signIn())
        val a = launch(AccountMesActivity::class.java)
        assertEquals(user.name, a.text(R.id.userNickName))
        assertEquals("未绑定", a.text(R.id.userPhoneText))
        assertEquals("未绑定", a.text(R.id.wxBindStatus))
        // A valid name closes the dialog at once. The server's answer arrives later, hence the
        // wait for the toast.
        assertFalse(a.rename("新名字").isShowing)
        waitForToast("昵称修改成功!")
        assertEquals("新名字", a.text(R.id.userNickName))
        assertEquals("新名字", SpUtil.get().user!!.userName)
        // user.name is the server's record, so this shows the rename reached the backend.
        assertEquals("新名字", user.name)
        a.findViewById<View>(R.id.userPhoneText).performClick()
        // Without a WeChat binding, the phone row opens phone login with bindWx false. The default
        // of true makes a missing extra fail.
        assertFalse(opened(a, PhoneLoginActivity::class.java).getBooleanExtra("bindWx", true))
    }

    @Test
    fun nicknameRefusals() {
        val user = stored(signIn(), "13900040009")
        val a = launch(AccountMesActivity::class.java)
        assertEquals("13900040009", a.text(R.id.userPhoneText))
        // A blank name is refused on the spot: the dialog stays open and a toast asks for a name.
        assertTrue(a.rename("  ").isShowing)
        assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast())
        // 21 characters is one past 20. After the toast, neither the screen nor the stored user
        // has changed.
        a.rename("一".repeat(21))
        waitForToast("请输入1到20个字的昵称!")
        assertEquals(user.name, a.text(R.id.userNickName))
        assertEquals(user.name, SpUtil.get().user!!.userName)
    }

    @Test
    fun bindingWeChatHereReachesTheServer() {
        val user = stored(signIn())
        val screen = Robolectric.buildActivity(AccountMesActivity::class.java).setup()
        val a = screen.get()
        a.findViewById<View>(R.id.wxBindStatus).performClick()
        // Tapping the unbound row starts WeChat auth with the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", weChatAuthScope(a))
        // The code is posted while the screen is paused and delivered when it resumes, the same
        // key WXEntryActivity posts on after WeChat returns.
        screen.pause()
        LiveDataBus.get().with("wxCode", String::class.java).value = "account-wx"
        screen.resume()
        waitFor { a.text(R.id.wxBindStatus) == "已绑定" }
        assertEquals("account-wx", user.wxId)
        assertEquals("微信绑定成功!", ShadowToast.getTextOfLatestToast())
        // The stored flag may update after the label, so it gets its own wait.
        waitFor { SpUtil.get().user!!.isBidding == 1 }
        a.findViewById<View>(R.id.wxBindStatus).performClick()
        assertEquals("微信已绑定!", ShadowToast.getTextOfLatestToast())
        // Once bound, a tap only toasts and starts no screen.
        assertNull(started(a))
        a.findViewById<View>(R.id.userPhoneText).performClick()
        assertTrue(opened(a, PhoneLoginActivity::class.java).getBooleanExtra("bindWx", false))
        // A login choice screen opened later is not handed the code: it sends nothing.
        val dialogs = ShadowDialog.getShownDialogs().size
        launch(CheckLoginActivity::class.java)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }
}
