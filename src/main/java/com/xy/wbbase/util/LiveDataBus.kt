package com.xy.wbbase.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * One MutableLiveData per key, shared whatever class it is asked with. A value reaches only the
 * observers that were there before it was set: a screen that starts observing later gets none of
 * the earlier values.
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, MutableLiveData<Any>>()

    companion object {
        private val instance = LiveDataBus()

        fun get(): LiveDataBus = instance
    }

    private class BusData<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val seen = version
            super.observe(owner, Observer<T> { if (version > seen) observer.onChanged(it) })
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String, type: Class<T>): MutableLiveData<T> {
        return bus.getOrPut(key) { BusData() } as MutableLiveData<T>
    }

    fun with(key: String): MutableLiveData<Any> = with(key, Any::class.java)
}
