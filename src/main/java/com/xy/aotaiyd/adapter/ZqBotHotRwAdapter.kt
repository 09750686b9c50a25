/*
 * Renders task rows with gold, title, description and an action button whose label and enabled
 * state depend on taskIden and taskStatus. Types 1 to 5 are single tasks: status 0 enables the
 * button, and any other status disables it with a done label. Type 0 is a counted task that shows
 * progress, and the count layout is visible only for that type. Unknown types are only logged, so
 * the button keeps whatever state the recycled row last had.
 */
package com.xy.aotaiyd.adapter

import android.util.Log
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.RcTasksBean

class ZqBotHotRwAdapter : BaseQuickAdapter<RcTasksBean.ResultBean,BaseViewHolder>(R.layout.item_zq_bot_hot_rw) {
    override fun convert(holder: BaseViewHolder, item: RcTasksBean.ResultBean) {
        holder.setVisible(R.id.num_layout,item.taskIden==0)
        val checkBtn = holder.getView<TextView>(R.id.goBut)
        holder.setText(R.id.addJbNumText,"+${item.taskGold}")
            .setText(R.id.zqXmNameText,item.taskTitle)
            .setText(R.id.zqXmSmText, item.taskDesc)

        // Types 1 and 4 share the same labels, as do types 2 and 5. Type 3 uses sign-in wording
        // for both of its states.
        when(item.taskIden){
            1 ->{
                if(item.taskStatus == 0){
                    checkBtn.isEnabled = true
                    checkBtn.text = "去看看"
                }else{
                    checkBtn.isEnabled=false
                    checkBtn.text ="已完成"
                }
            }
            2 ->{
                if(item.taskStatus == 0){
                    checkBtn.isEnabled = true
                    checkBtn.text = "去完成"
                }else{
                    checkBtn.isEnabled=false
                    checkBtn.text ="已完成"
                }
            }
            3 ->{
                if(item.taskStatus == 0){
                    checkBtn.isEnabled = true
                    checkBtn.text ="签到"
                }else{
                    checkBtn.isEnabled=false
                    checkBtn.text ="已签到"
                }
            }
            4 ->{
                if(item.taskStatus == 0){
                    checkBtn.isEnabled = true
                    checkBtn.text ="去看看"
                }else{
                    checkBtn.isEnabled=false
                    checkBtn.text ="已完成"
                }
            }
            5 -> {
                if(item.taskStatus == 0){
                    checkBtn.isEnabled = true
                    checkBtn.text ="去完成"
                }else{
                    checkBtn.isEnabled=false
                    checkBtn.text ="已完成"
                }
            }
            0 ->{
                // The done count and the total appear as two texts, for example "2" and "/3".
                holder.setText(R.id.ywc_num,item.isTaskFrequency.toString())
                    .setText(R.id.task_all_num,"/${item.taskFrequency}")
                // The button is disabled only when the status is 1 and the counts match, e.g. 3 of
                // 3 with status 1. A count of 2 of 3, or 3 of 3 with status 0, leaves it enabled.
                if(item.taskStatus == 1&&item.isTaskFrequency==item.taskFrequency){
                    checkBtn.isEnabled=false
                    checkBtn.text ="已完成"
                }else{
                    checkBtn.isEnabled=true
                    checkBtn.text ="去看看"
                }

            }
            else ->{
                Log.e("error","ZqBotHotRwAdapter 错误类型 : ${item.taskIden}")
            }
        }
    }
}
