/*
 * Shows a step challenge screen. On first entry it fetches the list of challenge entries and fills
 * the header, jackpot and step target from the first one. When exactly two entries come back, a
 * radio group can switch to the second. Each refresh rewires the sign-up and record buttons to the
 * entry being shown, so a sign-up POST or record lookup always uses that entry's id, and both send
 * the stored token.
 */
package com.xy.aotaiyd.activity.hd

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.StepTzBean
import com.xy.aotaiyd.bean.StepTzJlBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class StepTzActivity:BaseActivity() {

    /**
     * Stays null until a non-empty list arrives; initData requests the list only while it is null.
     */
    private var data: List<StepTzBean.Result>?= null

    private var idStr = ""

    private var isSignUpType = 1


    override fun initView() {
        setTopStatus(findViewById(R.id.stepTzStutus))
        findViewById<ImageView>(R.id.retStepTz)?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        findViewById<View>(R.id.hd_gz_but).setOnClickListener {
            val intent = Intent(this@StepTzActivity, RuleActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("type",3)
            startActivity(intent)
        }
        findViewById<View>(R.id.tz_bsk_but).setOnClickListener {showBskDialog()  }

        if(data==null){
            detail()
        }
        // Selecting five_k shows the second entry and three_k the first, matching the titles
        // detail writes on the buttons; nothing happens while data is null.
        findViewById<RadioGroup>(R.id.checkBsGroup)?.setOnCheckedChangeListener { group, it ->
            data?.run {
                when(it){
                    R.id.five_k->{refresh(this[1])}
                    R.id.three_k->{refresh(this[0])}
                }
            }

        }
    }


    override fun onResume() {
        super.onResume()

    }


    override fun layoutId(): Int {
        return R.layout.activity_step_tz
    }



    override fun onClick(v: View?) {


    }



    private fun showJlDialog(d: StepTzJlBean.Result){
        val v = View.inflate(this, R.layout.dialog_cs_jl_e,null)
        val mDialog = AlertDialog.Builder(this,R.style.DialogTheme)
                .setCancelable(true)
                .setView(v)
                .create()

        v?.run {
            findViewById<TextView>(R.id.tit_text).text = d.matchTitle + "达标赛 参赛纪录"

            findViewById<TextView>(R.id.all_jj_num_text).text= d.totalBonus.toString()
            findViewById<TextView>(R.id.cs_num_text).text= d.matchNums.toString()
            findViewById<TextView>(R.id.zg_jl_price_text).text= d.higthBonus.toString()
            findViewById<TextView>(R.id.zg_step_num_text).text= d.higthSteps.toString()

        }



        mDialog.show()
    }

    private fun showBskDialog(){
        val v = View.inflate(this, R.layout.dialog_bsk_sm,null)
        val mDialog = AlertDialog.Builder(this,R.style.DialogTheme)
                .setCancelable(true)
                .setView(v)
                .create()

        mDialog.show()
    }

    // 达标赛详情

    private fun detail(){
        val map = SingleMap.get()
        // Requests all challenge entries with the saved token; the response body is a DDBean whose
        // result is the entry list.
        HttpUtil.get(this,Api.STEP_TZ_DETAIL,map, object : DialogCallback<DDBean<ArrayList<StepTzBean.Result>>>(this@StepTzActivity){
            override fun onSuccess(response: Response<DDBean<ArrayList<StepTzBean.Result>>>?) {

                if (Util.pdResponse(response)){

                    val d = response?.body()?.result


                    // An empty or missing list leaves the screen untouched and data null.
                    if (d != null && d.isNotEmpty()){
                        refresh(d[0])
                        Log.e("tag","挑战赛场:"+d.size)
                        // The switcher is filled and shown only for exactly two entries; for any
                        // other count only the first entry is displayed.
                        if(d.size==2){
                            findViewById<RadioButton>(R.id.three_k).text = d[0].matchTitle
                            findViewById<RadioButton>(R.id.five_k).text = d[1].matchTitle
                            // Checking three_k fires the group listener, but data is still null
                            // here, so the listener does nothing and the first entry is not
                            // refreshed twice.
                            findViewById<RadioButton>(R.id.three_k).isChecked = true
                            findViewById<RadioGroup>(R.id.checkBsGroup).visibility = View.VISIBLE
                        }

                        // Stored only after the UI is set up; from here on the radio group can
                        // switch entries.
                        data = d
                    }

                }
            }
        }, SpUtil.get().token)
    }

    // 活动项目报名
    fun bm(taskId:String,videoStatus:Int = 0){
        val map = SingleMap.get()
        // videoStatus goes out as a string: 1 for a video sign-up, 0 (the default) for gold, as
        // chosen by the sign-up button's text.
        map["taskId"] = taskId
        map["videoStatus"] = videoStatus.toString()
        HttpUtil.post(this,Api.STEP_TZ_BM,map,object :DialogCallback<DDBean<Any>>(this@StepTzActivity){
            override fun onSuccess(response: Response<DDBean<Any>>) {
                if (Util.pdResponse(response)){
                    showToast("报名成功!")
                }
            }
        }, SpUtil.get().token)
    }

    // 查询参赛记录
    fun hisJl(s: String){
        val map = SingleMap.get()

        // The entry id is appended as a path segment; the record dialog opens only for an accepted
        // response with a non-null result.
        HttpUtil.get(this,Api.CS_STEP_TZ_JL+"/"+s,map, object : DialogCallback<DDBean<StepTzJlBean.Result>>(this@StepTzActivity){
            override fun onSuccess(response: Response<DDBean<StepTzJlBean.Result>>?) {
                if (Util.pdResponse(response)){
                    val data = response?.body()?.result

                    data?.run {
                        showJlDialog(data)
                    }
                }
            }

        },SpUtil.get().token)
    }


    private fun refresh(d: StepTzBean.Result?) {
        d?.run {
            // Each call overwrites the fields, texts and listeners with this entry's values, so
            // switching entries replaces everything shown.
            idStr = d.id
            isSignUpType = d.isSignUp
            findViewById<TextView>(R.id.jl_tz_start_date_text).text = "开赛日:"+d.matchStartTime
            findViewById<TextView>(R.id.top_bt_date_text).text = "${d.matchNumber}期   达标总奖池"
            findViewById<TextView>(R.id.tz_jc_num_text).text = d.matchJackpotGold.toString()
            findViewById<TextView>(R.id.tz_ybm_num_text).text = "已有${d.matchSignNumber}人报名"
            findViewById<TextView>(R.id.tz_mb_jl_text).text = "参赛满${d.matchSteps}步瓜分奖金"
            findViewById<TextView>(R.id.finish_step_all_text).text = "完成${d.matchSteps}步"


            // The button first offers a video sign-up, and 3500 ms later its text changes to the
            // gold price. A tap before then sends videoStatus 1, and a tap after sends 0.
            findViewById<TextView>(R.id.tz_bm_but).text = "看视频报名 最低奖${d.matchMinBonus}金币"

            findViewById<TextView>(R.id.finish_step_all_text)?.postDelayed({
                findViewById<TextView>(R.id.tz_bm_but).text = d.matchSignGold.toString()+"金币 立即报名"
            },3500)


            // Uses the id of the entry shown now, since this listener is replaced on each refresh.
            findViewById<View>(R.id.cs_jl_but).setOnClickListener{
                // 查询参赛记录
                hisJl(this.id)
            }


            // The check uses the isSignUp value of the entry captured when this listener was set.
            // Any other value signs up the way the label offers: by video (videoStatus 1) or
            // with gold (0).
            findViewById<TextView>(R.id.tz_bm_but)?.setOnClickListener {
                if(d.isSignUp==1){
                    showToast("重复报名!")
                }else{
                    // 看视频或金币报名
                    bm(d.id,if ((it as TextView).text.startsWith("看视频")) 1 else 0)
                }
            }

        }
    }

}
