/*
 * Shows the progress of one withdrawal as a fixed three-step timeline. initData reads the "id"
 * extra, and when it is non-empty txJd fetches that record's progress with the saved token. The
 * callback writes times, and the last step's title, into the shared array according to the
 * returned status. It then hands the array to a TxJdAdapter that is created only once. The array
 * lives as long as the activity, so a response only overwrites the fields its status reaches.
 */
package com.xy.aotaiyd.activity.tx

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.TxJdAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.TxJdBean
import com.xy.aotaiyd.bean.TxJdnBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class TxJdActivity : BaseActivity() {
    /**
     * Created on the first successful response rather than in initView, so the list has no adapter
     * until data arrives.
     */
    private var mAdapter: TxJdAdapter? = null
    /**
     * Three steps in display order. The callback writes to them by index 0..2, so their order and
     * count must stay as they are. Dates start empty and stay empty for steps the status has not
     * reached.
     */
    private var array = arrayListOf(TxJdBean("提现申请已提交", ""),
        TxJdBean("审核中", ""),
        TxJdBean("提现成功", ""))

    override fun layoutId(): Int {
        return R.layout.activity_tx_jd
    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.txJdStatus))
        findViewById<ImageView>(R.id.retTxJd).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        // The id is appended to the request path, so an empty id would ask for the bare endpoint;
        // that request is skipped instead.
        val id: String = intent.getStringExtra("id").toString()
        if (id.isNotEmpty()) {
            //获取进度
            txJd(id)
        }
    }

    //获取进度
    private fun txJd(id: String) {
        val params = SingleMap.get()
        HttpUtil.get(this, Api.TX_JD_LIST + id, params, object : DialogCallback<DDBean<TxJdnBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<TxJdnBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    val result = response?.body()?.result
                    if (result != null) {
                        // Each status fills the steps reached so far. For example, status 1 sets
                        // the first two dates and leaves the third date empty. Statuses 2, 3 and 4
                        // also set the third date and replace its title to show the outcome.
                        when (result.status) {
                            0 -> {
                                array[0].date = result.createTime
                            }
                            1 -> {
                                array[0].date = result.createTime
                                array[1].date = result.applyTime
                            }
                            2 -> {
                                array[0].date = result.createTime
                                array[1].date = result.applyTime
                                array[2].topName = "审核通过"
                                array[2].date = result.finshTime
                            }
                            3 -> {
                                array[0].date = result.createTime
                                array[1].date = result.applyTime
                                array[2].topName = "审核拒绝"
                                array[2].date = result.finshTime
                            }
                            4 -> {
                                array[0].date = result.createTime
                                array[1].date = result.applyTime
                                array[2].topName = "提现成功"
                                array[2].date = result.finshTime
                            }
                            else -> {
                                // An unknown status changes no step, but the list below is still
                                // shown with whatever the array already holds.
                                Log.e("error", "未知状态:" + result.status)
                            }
                        }
                        // Later responses reuse the same adapter and only reset its list.
                        if (mAdapter == null) {
                            mAdapter = TxJdAdapter()
                            findViewById<RecyclerView>(R.id.tx_jd_list).adapter = mAdapter
                        }
                        mAdapter?.setList(array)
                    }
                }
            }
        }, SpUtil.get().token)
    }

    override fun onClick(v: View) {
    }
}
