/*
 * A plain mutable holder pairing an id with title and content.
 */
package com.xy.aotaiyd.bean

/*活动规则数据*/
class RuleBean {

    var id = 0
    var bookTitle = ""
    var bookContent = ""
}
