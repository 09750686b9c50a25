package com.xy.wbbase.util

import android.content.Context
import java.io.File

class XYFileUtil {
    companion object {
        /**
         * Temp image folder in the app cache: cache/img_temp/. Created when missing.
         */
        private fun imgTempDir(context: Context): File {
            val dir = File(context.cacheDir, "img_temp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir
        }

        /**
         * A new path in the temp folder for a camera photo.
         */
        fun IMG_TEMP_PATH(context: Context): String {
            return File(imgTempDir(context), "camera_${System.currentTimeMillis()}.jpg").absolutePath
        }

        /**
         * A new path in the temp folder for a compressed JPEG.
         */
        fun IMG_TEMP_JPG_PATH(context: Context): String {
            return File(imgTempDir(context), "img_${System.currentTimeMillis()}.jpg").absolutePath
        }
    }
}
