/*
 * Checks the badge screen end to end. A user with 3500 steps today is signed in and the screen is
 * launched. The test then waits for both the laid-out categories and the image requests. Coil's
 * loader is swapped for one that records every requested URL. It is restored in finally, so later
 * tests get the original.
 */
package com.xy.aotaiyd

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.intercept.Interceptor
import com.xy.aotaiyd.activity.AchievementActivity
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AchievementTest : AppTest() {

    @Test
    fun showsEachCategorysBadgesAndTheEarnedCount() {
        val urls = Collections.synchronizedSet(HashSet<String>())
        val coil = Coil.imageLoader(app)
        Coil.setImageLoader(coil.newBuilder().componentRegistry {
            add(object : Interceptor {
                // Records the request data and passes the request on unchanged. The set is
                // synchronized because Coil may call this off the main thread.
                override suspend fun intercept(chain: Interceptor.Chain) = chain.request.data.toString().let { urls += it; chain.proceed(chain.request) }
            })
        }.build())
        try {
            val user = signIn().apply { todaySteps = 3500 }
            val a = launch(AchievementActivity::class.java)
            val layout = a.findViewById<LinearLayoutCompat>(R.id.cjHzLayout)
            // Four children are two categories, each a title and a grid. Six URLs are one image
            // per badge, three badges each.
            waitFor { layout.childCount == 4 && urls.size == 6 }
            // The server awarded exactly h1, matching the earned total of 1 checked next.
            assertEquals(setOf("h1"), user.badges)
            assertEquals("1", a.findViewById<TextView>(R.id.cjHzNumText).text)
            assertEquals("步数成就(1/3)", (layout.getChildAt(0) as TextView).text)
            assertEquals("签到成就(0/3)", (layout.getChildAt(2) as TextView).text)
            val badge = (layout.getChildAt(1) as RecyclerView).getChildAt(0)
            assertEquals("初出茅庐", badge.findViewById<TextView>(R.id.cj_tit).text)
            assertEquals("+20金币", badge.findViewById<TextView>(R.id.cj_jb_num).text)
            val img = "http://127.0.0.1:${server.port()}/move-boot/img/"
            // Badge image URLs start with the reply's imageUrl base, which points at the local
            // server.
            assertTrue(urls.containsAll(listOf(img + "badge_s1_on.png", img + "badge_s2_off.png", img + "badge_q1_off.png")))
        } finally {
            Coil.setImageLoader(coil)
        }
    }
}
