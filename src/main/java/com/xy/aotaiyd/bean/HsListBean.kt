/*
 * Nested data classes model a response envelope whose result is a list of sign entries with title,
 * description, count and received flag.
 */
package com.xy.aotaiyd.bean

class HsListBean {
    data class HsListBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: List<Result> = listOf(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    data class Result(
        var id: String = "",
        var isRecieved: Int = 0,
        var signDesc: String = "",
        var signTimes: Int = 0,
        var signTitle: String = ""
    )
}
