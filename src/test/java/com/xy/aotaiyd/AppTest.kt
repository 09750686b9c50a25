package com.xy.aotaiyd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import backend.User
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.utils.SpUtil
import com.xy.wbbase.util.LiveDataBus
import org.junit.Assert.assertEquals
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

    /** Taps each link in [view]'s text in order: the linked text and the RuleActivity "type" each opens. */
    fun links(view: TextView, from: Activity): List<Pair<String, Int>> {
        val t = view.text as Spanned
        return t.getSpans(0, t.length, ClickableSpan::class.java).sortedBy { t.getSpanStart(it) }.map {
            it.onClick(view)
            t.substring(t.getSpanStart(it), t.getSpanEnd(it)) to opened(from, RuleActivity::class.java).getIntExtra("type", -1)
        }
    }

    fun opened(from: Activity, type: Class<*>): Intent =
        started(from)!!.also { assertEquals(type.name, it.component!!.className) }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The SendAuth request the WeChat SDK handed to WeChat's entry screen: its scope. */
    fun weChatAuthScope(from: Activity): String = started(from)!!.let {
        assertEquals("com.tencent.mm", it.component!!.packageName)
        SendAuth.Req(it.extras).scope
    }

    /** LiveDataBus keeps its channels and their observers for the life of the process; each test starts with none. */
    @Before
    fun freshBus() = (LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
        .get(LiveDataBus.get()) as MutableMap<*, *>).clear()

    /** Requests still running when a test ends must not answer into the next test. */
    @After
    fun cancelRequests() = OkGo.getInstance().okHttpClient.dispatcher().cancelAll()
}
