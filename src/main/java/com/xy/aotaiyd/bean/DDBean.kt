/*
 * Generic response envelope; result has no default, so callers must always supply it.
 */
package com.xy.aotaiyd.bean

data class DDBean<T>(
    var code: Int = 0,
    var imageUrl: String = "",
    var message: String = "",
    var result: T,
    var success: Boolean = false,
    var timestamp: Long = 0L
)
