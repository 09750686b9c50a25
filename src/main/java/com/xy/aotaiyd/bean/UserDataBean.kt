/*
 * Mutable data classes for a user-data response, where UserDataBeans carries status fields around
 * a nested Result of account and step values.
 */
package com.xy.aotaiyd.bean

class UserDataBean {
    /**
     * Every parameter has a default, so UserDataBeans() can be built with no arguments and starts
     * with an empty Result.
     */
    data class UserDataBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    data class Result(
        var invitationType: Int = 0,
        var isBidding: Int = 0,
        var userBalance: Int = 0,
        var userCode: String = "",
        var userGold: Int = 0,
        var userHeadPortrait: String = "",
        var userIden: Int = 0,
        var userName: String = "",
        var userPhone: String = "",
        var userTargetSteps: Int = 0,
        var userTodaySteps: Int = 0
    )
}
