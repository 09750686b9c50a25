/*
 * Shows a list of water-drinking rewards and lets the user claim the selected entry. initData
 * loads the list through waterList and wires the claim button. On the first successful load,
 * waterList creates the adapter and grid; later loads only refill it. The claim button reads the
 * adapter's selected index and sends that item's id through lq. A successful claim calls waterList
 * again, so the list and titles refresh. Both requests send the token stored in SpUtil.
 */
package com.xy.aotaiyd.activity.clockin

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.WaterAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.HsListBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class DrinkWaterActivity : BaseActivity() {
    var adapter: WaterAdapter? = null
    var gridlayout: GridLayoutManager? = null
    override fun layoutId(): Int {
        return R.layout.activity_drink_water
    }

    override fun initView() {
        findViewById<FrameLayout>(R.id.drinkWStutus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ImageView>(R.id.retDrinkW).setOnClickListener { onBackPressed() }
    }

    override fun initData() {
        waterList()
        findViewById<TextView>(R.id.dkHsBut)?.setOnClickListener {
            val pos = adapter?.index
            // The claim is sent only when an adapter exists and its index is not -1; with no
            // selection, a tap does nothing.
            if (adapter != null && pos != -1) {
                val item = adapter?.data?.get(pos!!)!!
                lq(item.id)
            }
        }
    }

    private fun waterList() {
        val map = SingleMap.get()
        HttpUtil.get(this, Api.WATER_LIST, map, object : DialogCallback<DDBean<List<HsListBean.Result>>>(this) {
            override fun onSuccess(response: Response<DDBean<List<HsListBean.Result>>>?) {
                if (Util.pdResponse(response)) {
                    val list = response?.body()?.result
                    if (!list.isNullOrEmpty()) {
                        if (adapter == null) {
                            adapter = WaterAdapter()
                            // The span count equals the number of entries, so every entry sits on
                            // one row; for example, 8 entries give 8 columns. The grid is built
                            // only on the first load, so later reloads keep this first span count.
                            gridlayout = GridLayoutManager(this@DrinkWaterActivity, list.size)
                            findViewById<RecyclerView>(R.id.hsDkList).adapter = adapter
                            findViewById<RecyclerView>(R.id.hsDkList).layoutManager = gridlayout
                        }
                        // Reloads after a claim reach this line with the existing adapter and
                        // simply replace its data.
                        adapter?.setMyList(list)
                        // 150 ms after setMyList, the titles are copied from the adapter's topTit
                        // and hsTit. The claim button shows the same hsTit text as the top label.
                        findViewById<TextView>(R.id.water_tit_text)?.postDelayed({
                            findViewById<TextView>(R.id.water_tit_text).text = adapter?.topTit
                            findViewById<TextView>(R.id.water_top_text).text = adapter?.hsTit
                            findViewById<TextView>(R.id.dkHsBut).text = adapter?.hsTit
                        }, 150L)
                    }
                }
            }
        }, SpUtil.get().token)
    }

    /**
     * 领取喝水奖励
     * @param id  选中项ID
     * @param isDoubles  默认1
     * @param videoStatus  默认1
     */
    private fun lq(id: String, isDoubles: Int = 1, videoStatus: Int = 1) {
        val map = SingleMap.get()
        map["id"] = id
        map["isDoubles"] = isDoubles.toString()
        map["videoStatus"] = videoStatus.toString()
        // isDoubles and videoStatus are sent as strings and default to "1".
        HttpUtil.post(this, Api.LQ_WATER, map, object : DialogCallback<DDBean<Any>>(this) {
            override fun onSuccess(response: Response<DDBean<Any>>?) {
                if (Util.pdResponse(response)) {
                    showToast("领取成功!")
                    waterList()
                }
            }
        }, SpUtil.get().token)
    }

    override fun onClick(v: View) {
    }
}
