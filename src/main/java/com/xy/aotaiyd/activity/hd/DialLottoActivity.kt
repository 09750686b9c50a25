/*
 * Runs a spinning-wheel lottery. zpMes loads the prize list, the remaining draw count and the end
 * time. A tap on the wheel uses one draw and rotates the pointer; when the rotation starts, a
 * random prize id is posted through cj. cj stores the result text in cjToastStr, and the
 * end-of-animation handler shows it. If the list has not loaded yet, zpMes(true) loads it first
 * and then draws. zpList, syInt, cjToastStr and animator carry state between these steps.
 */
package com.xy.aotaiyd.activity.hd

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.ZpCjBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.http.callback.JsonCallback
import com.xy.wbbase.widget.MyScrollView

/**
 * 转盘抽奖
 */
class DialLottoActivity : BaseActivity() {
    /**
     * Once the page has scrolled 23 dp, the remaining-count label turns INVISIBLE, which keeps its
     * layout space; scrolling back shows it again.
     */
    private val scrollL = object : MyScrollView.OnScrollListener {
        override fun onScroll(scrollY: Int) {
            val dp2px = QMUIDisplayHelper.dp2px(this@DialLottoActivity, 23)
            Log.e("scroll", "当前滑动:$scrollY   设置值:$dp2px")
            if (scrollY >= dp2px) {
                findViewById<TextView>(R.id.jb_ye_text_but).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.jb_ye_text_but).visibility = View.VISIBLE
            }
        }
    }
    override fun layoutId(): Int {
        return R.layout.activity_dial_lotto
    }

    override fun onClick(v: View) {

    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.xyZpStutus))
        findViewById<ImageView>(R.id.retXyZp).setOnClickListener {
            onBackPressed()
        }

    }


    override fun initData() {
        findViewById<MyScrollView>(R.id.xy_zp_scroll).setOnScrollListener(scrollL)
        findViewById<View>(R.id.cj_zp_zz_view).setOnClickListener {
            // Only a tap that starts a spin uses a draw; none are left at zero.
            if (syInt <=0){
                showToast("抽奖次数用光了呢!")
            }else{
                // A tap during a running spin is refused, so it neither uses a draw nor sends a
                // second request.
                if (animator != null && animator?.isRunning==true){
                    showToast("正在抽奖,请稍候!")
                }else{
                    // The count drops locally before any request; the server's value only replaces
                    // it on the next zpMes.
                    syInt--
                    setAnimator()
                }
            }
        }
        zpMes()
    }

    override fun onResume() {
        super.onResume()
    }


    private var animator: ObjectAnimator?= null
    private fun setAnimator(){
        // Picks 2 to 5 whole turns, so the angle is 720, 1080, 1440 or 1800 degrees. The pointer
        // always stops at its starting angle, and because the 2100 ms duration is fixed, more
        // turns mean a faster spin.
        val f = (2..5).random() * 360.0f
        animator= ObjectAnimator.ofFloat(findViewById(R.id.cj_zp_nz_view), "rotation", 0f, f)
        animator?.apply {
            duration = 2100L
            addListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator?) {
                    Log.e("onAnimationStart","正在运行...")
                    // Clearing the text first keeps the end handler from showing the previous
                    // spin's result.
                    cjToastStr = ""
                    if (zpList == null){
                        //列表为空时先请求接口再抽奖
                        zpMes(true)
                    }else{
                        val randomCj = randomCj()
                        if (zpList == null || randomCj ==-1){
                            // Cancelling triggers onAnimationCancel, which shows the "no lottery
                            // info" toast.
                            animation?.cancel()
                        }else{
                            cj(zpList!![randomCj].id)
                        }
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                     Log.e("onAnimationEnd","运行结束!")
                    if (cjToastStr.isNotEmpty()){
                        showToast(cjToastStr)
                    }else{
                        // If the draw reply has not arrived when the spin ends, the handler waits
                        // 1800 ms more. It then shows the result, or a network message if the text
                        // is still empty.
                        findViewById<View>(R.id.cj_zp_nz_view)?.postDelayed({
                            if (cjToastStr.isNotEmpty()){
                                showToast(cjToastStr)
                            }else{
                                showToast("网络不佳!")
                            }
                        }, 1800)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    showToast("暂无抽奖信息!")
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            start()
        }
    }

    /**
     * Stays null until the first successful zpMes, which is how onAnimationStart knows whether to
     * load before drawing.
     */
    var zpList:List<ZpCjBean.MoveTurntable>?= null
    var syInt = 0
    fun zpMes(isCj:Boolean=false){
        val map = SingleMap.get()
        HttpUtil.get(this, Api.ZP_CJ_LIST, map, object : DialogCallback<DDBean<ZpCjBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<ZpCjBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    val body = response?.body()?.result
                    if (body != null) {
                        findViewById<TextView>(R.id.zp_dj_time_text).text = "本场结束时间" +body.finshDate
                        // Replaces any local decrement with the server's remaining count.
                        syInt = body.frequency
                        findViewById<TextView>(R.id.jb_ye_text_but).text = "剩余次数：$syInt"
                        zpList =body.moveTurntables
                        // This path is taken only when a spin started before the list existed, so
                        // the draw follows right after the load.
                        if (isCj){
                           val randomCj = randomCj()
                            if (zpList == null || randomCj ==-1){
                                showToast("暂无抽奖信息!")
                            }else{
                               cj(zpList!![randomCj].id)
                            }
                        }
                    }
                }
            }
        }, SpUtil.get().token)
    }
    /**
     * Written by cj and read by the end handler; empty means no result has arrived yet.
     */
    var cjToastStr = ""
    fun cj(s:String){
       val map = SingleMap.get()
        map["id"] =s
       HttpUtil.post(this, "${Api.ZP_CJ_GO}/$s",map,object :JsonCallback<DDBean<Any>>(){
           override fun onSuccess(response: Response<DDBean<Any>>?) {
              if (Util.pdResponse(response)){
                  // The result is read as text and converted through Double, so "50.0" is shown as
                  // 50 coins.
                  val gold = response?.body()?.result.toString()
                  if (gold.isNotEmpty()){
                      cjToastStr = "抽奖成功!获得${gold.toDouble().toInt()} 金币"
                  }
                  // Shows the locally decremented count, not a value from this reply.
                  findViewById<TextView>(R.id.jb_ye_text_but).text = "剩余次数：$syInt"
              }
           }
       },SpUtil.get().token)
    }
    fun randomCj():Int{
       // Returns a random index into zpList, or -1 when no list has been loaded or it is empty.
       return if (!zpList.isNullOrEmpty())
        (zpList!!.indices).random()
        else -1
    }
}
