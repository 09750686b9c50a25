package com.xy.wbbase.util

import androidx.lifecycle.MutableLiveData

/**
 * One MutableLiveData per key, shared whatever class it is asked with. Values are sticky: a new
 * observer gets the last value.
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, MutableLiveData<Any>>()

    companion object {
        private val instance = LiveDataBus()

        fun get(): LiveDataBus = instance
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> {
        return bus.getOrPut(key) { MutableLiveData() } as MutableLiveData<T>
    }

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)
}
