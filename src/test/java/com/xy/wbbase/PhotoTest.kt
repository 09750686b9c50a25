/*
 * Drives BaseActivity.checkImg on SettingActivity. checkImg shows an UploadChooseDialog. Its album
 * button starts ACTION_PICK, and its camera button starts ACTION_IMAGE_CAPTURE with a FileProvider
 * uri for cameraSavePath. The result is fed back with receiveResult, and the picked or taken image
 * is scaled and written under cacheDir/img_temp. That file's path goes to the CheckImgListener.
 * With no listener, an unwritable img_temp, or a cancelled result, the user sees at most a toast.
 */
package com.xy.wbbase

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.xy.aotaiyd.AppTest
import com.xy.aotaiyd.activity.SettingActivity
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.widget.UploadChooseDialog
import java.io.File
import java.io.OutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Picking or taking a photo through BaseActivity.checkImg on a real screen. */
class PhotoTest : AppTest() {

    /**
     * Set by the listener's sucImg; it stays null when no image is delivered.
     */
    private var got: String? = null

    private fun screen(listen: Boolean = true): SettingActivity {
        // Camera and storage permissions are granted before launch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return launch(SettingActivity::class.java).also {
            if (listen) it.setImgListener(object : BaseActivity.CheckImgListener {
                override fun sucImg(path: String) { got = path }
            })
        }
    }

    /**
     * Waits until the dialog fragment has a view, taps one of its buttons, and returns the intent
     * that the activity then started.
     */
    private fun choose(a: SettingActivity, button: Int): Intent {
        a.checkImg()
        waitFor { a.supportFragmentManager.fragments.any { it is UploadChooseDialog && it.view != null } }
        a.supportFragmentManager.fragments.first { it is UploadChooseDialog }.requireView().findViewById<View>(button).performClick()
        return started(a)!!
    }

    /**
     * Writes a blank PNG of the given size and closes the stream.
     */
    private fun write(out: OutputStream, w: Int, h: Int) = out.use {
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /**
     * Builds the result intent of a picked image: a file uri to a freshly written src.png in
     * cacheDir.
     */
    private fun picked(w: Int, h: Int) =
        Intent().setData(Uri.fromFile(File(app.cacheDir, "src.png").also { write(it.outputStream(), w, h) }))

    private fun assertJpeg(w: Int, h: Int) {
        waitFor { got != null }
        // The delivered file must lie under cacheDir/img_temp, and ImageIO reads it to check the
        // scaled size.
        assertTrue(got!!.startsWith(File(app.cacheDir, "img_temp").path))
        val img = ImageIO.read(File(got!!))
        assertEquals(listOf(w, h), listOf(img.width, img.height))
    }

    @Test
    fun pickedPhotoIsCompressedForTheListener() {
        val a = screen()
        val pick = choose(a, R.id.upFileBut)
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.data)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(2000, 1500))
        // The aspect ratio is kept and the result is 540 high: 2000×1500 scales by 0.36 to
        // 720×540.
        assertJpeg(720, 540)
    }

    @Test
    fun takenPhotoIsReadFromTheProvidedFile() {
        val a = screen()
        val shot = choose(a, R.id.upCameraBut)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        val uri = shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.elephant.takeoutshops.fileprovider", uri.authority)
        assertTrue(shot.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The uri's path maps cacheDir/img_temp onto "/cache/img_temp/" plus the file name.
        assertEquals("/cache/img_temp/" + a.cameraSavePath!!.name, uri.path)
        write(a.cameraSavePath!!.outputStream(), 400, 1000)
        // A camera result carries no data intent, so the image is read back from cameraSavePath;
        // 400×1000 scales by 0.54 to 216×540.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null)
        assertJpeg(216, 540)
    }

    @Test
    fun missingListenerBrokenImageAndCancelOnlyToast() {
        val a = screen(listen = false)
        val pick = choose(a, R.id.upFileBut)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked(100, 100))
        waitForToast("请先调用setImgListener设置以获取选择图片")
        // Replacing the img_temp directory with a plain file makes the scaled image unwritable, so
        // the next pick ends in the failure toast.
        File(app.cacheDir, "img_temp").apply { deleteRecursively(); createNewFile() }
        val b = screen()
        val again = choose(b, R.id.upFileBut)
        shadowOf(b).receiveResult(again, Activity.RESULT_OK, picked(100, 100))
        waitForToast("图片获取失败！请反馈...")
        ShadowToast.reset()
        shadowOf(b).receiveResult(again, Activity.RESULT_CANCELED, picked(100, 100))
        // Waits in real time and then drains the main looper, so a toast posted late would still
        // be caught.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        // No case in this test delivers a path to a listener.
        assertNull(got)
    }
}
