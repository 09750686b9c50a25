/*
 * Wraps an MMKV key-value store with typed getters and setters that return the caller's default
 * when a key is absent. Each subclass chooses the store through getSpFileName. An empty name
 * selects the default instance; any other name opens a named multi-process instance. All accessors
 * go through the single mmKv field. clearAll removes every key except a fixed keep-list.
 */
package com.xy.wbbase.util

import android.app.Application
import android.util.Log

import com.tencent.mmkv.MMKV

abstract class BasePreferences {

    companion object {
        /**
         * This is lateinit, so it must be assigned before it is first read, or the read throws.
         */
        lateinit var sApplication: Application

        private val TAG = "Base_MMKV"
    }

    /**
     * This initializer calls getSpFileName while the base class is being constructed, before any
     * subclass properties are set, so an override should return a constant.
     */
    private val mmKv: MMKV? = if (getSpFileName().isEmpty()) MMKV.defaultMMKV() else MMKV.mmkvWithID(
        getSpFileName(), MMKV.MULTI_PROCESS_MODE
    )

    //     需要保留的key
    private val noClearArrayKey = arrayOf(
        "isFirst",//首次启动
        "device_code",//设备ID
        "step_old_num",//久的步数
        "step_today_num",//当前的步数
        "step_refresh_date",//刷新时间
        "debug_token"//debug的token
    )

    protected abstract fun getSpFileName(): String

    /**
     * Because of the containsKey check, def is returned only for a missing key; a stored empty
     * string is returned as is.
     */
    fun getString(key: String, def: String = ""): String {
        return if (mmKv?.containsKey(key)!!.not()) {
            Log.e(TAG, "返回默认String数据")
            def
        } else {
            mmKv?.decodeString(key)!!
        }
    }

    fun setString(key: String, value: String) {
        mmKv?.encode(key, value)
    }

    fun getBoolean(key: String, def: Boolean): Boolean {
        return if (mmKv?.containsKey(key)!!.not()) {
            Log.e(TAG, "返回默认Boolean数据")
            def
        } else {
            mmKv?.decodeBool(key)!!
        }
    }

    fun setBoolean(key: String, value: Boolean) {
        mmKv?.encode(key, value)
    }

    /**
     * A stored 0 is returned as 0; def is used only when the key is absent.
     */
    fun getLong(key: String, def: Long): Long {
        return if (mmKv?.containsKey(key)!!.not()) {
            Log.e(TAG, "返回默认Long数据")
            def
        } else {
            mmKv?.decodeLong(key)!!
        }
    }

    fun setLong(key: String, value: Long) {
        mmKv?.encode(key, value)
    }

    fun getInt(key: String, def: Int): Int {
        return if (mmKv?.containsKey(key)!!.not()) {
            Log.e(TAG, "返回默认Int数据")
            def
        } else {
            mmKv?.decodeInt(key)!!
        }
    }

    fun setInt(key: String, value: Int) {
        mmKv?.encode(key, value)
    }

    /**
     * Removing a missing key does nothing.
     */
    fun remove(key: String) {
        if (mmKv?.containsKey(key)!!) {
            mmKv?.removeValueForKey(key)
        }
    }

    fun contains(key: String): Boolean {
        return mmKv?.containsKey(key)!!
    }

    /**
     * Keys {isFirst, token} leave only isFirst. clearMemoryCache then drops the in-memory copy.
     */
    fun clearAll() {
        mmKv?.allKeys()?.forEach{
            if (!noClearArrayKey.contains(it)){
                mmKv?.removeValueForKey(it)
            }
        }
        mmKv?.clearMemoryCache()
    }

    fun getAll(): Map<String, *> {
        return mmKv?.all!!
    }
}
