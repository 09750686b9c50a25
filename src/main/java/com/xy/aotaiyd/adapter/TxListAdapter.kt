/*
 * Shows menu rows of money and gold price, with one row marked as selected through txIndex, and
 * row 0 starts selected. notifyIndex moves the selection and redraws the old and new rows, and
 * getCheckId reads the id of the selected row.
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.TxMenuBean

class TxListAdapter : BaseQuickAdapter<TxMenuBean.CashMuneEntityBo,BaseViewHolder>(R.layout.item_tx_je_ee) {

    /**
     * This is the adapter position of the selected row. It is not reset when the data is replaced,
     * so it can point past the end of a shorter list.
     */
    private var txIndex=0

    override fun convert(holder: BaseViewHolder, item: TxMenuBean.CashMuneEntityBo) {
        if(holder.adapterPosition==txIndex){
            holder.setBackgroundResource(R.id.all_layout,R.drawable.check_tx_dh)
                .setTextColorRes(R.id.top_je_text,R.color.txTop)
                .setTextColorRes(R.id.bot_num_text,R.color.txTop)
        }else{
            holder.setBackgroundResource(R.id.all_layout,R.drawable.uncheck_tx_dh)
                .setTextColorRes(R.id.top_je_text,R.color.txt_x_gray)
                .setTextColorRes(R.id.bot_num_text,R.color.txt_x_gray)
        }

        holder.setText(R.id.top_je_text,"${item.muneMoney}元")
            .setText(R.id.bot_num_text,"售价：${item.muneGold}金币")
    }

    fun notifyIndex(index:Int){
        if(index < 0){
            return
        }
        if(txIndex!=index){
            val oldIndex = txIndex
            txIndex = index
            // Both rows are rebound so only one shows the checked style, e.g. moving from 0 to 2
            // redraws rows 0 and 2. Negative indexes and repeats do nothing.
            notifyItemChanged(oldIndex)
            notifyItemChanged(txIndex)
        }
    }

    /**
     * Null when the list has no row at txIndex, e.g. an empty or shorter menu after a reload.
     */
    fun getCheckId():String?{
        return data.getOrNull(txIndex)?.id
    }
}
