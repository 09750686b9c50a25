/*
 * Pairs a topName with a date string, both defaulting to empty.
 */
package com.xy.aotaiyd.bean

data class TxJdBean(
    var topName: String = "",
    var date:String = "",
)
