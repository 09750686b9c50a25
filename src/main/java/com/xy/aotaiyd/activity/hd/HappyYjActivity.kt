/*
 * Runs a three-number lottery draw. Pressing the go button starts a Handler loop that redraws the
 * three numbers on screen and then posts the final ones to the server. Messages 0, 1 and 2 chain
 * every 30 ms, each updating one number. Message 2 also queues message 3 for 1500 ms later, and
 * message 3 stops the loop and submits. The button is disabled while a draw runs and is enabled
 * again only when the server returns a numeric gold amount. Scrolling past 23 dp hides the link to
 * the record screen, and onDestroy drops pending messages.
 */
package com.xy.aotaiyd.activity.hd

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.JsonCallback
import com.xy.wbbase.widget.MyScrollView

/**
 * 好运有奖 内页
 */
class HappyYjActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_happy_yj
    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.hYjStatus))
        findViewById<ImageView>(R.id.retHYj).setOnClickListener {
            onBackPressed()
        }

        // Clearing the numbers first marks them as not yet drawn, which message 4 checks.
        findViewById<View>(R.id.yj_go_but).setOnClickListener {
            oneNum = ""
            twoNum = ""
            threeNum = ""
            handler?.sendEmptyMessage(0)
            // Disabling the button stops a second press from starting a second chain of messages
            // on top of the running one.
            it.isEnabled = false
        }
    }

    private val scrollL = object : MyScrollView.OnScrollListener {
        override fun onScroll(scrollY: Int) {
            // 23 dp is converted for the screen density; at density 3 that is 69 px.
            val hp = QMUIDisplayHelper.dp2px(this@HappyYjActivity, 23)
            Log.e("scroll", "当前滑动:$scrollY   设置值:$hp")
            if (scrollY >= hp) {
                // INVISIBLE keeps the view's layout space, so the content does not shift when the
                // link hides.
                findViewById<TextView>(R.id.go_zj_jl_text_but).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.go_zj_jl_text_but).visibility = View.VISIBLE
            }
        }
    }

    //handler是否运行
    private var handlerIsRunning = false
    override fun initData() {
        findViewById<MyScrollView>(R.id.hl_yj_scroll).setOnScrollListener(scrollL)
        findViewById<TextView>(R.id.go_zj_jl_text_but)?.setOnClickListener {
            every(this@HappyYjActivity, HappyYjJlActivity::class.java)
        }
        // Created on the main looper, so every message updates the views on the UI thread.
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        oneNum = getRInt().toString()
                        findViewById<TextView>(R.id.num_one).text = oneNum
                        // Each step waits 30 ms, so all three numbers change about every 90 ms.
                        sendEmptyMessageDelayed(1, 30)
                    }
                    1 -> {
                        twoNum = getRInt().toString()
                        findViewById<TextView>(R.id.num_two).text = twoNum
                        sendEmptyMessageDelayed(2, 30)
                    }
                    2 -> {
                        threeNum = getRInt().toString()
                        findViewById<TextView>(R.id.num_three).text = threeNum
                        sendEmptyMessageDelayed(0, 30)
                        // Each pass through 2 queues another 3. The first 3 to fire removes all of
                        // them, so one draw submits only once.
                        sendEmptyMessageDelayed(3, 1500)
                    }
                    3 -> {
                        // Clearing 0 to 3 ends the redraw loop, so the numbers shown are the ones
                        // submitted.
                        removeMessages(0)
                        removeMessages(1)
                        removeMessages(2)
                        removeMessages(3)
                        yj(oneNum, twoNum, threeNum)
                    }
                    4 -> {
                        // Waits until all three numbers are set, checking every 300 ms. It then
                        // shows them and submits through message 3.
                        if (oneNum.isNotEmpty() && twoNum.isNotEmpty() && threeNum.isNotEmpty()) {
                            sendEmptyMessage(3)
                            findViewById<TextView>(R.id.num_one).text = oneNum
                            findViewById<TextView>(R.id.num_two).text = twoNum
                            findViewById<TextView>(R.id.num_three).text = threeNum
                        } else {
                            sendEmptyMessageDelayed(4, 300)
                        }
                    }
                }
            }
        }
    }

    /**
     * Null until initData creates it.
     */
    private var handler: Handler? = null

    /**
     * Empty means not yet drawn in the current round; message 4 waits on this.
     */
    private var oneNum = ""
    private var twoNum = ""
    private var threeNum = ""

    override fun onClick(v: View?) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A roll left running would submit the draw after the screen closed.
        handler?.removeCallbacksAndMessages(null)
    }

    //获取随机数
    private fun getRInt(): Int {
        // The range is inclusive, giving 31 possible values from 0 to 30.
        return (0..30).random()
    }

    //开始摇奖 将记录提交
    private fun yj(one: String, two: String, three: String) {
        val map = SingleMap.get()
        // The three numbers are sent as decimal strings under first, second and third.
        map["first"] = one
        map["second"] = two
        map["third"] = three
        HttpUtil.post(
            this@HappyYjActivity,
            Api.YJ_COMMIT,
            map,
            object : JsonCallback<DDBean<Any>>() {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (Util.pdResponse(response)) {
                        // A null result becomes the text "null", which fails the digit check and
                        // leads to the used-up toast.
                        val gold = response?.body()?.result.toString()
                        if (gold.isNotEmpty() && TextUtils.isDigitsOnly(gold)) {
                            // In the used-up branch the button stays disabled, so no further draw
                            // can start from this screen.
                            findViewById<View>(R.id.yj_go_but).isEnabled = true
                            showToast("摇奖完毕,获得${gold.toIntOrNull()} 金币。")
                        } else {
                            showToast("摇奖次数已用尽!")
                        }
                    }
                }
            },
            SpUtil.get().token
        )

    }

}
