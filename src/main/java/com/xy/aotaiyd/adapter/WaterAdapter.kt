/*
 * Binds water entries and, while binding, records the first unreceived row it sees: its position,
 * its signDesc and an ordinal title. isHs makes this capture happen once per setMyList call, so
 * callers should read index, topTit and hsTit only after rows have been bound.
 */
package com.xy.aotaiyd.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.HsListBean

class WaterAdapter : BaseQuickAdapter<HsListBean.Result, BaseViewHolder>(R.layout.item_water_top_jk) {
    var hsTit = ""
        private set
    var topTit = ""
        private set
    var index = -1
        private set
    private var isHs = true

    override fun convert(holder: BaseViewHolder, item: HsListBean.Result) {
        holder.setVisible(R.id.dhs_icon, item.isRecieved == 0)
            .setVisible(R.id.yhs_icon, item.isRecieved != 0)
            .setTextColorRes(R.id.hs_tit_text,if(item.isRecieved==0)R.color.txt_gray else R.color.b333)
            .setText(R.id.hs_tit_text,if(item.isRecieved==0) item.signTitle else "已完成")
        holder.getView<TextView>(R.id.hs_tit_text).textSize = if(item.isRecieved==0)11F else 12F
        // Rows are captured in the order they are bound, and a row that has not been bound yet is
        // not seen. If no row is unreceived, index stays at -1.
        if(item.isRecieved == 0 && isHs){
            index = holder.adapterPosition
            topTit = item.signDesc
            hsTit = when(holder.adapterPosition){
                0 ->"第一杯水"
                1 ->"第二杯水"
                2 ->"第三杯水"
                3 ->"第四杯水"
                4 ->"第五杯水"
                5 ->"第六杯水"
                6 ->"第七杯水"
                else ->"第八杯水"
            }
            isHs = false
        }
    }

    fun setMyList(d: List<HsListBean.Result>) {
        isHs = true
        index = -1
        setList(d)
    }
}
