/*
 * Shows the user's lottery records page by page. The first request, pageRow 0, creates the adapter
 * once and replaces its rows. Later pages come from the adapter's load-more listener, which raises
 * the page counter and requests that page. A later page is appended only when it has new records;
 * otherwise loading ends. When a later page fails, either rejected by Util.pdResponse or through
 * onError, the counter goes back and the retry footer shows. A failed first page leaves the
 * counter alone.
 */
package com.xy.aotaiyd.activity.hd

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.HappyYjJlAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.HappyYjJlBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

/**
 * 好运有奖记录界面
 */
class HappyYjJlActivity : BaseActivity() {


    override fun layoutId(): Int {
        return R.layout.activity_happy_yj_jl
    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.hYjlStatus))
    }

    override fun initData() {
        findViewById<ImageView>(R.id.retHYjl).setOnClickListener {
            onBackPressed()
        }
        //获取记录
        yjJlList()
    }

    override fun onClick(v: View?) {

    }

    /**
     * The page last requested, starting at 0. Only loadMore raises it and only loadMoreFailed
     * lowers it.
     */
    private var page = 0
    var adapter: HappyYjJlAdapter? = null
    /**
     * loadMore passes only the page, so every request here uses pageSize 20.
     */
    private fun yjJlList(pageRow: Int = 0, pageSize: Int = 20) {
        val map = SingleMap.get()
        map["pageRow"] = "$pageRow"
        map["pageSize"] = "$pageSize"
        HttpUtil.post(
            this@HappyYjJlActivity,
            Api.YJ_LIST,
            map,
            object : DialogCallback<DDBean<HappyYjJlBean.Result>>(this@HappyYjJlActivity) {
                override fun onSuccess(response: Response<DDBean<HappyYjJlBean.Result>>?) {
                    if (Util.pdResponse(response)) {
                        val records = response?.body()?.result?.records
                        if (pageRow == 0) {
                            // The adapter is built on the first successful first-page response, so
                            // the load-more listener is attached only once.
                            if (adapter == null) {
                                adapter = HappyYjJlAdapter()
                                adapter?.animationEnable = true
                                // loadMore is a property initializer, so it already exists when
                                // this callback runs.
                                adapter?.loadMoreModule?.setOnLoadMoreListener(loadMore)
                                findViewById<RecyclerView>(R.id.yj_jl_list).adapter = adapter
                            }
                            adapter?.setList(records)
                        } else if (records != null) {
                            //比较是否存在重复数据
                            val mutableList: List<HappyYjJlBean.Record?> =
                                adapter?.data as List<HappyYjJlBean.Record?>
                            // Loading more ends on an empty page or on one whose records all
                            // already exist in the adapter (compared by equals); only a new page
                            // is appended.
                            if (records.isEmpty() || mutableList.containsAll(records)) {
                                // An empty page or a repeated one ends paging, so the listener
                                // stops requesting more.
                                adapter?.loadMoreModule?.loadMoreEnd(true)
                            } else {
                                adapter?.addData(records)
                                // Lets the footer trigger the next page.
                                adapter?.loadMoreModule?.loadMoreComplete()
                            }
                        }
                    } else loadMoreFailed(pageRow)
                }

                override fun onError(response: Response<DDBean<HappyYjJlBean.Result>>?) {
                    super.onError(response)
                    // super runs first, then the page counter is rolled back.
                    loadMoreFailed(pageRow)
                }
            },
            SpUtil.get().token
        )
    }

    /** A failed load-more gives its page number back and shows the footer's retry. */
    private fun loadMoreFailed(pageRow: Int) {
        // The first page has no load-more footer and never raised the counter, so there is nothing
        // to undo.
        if (pageRow == 0) return
        // If page 3 fails, page goes back to 2; a retry raises it to 3 again and asks for the same
        // page.
        page--
        adapter?.loadMoreModule?.loadMoreFail()
    }

    //自动加载更多
    var loadMore = object : OnLoadMoreListener {
        override fun onLoadMore() {
            // Raised before the request, so page always holds the page being loaded.
            page += 1
            yjJlList(page)
        }
    }

}
