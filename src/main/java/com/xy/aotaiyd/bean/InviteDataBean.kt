/*
 * Nested data classes model an invite response: an envelope with code, message, success flag and
 * timestamp wraps a Result holding money totals and a list of InvitationRedBo entries. Every
 * property has a default, so each class can be built without arguments.
 */
package com.xy.aotaiyd.bean

/**
 * The outer class has no members of its own and only groups the three data classes, which are
 * referenced as InviteDataBean.Result and so on.
 */
class InviteDataBean {

    // 定义主数据类，用于表示整个JSON对象
    data class InviteDataBeans(
        var code: Int = 0, // 返回码，默认值为0
        var imageUrl: String = "", // 图片URL，默认值为空字符串
        var message: String = "", // 消息内容，默认值为空字符串
        var result: Result = Result(), // 结果对象，默认值为空结果
        var success: Boolean = false, // 是否成功，默认值为false
        var timestamp: Int = 0
    )

    // 定义结果对象类，用于表示result对象
    data class Result(
        var cashMoney: Double = 0.0, // 提现金额，默认值为0.0
        var invitationRedBoList: List<InvitationRedBo> = emptyList(),
        // 邀请红包List，默认给空值
        var userMoney: Double = 0.0 // 用户金额，默认值为0.0
    )

    // 定义邀请红包对象类，用于表示invitationRedBoList中的每个对象
    data class InvitationRedBo(
        var cashMoney: Double = 0.0, // 提现金额，默认值为0.0
        var createTime: String = "", // 创建时间，默认值为空字符串
        var redDesc: String = "", // 红包描述，默认值为空字符串
        var redTitle: String = "" // 红包标题，默认值为空字符串
    )

}
