/*
 * Shows the stored user's avatar, nickname, phone and WeChat binding state, and lets the user
 * rename themselves or bind WeChat. Each onResume reloads the user from SpUtil and redraws it
 * through notifyData. A code that arrives on the "wxCode" LiveDataBus is held in wxCode and sent
 * to the bind endpoint on the next onResume. A successful bind stores the returned user and
 * redraws it. A successful rename changes userData in place and saves it back.
 */
package com.xy.aotaiyd.activity

import android.content.Intent
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import coil.load
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xy.aotaiyd.MainActivity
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

class AccountMesActivity : BaseActivity() {

    /**
     * Replaced from SpUtil on every onResume, so any change made here must also be saved to SpUtil
     * or the next resume discards it.
     */
    var userData: UserDataBean.Result? = null

    /**
     * Holds the latest non-empty code posted on the "wxCode" bus; onResume sends it and clears it.
     */
    private var wxCode = ""

    override fun layoutId(): Int {
        return R.layout.activity_account_mes
    }

    override fun initView() {

        findViewById<FrameLayout>(R.id.AMesStutus).setPadding(0,statusBarH(),0,0)

        findViewById<ImageView>(R.id.retAMes).setOnClickListener {
            onBackPressed()
        }
        val layoutAll: LinearLayoutCompat = findViewById(R.id.wx_layout_All)
        // INVISIBLE hides the WeChat block but keeps its space in the layout, unlike GONE.
        layoutAll.visibility = View.INVISIBLE
    }

    override fun initData() {


        //初始化昵称修改相关
        findViewById<LinearLayoutCompat>(R.id.nick_name_layout)?.setOnClickListener {

            showEditNickDialog()
        }

        //微信登录事件
        LiveDataBus.get().with("wxCode", String::class.java).observe(this,Observer<String>{

            // Empty posts are ignored, so they cannot wipe a code that is still waiting for
            // onResume.
            if(it.isNotEmpty()){
                Log.e("wxCode222", "wxCode received")
                wxCode = it
            }

        })


    }

    /**
     * 刷新数据
     */
    private fun notifyData() {


        // With no stored user, nothing is drawn and no click listeners are set on the phone or
        // WeChat rows.
        userData?.apply {

            //用户头像
            findViewById<QMUIRadiusImageView2>(R.id.userImg).load(MainActivity.imageUrl + userHeadPortrait)
            //名字
            findViewById<TextView>(R.id.userNickName).text = userName
            //手机号
            findViewById<TextView>(R.id.userPhoneText).text = if(userPhone.isNotEmpty()) userPhone else "未绑定"
            // Only 0 counts as unbound. Any other value, such as 1 or 2, shows as bound, and the
            // listeners below use the same test.
            findViewById<TextView>(R.id.wxBindStatus).text = if(isBidding == 0) "未绑定" else "已绑定"
            // The listeners are set again on every notifyData call, replacing the earlier ones, so
            // each listener reads the isBidding of the current userData.
            findViewById<TextView>(R.id.userPhoneText)?.setOnClickListener {
                val intent = Intent(this@AccountMesActivity, PhoneLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("bindWx", isBidding != 0)
                startActivity(intent)
            }

            //微信绑定
            findViewById<TextView>(R.id.wxBindStatus)?.setOnClickListener {
                if(isBidding == 0){
                    //去绑定微信
                    Util.bindWxLogin()

                }else{
                    showToast("微信已绑定!")
                }
            }

        }


    }

    override fun onClick(v: View) {
    }

    override fun onResume() {
        super.onResume()
        userData = SpUtil.get().user
        // The stored user is drawn before the bind request goes out, and a successful bind redraws
        // the screen with the server's user.
        notifyData()
        if(wxCode.isNotEmpty()){
            wxBindLogin(wxCode)
            // A WeChat code works once, so it is dropped as it is sent.
            wxCode = ""
        }
    }

    private fun showEditNickDialog(){

        val builder = QMUIDialog.EditTextDialogBuilder(this)

        builder.setTitle("填写昵称")
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setPlaceholder("输入昵称")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确定"
            ) { dialog, index ->
                val nickName = builder.editText?.text.toString().trim()
                // The input is trimmed first, so "  " becomes "" and gets the toast while the
                // dialog stays open.
                if (nickName.isNotEmpty()) {

                    updateNickName(nickName)
                    dialog.dismiss()
                } else {
                    showToast("请输入昵称!")
                }
            }.create()

        Log.e("edit",(builder.editText == null).toString())
        builder.show()

    }

    private fun updateNickName(newNickName: String) {

        val map = SingleMap.get()
        map["userName"] = newNickName

        HttpUtil.post<DDBean<Any>>(
            this@AccountMesActivity,
            Api.UPDATE_NICK_NAME,
            map,
            object : DialogCallback<DDBean<Any>>(this@AccountMesActivity) {

                override fun onSuccess(response: Response<DDBean<Any>>) {

                    // The local name changes only when Util.pdResponse accepts the response, so a
                    // rejected update leaves the screen and the stored user unchanged.
                    if (Util.pdResponse(response)) {

                        showToast("昵称修改成功!")
                        // If no user is loaded, a successful update still shows the toast but
                        // changes nothing locally.
                        userData?.apply {
                            userName = newNickName
                            SpUtil.get().user = this
                            findViewById<TextView>(R.id.userNickName).text = newNickName
                        }
                    }

                }

            },
            SpUtil.get().token
        )

    }


    private fun wxBindLogin(code: String) {

        val map = SingleMap.get()
        map["code"] = code

        HttpUtil.post<DDBean<UserDataBean.Result>>(
            this@AccountMesActivity,
            Api.PHONE_BIND_WX,
            map,
            object : DialogCallback<DDBean<UserDataBean.Result>>(this@AccountMesActivity) {

                override fun onSuccess(response: Response<DDBean<UserDataBean.Result>>) {

                    if (Util.pdResponse(response)) {

                        // A null body or result skips the save, the redraw and the toast.
                        response.body()?.result?.let {
                            // Written before anything else, so a later onResume reads this user.
                            SpUtil.get().user = it
                            userData = it
                            notifyData()
                            showToast("微信绑定成功!")
                        }


                    }

                }

            },
            SpUtil.get().token
        )

    }


}
