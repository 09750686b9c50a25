/*
 * Nested data classes model a response envelope whose result holds walking figures and a list of
 * bubbles, each with a gold amount.
 */
package com.xy.aotaiyd.bean

class HomeDataBean {
    /**
     * Every parameter has a default, so a no-argument constructor exists and unset fields stay
     * zero, empty or false.
     */
    data class HomeDataBeans(
        var code: Int=0,
        var imageUrl: String="",
        var message: String="",
        var result: Result =Result(),
        var success: Boolean = false,
        var timestamp: Int =0
    )

    data class Result(
        var bubblesEntityBos: List<BubblesEntityBo> = listOf(),
        var walkConsumeTime: Int =0,
        var walkData: Int =0,
        var walkEnergy: Double = 0.0
    )

    data class BubblesEntityBo(
        var bubblesGold: Double = 0.0,
        var bubblesTitle: String="",
        var id: String=""
    )
}
