/*
 * Fills each invitation reward row with its title, description and time as given, plus the cash
 * amount with a 元 suffix, so a cashMoney of 5 shows as "5元".
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.InviteDataBean

class InviteFriendAdapter : BaseQuickAdapter<InviteDataBean.InvitationRedBo, BaseViewHolder>(R.layout.item_invite_friend_jl) {
    override fun convert(holder: BaseViewHolder, item: InviteDataBean.InvitationRedBo) {
        holder.setText(R.id.tit,item.redTitle)
            .setText(R.id.content,item.redDesc)
            .setText(R.id.date,item.createTime)
            .setText(R.id.price,"${item.cashMoney}元")
    }
}
