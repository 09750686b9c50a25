/*
 * Shows the user's withdrawal records as a paged list and opens the progress screen for a tapped
 * record. initData asks for page 1. The adapter is built on the first successful response, and its
 * load-more listener raises page and fetches the next page. Page 1 replaces the list. Later pages
 * are appended until a page comes back empty or only repeats rows already shown. A failed later
 * page lowers page again, so the footer's retry asks for the same number.
 */
package com.xy.aotaiyd.activity.tx

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.adapter.TxJlAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.TxJlBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

class TxJlActivity : BaseActivity() {
    /**
     * Number of the last page requested. The load-more listener raises it before the request, and
     * loadMoreFailed lowers it when that request fails.
     */
    private var page = 1
    internal var mAdapter: TxJlAdapter? = null
    /**
     * Example: with page 1 shown, scrolling to the end sets page to 2 and requests page 2. If that
     * fails, page goes back to 1, and the retry sets it to 2 again.
     */
    internal var loadMore: OnLoadMoreListener = OnLoadMoreListener {
        page++
        txJlList(page)
    }

    override fun layoutId(): Int {
        return R.layout.activity_tx_jl
    }

    override fun initView() {
        setTopStatus(findViewById<FrameLayout>(R.id.txJlStatus))
        findViewById<ImageView>(R.id.retTxJl).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
        txJlList(page)
    }

    //获取提现记录
    private fun txJlList(pageRow: Int, pageSize: String = "20") {
        val params = SingleMap.get()
        params["pageRow"] = pageRow.toString()
        params["pageSize"] = pageSize
        HttpUtil.get(this, Api.TX_JL_LIST, params, object : DialogCallback<DDBean<TxJlBean.Result>>(this) {
            override fun onSuccess(response: Response<DDBean<TxJlBean.Result>>?) {
                if (Util.pdResponse(response)) {
                    val result = response?.body()?.result
                    if (result != null) {
                        if (mAdapter == null) {
                            mAdapter = TxJlAdapter()
                            mAdapter?.animationEnable = true
                            // The listener is attached only when the adapter is first built, so it
                            // is registered once for the activity.
                            mAdapter?.loadMoreModule?.setOnLoadMoreListener(loadMore)
                            findViewById<RecyclerView>(R.id.tx_jl_list).adapter = mAdapter
                            mAdapter?.setOnItemClickListener { adapter, view, position ->
                                //详情页
                                val id = (adapter.data[position] as TxJlBean.Record).id
                                // Records with an empty id do nothing; otherwise TxJdActivity
                                // opens with the id as its "id" extra.
                                if (id.isNotEmpty()) {
                                    val intent = Intent(this@TxJlActivity, TxJdActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    intent.putExtra("id", id)
                                    startActivity(intent)
                                }
                            }
                        }
                        val records = result.records
                        // Page 1 always replaces the whole list, so an empty first page shows a
                        // toast over an empty list.
                        if (pageRow == 1) {
                            if (records.isEmpty()) {
                                showToast("暂无提现记录!")
                            }
                            mAdapter?.setList(records)
                        } else {
                            val data = mAdapter?.data as List<TxJlBean.Record>
                            // A page made only of rows already shown is treated like an empty one.
                            // The footer is ended and hidden instead of adding duplicates, which
                            // stops further loading.
                            if (records.isEmpty() || data.containsAll(records)) {
                                mAdapter?.loadMoreModule?.loadMoreEnd(true)
                            } else {
                                mAdapter?.addData(records)
                                mAdapter?.loadMoreModule?.loadMoreComplete()
                            }
                        }
                    }
                } else loadMoreFailed(pageRow)
            }

            // Errors go through the base callback first, then get the same page rollback as an
            // unsuccessful response.
            override fun onError(response: Response<DDBean<TxJlBean.Result>>?) {
                super.onError(response)
                loadMoreFailed(pageRow)
            }
        }, SpUtil.get().token)
    }

    /** A failed load-more gives its page number back and shows the footer's retry. */
    private fun loadMoreFailed(pageRow: Int) {
        // Page 1 is requested without raising page, so there is nothing to give back and no
        // load-more footer to reset.
        if (pageRow == 1) return
        page--
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

    override fun onClick(v: View) {
    }
}
