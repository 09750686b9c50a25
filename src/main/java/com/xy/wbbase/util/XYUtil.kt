/*
 * Static helpers for reading the app's debuggable flag and version through PackageManager, for
 * turning maps or objects into JSON request bodies with Gson and OkHttp, for building input
 * filters and for drawing random ints. The package lookups swallow exceptions and return false, 0
 * or an empty string instead.
 */
package com.xy.wbbase.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.text.InputFilter
import android.util.Log

import com.google.gson.Gson

import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class XYUtil {
    companion object {


        /**
         * 判断是否开启debuggable
         * @return false:未开启,true:已开启
         */
        fun isDebuggable(context: Context): Boolean {
            val info: ApplicationInfo
            val packageManager = context.applicationContext.packageManager
            var debuggable=false
            try {
                info = packageManager.getApplicationInfo(context.packageName, 0)
                // The infix and binds tighter than !=, so the flags are masked first; the result
                // is nonzero only when the debuggable bit is set.
                debuggable = 0 != info.flags and ApplicationInfo.FLAG_DEBUGGABLE
            } catch (e: Exception) {
            }
            return debuggable
        }

        /**
         * Serialises the map with a new Gson instance, logs the JSON and wraps it as an
         * application/json body.
         */
        fun map2Body(map: HashMap<String, Any>): RequestBody {
            val str = Gson().toJson(map)
            Log.e("map2Str", str)
            return RequestBody.create(MediaType.parse("application/json"), str)
        }
        /**
         * Generic overload for any object; Gson turns a null argument into the JSON text null.
         */
        fun <T> map2Body(calss: T?) :RequestBody{
            val str = Gson().toJson(calss)
            Log.e("class2Str", str)
            return RequestBody.create(MediaType.parse("application/json"), str)
        }


        /**
         * Pairs DecimalDigitsInputFilter(2) with a cap of length characters, 6 by default.
         */
        fun getFyFilters(length: Int = 6): Array<InputFilter> {
            return arrayOf(DecimalDigitsInputFilter(2), InputFilter.LengthFilter(length))
        }

        fun randomInt(endInt: Int): Int {
            // Picks from 1 to endInt inclusive, so endInt 3 gives 1, 2 or 3; an endInt below 1
            // makes the range empty and random() throws.
            return (1..endInt).random()
        }

        /**
         * 获取版本号code
         */
        @Suppress("DEPRECATION")
        fun getVersionCode(mContext: Context): Int {
            var versionCode = 0
            try {
                // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mContext.packageManager.getPackageInfo(mContext.packageName, 0).longVersionCode.toInt()
                } else {
                    mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return versionCode
        }

        /**
         * 获取版本号名称
         */
        fun getVersionName(mContext: Context): String {
            var versionName = ""
            try {
                //获取软件版本名称，对应AndroidManifest.xml下android:versionName
                versionName =
                    mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return versionName
        }
    }


}
