/*
 * Fetches the user's step records with the saved token and draws the last seven or fewer as seven
 * fixed bar-and-date slots, then shows totals and a weekly completion percentage. getList picks
 * the records and maps each to a slot index. setLineView sizes that slot's bar and adds into four
 * running total fields. getList reads those fields once the loop ends, so every setLineView call
 * for a response must happen before the summary text views are set.
 */
package com.xy.aotaiyd.activity

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.StepJlBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class StepListActivity: BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_step_list
    }

    override fun initView() {
        // 设置状态栏高度
        val stepJlStatus : FrameLayout = findViewById(R.id.stepJlStatus)
        setTopStatus(stepJlStatus)
        findViewById<ImageView>(R.id.retStepJl).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        getList()
    }

    override fun onClick(v: View) {}

    /**
     * Requests Api.STEP_LIST with an empty parameter map and the stored token; the DialogCallback
     * shows progress while the request runs, and the body's result list drives all slot and
     * summary views.
     */
    private fun getList() {
        val map = SingleMap.get()
        HttpUtil.get(this, Api.STEP_LIST, map , object: DialogCallback<DDBean<List<StepJlBean.Result>>>(this) {
            override fun onSuccess(response: Response<DDBean<List<StepJlBean.Result>>>) {
                // Views are updated only when Util.pdResponse accepts the response and the result
                // list is non-null; otherwise the screen keeps its layout defaults.
                if(Util.pdResponse(response)) {
                    val list = response.body()?.result
                    Log.e("tag",list?.size.toString())
                    if(list != null) {
                        val size = list.size
                        // Clear the step, time and energy totals that setLineView adds into, so
                        // the summary reflects only this response's records.
                        allNum = 0
                        allTime = 0
                        allNl = 0.0
                        // 只显示最近 7 条记录
                        var k = 0
                        // The records shown are the last seven in list order: with 10 records k is
                        // 3, so indices 3..9 fill slots 0..6; with 4 records k is 0, slots 0..3
                        // are filled and slots 4..6 keep their layout values.
                        if(size >= 7){
                            k = size-7
                        }
                        for( i in k until size){
                            val entity = list[i]
                            Log.e("tag_for",i.toString())
                            // Each branch passes i - k as the slot, so the else branch is never
                            // reached.
                            when(i) {
                                k -> {
                                    setLineView(0, entity)
                                }
                                k+1 -> {
                                    setLineView(1, entity)
                                }
                                k+2-> {
                                    setLineView(2, entity)
                                }
                                k+3-> {
                                    setLineView(3, entity)
                                }
                                k+4-> {
                                    setLineView(4, entity)
                                }
                                k+5-> {
                                    setLineView(5, entity)
                                }
                                k+6 -> {
                                    setLineView(6, entity)
                                }
                                else -> {

                                }
                            }
                        }
                        findViewById<TextView>(R.id.userBzNumText).text = allNum.toString()
                        findViewById<TextView>(R.id.userBzTdScText).text = allTime.toString()
                        findViewById<TextView>(R.id.userBzXhNlText).text = allNl.toInt().toString()
                        // allBl is always divided by 7, even when fewer records exist: four
                        // records each at full target give 4 * 100 / 7 = 57%.
                        var zmb = (allBl*100/7).toInt()
                        // A negative ratio sum, for example from a negative target, shows as 0%.
                        if(zmb < 0) zmb = 0
                        findViewById<TextView>(R.id.zmb_text).text = "完成"+zmb+"%目标步数"
                    }
                }

            }
        }, SpUtil.get().token)


    }

    /**
     * Running totals filled by setLineView and read by getList after the loop.
     */
    private var allNum = 0
    private var allTime = 0
    private var allNl : Double = 0.0
    private var allBl : Double = 0.0
    /**
     * type selects one of the seven slots, 0 for the oldest shown record and 6 for the newest.
     */
    private fun setLineView(type: Int = 0, d: StepJlBean.Result){
        allNum += d.walkData
        allTime += d.walkConsumeTime
        allNl += d.walkEnergy
        Log.e("date",d.toString())
        // 完成比例，最大为 1
        var bl = 1.0
        if(d.walkTarget != 0){
            bl = d.walkData.toDouble() / d.walkTarget
            if(bl > 1){
                bl = 1.0
            }
        } else {
            bl = 0.0
        }
        allBl += bl
        // Bars scale against a 200dp full height, so 0.5 gives a 100dp bar converted to pixels,
        // 3dp wide.
        val lineH = (QMUIDisplayHelper.dp2px(this,200)*bl).toInt()
        val lineW = QMUIDisplayHelper.dp2px(this,3)
        val layoutParams = LinearLayoutCompat.LayoutParams(lineW, lineH)
        val date = Util.getStepListDate(d.walkTime)
        when(type){
            0 -> {
                findViewById<View>(R.id.line_one).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_1).text = date
            }
            1 -> {
                findViewById<View>(R.id.line_two).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_2).text = date
            }
            2 -> {
                findViewById<View>(R.id.line_three).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_3).text = date
            }
            3 -> {
                findViewById<View>(R.id.line_four).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_4).text = date
            }
            4 -> {
                findViewById<View>(R.id.line_five).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_5).text = date
            }
            5 -> {
                findViewById<View>(R.id.line_six).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_6).text = date
            }
            // Slot 6 is filled only when there are at least seven records, so the latest-record
            // step text and progress bar change only in that case.
            6 -> {
                findViewById<View>(R.id.line_seven).layoutParams = layoutParams
                findViewById<TextView>(R.id.date_7).text = date
                findViewById<TextView>(R.id.userYdBsJlText).text = d.walkData.toString()
                findViewById<QMUIProgressBar>(R.id.jlProgressBar).progress = (bl*100).toInt()
            }
        }
    }
}
