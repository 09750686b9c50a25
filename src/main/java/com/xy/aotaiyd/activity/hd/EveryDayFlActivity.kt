/*
 * Lists the daily welfare items from the server and lets the user claim one by tapping it.
 * initData attaches the click listener and then loads the list. A tap reads the item's isReceive
 * status and posts a claim only for statuses other than 0 and 2. A successful claim shows a toast
 * and reloads the whole list, so each item's status always comes from the server.
 */
package com.xy.aotaiyd.activity.hd

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.EveryDayFlAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.EveryDayFlBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

/**
 * 每日福利
 */
class EveryDayFlActivity : BaseActivity() {

    private var adapter: EveryDayFlAdapter? = null
    /**
     * The item tapped most recently; it is set on every tap, before the status check.
     */
    private var itemData: EveryDayFlBean.Result? = null

    override fun layoutId(): Int {
        return R.layout.activity_every_day_fl
    }

    override fun initView() {
        // Pads the top container by the status bar height so its content starts below the status
        // bar.
        findViewById<FrameLayout>(R.id.MrFlStatus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ImageView>(R.id.retMrFl).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        adapter = EveryDayFlAdapter()
        findViewById<RecyclerView>(R.id.everyDay_fl_list).adapter = adapter
        // The lambda's adapter parameter shadows the field; each row's data is cast to
        // EveryDayFlBean.Result.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val result = adapter.data[position] as EveryDayFlBean.Result
            itemData = result

            // Per the toasts, 0 means the goal is not reached and 2 means the item is already
            // claimed; any other value, such as 1, goes to the claim request.
            when (result.isReceive) {
                0 -> {
                    showToast("您还未达成这个目标!")
                }
                2 -> {
                    showToast("您已经领过啦!")
                }
                else -> {
                    lqFl(result.id)
                }
            }

        }
        getFlList()
    }

    override fun onClick(v: View?) {

    }

    override fun onResume() {
        super.onResume()
    }

    //获取每日福利列表
    private fun getFlList() {
        val map = SingleMap.get()
        HttpUtil.get(
            this@EveryDayFlActivity,
            Api.EVERY_DAY_FL_LIST,
            map,
            object : DialogCallback<DDBean<MutableList<EveryDayFlBean.Result>>>(this@EveryDayFlActivity) {
                override fun onSuccess(response: Response<DDBean<MutableList<EveryDayFlBean.Result>>>?) {
                    if (Util.pdResponse(response)) {
                        // The list is replaced as a whole only when Util.pdResponse accepts the
                        // response; otherwise the old rows stay.
                        adapter?.setList(response?.body()?.result)
                    }
                }
            },
            SpUtil.get().token
        )
    }

    //领取福利
    private fun lqFl(id: String) {
        val map = SingleMap.get()
        HttpUtil.post(
            this@EveryDayFlActivity,
            Api.LQ_EVERY_DAY_FL + "/" + id,
            map,
            object : DialogCallback<DDBean<Any>>(this@EveryDayFlActivity) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (Util.pdResponse(response)) {
                        showToast("福利已领取!")
                        // Reloads rather than editing the local row, so the claimed item shows the
                        // status the server now reports.
                        getFlList()
                    }
                }
            },
            SpUtil.get().token
        )
    }

}
