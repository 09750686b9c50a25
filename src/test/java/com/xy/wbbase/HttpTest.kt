/*
 * Uses a MockWebServer to check what HttpUtil sends and how JsonCallback reads the reply. The
 * checks cover the X-Access-Token header and the form or JSON body chosen by the token and flag
 * arguments. Envelope replies with Code 0 come back as a ResponseBean. A non-zero Code with a
 * typed Data becomes a MyException and a toast of Msg. With Void data, a non-zero Code is still a
 * success with no toast. Plain JSON objects and arrays come back as JSONObject and JSONArray.
 */
package com.xy.wbbase

import com.lzy.okgo.model.Response
import com.xy.aotaiyd.AppTest
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.MyException
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.baseBean.ResponseBean
import com.xy.wbbase.http.callback.JsonCallback
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** HttpUtil's headers and bodies, and JsonCovert's envelope and plain replies. */
class HttpTest : AppTest() {

    /**
     * One server per test, shut down by stop() after each test.
     */
    private val web = MockWebServer()
    private val url get() = web.url("/api").toString()

    @After
    fun stop() = web.shutdown()

    /**
     * Queues one reply and sends through a JsonCallback. got starts as Unit, so a null body still
     * counts as an arrival. The result is either the body or the error's exception.
     */
    private inline fun <reified T> call(body: String, send: (JsonCallback<T>) -> Unit): Any? {
        web.enqueue(MockResponse().setBody(body))
        var got: Any? = Unit
        send(object : JsonCallback<T>() {
            override fun onSuccess(response: Response<T>) { got = response.body() }
            override fun onError(response: Response<T>) { got = response.exception }
        })
        waitFor { got != Unit }
        return got
    }

    /**
     * Takes the next recorded request, in order, and checks its token header and raw body.
     */
    private fun sent(header: String?, body: String) = web.takeRequest().let {
        assertEquals(header, it.getHeader("X-Access-Token"))
        assertEquals(body, it.body.readUtf8())
    }

    @Test
    fun tokenHeaderAndBodyFollowTheCall() {
        val map = SingleMap.get().apply { put("a", "1") }
        // With no token argument, the header is absent.
        assertEquals("ok", call<String>("ok") { HttpUtil.get(this, url, map, it) })
        assertNull(web.takeRequest().getHeader("X-Access-Token"))
        // For get, an empty token still sends an empty header, and the map goes into the query, as
        // "/api?a=1".
        call<String>("ok") { HttpUtil.get(this, url, map, it, "") }
        assertEquals("/api?a=1", web.takeRequest().also { assertEquals("", it.getHeader("X-Access-Token")) }.path)
        call<String>("ok") { HttpUtil.post(this, url, map, it, "tk") }
        sent("tk", "a=1")
        call<String>("ok") { HttpUtil.post(this, url, map, it, "") }
        // For post, an empty token sends no header at all.
        sent(null, "a=1")
        call<String>("ok") { HttpUtil.post(this, url, map, it, "tk", true) }
        // The true flag sends the same map as a JSON object instead of the form body "a=1"; false
        // keeps the form body.
        sent("tk", "{\"a\":\"1\"}")
        call<String>("ok") { HttpUtil.post(this, url, map, it, "", true) }
        sent(null, "{\"a\":\"1\"}")
        call<String>("ok") { HttpUtil.post(this, url, map, it, "tk", false) }
        sent("tk", "a=1")
        // The map keeps its entry through all seven calls, and the later SingleMap.get() returns
        // that same instance, now empty.
        assertTrue(SingleMap.get() === map && map.isEmpty())
    }

    @Test
    fun envelopeCodeDecidesSuccess() {
        val ok = call<ResponseBean<UserDataBean.Result>>("{\"Code\":0,\"Msg\":\"\",\"Data\":{\"userName\":\"n\"}}") { HttpUtil.get(this, url, SingleMap.get(), it) }
        assertEquals("n", (ok as ResponseBean<*>).Data.let { (it as UserDataBean.Result).userName })
        // A non-zero Code with a typed Data fails: the exception message is the whole raw body,
        // and Msg is shown as a toast.
        val bad = call<ResponseBean<UserDataBean.Result>>("{\"Code\":107,\"Msg\":\"expired\"}") { HttpUtil.get(this, url, SingleMap.get(), it) }
        assertEquals("{\"Code\":107,\"Msg\":\"expired\"}", (bad as MyException).message)
        assertEquals("expired", ShadowToast.getTextOfLatestToast())
        // Clearing toasts here lets the next check prove that the Void call shows none.
        ShadowToast.reset()
        val none = call<ResponseBean<Void>>("{\"Code\":3,\"Msg\":\"m\"}") { HttpUtil.post(this, url, SingleMap.get(), it) }
        assertEquals(listOf(3, "m", null), (none as ResponseBean<*>).let { listOf(it.Code, it.Msg, it.Data) })
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun jsonRepliesComeBackAsObjects() {
        val o = call<JSONObject>("{\"k\":[1]}") { HttpUtil.get(this, url, SingleMap.get(), it) }
        assertEquals(1, (o as JSONObject).getJSONArray("k").getInt(0))
        val a = call<JSONArray>("[\"x\",2]") { HttpUtil.patch(this, url, SingleMap.get(), it) }
        assertEquals("x", (a as JSONArray).getString(0))
        // The two requests were never taken earlier, so they come back in send order: GET, then
        // PATCH.
        assertEquals(listOf("GET", "PATCH"), listOf(web.takeRequest().method, web.takeRequest().method))
    }
}
