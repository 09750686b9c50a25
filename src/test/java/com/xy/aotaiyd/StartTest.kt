package com.xy.aotaiyd

import android.widget.TextView
import com.xy.aotaiyd.activity.StartActivity
import com.xy.aotaiyd.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    @Test
    fun firstLaunchLogsInAsGuestAndShowsTheAgreement() {
        val start = launch(StartActivity::class.java)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val deviceCode = SpUtil.get().deviceCode
        assertEquals(server.users[SpUtil.get().debugToken]!!.deviceCode, deviceCode)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ty).performClick()
        waitFor { started(start) != null }
    }
}
