/*
 * Describes a match-summary response: StepTzJlBeans carries status fields and a single Result of
 * totals, unlike the list in StepTzBean.
 */
package com.xy.aotaiyd.bean

class StepTzJlBean {
    data class StepTzJlBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )


    data class Result(
        var higthBonus: Int = 0,//最高奖励
        var higthSteps: Int = 0,//最高步数
        var matchNums: Int = 0,//比赛总场次
        var matchTitle: String = "",//比赛名称
        var totalBonus: Int = 0//总奖励
    )
}
