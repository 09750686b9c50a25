/*
 * Nested data classes hold a response: TxJlBeans wraps status fields and one Result, which carries
 * paging counters plus lists of Order and Record entries. Every property has a default, so each
 * class can be built with no arguments.
 */
package com.xy.aotaiyd.bean

class TxJlBean {
    data class TxJlBeans(
        var code : Int = 0,
        var imageUrl : String = "",
        var message : String = "",
        var result : Result = Result(),
        var success : Boolean = false,
        var timestamp : Int = 0
    )
    data class Result(
        var countId : String = "",
        var current : Int = 0,
        var hitCount : Boolean = false,
        var maxLimit : Int = 0,
        var optimizeCountSql : Boolean = false,
        var orders : List<Order> = listOf(),
        var pages : Int = 0,
        var records : List<Record> = listOf(),
        var searchCount : Boolean = false,
        var size : Int = 0,
        var total : Int = 0
    )
    data class Order(
        var asc : Boolean = false,
        var column : String = ""
    )
    /**
     * cashGold is an Int and cashMoney a Double, so only the money amount can hold fractions.
     */
    data class Record(
        var cashGold : Int= 0,
        var cashMoney : Double = 0.0,
        var createTime : String = "",
        var id : String = "",
    )

}
