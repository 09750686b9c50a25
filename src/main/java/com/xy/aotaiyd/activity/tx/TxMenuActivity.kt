/*
 * Runs the withdrawal screen: it shows the stored user's balance, loads the withdrawal options
 * from the server, and posts the option the user picks. A WeChat bind has its own path. The bind
 * button starts it, the code arrives on the "wxCode" bus channel and is kept in the companion
 * field, and the next onResume sends it before anything else. A bind that returns a user stores
 * it, refreshes the balance and then loads the menu. The menu answer's isBidding flag decides
 * whether the bind button or the bound account and submit button are shown.
 */
package com.xy.aotaiyd.activity.tx

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.TxListAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.TxMenuBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.util.LiveDataBus

class TxMenuActivity : BaseActivity() {
    /**
     * Cached user, read from SpUtil in initData and replaced when a bind returns a user; only its
     * balance is displayed.
     */
    private var data: UserDataBean.Result? = null
    /**
     * Stays null until the first successful menu load, so the submit button's null check also
     * covers a menu that has not loaded yet.
     */
    var mAdapter: TxListAdapter? = null
    override fun layoutId(): Int {
        return R.layout.activity_tx_menu
    }

    override fun onClick(v: View?) {}
    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.txMenuStatus))
        findViewById<ImageView>(R.id.retTxMenu).setOnClickListener { onBackPressed() }
        val txJlBut = findViewById<TextView>(R.id.tx_jl_but)
        txJlBut?.setOnClickListener { every(this, TxJlActivity::class.java) }
    }

    override fun initData() {
        //绑定微信
        findViewById<LinearLayoutCompat>(R.id.go_bind_wx_but)?.setOnClickListener { Util.bindWxLogin() }
        //申请提现
        findViewById<View>(R.id.go_tx_but)?.setOnClickListener {
            val checkId = mAdapter?.getCheckId()
            // Null covers both no adapter yet (menu not loaded) and no row at the chosen index; no
            // request is sent in either case.
            if (checkId.isNullOrEmpty()) {
                showToast("请退出重试!")
            } else applyTx(checkId)
        }
        // The observer follows the activity lifecycle and only stores the code; onResume sends it.
        // Skipping empty values keeps an empty post from wiping a pending code.
        LiveDataBus.get().with("wxCode", String::class.java).observe(this) {
            if (it.isNotEmpty()) {
                Log.e("wxCode222", it)
                wxCode = it
            }
        }
        this.data = SpUtil.get().user
        // A null user or balance shows the text "null", because the nullable value is turned into
        // a string.
        findViewById<TextView>(R.id.dq_jb_num_text).text = data?.userBalance.toString()
    }

    override fun onResume() {
        super.onResume()
        // The bind goes first because the menu's isBidding answer depends on it, and a successful
        // bind loads the menu itself.
        if (wxCode.isNotEmpty()) {
            wxBindLogin(wxCode)
            // A WeChat code works once, so it is dropped as it is sent; whatever the answer, the
            // next onResume loads the menu.
            wxCode = ""
        } else {
            getMenuData()
        }
    }



    private fun getMenuData() {
        HttpUtil.get(this, Api.TX_MENU, SingleMap.get(), object : DialogCallback<DDBean<TxMenuBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<TxMenuBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    val result = response?.body()?.result
                    // The adapter is built once and attached to the grid; later loads, such as
                    // after a bind, reuse it and setList replaces its rows.
                    if (mAdapter == null) {
                        mAdapter = TxListAdapter()
                        mAdapter?.animationEnable = true
                        val txCheckGrid = findViewById<RecyclerView>(R.id.tx_check_grid)
                        txCheckGrid.adapter = mAdapter
                    }
                    result?.let {
                        // A value of 0 means not bound, and any other value is treated as bound.
                        // INVISIBLE hides the submit button but keeps its space in the layout.
                        if(it.isBidding == 0){
                            findViewById<LinearLayoutCompat>(R.id.go_bind_wx_but).visibility = View.VISIBLE
                            findViewById<LinearLayoutCompat>(R.id.bind_wx_layout).visibility = View.GONE
                            findViewById<View>(R.id.go_tx_but).visibility = View.INVISIBLE
                            showToast("请先绑定微信!")
                        }else{
                            val userWxIcon = findViewById<QMUIRadiusImageView2>(R.id.user_wx_icon)
                            // The icon URL is the shared image base joined to the path from the
                            // response.
                            userWxIcon.load(MainActivity.imageUrl + it.userHeadPortrait)
                            val userWxNickText = findViewById<TextView>(R.id.user_wx_nick_text)
                            userWxNickText.text = it.userName
                            findViewById<LinearLayoutCompat>(R.id.go_bind_wx_but).visibility = View.GONE
                            findViewById<LinearLayoutCompat>(R.id.bind_wx_layout).visibility = View.VISIBLE
                            findViewById<View>(R.id.go_tx_but).visibility = View.VISIBLE
                        }
                        mAdapter?.setList(it.cashMuneEntityBos)
                        // The listener is set again on every load. A tap passes its position to
                        // notifyIndex, and the submit button later asks the adapter for
                        // getCheckId.
                        mAdapter?.setOnItemClickListener { adapter, view, position ->
                           mAdapter?.notifyIndex(position)
                        }
                    }
                }
            }
        }, SpUtil.get().token)
    }
    /**
     * 微信绑定登录
     *
     * @param code 微信返回码
     */
    private fun wxBindLogin(code: String) {
        val map = SingleMap.get()
        map.put("code", code)
        HttpUtil.post(this, Api.PHONE_BIND_WX, map, object : DialogCallback<DDBean<UserDataBean.Result?>>(this) {
            override fun onSuccess(response: Response<DDBean<UserDataBean.Result?>>?) {
                if (Util.pdResponse(response)) {
                    val result = response?.body()?.result
                    // If no user comes back, the menu is not reloaded here. Because the code was
                    // already cleared, the next onResume loads it instead.
                    result?.let {
                        SpUtil.get().user = it
                        data = it
                        findViewById<TextView>(R.id.dq_jb_num_text).text = data?.userBalance.toString()
                        // The menu is reloaded so the screen shows the now-bound account and the
                        // submit button.
                        getMenuData()
                    }

                }
            }
        }, SpUtil.get().token)
    }
    /**
     * 申请提现接口
     */
    private fun applyTx(id:String){
        val map = SingleMap.get()
        map.put("id", id)
        HttpUtil.post(this, Api.APPLY_TX, map, object :DialogCallback<DDBean<TxMenuBean.Result>>(this){
            override fun onSuccess(response: Response<DDBean<TxMenuBean.Result>>?) {
                // The response's result is not read; success only shows a confirmation toast.
                if(Util.pdResponse(response)){
                    showToast("提现申请已提交!")
                }
            }

        }, SpUtil.get().token)
    }
    /**
     * Keeping the code in the companion object, not in the instance, lets it outlive this activity
     * object.
     */
    companion object {
        /**
         * Non-empty means a bind is pending. It is cleared when the bind is sent, so a refused
         * code is not sent again.
         */
        var wxCode: String = ""
    }
}
