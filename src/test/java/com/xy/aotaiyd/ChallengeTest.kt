/*
 * Drives the step challenge screen against the test server. Each test seeds the signed-in user
 * first and then calls open(), which launches the activity and waits until the target text is
 * filled in, so the screen loads the seeded steps and entries. The helpers text and click read the
 * shared fields user and a, so they only work after open(). The tests cover picking the 3000 or
 * 5000 step target, paying to sign up, the records dialog, the rules screen, the card dialog and a
 * repeated entry for the same day.
 */
package com.xy.aotaiyd

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import backend.User
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.activity.hd.StepTzActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ChallengeTest : AppTest() {
    private lateinit var user: User
    private lateinit var a: StepTzActivity

    private fun open() {
        a = launch(StepTzActivity::class.java)
        waitFor { text(R.id.tz_mb_jl_text) != "" }
    }

    /**
     * Reads a TextView inside v. v defaults to the activity window, so the same helper also reads
     * views inside a dialog's decor view.
     */
    private fun text(id: Int, v: View = a.window.decorView) = v.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = a.findViewById<View>(id).performClick()

    @Test
    fun switchSignUpAndRecords() {
        user = signIn().apply { todaySteps = 6000 }
        open()
        assertEquals("参赛满3000步瓜分奖金", text(R.id.tz_mb_jl_text))
        assertEquals("${user.day.replace("-", "")}期   达标总奖池", text(R.id.top_bt_date_text))
        assertEquals("开赛日:${user.day}", text(R.id.jl_tz_start_date_text))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.checkBsGroup).visibility)
        // The sign-up label is filled asynchronously, so it is polled rather than asserted once.
        waitFor { text(R.id.tz_bm_but) == "100金币 立即报名" }
        a.findViewById<RadioButton>(R.id.five_k).isChecked = true
        assertEquals("参赛满5000步瓜分奖金", text(R.id.tz_mb_jl_text))
        a.findViewById<RadioButton>(R.id.three_k).isChecked = true
        assertEquals("参赛满3000步瓜分奖金", text(R.id.tz_mb_jl_text))
        a.findViewById<RadioButton>(R.id.five_k).isChecked = true
        click(R.id.tz_bm_but)
        waitForToast("报名成功!")
        // Signing up with five_k checked creates exactly one entry, for match m2, and leaves the
        // balance at 100.
        assertEquals("m2", user.matchEntries.single().matchId)
        assertEquals(100, user.balance)
        click(R.id.cs_jl_but)
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tit_text) != null }
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("5000步达标赛 参赛纪录", text(R.id.tit_text, d))
        // Expected values: pool 100, entrants 1, top prize 100, and a top step count of 6000 taken
        // from the seeded todaySteps.
        assertEquals(listOf("100", "1", "100", "6000"),
            listOf(R.id.all_jj_num_text, R.id.cs_num_text, R.id.zg_jl_price_text, R.id.zg_step_num_text).map { text(it, d) })

        a.findViewById<RadioButton>(R.id.three_k).isChecked = true
        // After idle(3600) the label must show the sign-up price again. A second entry, for the
        // 3000 target, is then accepted, and the balance reads 50.
        idle(3600)
        assertEquals("100金币 立即报名", text(R.id.tz_bm_but))
        click(R.id.tz_bm_but)
        waitFor { user.matchEntries.size == 2 }
        assertEquals(50, user.balance)
    }

    @Test
    fun signedAlreadyRulesAndCard() {
        user = signIn()
        // An entry for m1 dated today makes the next sign-up tap raise the duplicate toast, which
        // is read straight after the click with no wait.
        user.matchEntries.add(User.MatchEntry().apply { matchId = "m1"; day = user.day })
        open()
        click(R.id.tz_bm_but)
        assertEquals("重复报名!", ShadowToast.getTextOfLatestToast())
        click(R.id.hd_gz_but)
        val rule = started(a)!!
        assertEquals(RuleActivity::class.java.name, rule.component!!.className)
        // The rules screen is started with a type extra of 3.
        assertEquals(3, rule.getIntExtra("type", 0))
        click(R.id.tz_bsk_but)
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "挑战赛说明", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(1, found.size)
    }
}
