/*
 * Binds gold-detail records into rows showing the amount as "+N金币", its content text and its time.
 * LoadMoreModule lets the host append further pages.
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.JbDetailBean

class MyWalletJbAdapter : BaseQuickAdapter<JbDetailBean.Record,BaseViewHolder>(R.layout.item_my_wallet_jb), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: JbDetailBean.Record) {
        // The plus sign is always prepended, whatever the value of golds.
        holder.setText(R.id.jbHq_qd_text,"+${item.golds}金币")
            .setText(R.id.jbHq_name_text,item.goldContent)
            .setText(R.id.jbHq_date_text,item.createTime)
    }
}
