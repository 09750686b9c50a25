/*
 * Checks that RuleActivity shows a fixed local title for each "type" extra from 0 to 4 at once,
 * then swaps in the server's book title and fills the body text. An out-of-range type of 5 gets a
 * toast and leaves the title empty. All five screens are launched inside a synchronized block on
 * server, so the initial title checks run while the test holds that monitor.
 */
package com.xy.aotaiyd

import android.content.Intent
import android.widget.TextView
import com.xy.aotaiyd.activity.RuleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RuleTest : AppTest() {

    @Test
    fun ruleShowsItsTitleAtOnceThenTheServerText() {
        val titles = listOf("服务协议", "隐私协议", "赚钱攻略", "挑战赛规则", "摇奖规则")
        val rules = synchronized(server) {
            // Index t of titles is both the "type" extra and the position of the expected local
            // title.
            titles.indices.map { t ->
                launch(RuleActivity::class.java, Intent(app, RuleActivity::class.java).putExtra("type", t))
                    .also { assertEquals(titles[t], it.findViewById<TextView>(R.id.rule_tit).text) }
            }
        }
        fun text(t: Int, id: Int) = rules[t].findViewById<TextView>(id).text.toString()
        // Waits until every screen's body is filled, so each reply has arrived before the titles
        // are compared again.
        waitFor { rules.indices.all { text(it, R.id.fwbText).isNotEmpty() } }
        // The server's books list is read by the same index as the type: type t ends with
        // books[t].bookTitle.
        for (t in titles.indices) assertEquals(server.data.books[t].bookTitle, text(t, R.id.rule_tit))
        // Type 5 is one past the five known titles.
        val unknown = launch(RuleActivity::class.java, Intent(app, RuleActivity::class.java).putExtra("type", 5))
        waitForToast("文本不存在!")
        assertEquals("", unknown.findViewById<TextView>(R.id.rule_tit).text)
        // Type 0's body is the service agreement text, checked by its opening words.
        assertTrue(text(0, R.id.fwbText).startsWith("用户协议\n\n欢迎使用奥泰运动。本协议由您与示例互联科技有限公司订立"))
    }
}
