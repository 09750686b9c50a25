/*
 * Shows the invite-friend reward screen. initData wires the back, share and scroll listeners,
 * attaches the list adapter, then starts one request. The request's success callback fills the
 * withdrawal threshold, current balance, progress bar, congratulation text and red packet list. A
 * scroll listener hides the top message bar once the page scrolls past 40dp.
 */
package com.xy.aotaiyd.activity.hd

import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.InviteFriendAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.InviteDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.widget.MyScrollView

class InviteFriendActivity : BaseActivity() {

    /**
     * Nullable because it is only created in initData. It is assigned there before applyTx runs,
     * so the request callback normally finds it set.
     */
    private var adapter: InviteFriendAdapter? = null

    override fun initView() {
        setTopStatus(findViewById(R.id.inviteFStatus))
    }

    override fun initData() {
        // 返回键
        findViewById<ImageView>(R.id.retInviteFStatus).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.invite_gz_text).setOnClickListener {
        }

        // 微信分享
        findViewById<View>(R.id.fx_wx_but).setOnClickListener { showInviteDialog() }

        // 监听滑动
        findViewById<MyScrollView>(R.id.invite_f_scroll).setOnScrollListener(scrollL)


        adapter = InviteFriendAdapter()
        findViewById<RecyclerView>(R.id.yq_price_list).adapter = adapter

        // 请求数据
        applyTx()

    }


    // 邀请好友对话框
    private fun showInviteDialog() {
        val p = LayoutInflater.from(this).inflate(R.layout.dialog_share_wx, null)
        val dialog = Dialog(this, R.style.DialogTheme)
        dialog.setContentView(p)
        // The back key cannot close the dialog, so only the two share buttons dismiss it.
        dialog.setCancelable(false)
        // 设置微信好友分享点击事件
        p.findViewById<View>(R.id.share_friend_but).setOnClickListener {
            Util.shareToWx()
            dialog.dismiss()
        }
        // 设置微信朋友圈点击事件
        p.findViewById<FrameLayout>(R.id.share_pyq_but).setOnClickListener {
            Util.shareToWx(1)
            dialog.dismiss()
        }

        dialog.show()
    }

    // 请求数据
    private fun applyTx() {
        val v = SingleMap.get()
        // The stored token goes as the last argument, and the callback is built with this activity
        // as its context.
        HttpUtil.get(this, Api.INVITE_FRIEND_DATA, v, object : DialogCallback<DDBean<InviteDataBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<InviteDataBean.Result>>?) {
                // Nothing on screen changes unless Util.pdResponse accepts the response. A missing
                // body or result also returns early.
                if (Util.pdResponse(response)) {
                    val result = response?.body()?.result ?: return
                    // 满足条件价格
                    val cashMoney = result.cashMoney

                    // 当前已有价格
                    val userMoney = result.userMoney

                    // 设置满足条件价格
                    findViewById<TextView>(R.id.m_price_text).text = "满" + cashMoney + " 元即可提现"

                    // 当前已有价格
                    findViewById<TextView>(R.id.all_price_text).text = userMoney.toString()

                    // 设置进度条
                    if (cashMoney > 0) {
                        // The check above avoids dividing by zero, so a zero or negative threshold
                        // leaves the bar as it was. If the amounts are floating point, 12.5 of 50
                        // gives 0.25 * 100 = 25.
                        findViewById<QMUIProgressBar>(R.id.tx_jd_p).progress = (userMoney / cashMoney * 100).toInt()
                    }

                    // 刷新列表
                    val invitationRedBoList = result.invitationRedBoList
                    // With an empty list the congratulation text keeps its previous value. The
                    // adapter below still receives the empty list.
                    if (invitationRedBoList.isNotEmpty()) {
                        // Safe to index because the list was checked for emptiness; the newest red
                        // packet is taken to be the last entry.
                        // 获取红包列表最后一条红包钱
                        val lastCashMoney = invitationRedBoList[invitationRedBoList.size - 1].cashMoney
                        // A single packet gets the plain wording, and two or more get the "again"
                        // wording. For example, three entries show "又获得" with the third entry's
                        // amount.
                        if (invitationRedBoList.size != 1) {
                            // 恭喜您又获得
                            findViewById<TextView>(R.id.gx_new_hd_price_text).text = "恭喜您又获得¥" + lastCashMoney + "现金"
                        } else {
                            // 恭喜您获得
                            findViewById<TextView>(R.id.gx_new_hd_price_text).text = "恭喜您获得¥" + lastCashMoney + "现金"
                        }
                    }

                    // Runs for every accepted response, whether or not the list is empty.
                    adapter?.setList(invitationRedBoList)
                }
            }
        }, SpUtil.get().getToken())
    }

    // 监听滑动
    private val scrollL = object : MyScrollView.OnScrollListener {
        // The 40dp threshold is converted on every scroll event. On a density-3 screen that is
        // 120px, so the bar hides from scrollY 120 onward.
        override fun onScroll(scrollY: Int) {
            val dp2px = QMUIDisplayHelper.dp2px(this@InviteFriendActivity, 40)
            Log.e("scroll", "当前滑动:" + scrollY + "   设置值:" + dp2px)

            if (scrollY >= dp2px) {
                // INVISIBLE keeps the bar's space in the layout, so the content below does not
                // shift.
                findViewById<LinearLayoutCompat>(R.id.top_lb_mes_layout).visibility = View.INVISIBLE
            } else {
                findViewById<LinearLayoutCompat>(R.id.top_lb_mes_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Supplies the layout resource whose views the findViewById calls in this class look up.
     */
    override fun layoutId(): Int {
        return R.layout.activity_invite_friend
    }

    override fun onClick(v: View) {
    }
}
