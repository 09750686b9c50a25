/*
 * Checks StepListActivity's seven-day summary against a signed-in user with an 8000-step target.
 * Six earlier days come from dailySteps and today comes from todaySteps. The test compares the
 * totals, the 25% ring for today's 2000 steps, each day's bar height as a share of 200 dp, and the
 * MM.dd date labels, oldest first.
 */
package com.xy.aotaiyd

import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.activity.StepListActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class StepListTest : AppTest() {

    @Test
    fun lastSevenDaysFillBarsDatesAndTotals() {
        val u = signIn().apply { targetSteps = 8000; todaySteps = 2000 }
        val today = LocalDate.parse(u.day)
        // Entry i is stored under today minus (6 - i) days, so the list runs oldest first and
        // covers the six days before today.
        listOf(8000, 4000, 0, 12000, 2000, 6000).forEachIndexed { i, n -> u.dailySteps[today.minusDays(6L - i).toString()] = n }
        val a = launch(StepListActivity::class.java)
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        waitFor { text(R.id.userBzNumText) != "0" }
        // The total is 8000+4000+0+12000+2000+6000 plus today's 2000, which is 34000.
        assertEquals("34000", text(R.id.userBzNumText))
        assertEquals("281", text(R.id.userBzTdScText))
        assertEquals("1360", text(R.id.userBzXhNlText))
        assertEquals("2000", text(R.id.userYdBsJlText))
        val bar = a.findViewById<QMUIProgressBar>(R.id.jlProgressBar)
        // The draw call on each poll lets the bar's progress advance until it reaches 25, which is
        // 2000 of 8000.
        waitFor { bar.draw(Canvas()); bar.progress == 25 }
        assertEquals("完成53%目标步数", text(R.id.zmb_text))
        val lines = listOf(R.id.line_one, R.id.line_two, R.id.line_three, R.id.line_four, R.id.line_five, R.id.line_six, R.id.line_seven)
        val dates = listOf(R.id.date_1, R.id.date_2, R.id.date_3, R.id.date_4, R.id.date_5, R.id.date_6, R.id.date_7)
        // Each bar is min(steps / 8000, 1) of 200 dp: 12000 is capped at 1.0, 2000 gives 0.25, and
        // today's 2000 is the last 0.25.
        val share = listOf(1.0, 0.5, 0.0, 1.0, 0.25, 0.75, 0.25)
        for (i in 0..6) {
            assertEquals((QMUIDisplayHelper.dp2px(a, 200) * share[i]).toInt(), a.findViewById<View>(lines[i]).layoutParams.height)
            val d = today.minusDays(6L - i)
            // Labels are zero-padded month.day, such as "03.07".
            assertEquals("%02d.%02d".format(d.monthValue, d.dayOfMonth), text(dates[i]))
        }
    }
}
