/*
 * Shows sign-in days with their gold and marks the row whose signDay equals qdDay as today.
 * Binding that row records todayJbNum and mtPosition, so getTodayJbNum and getMtIndex are
 * meaningful only after that row has been bound.
 */
package com.xy.aotaiyd.adapter

import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.QDBean

class ZqTopQdAdapter : BaseQuickAdapter<QDBean.SigninRule, BaseViewHolder>(R.layout.item_zq_top_qd) {

    private var mtPosition = 0
    var qdDay = 1
        private set
    private var todayJbNum =0

    override fun convert(holder: BaseViewHolder, item: QDBean.SigninRule) {
        holder.setText(R.id.jbNumText,item.signGold.toString())
            .setVisible(R.id.jbNumText,item.signDay != qdDay)
            .setText(R.id.qdZqNum,"+${item.signGold}")
            .setVisible(R.id.qdZqNum,item.signDay == qdDay)
            .setText(R.id.tsText,"${item.signDay}天")
        val i = item.signDay %7
        Log.e("ys", "运算结果 --->${item.signDay}  $i  $qdDay")
        if(item.signDay == qdDay){
            // This holds the next row's position, or -1 when today is the last row. For example,
            // with 7 rows, today at position 2 gives 3 and today at position 6 gives -1.
            mtPosition=if((holder.adapterPosition+1)==data.size) -1 else holder.adapterPosition+1
            holder.setBackgroundResource(R.id.jbIconLayout, R.drawable.fb_jb_icon)
            todayJbNum = item.signGold
        }else if(item.signDay>qdDay){
            holder.setBackgroundResource(R.id.jbIconLayout,R.drawable.qd_isqd)
        }else{
            holder.setBackgroundResource(R.id.jbIconLayout,R.drawable.qd_unqd)
        }
    }

    /**
     * When isYqd is false, day 6 gives 1 and day 5 gives 6. When it is true, day 6 gives 6. Rows
     * are not redrawn here.
     */
    fun setQdDay(day:Int,isYqd:Boolean=false) {
        if(isYqd){
            // Both branches keep qdDay within 1 to 6 for a positive day, e.g. day 7 gives 1 here
            // and 2 in the other branch.
            this.qdDay = (day-1)%6+1
        }else{
            this.qdDay =(day%6)+1
        }

    }

    fun getTodayJbNum() =this.todayJbNum

    fun getMtIndex() :Int{
        Log.e("mtIndex",mtPosition.toString())
        return mtPosition
    }
}
