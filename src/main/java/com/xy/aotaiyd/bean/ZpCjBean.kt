/*
 * Groups three nested data classes with defaults for every property, so each can be built with no
 * arguments: an outer envelope holds one Result, which holds a list of MoveTurntable entries.
 */
package com.xy.aotaiyd.bean

class ZpCjBean {
    data class ZpCjBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    /**
     * A fresh instance starts with empty strings, zero and an empty list.
     */
    data class Result(
        var finshDate: String = "",
        var frequency: Int = 0,
        var moveTurntables: List<MoveTurntable> = emptyList()
    )

    data class MoveTurntable(
        var createBy: String = "",
        var createTime: String = "",
        var id: String = "",
        var sysOrgCode: String = "",
        var turntableMax: Int = 0,
        var turntableMin: Int = 0,
        var updateBy: String = "",
        var updateTime: String = ""
    )
}
