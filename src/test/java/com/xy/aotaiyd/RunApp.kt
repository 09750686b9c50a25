package com.xy.aotaiyd

import android.graphics.Bitmap
import android.graphics.Canvas
import com.xy.aotaiyd.activity.StartActivity
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The run command (README), not a test: starts the app from its launcher against the backend replacement.
 * The screen is drawn only where the run profile turns on Robolectric's native graphics (Linux x86_64).
 */
class RunApp : AppTest() {

    @Test
    fun run() {
        println("Backend replacement: ${System.getProperty("api.base.url")}")
        val start = launch(StartActivity::class.java)
        println("Activity reached: ${start.javaClass.name}")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        println("Guest login done; dialog reached: agreement (first_dialog)")
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("No screen written: Robolectric's native graphics run on Linux x86_64 only, not on " +
                "${System.getProperty("os.name")} ${System.getProperty("os.arch")}")
            return
        }
        val screen = start.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        val dialogView = dialog.window!!.decorView
        canvas.translate((screen.width - dialogView.width) / 2f, (screen.height - dialogView.height) / 2f)
        dialogView.draw(canvas)
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $png")
    }
}
