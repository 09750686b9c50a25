/*
 * Nests two data classes, where TxJdnBeans wraps a Result holding applyTime, createTime, finshTime
 * and status.
 */
package com.xy.aotaiyd.bean

class TxJdnBean {
    /**
     * Every field has a default, so this can be built with no arguments, and result starts as a
     * new Result with empty strings and status 0.
     */
    data class TxJdnBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    data class Result(
        var applyTime: String = "",
        var createTime: String = "",
        var finshTime: String = "",
        var status: Int = 0
    )
}
