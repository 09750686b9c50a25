/*
 * Nested data classes model one response envelope whose result is a list of Result entries, each
 * holding one walk record.
 */
package com.xy.aotaiyd.bean

//walkConsumeTime 能量消耗
//walkEnergy 步数能量值
//walkTarget 目标值
//walkTime 时间
class StepJlBean {
    data class StepJlBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: List<Result> = emptyList(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    /**
     * walkEnergy is the only fractional field, and walkTime is kept as text.
     */
    data class Result(
        var walkConsumeTime: Int = 0,
        var walkData: Int = 0,
        var walkEnergy: Double = 0.0,
        var walkTarget: Int = 0,
        var walkTime: String = ""
    )
}
