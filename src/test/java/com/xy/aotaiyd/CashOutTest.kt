/*
 * Cash-out tests against the local backend over three screens: the amount menu, the order records
 * and one order's progress. The first test follows a bound user through choosing an amount, one
 * accepted request, one refused for low balance, then an empty menu. The second binds WeChat
 * through the wxCode bus. The third pages the records, recovers from a failed page and checks the
 * progress rows for each status. State is changed on the server's objects directly and checked
 * there.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.User
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.xy.aotaiyd.activity.tx.TxJdActivity
import com.xy.aotaiyd.activity.tx.TxJlActivity
import com.xy.aotaiyd.activity.tx.TxMenuActivity
import com.xy.aotaiyd.adapter.TxJdAdapter
import com.xy.aotaiyd.adapter.TxJlAdapter
import com.xy.wbbase.util.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class CashOutTest : AppTest() {

    /**
     * !! fails the test if that position is not laid out.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun boundUserAppliesForTheSelectedAmount() {
        val u = signIn().apply { wxId = "wx-a" }
        // 20000 gold lets one 10000 request through and leaves too little for the larger amount
        // tried next.
        server.credit(u, 20000, "x")
        // The screen builds the avatar URL from this base, giving the single URL checked below.
        MainActivity.imageUrl = "http://img.test/"
        val urls = mutableListOf<Any>()
        Coil.setImageLoader(ImageLoader.Builder(app).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) { urls += request.data }
        }).build())
        val m = launch(TxMenuActivity::class.java)
        val grid = m.findViewById<RecyclerView>(R.id.tx_check_grid)
        val apply = m.findViewById<View>(R.id.go_tx_but)
        fun color(i: Int) = grid.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.top_je_text)?.currentTextColor
        waitFor { grid.findViewHolderForAdapterPosition(5) != null }
        assertEquals(u.name, m.findViewById<TextView>(R.id.user_wx_nick_text).text)
        assertEquals(listOf<Any>("http://img.test/avatar.png"), urls)
        assertEquals(View.VISIBLE, apply.visibility)
        assertEquals(View.GONE, m.findViewById<View>(R.id.go_bind_wx_but).visibility)
        // Orange marks the selected amount and grey the others, and the first amount is selected
        // on load.
        assertEquals(0xFFFF6A00.toInt(), color(0))
        grid.row(1).performClick()
        waitFor { color(1) == 0xFFFF6A00.toInt() && color(0) == 0xFF666666.toInt() }
        apply.performClick()
        waitForToast("提现申请已提交!")
        // The accepted request took 10000 of the 20000.
        assertEquals(10000, u.balance)
        assertEquals(10000, u.cashOrders.single().gold)
        grid.row(2).performClick()
        waitFor { color(2) == 0xFFFF6A00.toInt() }
        apply.performClick()
        waitForToast("金币不足!")
        // The refused request recorded no second order.
        assertEquals(1, u.cashOrders.size)
        m.findViewById<View>(R.id.tx_jl_but).performClick()
        assertEquals(TxJlActivity::class.java.name, started(m)!!.component!!.className)

        val menu = server.data.cashMenu
        // With an empty menu nothing is selected, so applying only asks the user to retry.
        server.data.cashMenu = listOf()
        try {
            val empty = launch(TxMenuActivity::class.java)
            waitFor { empty.findViewById<RecyclerView>(R.id.tx_check_grid).adapter != null }
            empty.findViewById<View>(R.id.go_tx_but).performClick()
            assertEquals("请退出重试!", ShadowToast.getTextOfLatestToast())
        } finally {
            server.data.cashMenu = menu
        }
    }

    @Test
    fun unboundUserGetsTheBindButtonAndBindsWithTheWeChatCode() {
        val u = signIn().apply { balance = 10000 }
        val c = Robolectric.buildActivity(TxMenuActivity::class.java).setup()
        val m = c.get()
        // A user without wxId sees the bind button, and the apply button is hidden but still takes
        // its space.
        waitForToast("请先绑定微信!")
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.go_bind_wx_but).visibility)
        assertEquals(View.INVISIBLE, m.findViewById<View>(R.id.go_tx_but).visibility)
        val bus = LiveDataBus.get().with("wxCode", String::class.java)
        // Posts a code the way a return from WeChat does: posted while paused, delivered on
        // resume.
        fun code(wx: String) = c.pause().also { bus.value = wx }.resume()
        // Another account already holds wx-x, so binding it is refused and the screen clears its
        // kept code.
        server.newUser().wxId = "wx-x"
        code("wx-x")
        waitForToast("该微信已绑定其他账号!")
        assertEquals("", TxMenuActivity.wxCode)
        // A resume with no new code only repeats the bind prompt.
        c.pause().resume()
        waitForToast("请先绑定微信!")
        code("wx-b")
        waitFor { m.findViewById<View>(R.id.go_tx_but).visibility == View.VISIBLE }
        bus.value = ""
        assertEquals("wx-b", u.wxId)
        assertEquals("10000", m.findViewById<TextView>(R.id.dq_jb_num_text).text)
        assertEquals("", TxMenuActivity.wxCode)
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.bind_wx_layout).visibility)
    }

    @Test
    fun recordsPageAndOpenTheProgressThatFollowsTheStatus() {
        val u = signIn()
        launch(TxJlActivity::class.java)
        waitForToast("暂无提现记录!")
        // 25 orders are more than the first page holds, so the rest load on scroll.
        repeat(25) { i -> u.cashOrders += User.CashOrder().apply { id = "o$i"; createTime = "t$i" } }
        val jl = launch(TxJlActivity::class.java)
        val list = jl.findViewById<RecyclerView>(R.id.tx_jl_list)
        waitFor { list.adapter != null }
        val a = list.adapter as TxJlAdapter
        // Dropping the token makes the next page request fail, shown as the Fail state. The user
        // is put back and the failed row tapped to retry.
        server.users.remove(u.token)
        list.scrollToPosition(a.itemCount - 1)
        waitFor { a.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        server.users[u.token] = u
        list.row(a.itemCount - 1).performClick()
        waitFor { a.data.size == 25 }
        list.scrollToPosition(a.itemCount - 1)
        // With all 25 loaded, the next scroll ends in End.
        waitFor { a.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        list.scrollToPosition(0)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.row(0).performClick()
        val open = started(jl)!!
        // The first row is the last order added, o24, and its id is passed to the progress screen.
        assertEquals("o24", open.getStringExtra("id"))
        val o = u.cashOrders[24].apply { applyTime = "a"; finshTime = "f" }
        // For each status from 0 to 4, the third progress row's expected title. applyTime shows
        // from status 1 and finshTime from status 2, so status 0 gives t24 with two empty dates.
        val last = listOf("提现成功", "提现成功", "审核通过", "审核拒绝", "提现成功")
        for (s in 0..4) {
            o.status = s
            val rows = launch(TxJdActivity::class.java, open).findViewById<RecyclerView>(R.id.tx_jd_list)
            waitFor { rows.adapter != null }
            val d = (rows.adapter as TxJdAdapter).data
            assertEquals(last[s], d[2].topName)
            assertEquals(listOf("t24", if (s > 0) "a" else "", if (s > 1) "f" else ""), d.map { it.date })
        }
    }
}
