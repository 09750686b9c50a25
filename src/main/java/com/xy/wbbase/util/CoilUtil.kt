/*
 * Lazily builds one GIF-capable Coil ImageLoader from BaseApp.context when the companion is first
 * accessed.
 */
package com.xy.wbbase.util

import android.os.Build

import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

import com.xy.wbbase.BaseApp

class CoilUtil {
    companion object {
        private val gifImageLoad = ImageLoader.Builder(BaseApp.context).componentRegistry {
            // On API 28 and up, animations are decoded with the platform ImageDecoder; older
            // releases use GifDecoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder(BaseApp.context))
            } else {
                add(GifDecoder())
            }
        }.build()
    }
}
