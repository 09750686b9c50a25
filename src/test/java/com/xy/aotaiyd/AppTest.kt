package com.xy.aotaiyd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import backend.User
import com.lzy.okgo.OkGo
import com.xy.aotaiyd.utils.SpUtil
import com.xy.wbbase.util.LiveDataBus
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What every test shares: the backend replacement on 127.0.0.1, a fresh store, screens and waiting for replies. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: BackendServer by lazy {
            BackendServer.start(0).also {
                System.setProperty("api.base.url", "http://127.0.0.1:${it.port()}/move-boot")
            }
        }
    }

    @Before
    fun freshStore() {
        server
        // SpUtil keeps its store for the life of the process; each test has a new application.
        SpUtil::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    val app get() = RuntimeEnvironment.getApplication() as DdZqApp

    /** A guest known to the server, signed in on this device as a later launch finds it. */
    fun signIn(): User = server.newUser().also {
        SpUtil.get().debugToken = it.token
        SpUtil.get().setBoolean("isFirst", false)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Runs the main looper, its clock going on, until [done] holds: replies from the server arrive there. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** LiveDataBus keeps its sticky values for the life of the process; each test starts with none. */
    @Before
    fun freshBus() = (LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
        .get(LiveDataBus.get()) as MutableMap<*, *>).clear()

    /** Requests still running when a test ends must not answer into the next test. */
    @After
    fun cancelRequests() = OkGo.getInstance().okHttpClient.dispatcher().cancelAll()
}
