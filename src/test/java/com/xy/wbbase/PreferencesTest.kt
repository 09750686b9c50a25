/*
 * Checks SpUtil's stored values. Absent keys return their defaults. token prefers the release
 * token over the debug one. clearAll keeps the launch flag, device code, step values and debug
 * token, but drops the user, the release token and LINE_COUNT. A stored user whose JSON cannot be
 * parsed reads as null and leaves the store in that same cleared state.
 */
package com.xy.wbbase

import com.xy.aotaiyd.AppTest
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** BasePreferences as SpUtil uses it. */
class PreferencesTest : AppTest() {

    private val sp get() = SpUtil.get()

    /**
     * Sets every key that assertKept and the user checks look at.
     */
    private fun fill() = sp.run {
        setBoolean("isFirst", false)
        deviceCode = "dev"
        hisStep = 5
        todayStep = 6
        setRefreshStepDate("7")
        debugToken = "dbg"
        releaseToken = "rel"
        user = UserDataBean.Result(userName = "n", userGold = 3)
        setInt(SpUtil.LINE_COUNT, 2)
    }

    private fun assertKept() = sp.run {
        // After the release token goes, token falls back to the kept debug token "dbg";
        // refreshStepDate reads the stored "7" as the long 7.
        assertEquals(listOf(false, "dev", 5L, 6L, 7L, "dbg"), listOf(getBoolean("isFirst", true), deviceCode, hisStep, todayStep, refreshStepDate, token))
        assertEquals(listOf(false, false, -1), listOf(contains(SpUtil.SHOP_DATA), contains(SpUtil.RELEASE_TOKEN), getInt(SpUtil.LINE_COUNT, -1)))
    }

    @Test
    fun storedValuesDefaultsAndToken() {
        // With neither token stored, token is the empty string.
        assertEquals(listOf("d", true, 4L, 9, ""), sp.run { listOf(getString("x", "d"), getBoolean("x", true), getLong("x", 4), getInt("x", 9), token) })
        fill()
        assertEquals("rel", sp.token)
        assertEquals(UserDataBean.Result(userName = "n", userGold = 3), sp.user)
        assertFalse(sp.releaseTokenIsNull())
        sp.clearAll()
        assertKept()
        assertTrue(sp.releaseTokenIsNull())
    }

    @Test
    fun brokenStoredUserClearsTheStore() {
        fill()
        // A truncated JSON with a string in userGold cannot be parsed as a user.
        sp.setString(SpUtil.SHOP_DATA, "{\"userGold\":\"x\"")
        assertNull(sp.user)
        assertKept()
    }
}
