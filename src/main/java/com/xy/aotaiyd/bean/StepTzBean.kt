/*
 * Describes a match-list response: StepTzBeans wraps status fields around a list of Result
 * entries, one per match. Every property has a default, so both classes can be built with no
 * arguments.
 */
package com.xy.aotaiyd.bean

class StepTzBean {
    data class StepTzBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: List<Result> = listOf(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )


    /**
     * Because it is nested, this Result is a separate type from StepTzJlBean.Result despite
     * sharing the simple name.
     */
    data class Result(
        var id: String = "",//比赛id
        var isSignUp: Int = 0,//是否报名
        var matchJackpotGold: Int = 0,//匹配额外大奖
        var matchMinBonus: Int = 0,//保底奖励
        var matchNumber: String = "",//比赛人数
        var matchSignGold: Int = 0,//报名金币
        var matchSignNumber: Int = 0,//报名人数
        var matchStartTime: String = "",//比赛时间
        var matchSteps: Int = 0,//比赛步数
        var matchTitle: String = "",//比赛名称
        var pid: String = ""//用户id
    )
}
