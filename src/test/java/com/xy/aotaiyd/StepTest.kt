/*
 * Feeds step-counter events through Robolectric's shadow SensorManager. It checks that, with
 * ACTIVITY_RECOGNITION granted, MainActivity registers one listener for both the counter and the
 * detector. It then checks that a counter total turns into today's steps above the stored hisStep,
 * which are uploaded to the fake server and shown. Without the permission, no listener is
 * registered. todayStepRules calls Util.getTodayStep directly with different refresh dates and
 * readings.
 */
package com.xy.aotaiyd

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

class StepTest : MainScreen() {

    /**
     * A getter, so each use reads the shadow of the current SensorManager.
     */
    private val sensors get() = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    /**
     * Lazy, so the sensor added to the manager is the same one that walked() sends events from.
     */
    private val counter by lazy { ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER) }

    private fun walked(total: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())

    @Test
    fun counterStepsAreUploadedAndShown() {
        val user = signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR)
        sensors.addSensor(counter)
        sensors.addSensor(detector)
        // Baseline 5000, so a counter total of 8000 gives 3000 steps today.
        SpUtil.get().hisStep = 5000
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = screen.get()
        waitFor { SpUtil.get().user != null }
        // single() also fails unless exactly one listener is registered.
        val listener = sensors.listeners.single()
        assertTrue(sensors.hasListener(listener, counter) && sensors.hasListener(listener, detector))
        assertEquals("0", text(R.id.userYdBsText))

        walked(8000f)
        waitFor { SpUtil.get().user!!.userTodaySteps == 3000 }
        assertEquals(3000, user.todaySteps)
        // Pausing and resuming the screen makes it show the uploaded count.
        screen.pause().resume()
        waitFor { text(R.id.userYdBsText) == "3000" }
        waitFor { progress() == 50 }

        // Dropping the user's token on the server makes the next upload fail, so the app toasts a
        // re-login and keeps the local 3000.
        server.users.remove(user.token)
        walked(8100f)
        waitForToast("登录已失效,请重新登录!")
        assertEquals(3000, SpUtil.get().user!!.userTodaySteps)
    }

    @Test
    fun noPermissionNoSensors() {
        signIn()
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        open()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun todayStepRules() {
        val sp = SpUtil.get()
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // The first reading, for now, gives 0 and becomes the stored hisStep baseline.
        assertEquals(0, Util.getTodayStep(now, 5000))
        assertEquals(5000L, sp.hisStep)
        // On the same day, 5200 against 5000 gives 200, and repeating the reading gives the same
        // 200.
        assertEquals(200, Util.getTodayStep(sp.refreshStepDate, 5200))
        assertEquals(200, Util.getTodayStep(sp.refreshStepDate, 5200))
        // A reading below the baseline (100 < 5000) gives 300, which is the earlier 200 plus the
        // new 100.
        assertEquals(300, Util.getTodayStep(sp.refreshStepDate, 100))
        // With the refresh date one day back, a reading of 1100 gives 1000, and the next same-day
        // reading of 1150 gives 1050, which is 50 more.
        assertEquals(1000, Util.getTodayStep(now - day, 1100))
        assertEquals(1050, Util.getTodayStep(sp.refreshStepDate, 1150))
        sp.hisStep = 9000
        assertEquals(450, Util.getTodayStep(now - 2 * day, 900))
        // A refresh date in the future gives 0 and the tamper toast, and it resets hisStep to the
        // reading of 2000.
        assertEquals(0, Util.getTodayStep(now + day, 2000))
        assertEquals("非法修改参数,已上报!", ShadowToast.getTextOfLatestToast())
        assertEquals(2000L, sp.hisStep)
        // A huge same-day jump is capped at 99999, while the same reading with yesterday's date
        // gives 0.
        assertEquals(99999, Util.getTodayStep(now, 200_000))
        assertEquals(0, Util.getTodayStep(now - day, 200_000))
    }
}
