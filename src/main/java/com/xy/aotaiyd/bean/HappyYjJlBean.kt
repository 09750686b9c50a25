/*
 * Nested data classes model a response envelope holding status fields and a Result page, which
 * carries paging numbers, Order entries and a list of Record rows. Every property has a default,
 * so each class can be built with no arguments.
 */
package com.xy.aotaiyd.bean

class   HappyYjJlBean {
    data class HappyYjJlBeans(
        var code: Int = 0,
        var imageUrl: String = "",
        var message: String = "",
        var result:   Result = Result(),
        var success: Boolean = false,
        var timestamp: Int = 0
    )

    /**
     * Defaults give an empty page, with no records and zero total.
     */
    data class Result(
        var countId: String = "",
        var current: Int = 0,
        var hitCount: Boolean = false,
        var maxLimit: Int = 0,
        var optimizeCountSql: Boolean = false,
        var orders: List<Order> = listOf(),
        var pages: Int = 0,
        var records: List<Record> = listOf(),
        var searchCount: Boolean = false,
        var size: Int = 0,
        var total: Int = 0
    )

    data class Order(
        var asc: Boolean = false,
        var column: String = ""
    )

    /**
     * Creation and update times stay as plain strings, not parsed dates.
     */
    data class Record(
        var createBy: String = "",
        var createTime: String = "",
        var drawFirst: Int = 0,
        var drawGolds: Int = 0,
        var drawSecond: Int = 0,
        var drawThird: Int = 0,
        var id: String = "",
        var sysOrgCode: String = "",
        var updateBy: String = "",
        var updateTime: String = "",
        var userId: String = ""
    )
}
