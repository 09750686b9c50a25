/*
 * Splash screen that makes sure a device code and a token exist, then hands over to the main
 * screen after a short delay. A device code is created once and kept in SpUtil. If a release token
 * is stored, or a debug token exists and this is not the first run, a delayed message is posted at
 * once. Otherwise a guest login fetches a debug token and shows the agreement dialog, and
 * accepting it posts the message. isCzToken marks that the hand-over is allowed, which lets
 * onResume post the message again after onPause removed it. The Handler runs on the main looper,
 * and its message clears the ad container and calls s2o with MainActivity.
 */
package com.xy.aotaiyd.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.app.Dialog

import androidx.appcompat.widget.LinearLayoutCompat

import com.lzy.okgo.model.Response
import com.xy.aotaiyd.DdZqApp
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.JsonCallback

class StartActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_start
    }

    override fun initView() {
    }

    override fun initData() {
        // Message 0 is the only message posted; every hand-over path sends it with a 1500 ms
        // delay.
        handler = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                findViewById<FrameLayout>(R.id.kpGgLayout)?.apply {
                    removeAllViews()
                }
                s2o(this@StartActivity, MainActivity::class.java)
                Log.e("aaaa", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")
            }
        }

        // isFirst defaults to true until the agreement dialog is accepted, so a first run always
        // goes through the guest login and dialog even if a debug token exists.
        val isFirst = SpUtil.get().getBoolean("isFirst", true)
        var deviceCode = SpUtil.get().deviceCode
        if (deviceCode.isEmpty()) {
            // The code is "android", the current epoch seconds, a space, an underscore, and a
            // random number from 1 to 100 inclusive.
            deviceCode = "android${System.currentTimeMillis() / 1000} _${(1..100).random()}"
            SpUtil.get().deviceCode = deviceCode
        }
        Log.e("deviceCode", deviceCode)

        if (SpUtil.get()
                .releaseTokenIsNull()
        ) {//releaseToken为空时
            // With a debug token and no first run, the flow skips the network and the dialog.
            if (SpUtil.get().debugToken.isNotEmpty() && !isFirst) {//如果存在测试token
                isCzToken = true
                handler?.sendEmptyMessageDelayed(0, 1500)
            } else {
                ykLogin(deviceCode)
            }
        } else {
            isCzToken = true
            handler?.sendEmptyMessageDelayed(0, 1500)
        }
        findViewById<LinearLayoutCompat>(R.id.pp_logo_layout).setOnClickListener {
            showXy()
        }
    }

    override fun onClick(v: View) {
    }

    override fun onResume() {
        super.onResume()
        // A hand-over dropped in onPause is posted again once the token is settled.
        if (isCzToken && handler?.hasMessages(0) == false) handler?.sendEmptyMessageDelayed(0, 1500)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen drops a pending hand-over; onResume posts it again.
        handler?.removeMessages(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler = null
    }

    /**
     * Set to null in onDestroy, so a later onResume, onPause or dialog tap finds no handler and
     * posts nothing.
     */
    private var handler: Handler? = null
    /**
     * Set only once a token path is settled; until then onResume posts nothing.
     */
    private var isCzToken = false
    private fun showXy() {
        val view = LayoutInflater.from(this).inflate(R.layout.first_dialog, null)
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(view)
        // The dialog cannot be dismissed with Back, so the user must press one of the two buttons.
        dialog.setCancelable(false)
        view.findViewById<TextView>(R.id.dialogText).movementMethod = LinkMovementMethod.getInstance()
        // The movement method makes the clickable spans from changeText respond to taps.
        view.findViewById<TextView>(R.id.dialogText).text =
            changeText(view.findViewById<TextView>(R.id.dialogText).text.toString())
        view.findViewById<TextView>(R.id.dialogText).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.ty).setOnClickListener {
            dialog.dismiss()
            // Persisting isFirst as false means later launches with a debug token skip this
            // dialog.
            SpUtil.get().setBoolean("isFirst", false)
            handler?.sendEmptyMessageDelayed(0, 1500)
            isCzToken = true
        }
        view.findViewById<TextView>(R.id.zBty).setOnClickListener {
            dialog.dismiss()
            // Declining closes the dialog and backs out of the splash screen without posting the
            // hand-over.
            onBackPressed()
        }
        dialog.show()
    }

    /**
     * Turns two fixed character ranges of the dialog text into links: characters 148 to 155 open
     * the service agreement (type 0), and characters 157 to 162 open the privacy agreement (type
     * 1). The text in first_dialog must be at least 163 characters long, or setSpan throws.
     */
    private fun changeText(text: String): Spannable {
        val spa = SpannableStringBuilder(text)
        val onClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@StartActivity, RuleActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("type", 0)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links are drawn in mColor with no underline.
                ds.color = resources.getColor(R.color.mColor)
                ds.isUnderlineText = false
            }
        }

        val onClick2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@StartActivity, RuleActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("type", 1)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.mColor)
                ds.isUnderlineText = false
            }
        }
        spa.setSpan(onClick, 148, 156, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spa.setSpan(onClick2, 157, 163, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spa
    }

    private fun ykLogin(phoneCode: String) {
        val map = SingleMap.get()
        // The device code is sent as a path segment. On success, the result is stored as the debug
        // token and the agreement dialog is shown. If the response check fails, no dialog is shown
        // and the screen stays put.
        HttpUtil.get(this, Api.YK_LOGIN + "/$phoneCode", map, object : JsonCallback<DDBean<Any>>() {
            override fun onSuccess(response: Response<DDBean<Any>>?) {
                if (!Util.pdResponse(response)) return
                // The stored value is the string form of the result, whatever type the JSON parser
                // produced.
                SpUtil.get().debugToken = response?.body()?.result.toString()
                showXy()
            }
        })
    }

    private fun kzGG() {
        val map = SingleMap.get()
        Log.e("ggAAA", "11111111111")
        HttpUtil.get(this, Api.KZ_GG, map, object : JsonCallback<DDBean<Any>>() {
            override fun onSuccess(response: Response<DDBean<Any>>?) {
                if (!Util.pdResponse(response)) return
                val result = response?.body()?.result
                if (result != null) {
                    DdZqApp.lal = result.toString().toInt() == 0
                }
            }
        })
    }
}
