/*
 * Makes the status bar see-through so content draws beneath it, choosing the method by API level.
 * On Lollipop and up it clears the translucent flag, lays content out behind the bar and paints
 * the bar transparent. On KitKat it sets the translucent flag instead. Below KitKat nothing
 * changes.
 */
package com.xy.wbbase.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

class StatusBarUtil {
    companion object {
        /**
         * Transparent status bar with the content laid out behind it.
         */
        @Suppress("DEPRECATION")
        fun fullScreen(activity: Activity) {
            val window = activity.window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // statusBarColor set on the next line is drawn only with this flag.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }
}
