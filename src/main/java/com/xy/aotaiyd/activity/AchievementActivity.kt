/*
 * Loads the badge summary from the server and lays it out on screen. initData starts a GET with
 * the stored token through a DialogCallback, so a loading tip covers the request. A reply that
 * passes Util.pdResponse and carries a result goes to showCjHz. showCjHz writes the earned total
 * and rebuilds the category views under cjHzLayout. The views are the only state between loads.
 */
package com.xy.aotaiyd.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.CzHzAdapter
import com.xy.aotaiyd.bean.CjHzBean
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

/**
 * 成就徽章: the badges of each category with the earned count.
 */
class AchievementActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_achievement
    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.cjHzStatus))
        findViewById<ImageView>(R.id.retCjHz).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        cjHzList()
    }

    override fun onClick(v: View?) {
    }

    //获取成就和徽章
    private fun cjHzList() {
        val map = SingleMap.get()
        // JsonCallback reads DDBean<CjHzBean.Result> by reflection from this anonymous subclass to
        // parse the body, so the type argument must stay concrete here.
        HttpUtil.get(this, Api.CJ_HZ_LIST, map, object : DialogCallback<DDBean<CjHzBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<CjHzBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    // A reply without imageUrl falls back to an empty base for the adapters.
                    val imageUrl = response?.body()?.imageUrl ?: ""
                    val result = response?.body()?.result
                    // A reply with no result leaves the screen as inflated from XML.
                    if (result != null) {
                        showCjHz(imageUrl, result)
                    }
                }
            }
        }, SpUtil.get().getToken())
    }

    /**
     * One title and one badge grid per category, rebuilt on every load.
     */
    private fun showCjHz(imageUrl: String, result: CjHzBean.Result) {
        findViewById<TextView>(R.id.cjHzNumText).text = result.gainBadge.toString()
        val layout = findViewById<LinearLayoutCompat>(R.id.cjHzLayout)
        // Clearing first keeps a second load from stacking another copy of every category.
        layout.removeAllViews()
        for (bo in result.badgeEntityNameBo) {
            val title = TextView(this)
            // Counts received against the category's badge records: 1 received of 3 records shows
            // 步数成就(1/3).
            title.text = "${bo.badgeTypeName}(${bo.received}/${bo.badgeRecords.size})"
            title.setPadding(0, QMUIDisplayHelper.dp2px(this, 16), 0, 0)
            layout.addView(title)
            val adapter = CzHzAdapter()
            adapter.setImgUrl(imageUrl)
            val list = RecyclerView(this)
            // Each category gets its own three-column grid, so cjHzLayout holds two children per
            // category: the title, then the list.
            list.layoutManager = GridLayoutManager(this, 3)
            list.adapter = adapter
            // The base image URL is set on the adapter before the rows arrive, so rows bound from
            // this list use it.
            adapter.setList(bo.badgeRecords)
            layout.addView(list)
        }
    }
}
