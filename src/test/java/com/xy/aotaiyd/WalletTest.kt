/*
 * Credits the fake server's ledger, then checks MyWalletActivity's coin totals and its paged
 * ledger list. The list shows 50 rows at first and loads the rest when scrolled to its end. A
 * second scroll to the end reports LoadMoreStatus.End.
 */
package com.xy.aotaiyd

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.xy.aotaiyd.activity.MyWalletActivity
import com.xy.aotaiyd.adapter.MyWalletJbAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

class WalletTest : AppTest() {

    @Test
    fun walletShowsCoinsAndPagesTheLedger() {
        val u = signIn()
        // Credits of 1 to 60 sum to 1830, and spending 100 leaves a balance of 1730.
        repeat(60) { server.credit(u, it + 1, "r$it") }
        server.credit(u, -100, "spend")
        val w = launch(MyWalletActivity::class.java)
        val list = w.findViewById<RecyclerView>(R.id.jbHqList)
        waitFor { list.adapter != null && w.findViewById<TextView>(R.id.ljJbNumText).text == "1830" }
        assertEquals("1730", w.findViewById<TextView>(R.id.jbYeNumText).text)
        assertEquals("1830", w.findViewById<TextView>(R.id.todayJbNumText).text)
        val a = list.adapter as MyWalletJbAdapter
        // The first page holds 50 rows, newest first, so the top row is the +60 credit rather than
        // the later spend.
        assertEquals(50, a.data.size)
        assertEquals("+60金币", list.getChildAt(0).findViewById<TextView>(R.id.jbHq_qd_text).text)
        list.scrollToPosition(a.itemCount - 1)
        // Scrolling to the last item loads the remaining 10, and the last row is the oldest
        // credit, "r0".
        waitFor { a.data.size == 60 }
        assertEquals("r0", a.data[59].goldContent)
        list.scrollToPosition(a.itemCount - 1)
        waitFor { a.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(60, a.data.size)
    }
}
