/*
 * Mutable data classes for a wallet response, where WalletDataBeans carries status fields around a
 * nested Result of balance and gold values.
 */
package com.xy.aotaiyd.bean

class WalletDataBean {
    data class WalletDataBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    /**
     * This is a separate type from UserDataBean.Result, even though both share the simple name
     * Result.
     */
    data class Result(
        var ruleDesc: String = "",
        var userBalance: Int = 0,
        var userDayGold: Int = 0,
        var userGold: Int = 0
    )
}
