package com.xy.wbbase.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

class PhotoFromPhotoAlbum {
    companion object {
        /**
         * A file: uri gives its path; a content: uri gives the MediaStore DATA column, or "" when
         * there is none.
         */
        fun getRealPathFromUri(context: Context, uri: Uri?): String {
            if (uri == null) return ""
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                return uri.path ?: ""
            }
            @Suppress("DEPRECATION")
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(index) ?: ""
                }
            }
            return ""
        }
    }
}
