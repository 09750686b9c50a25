/*
 * Drives SettingActivity row by row. With no stored release token, the logout row stays hidden.
 * The support row copies the copy_lx string to the clipboard. The two agreement rows start
 * RuleActivity with types 0 and 1, and the guide row opens ZqGlActivity, whose four paragraphs
 * carry blue highlighted phrases. The second test stores a release token first, so the logout row
 * shows, and checks that tapping it clears the token, finishes the screen and opens
 * CheckLoginActivity.
 */
package com.xy.aotaiyd

import android.content.ClipboardManager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.xy.aotaiyd.activity.CheckLoginActivity
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.activity.SettingActivity
import com.xy.aotaiyd.activity.ZqGlActivity
import com.xy.aotaiyd.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SettingTest : AppTest() {

    @Test
    fun settingsCopyLinkAndOpenTheGuide() {
        val s = launch(SettingActivity::class.java)
        fun tap(id: Int) = s.findViewById<View>(id).performClick()
        // Nothing has stored a release token in this test, so the logout row is INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, s.findViewById<View>(R.id.logoutText).visibility)
        tap(R.id.kfLayout)
        assertEquals("已复制到粘贴板!", ShadowToast.getTextOfLatestToast())
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(app.getString(R.string.copy_lx), clip)
        tap(R.id.aboutWeText)
        assertEquals("欢迎使用奥泰运动:v1.0", ShadowToast.getTextOfLatestToast())
        // Each pair is a row id and the "type" extra that RuleActivity must receive from it;
        // started(s) returns the intent the tap fired.
        for ((id, type) in listOf(R.id.serviceXyText to 0, R.id.privacyText to 1)) {
            tap(id)
            val i = started(s)!!
            assertEquals(RuleActivity::class.java.name, i.component!!.className)
            assertEquals(type, i.getIntExtra("type", -1))
        }
        tap(R.id.zqGlText)
        // The guide is launched from the exact intent the settings screen fired, so it gets
        // whatever extras the tap put on it.
        val guide = launch(ZqGlActivity::class.java, started(s)!!)
        // For each paragraph, every ForegroundColorSpan must be opaque 0xFF2E7CF6, and the text it
        // covers is collected; the third paragraph holds two such phrases, the others one each.
        val coloured = listOf(R.id.gzDl_one, R.id.gzDl_two, R.id.gzDl_three, R.id.gzDl_four).map { id ->
            val t = guide.findViewById<TextView>(id).text as Spanned
            t.getSpans(0, t.length, ForegroundColorSpan::class.java)
                .onEach { assertEquals(0xFF2E7CF6.toInt(), it.foregroundColor) }
                .map { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) }
        }
        assertEquals(listOf(listOf("步数越多，可以领取的金币越多"), listOf("日常任务完成之后，都可以额外获得金币"),
            listOf("幸运大转盘，每天都可领取金币", "达标即可瓜分奖池"), listOf("1万金币可兑换1元")), coloured)
    }

    @Test
    fun logoutRowSignsOutToTheLoginChoice() {
        // Storing a release token before launch is what makes the logout row VISIBLE.
        SpUtil.get().releaseToken = "t"
        val s = launch(SettingActivity::class.java)
        val logout = s.findViewById<View>(R.id.logoutText)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        // Logging out leaves the token as an empty string, not an absent key.
        assertEquals("", SpUtil.get().releaseToken)
        assertTrue(s.isFinishing)
        opened(s, CheckLoginActivity::class.java)
    }
}
