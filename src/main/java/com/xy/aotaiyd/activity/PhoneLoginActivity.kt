/*
 * Signs a user in with a phone number and an SMS code, or, when the bindWx extra is true, binds a
 * phone number to the signed-in account. The send button asks for a code. On success it sets
 * isSendSms and starts a 60-second countdown that keeps the button disabled. The submit button
 * checks the phone, that a code was sent and the code length, then calls wxBindPhone or login
 * depending on the mode. Two TextWatchers enable submit once both fields reach their lengths.
 * Login stores the returned result as releaseToken and passes MainActivity to o2o; binding updates
 * the stored user and closes the screen.
 */
package com.xy.aotaiyd.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class PhoneLoginActivity : BaseActivity() {
    /**
     * Read from the intent in initView; it picks the title texts and which request submit sends.
     */
    private var isBindWx = false
    /**
     * Never reassigned in this class, so login always takes the phone branch instead of the wxCode
     * branch.
     */
    private var loginType = 1

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Read before the rest of the setup so the texts and the submit branch below follow the
        // mode.
        isBindWx = intent.getBooleanExtra("bindWx", false)
        if (isBindWx) {
            findViewById<TextView>(R.id.phoneTopTit).text = "绑定手机号"
            findViewById<TextView>(R.id.goBDBut).text = "立即绑定"

        }
        findViewById<FrameLayout>(R.id.topPhoneLoginStatus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ImageView>(R.id.retPhoneLogin)?.setOnClickListener { onBackPressed() }
        findViewById<EditText>(R.id.phoneEdit).addTextChangedListener(phoneJt)
        findViewById<EditText>(R.id.yzmEdit).addTextChangedListener(yzmJt)
        findViewById<TextView>(R.id.sendSmsCodeBut).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEdit).text.toString().trim()
            // A trimmed length of at least 11 is required; longer input is sent as it is.
            if (phone.isNotEmpty() && phone.length >= 11) {
                sendSms(phone)
            } else {
                showToast("请输入正确的手机号!")
            }
        }
        findViewById<TextView>(R.id.goBDBut)?.setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEdit).text.toString().trim()
            val yzm = findViewById<EditText>(R.id.yzmEdit).text.toString().trim()
            if (phone.isEmpty() || phone.length < 11) {
                showToast("请输入正确的手机号!")
                return@setOnClickListener
            }
            // isSendSms becomes true only after sendSms gets a successful response, so submit
            // cannot go out until a code request has succeeded.
            if (!isSendSms) {
                showToast("您还没有获取验证码!")
                return@setOnClickListener
            }
            // The watchers can enable the button at 4 characters, but submitting still needs 6;
            // shorter codes only get a toast.
            if (yzm.isEmpty() || yzm.length < 6) {
                showToast("请输入正确的验证码!")
                return@setOnClickListener
            }
            QMUIKeyboardHelper.hideKeyboard(findViewById(R.id.yzmEdit))
            if (isBindWx) {
                wxBindPhone(yzm, phone)
            } else {
                login(yzm, loginType, phone)
            }


        }
    }

    /**
     * Once set, it stays true for the life of the activity; a later failed send does not clear it.
     */
    private var isSendSms = false

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }

    override fun layoutId() = R.layout.activity_phone_login

    /**
     * Enables submit when the phone has exactly 11 characters and the code has at least 4;
     * emptying the phone disables it. Any other edit leaves the button as it was.
     */
    private val phoneJt = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val phone = s.toString().trim()
            if (phone.isNotEmpty()) {
                val yzm = findViewById<EditText>(R.id.yzmEdit).text.toString().trim()
                if (yzm.length >= 4 && phone.length == 11) {
                    findViewById<TextView>(R.id.goBDBut).isEnabled = true
                }
            } else {
                findViewById<TextView>(R.id.goBDBut).isEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }
    /**
     * Mirrors phoneJt with the two fields swapped, so whichever field changes last can enable the
     * button.
     */
    private val yzmJt = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val yzm = s.toString().trim()
            if (yzm.isNotEmpty()) {
                val phone = findViewById<EditText>(R.id.phoneEdit).text.toString().trim()
                if (yzm.length>=4&&phone.length == 11) {
                    findViewById<TextView>(R.id.goBDBut).isEnabled = true
                }
            } else {
                findViewById<TextView>(R.id.goBDBut).isEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * Builds the parameters from loginType. With 0, wxCode must not be empty, or the method stops
     * with a toast. With 1, it sends code, phoneNumber and phoneCode, and phoneCode defaults to
     * the stored device code. Any other value sends only loginType. No token is passed with this
     * request.
     */
    private fun login(
        code: String = "",
        loginType: Int = 1,
        phoneNumber: String = "",
        wxCode: String = "",
        phoneCode: String = SpUtil.get().deviceCode
    ) {
        val map = SingleMap.get()
        map["loginType"] = loginType.toString()
        if (loginType == 0) {
            if (wxCode.isEmpty()) {
                showToast("请稍候重试!")
                return
            }
            map["wxCode"] = wxCode
        }
        if (loginType == 1) {
            map["code"] = code
            map["phoneNumber"] = phoneNumber
            map["phoneCode"] = phoneCode
        }
        HttpUtil.post<DDBean<Any>>(
            this,
            Api.LOGIN_RELEASE,
            map,
            object : DialogCallback<DDBean<Any>>(this) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (response?.body()?.success!!) {
                        // The result is turned into a string and stored before MainActivity is
                        // passed to o2o.
                        SpUtil.get().releaseToken = response.body().result.toString()
                        o2o(this@PhoneLoginActivity, MainActivity::class.java)

                    } else {
                        showToast(response?.body()?.message.toString())
                    }
                }
            }
        )
    }

    private var timer: CountDownTimer? = null
    /**
     * The number goes in the URL path with an empty parameter map: phone 12345678901 requests
     * LOGIN_SMS_CODE + "/12345678901".
     */
    private fun sendSms(phoneNumber: String) {
        val map = SingleMap.get()
        HttpUtil.get<DDBean<Any>>(this, Api.LOGIN_SMS_CODE + "/" + phoneNumber, map,
            object : DialogCallback<DDBean<Any>>(this) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (response?.body()?.success!!) {
                        showToast("验证码发送成功,请注意查收!")
                        isSendSms = true
                        // The countdown starts only on success; a failed response leaves the
                        // button enabled and isSendSms unchanged.
                        timer?.start()
                    }
                }
            })
    }

    /**
     * Sends the code and the phone with the stored token, so the number is bound to the signed-in
     * account.
     */
    private fun wxBindPhone(
        code: String, phoneNumber: String
    ) {
        val map = SingleMap.get()
        map["code"] = code
        map["phoneNumber"] = phoneNumber
        HttpUtil.post<DDBean<Any>>(this, Api.WX_BIND_PHONE, map, object :
            DialogCallback<DDBean<Any>>(this) {
            override fun onSuccess(response: Response<DDBean<Any>>?) {
                Log.e("code", response?.body()?.code.toString())
                // The stored user learns the bound number, so the account screen shows it.
                if (Util.pdResponse(response)) {
                    SpUtil.get().user?.let {
                        it.userPhone = phoneNumber
                        SpUtil.get().user = it
                    }
                    showToast("手机号绑定成功!")
                    // Closes this screen without opening another.
                    finish()
                }
            }
        }, SpUtil.get().token)

    }


    override fun onDestroy() {
        // Cancelling stops any pending onTick or onFinish calls, which would otherwise look up
        // views of a destroyed activity.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * The timer is built when the object is constructed, before any view exists; its callbacks
     * look up views only when they run, after sendSms calls start().
     */
    init {
        // 60 s resend countdown for the SMS code button
        timer = object : CountDownTimer(60 * 1000L, 1000L) {
            // Whole seconds come from integer division, so 59,400 ms left shows 59s; every tick
            // also disables the button again.
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.sendSmsCodeBut).isEnabled = false
                val time = (millisUntilFinished / 1000L).toString()
                findViewById<TextView>(R.id.sendSmsCodeBut).text = "重新获取(${time}s)"
            }

            override fun onFinish() {
                // After the 60 seconds the button is enabled again and shows its original label.
                findViewById<TextView>(R.id.sendSmsCodeBut).isEnabled = true
                findViewById<TextView>(R.id.sendSmsCodeBut).text = "获取验证码"
            }
        }
    }
}
