/*
 * Nested data classes describe one response: an envelope with status fields holding a single
 * Result, which lists day-to-gold rule pairs; every field has a default.
 */
package com.xy.aotaiyd.bean

class QDBean {

    /*签到所需数据*/
    data class QDBeans(
        var code: Int =0,
        var imageUrl: String="",
        var message: String="",
        var result: Result = Result(),
        var success: Boolean =false,
        var timestamp: Int=0
    )

    /**
     * Defaults give zero counts and an empty rule list, never null.
     */
    data class Result(
        var signDays: Int = 0,
        var signStatus: Int = 0,
        var signinRules: List<SigninRule> = emptyList()
    )

    data class SigninRule(
        var signDay: Int = 0,
        var signGold: Int = 0
    )
}
