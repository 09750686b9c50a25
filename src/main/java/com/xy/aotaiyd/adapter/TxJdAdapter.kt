/*
 * Draws one row per progress step, highlighted when its date is non-empty and greyed otherwise.
 * Each bind sets colors and then text.
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.TxJdBean

class TxJdAdapter : BaseQuickAdapter<TxJdBean,BaseViewHolder>(R.layout.item_tx_jd_aaa) {
    override fun convert(holder: BaseViewHolder, item: TxJdBean) {
        // A non-empty date marks the step as reached. Both branches restyle the marker and both
        // texts, so a recycled row never keeps the previous row's look.
        if(item.date.isNotEmpty()){
            holder.setBackgroundResource(R.id.left_view,R.drawable.tx_left_is)
                .setTextColorRes(R.id.top_tx_name,R.color.txTop)
                .setTextColorRes(R.id.bot_tx_date,R.color.txTop)
        }else{
            holder.setBackgroundResource(R.id.left_view,R.drawable.tx_left_un)
                .setTextColorRes(R.id.top_tx_name,R.color.cc)
                .setTextColorRes(R.id.bot_tx_date,R.color.cc)
        }
        holder.setText(R.id.top_tx_name,item.topName)
            .setText(R.id.bot_tx_date,item.date)
    }
}
