/*
 * Nests three data classes for a paged response: JbDetailBeans carries status fields and a Result,
 * whose records list holds Record entries.
 */
package com.xy.aotaiyd.bean

class JbDetailBean {
    /**
     * Every property in all three classes has a default, so each can be built with no arguments.
     */
    data class JbDetailBeans(
        var code: Int = 0,
        var imageUrl: Any = Any(),
        var message: String = "",
        var result: Result = Result(),
        var success: Boolean = false,
        var timestamp: Long = 0L
    )

    /**
     * The fields current, pages, size and total describe the page held in records.
     */
    data class Result(
        var countId: Any = Any(),
        var current: Int = 0,
        var hitCount: Boolean = false,
        var maxLimit: Any = Any(),
        var optimizeCountSql: Boolean = false,
        var orders: List<Any> = emptyList(),
        var pages: Int = 0,
        var records: List<Record> = emptyList(),
        var searchCount: Boolean = false,
        var size: Int = 0,
        var total: Int = 0
    )

    data class Record(
        var createTime: String = "",
        var goldContent: String = "",
        var golds: Int = 0
    )
}
