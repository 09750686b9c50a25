/*
 * Login entry screen that offers WeChat or phone login, and lets either proceed only while the
 * agreement checkbox is ticked. The checkbox label is built from a string resource, with two
 * clickable ranges that open RuleActivity with type 0 or 1. A WeChat code posted on the "wxCode"
 * LiveDataBus is kept until onResume, then sent to the bind endpoint. On success the returned user
 * is stored and the screen finishes.
 */
package com.xy.aotaiyd.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.util.LiveDataBus

class CheckLoginActivity : BaseActivity() {

    /**
     * Set by the bus observer and cleared by onResume once it has been sent.
     */
    private var wxCode = ""

    override fun layoutId(): Int {
        return R.layout.activity_check_login
    }

    override fun initView() {

    }

    override fun initData() {

        findViewById<FrameLayout>(R.id.topCheckLoginStatus).setPadding(0,statusBarH(),0,0)

        findViewById<ImageView>(R.id.retCheckLogin).setOnClickListener {
            onBackPressed()
        }


        findViewById<View>(R.id.wxLoginBut).setOnClickListener {
            // Both login buttons go through xyCheck, so an unticked box gives only a toast and
            // starts no login.
            if(xyCheck()){
                Util.bindWxLogin()
            }

        }

        findViewById<View>(R.id.phoneLoginBut).setOnClickListener {
            if(xyCheck()){
                every(this,PhoneLoginActivity::class.java)
            }

        }

        updateCheckText()

        LiveDataBus.get().with("wxCode", String::class.java).observe(this,Observer<String>{

            // Empty posts are ignored, so a pending code is not overwritten with nothing.
            if(it.isNotEmpty()){
                Log.e("wxCode222", "wxCode received")
                wxCode = it
            }

        })

    }

    override fun onClick(v: View) {
    }

    override fun onResume() {
        super.onResume()
        // Each resume with a stored code sends the request. A WeChat code works once, so it is
        // dropped as it is sent.
        if(wxCode.isNotEmpty()){
            wxBindLogin(wxCode)
            wxCode = ""
        }
    }

    /**
     * Returns the checkbox state. It shows the agreement toast only on the false path.
     */
    private fun xyCheck():Boolean{
        return if(findViewById<CheckBox>(R.id.ydYSCheck).isChecked){
            true
        }else{
            showToast("请阅读并同意《服务协议》和《隐私条款》!")
            false
        }
    }

    private fun updateCheckText(){

        // The span offsets below are fixed character positions, so they depend on the exact
        // wording of this resource.
        val text = resources.getText(R.string.ydYs).toString()

        val spannableString = SpannableStringBuilder(text)

        val showYHXY = object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@CheckLoginActivity, RuleActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("type", 0)
                startActivity(intent)

            }

            // Draws the link in R.color.mColor without an underline, so it looks like coloured
            // text rather than a default link.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@CheckLoginActivity, R.color.mColor);
                ds.isUnderlineText = false;
            }
        }

        val showYSXY = object : ClickableSpan() {
            override fun onClick(widget: View) {

                val intent = Intent(this@CheckLoginActivity, RuleActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("type", 1)
                startActivity(intent)

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@CheckLoginActivity, R.color.mColor);
                ds.isUnderlineText = false;
            }
        }

        // Characters 6 through 11 open the rule page with type 0. The end index 12 is exclusive,
        // so character 12 is not clickable.
        spannableString.setSpan(showYHXY, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Runs from character 13 to the end and opens type 1. The text must be at least 13
        // characters long, or setSpan throws.
        spannableString.setSpan(showYSXY, 13, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<CheckBox>(R.id.ydYSCheck).setText(spannableString)
        // Without LinkMovementMethod, taps on the label would not reach the ClickableSpans.
        findViewById<CheckBox>(R.id.ydYSCheck).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun wxBindLogin(code: String) {

        val map = SingleMap.get()
        map["code"] = code

        HttpUtil.post<DDBean<UserDataBean.Result>>(
            this@CheckLoginActivity,
            Api.PHONE_BIND_WX,
            map,
            object : DialogCallback<DDBean<UserDataBean.Result>>(this@CheckLoginActivity) {

                override fun onSuccess(response: Response<DDBean<UserDataBean.Result>>) {

                    // Only a response accepted by Util.pdResponse saves the user. Otherwise the
                    // screen stays open and the code has already been cleared.
                    if (Util.pdResponse(response)) {

                        response.body()?.result?.let {

                            // Saved before the screen finishes, so the next screen reads this user.
                            SpUtil.get().user = it
                            showToast("微信登录成功!")
                            // Closing here returns to whichever screen started this one, and it
                            // can read the saved user from SpUtil.
                            finish()
                        }
                    }

                }

            },
            SpUtil.get().token
        )

    }
}
