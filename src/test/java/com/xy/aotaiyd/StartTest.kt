/*
 * Covers StartActivity's three routes. On first launch it signs in as a guest, stores a device
 * code the fake server also records, and shows the agreement dialog, whose links open rule types 0
 * and 1. Accepting it starts MainActivity after a delay, while declining finishes the screen
 * without it. A later launch with a stored token goes straight to MainActivity, with no dialog and
 * no new server user. assertMain checks that the Main intent carries FLAG_ACTIVITY_CLEAR_TASK.
 */
package com.xy.aotaiyd

import android.content.Intent
import android.widget.TextView
import com.xy.aotaiyd.activity.StartActivity
import com.xy.aotaiyd.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    private fun assertMain(from: StartActivity) =
        assertTrue(opened(from, MainActivity::class.java).flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

    @Test
    fun firstLaunchLogsInAsGuestAndShowsTheAgreement() {
        val start = launch(StartActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val deviceCode = SpUtil.get().deviceCode
        // The code has the form "android", digits, a space, an underscore and digits, such as
        // "android1 _1".
        assertTrue(deviceCode, deviceCode.matches(Regex("android\\d+ _\\d+")))
        // The debug token saved by the guest login is the key of the server's user record, and
        // that record has the same device code.
        assertEquals(server.users[SpUtil.get().debugToken]!!.deviceCode, deviceCode)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("《用户服务协议》" to 0, "《隐私协议》" to 1), links(dialog.findViewById(R.id.dialogText), start))
        dialog.findViewById<TextView>(R.id.ty).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(SpUtil.get().getBoolean("isFirst", true))
        // Nothing has started at 1400 ms but Main has by 1550 ms, so the accept-to-Main delay
        // falls between the two.
        idle(1400)
        assertNull(started(start))
        idle(150)
        assertMain(start)
    }

    @Test
    fun declineLeavesWithoutMain() {
        val start = launch(StartActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.zBty).performClick()
        idle(3000)
        assertTrue(start.isFinishing)
        assertNull(started(start))
        // Declining leaves isFirst unset (it reads as the default true), so the dialog comes back
        // on the next launch.
        assertTrue(SpUtil.get().getBoolean("isFirst", true))
    }

    @Test
    fun laterLaunchWithATokenGoesStraightToMain() {
        signIn()
        SpUtil.get().deviceCode = "android1 _1"
        val users = server.users.size
        // The screen is paused right after setup: even after 1550 ms nothing starts, and Main
        // starts only once it resumes.
        val debug = Robolectric.buildActivity(StartActivity::class.java).setup().pause()
        idle(1550)
        assertNull(started(debug.get()))
        debug.resume()
        idle(1550)
        assertMain(debug.get())
        // With only a release token stored and isFirst reset, the launch still skips the dialog,
        // creates no server user and keeps the stored device code.
        SpUtil.get().debugToken = ""
        SpUtil.get().setBoolean("isFirst", true)
        SpUtil.get().releaseToken = "release"
        val release = launch(StartActivity::class.java)
        idle(1550)
        assertMain(release)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(users, server.users.size)
        assertEquals("android1 _1", SpUtil.get().deviceCode)
    }
}
