/*
 * Nested data classes form a response tree: CjHzBeans wraps a Result, whose list of
 * BadgeEntityNameBo groups each carries BadgeRecord items. Because every property has a default,
 * each class also gets a no-argument constructor.
 */
package com.xy.aotaiyd.bean

/**
 * 出击汇总
 */
class CjHzBean {

    //获取出击汇总
    data class CjHzBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Long = 0L
    )

    /**
     * Payload of CjHzBeans.result; lists default to empty rather than null.
     */
    data class Result(
        var badgeEntityNameBo: List<BadgeEntityNameBo> = listOf(),
        var gainBadge: Int = 0,
        var noReceived: Int = 0
    )

    data class BadgeEntityNameBo(
        var badgeRecords: List<BadgeRecord> = listOf(),
        var badgeTypeName: String = "",
        var received: Int = 0
    )

    data class BadgeRecord(
        var badgeCondition: Int = 0,
        var badgeDesc: String = "",
        var badgeGold: Int = 0,
        var badgeImage: String = "",
        var badgeImage2: String = "",
        var badgeStatus: Int = 0,
        var badgeTitle: String = "",
        var id: String = ""
    )

}
