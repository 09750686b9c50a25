/*
 * Checks app helpers through their visible results: the about toast and version data, an amount
 * input filter, a JSON request body, a double-click guard, decimal division, ad-id lookups and
 * date formatting. Each test compares against fixed expected values. The click-guard test relies
 * on real elapsed time, so its sleeps decide each expected answer.
 */
package com.xy.wbbase

import android.widget.EditText
import android.widget.TextView
import com.xy.aotaiyd.AppTest
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.SettingActivity
import com.xy.aotaiyd.utils.CsjUtil
import com.xy.aotaiyd.utils.KsUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.util.ButtonSubmit
import com.xy.wbbase.util.UtilsBigDecimal
import com.xy.wbbase.util.XYUtil
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** XYUtil, ButtonSubmit, UtilsBigDecimal, the ad ids and Util's date helpers. */
class UtilTest : AppTest() {

    @Test
    fun aboutShowsTheManifestVersion() {
        val a = launch(SettingActivity::class.java)
        a.findViewById<TextView>(R.id.aboutWeText).performClick()
        waitForToast("欢迎使用${a.getString(R.string.app_name)}:v1.0")
        assertEquals(1, XYUtil.getVersionCode(app))
        assertFalse(XYUtil.isDebuggable(app))
    }

    @Test
    fun amountFilterAndJsonBody() {
        val e = EditText(app).apply { filters = XYUtil.getFyFilters() }
        e.setText("12.3")
        e.append("4")
        e.append("5")
        // Digits past two decimals are expected to be dropped, so "12.3" plus "4" gives "12.34"
        // and the later "5" is rejected.
        assertEquals("12.34", e.text.toString())
        e.setText("1234567")
        assertEquals("123456", e.text.toString())
        val body = XYUtil.map2Body(hashMapOf<String, Any>("n" to 1))
        assertEquals("json", body.contentType()!!.subtype())
        assertEquals("{\"n\":1}", Buffer().also { body.writeTo(it) }.readUtf8())
    }

    @Test
    fun secondClickWithin800msIsRejected() {
        // A first call counts as a normal click, the call 20 ms later as a fast double click, and
        // the call after 800 ms more as normal again.
        assertFalse(ButtonSubmit.isFastDoubleClick())
        Thread.sleep(20)
        assertTrue(ButtonSubmit.isFastDoubleClick())
        Thread.sleep(800)
        assertFalse(ButtonSubmit.isFastDoubleClick())
    }

    @Test
    fun numbersIdsAndDates() {
        // Results are expected rounded half up to two places: 1.2345 gives 1.23, and 0.125 gives
        // 0.13.
        assertEquals(listOf("1.23", "0.13"), listOf(UtilsBigDecimal.div(12345, 10000, 2), UtilsBigDecimal.div(125, 1000, 2)))
        assertTrue(CsjUtil.getGGId(CsjUtil.BANNER).startsWith("CSJ_BANNER_ID_"))
        assertTrue(CsjUtil.getGGId(CsjUtil.JL).startsWith("CSJ_JL_ID_"))
        assertEquals("", CsjUtil.getGGId(5))
        assertTrue(KsUtil.getGGId(KsUtil.JL) in 3000000001L..3000000005L)
        assertEquals(0L, KsUtil.getGGId(4))
        assertEquals(listOf("03.05", ""), listOf(Util.getStepListDate("2024-03-05"), Util.getStepListDate("5 March")))
        assertTrue(Util.getTodayString().matches(Regex("\\d{4}\\.\\d\\d\\.\\d\\d 星期.")))
    }
}
