/*
 * Nested data classes model a response whose result list holds step targets, each with an id and
 * isReceive value.
 */
package com.xy.aotaiyd.bean

class EveryDayFlBean {

    data class EveryDayFlBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: List<Result> = listOf(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    /**
     * Every field has a default, so a Result can be built with no arguments.
     */
    data class Result(
        var id: String = "",
        var isReceive: Int = 0,
        var targetSteps: Int = 0
    )
}
