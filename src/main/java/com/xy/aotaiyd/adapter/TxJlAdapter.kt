/*
 * Binds paged records into rows showing cashMoney as "+N元" and the creation time. LoadMoreModule
 * lets the host append more pages as the list scrolls.
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.TxJlBean

class TxJlAdapter : BaseQuickAdapter<TxJlBean.Record, BaseViewHolder>(R.layout.item_tx_jl_all),LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: TxJlBean.Record) {
        holder.setText(R.id.tx_price_text,"+${item.cashMoney}元")
            .setText(R.id.tx_date_text,item.createTime)
    }
}
