/*
 * Tests the home tab: the step bubbles that turn steps into coins, the stats beside them and the
 * cards that start other screens. The seeded todaySteps decide how many bubbles appear: 1000 steps
 * give one, 5000 give four. Each claim taps lxjBut and is checked on the server user and by
 * waiting for the step count label to reload. Changing todaySteps just before a claim is what
 * makes that reload visible.
 */
package com.xy.aotaiyd

import android.view.View
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.StepListActivity
import com.xy.aotaiyd.activity.ZqGlActivity
import com.xy.aotaiyd.activity.clockin.DrinkWaterActivity
import com.xy.aotaiyd.activity.hd.DialLottoActivity
import com.xy.aotaiyd.activity.hd.EveryDayFlActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class HomeTest : MainScreen() {

    /**
     * Maps each id to whether its view is VISIBLE, in argument order.
     */
    private fun shown(vararg ids: Int) = ids.map { v<View>(it).visibility == View.VISIBLE }

    @Test
    fun bubbleIsClaimed() {
        val user = signIn().apply { todaySteps = 1000 }
        open()
        waitFor { text(R.id.jlOne) == "1000步" }
        assertEquals(listOf(true, false, false, false), shown(R.id.jlOne, R.id.jlTwoLayout, R.id.jlThree, R.id.jlFour))
        // From 1000 steps, the three stats read 1000, 8 and 40.0.
        assertEquals(listOf("1000", "8", "40.0"), listOf(text(R.id.userGlNumText), text(R.id.userTdScText), text(R.id.userXhNlText)))

        // The new count only appears once the claim refreshes the screen, and the wait for 1500
        // depends on that.
        user.todaySteps = 1500
        tap(R.id.lxjBut)
        waitForToast("领取成功!")
        assertEquals(View.INVISIBLE, v<View>(R.id.jlOne).visibility)
        assertEquals(setOf(1), user.claimedBubbles)
        // One claimed bubble pays 20 coins and adds one ledger entry.
        assertEquals(20, user.balance)
        assertEquals("步数气泡奖励", user.ledger.single().title)
        waitFor { text(R.id.userGlNumText) == "1500" }
        tap(R.id.lxjBut)
        assertEquals("暂无可领取项目!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fourBubblesShownAndFourTapsClaim() {
        val user = signIn().apply { todaySteps = 5000 }
        open()
        waitForToast("超多泡泡 记得领取嗷!")
        assertEquals(listOf(true, true, true, true), shown(R.id.jlOne, R.id.jlTwoLayout, R.id.jlThree, R.id.jlFour))
        assertEquals(listOf("1000步", "20", "2000步", "3000步", "4000步"),
            listOf(R.id.jlOne, R.id.jlTwoCenterText, R.id.jlTwoBotText, R.id.jlThree, R.id.jlFour).map { text(it) })
        // Each pass sets a distinct step count and waits for it to appear, so every claim has
        // finished refreshing before the next tap.
        for (k in 1..4) {
            user.todaySteps = 5000 + k
            tap(R.id.lxjBut)
            waitFor { text(R.id.userGlNumText) == "${5000 + k}" }
        }
        assertEquals(4, user.claimedBubbles.size)
        tap(R.id.lxjBut)
        // A fifth tap right after four claims gets the slow-down toast and pays nothing. The
        // balance is 4 × 20 = 80.
        assertEquals("点太快了,一会儿再来看看吧!", ShadowToast.getTextOfLatestToast())
        assertEquals(80, user.balance)
        // Switching to main3 and back reloads home. The same tap then claims again, and the
        // balance reaches 100.
        tap(R.id.main3)
        tap(R.id.home)
        waitFor { text(R.id.userGlNumText) == "5004" }
        tap(R.id.lxjBut)
        waitForToast("领取成功!")
        assertEquals(100, user.balance)
    }

    @Test
    fun cardsOpenTheirScreens() {
        signIn()
        open()
        opens(R.id.rhZqBut, ZqGlActivity::class.java)
        opens(R.id.center_home_card_layout, StepListActivity::class.java)
        opens(R.id.every_day_fl_layout, EveryDayFlActivity::class.java)
        opens(R.id.water_jk_layout, DrinkWaterActivity::class.java)
        opens(R.id.cj_dc_layout, AchievementActivity::class.java)
        opens(R.id.xy_dzp_layout, DialLottoActivity::class.java)
    }
}
