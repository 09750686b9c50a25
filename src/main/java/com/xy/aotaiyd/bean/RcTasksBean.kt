/*
 * Holds the fields of one daily task entry, each defaulting to zero or an empty string.
 */
package com.xy.aotaiyd.bean

class RcTasksBean {

    /*日常任务*/
    data class ResultBean(
        var id: String = "",
        @set:JvmName("setIsTaskFrequency") var isTaskFrequency: Int = 0,
        var taskDesc: String = "",
        var taskFrequency: Int = 0,
        var taskGold: Int = 0,
        var taskIden: Int = 0,
        var taskStatus: Int = 0,
        var taskTitle: String = ""
    )
}
