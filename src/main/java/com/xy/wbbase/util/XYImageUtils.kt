/*
 * Shrinks an image file in two steps and saves it as JPEG at quality 80. The first step is a
 * power-of-two subsample while decoding. The second is an exact scale-down to fit the box. A
 * bounds-only decode runs first, so the full bitmap is never loaded at its original size.
 */
package com.xy.wbbase.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream
import java.io.IOException

class XYImageUtils {
    companion object {
        /**
         * Decodes path scaled to fit within max_width x max_height and writes it to newPath as
         * JPEG. Throws IOException when the image cannot be read or written.
         */
        fun compresSaveFile(path: String, newPath: String, max_width: Int, max_height: Int) {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // A bounds pass that cannot read the file leaves width or height at zero or below, so
            // it stops here.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw IOException("cannot decode $path")
            }
            var sampleSize = 1
            // Doubles the sample while the next halving still covers the box in both sides. For
            // 4000x3000 into 1000x1000, size 2 passes, but at 4 the height is 750 and fails, so
            // the sample is 2, decoding 2000x1500.
            while (options.outWidth / (sampleSize * 2) >= max_width
                && options.outHeight / (sampleSize * 2) >= max_height
            ) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            var bitmap = BitmapFactory.decodeFile(path, options)
                ?: throw IOException("cannot decode $path")
            // For that 2000x1500 bitmap, scale = min(0.5, 0.667) = 0.5, giving 1000x750. An image
            // already inside the box is left as decoded and never enlarged.
            val scale = minOf(max_width.toFloat() / bitmap.width, max_height.toFloat() / bitmap.height)
            if (scale < 1) {
                // coerceAtLeast(1) keeps a very thin image from rounding to a zero-sized side.
                val scaled = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1), true
                )
                bitmap.recycle()
                bitmap = scaled
            }
            FileOutputStream(newPath).use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)) {
                    throw IOException("cannot write $newPath")
                }
            }
            bitmap.recycle()
        }
    }
}
