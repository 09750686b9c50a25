/*
 * Binds each draw record into a row showing its time, three draw values as text and the total gold
 * as "+N金币". LoadMoreModule lets the host append further pages.
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.HappyYjJlBean

class HappyYjJlAdapter : BaseQuickAdapter<HappyYjJlBean.Record, BaseViewHolder>(R.layout.item_happy_yj_jl),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: HappyYjJlBean.Record) {
        // createTime is shown exactly as received, with no date formatting applied here.
        holder.setText(R.id.cj_date_text,item.createTime)
            .setText(R.id.item_one_nw,item.drawFirst.toString())
            .setText(R.id.item_two_nw,item.drawSecond.toString())
            .setText(R.id.item_three_nw,item.drawThird.toString())
            .setText(R.id.all_num_text,"+${item.drawGolds}金币")
    }
}
