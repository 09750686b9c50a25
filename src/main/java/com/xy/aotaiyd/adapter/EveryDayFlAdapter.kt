/*
 * Fills each row with only the result's target step count plus 步, so 3000 shows as "3000步".
 */
package com.xy.aotaiyd.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.EveryDayFlBean

class EveryDayFlAdapter : BaseQuickAdapter<EveryDayFlBean.Result, BaseViewHolder>(R.layout.item_every_fl_l) {
    override fun convert(holder: BaseViewHolder, item: EveryDayFlBean.Result) {
        holder.setText(R.id.bs_text, "${item.targetSteps}步")
    }
}
