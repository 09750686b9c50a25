/*
 * Keeps user session and step-count data in preferences through the BasePreferences
 * setString/getString/setLong/getLong/clearAll calls, with the file name supplied by
 * getSpFileName. Every accessor goes through the lazily created singleton from get(), even when it
 * is called on another instance. The user record is stored as Gson JSON. Tokens have a release
 * slot and a debug slot, and getToken prefers the release one. The properties at the bottom wrap
 * the get and set functions.
 */
package com.xy.aotaiyd.utils

import android.util.Log
import com.google.gson.Gson
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.wbbase.util.BasePreferences

class SpUtil : BasePreferences() {

    companion object {

        private const val APP_NAME = "xy_ddZq_app"

        const val USER_ID = "user_id"

        const val USER_PHONE = "user_phone"

        const val USER_TOKEN = "user_token"

        const val RELEASE_TOKEN = "release_token"

        const val DEBUG_TOKEN = "debug_token"

        const val DEVICE_CODE = "device_code"

        const val STEP_REFRESH_DATE = "step_refresh_date"

        const val HIS_STEP_NUM = "step_old_num"

        const val TODAY_STEP_NUM = "step_today_num"

        const val SHOP_DATA = "user_data"

        const val LINE_COUNT = "line_count"

        private var sInstance: SpUtil? = null

        @Synchronized
        fun get(): SpUtil {
            if (sInstance == null) sInstance = SpUtil()
            return sInstance!!
        }
    }

    fun setUser(data: UserDataBean.Result) {
        try {
            // If serialization throws, nothing is written and the previously stored user stays.
            val result = Gson().toJson(data, UserDataBean.Result::class.java)
            Log.e("userData", "转化 -> $result")
            get().setString(SHOP_DATA, result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null when nothing is stored or when the JSON fails to parse. On a parse failure,
     * clearAll is called on the preferences rather than only this key being removed.
     */
    fun getUser(): UserDataBean.Result? {
        val data = get().getString(SHOP_DATA, "")
        if (data.isNotEmpty()) {
            try {
                return Gson().fromJson(data, UserDataBean.Result::class.java)
            } catch (e: Exception) {
                get().clearAll()
                e.printStackTrace()
                Log.e("userData", "error!")
            }
        } else {
            Log.e("userData", "nothing data !")
        }
        return null
    }

    fun getDeviceCode(): String {
        return get().getString(DEVICE_CODE, "")
    }

    fun setDeviceCode(code: String) {
        get().setString(DEVICE_CODE, code)
    }

    /**
     * With nothing stored, the default is the current time, so the first call returns "now". A
     * stored value that is not a decimal number makes toLong throw NumberFormatException.
     */
    fun getRefreshStepDate(): Long {
        return get().getString(STEP_REFRESH_DATE, System.currentTimeMillis().toString())
            .toLong()
    }

    /**
     * The date is stored as a String, while the step counts below are stored as Long.
     */
    fun setRefreshStepDate(dateCurrent: String) {
        get().setString(STEP_REFRESH_DATE, dateCurrent)
    }

    fun setHisStep(hisStep: Long) {
        get().setLong(HIS_STEP_NUM, hisStep)
    }

    fun getHisStep(): Long {
        return get().getLong(HIS_STEP_NUM, 0L)
    }

    fun setTodayStep(todayStep: Long) {
        get().setLong(TODAY_STEP_NUM, todayStep)
    }

    fun getTodayStep(): Long {
        return get().getLong(TODAY_STEP_NUM, 0L)
    }

    fun setDebugToken(token: String) {
        get().setString(DEBUG_TOKEN, token)
    }

    fun getDebugToken(): String {
        return get().getString(DEBUG_TOKEN)
    }

    fun setReleaseToken(token: String) {
        get().setString(RELEASE_TOKEN, token)
    }

    /**
     * An empty release token counts as absent, which matches the test that getToken uses.
     */
    fun releaseTokenIsNull(): Boolean {
        return get().getString(RELEASE_TOKEN).isEmpty()
    }

    /**
     * For example, release "" with debug "abc" returns "abc", and release "r1" returns "r1"
     * whatever the debug value is.
     */
    fun getToken(): String {
        val token = get().getString(RELEASE_TOKEN)
        return if (token.isEmpty()) {
            val debugToken = get().getString(DEBUG_TOKEN)
            Log.e("debug", "非正式登录")
            debugToken
        } else {
            Log.e("debug", "正式登录")
            token
        }
    }

    // The callers read and write these values as properties; each hands on to the functions above.
    val token: String
        @JvmName("tokenProperty") get() = getToken()

    var user: UserDataBean.Result?
        @JvmName("userProperty") get() = getUser()
        /**
         * Assigning null does nothing, so the stored user is kept rather than cleared.
         */
        @JvmName("userProperty") set(data) { data?.let { setUser(it) } }

    var deviceCode: String
        @JvmName("deviceCodeProperty") get() = getDeviceCode()
        @JvmName("deviceCodeProperty") set(code) = setDeviceCode(code)

    val refreshStepDate: Long
        /**
         * This property is read-only; the value is updated through setRefreshStepDate, which takes
         * a String.
         */
        @JvmName("refreshStepDateProperty") get() = getRefreshStepDate()

    var hisStep: Long
        @JvmName("hisStepProperty") get() = getHisStep()
        @JvmName("hisStepProperty") set(step) = setHisStep(step)

    var todayStep: Long
        @JvmName("todayStepProperty") get() = getTodayStep()
        @JvmName("todayStepProperty") set(step) = setTodayStep(step)

    var debugToken: String
        @JvmName("debugTokenProperty") get() = getDebugToken()
        @JvmName("debugTokenProperty") set(token) = setDebugToken(token)

    var releaseToken: String
        /**
         * This reads the raw release slot rather than calling getToken, so it returns empty
         * instead of falling back to the debug token.
         */
        @JvmName("releaseTokenProperty") get() = get().getString(RELEASE_TOKEN)
        @JvmName("releaseTokenProperty") set(token) = setReleaseToken(token)

    override fun getSpFileName(): String {
        return APP_NAME
    }

}
