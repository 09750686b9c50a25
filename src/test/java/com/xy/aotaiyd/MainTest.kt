/*
 * MainScreen holds what the tab tests share. open() launches MainActivity, waits until the
 * signed-in user is stored in SpUtil and can then tap a tab; after that, v, text, tap and opens
 * look views up on main. The dialog helpers walk a dialog's view tree. MainTest checks the loaded
 * user, tab switching by taps and by setBotIndex, and the double back press that exits.
 */
package com.xy.aotaiyd

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.fragment.HomeFragment
import com.xy.aotaiyd.fragment.MeFragment
import com.xy.aotaiyd.fragment.ZqFragment
import com.xy.aotaiyd.utils.SpUtil
import com.xy.wbbase.util.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** MainActivity opened as the app opens it, once the signed-in user is stored; helpers its tabs' tests share. */
abstract class MainScreen : AppTest() {
    /**
     * Set by open(). Every view helper reads it, so open() must run first.
     */
    lateinit var main: MainActivity

    fun open(tab: Int? = null): MainActivity {
        main = launch(MainActivity::class.java)
        waitFor { SpUtil.get().user != null }
        tab?.let { tap(it) }
        return main
    }

    fun <T : View> v(id: Int): T = main.findViewById(id)
    fun text(id: Int) = v<TextView>(id).text.toString()
    fun tap(id: Int) = v<View>(id).performClick()
    fun tab() = main.supportFragmentManager.findFragmentById(R.id.mContainerView)
    /**
     * Taps the view, asserts that the next started intent targets type, and returns that intent
     * for further checks.
     */
    fun opens(id: Int, type: Class<*>): Intent {
        tap(id)
        return started(main)!!.also { assertEquals(type.name, it.component!!.className) }
    }

    /**
     * Draws the bar onto a 1×1 bitmap before reading progress, so the value read is the one the
     * bar holds after drawing.
     */
    fun progress() = v<QMUIProgressBar>(R.id.pbProgressBar).run {
        draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        progress
    }

    /**
     * Flattens the tree depth first, each parent before its children. A view that is not a
     * ViewGroup yields only itself.
     */
    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Returns the first TextView whose text matches exactly; first throws NoSuchElementException
     * when none does.
     */
    fun Dialog.button(text: String) = views(window!!.decorView).first { it is TextView && it.text.toString() == text }
}

class MainTest : MainScreen() {

    @Test
    fun tabsUserAndBack() {
        val user = signIn()
        // Clearing imageUrl first means the later check proves that opening sets it to the API
        // base URL plus /img/.
        MainActivity.imageUrl = ""
        open()
        assertEquals(user.name, SpUtil.get().user!!.userName)
        assertEquals(System.getProperty("api.base.url") + "/img/", MainActivity.imageUrl)
        assertEquals(true, LiveDataBus.get().with("refreshUser").value)
        assertTrue(tab() is HomeFragment)
        // Each of the three nav items consumes a long click.
        for (id in listOf(R.id.home, R.id.main2, R.id.main3)) assertTrue(shadowOf(v<View>(id)).onLongClickListener.onLongClick(v(id)))
        tap(R.id.main3)
        assertTrue(tab() is MeFragment)
        assertEquals(user.name, text(R.id.user_nick_name))
        main.setBotIndex(1)
        assertTrue(tab() is ZqFragment)
        // Index 3 leaves main2 selected in the bottom bar.
        main.setBotIndex(3)
        assertEquals(R.id.main2, v<BottomNavigationView>(R.id.mBottomNav).selectedItemId)
        tap(R.id.home)
        assertTrue(tab() is HomeFragment)

        // The first press raises a toast. After the 2.5 s sleep, the second press counts as a new
        // first press and does not finish the activity. A third press right after it does finish
        // it.
        main.onBackPressed()
        assertEquals("再次操作即可退出!", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2500)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
