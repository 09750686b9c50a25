/*
 * Shows the user's wallet: the balance, today's gold, the total gold and a paged list of gold
 * detail records. initData sends two independent GET requests, and each one carries the stored
 * token. The wallet callback fills three TextViews. The detail callback either builds a new
 * RecyclerView adapter or appends to the existing one. Paging state lives in page: loadMore raises
 * it before asking for the next page, and loadMoreFailed lowers it again, so a retry asks for the
 * same page.
 */
package com.xy.aotaiyd.activity

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.tx.TxMenuActivity
import com.xy.aotaiyd.adapter.MyWalletJbAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.JbDetailBean
import com.xy.aotaiyd.bean.WalletDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.JsonCallback

class MyWalletActivity : BaseActivity() {
    /**
     * Holds the last wallet result that was accepted; only getWalletData's callback sets it.
     */
    private var walletData:WalletDataBean.Result?=null
    /**
     * A new adapter is created for every first-page response, so the list and the load-more
     * listener are attached again each time page 1 arrives.
     */
    private var adapter: MyWalletJbAdapter?=null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<FrameLayout>(R.id.MyWalletStutus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ImageView>(R.id.retMyWallet).setOnClickListener { onBackPressed() }
        val txBut = findViewById<TextView>(R.id.txBut_B)
        // The button is hidden but keeps a click handler that passes TxMenuActivity to every.
        txBut.visibility=View.INVISIBLE
            txBut?.setOnClickListener {
                every(this, TxMenuActivity::class.java)
            }
    }

    override fun initData() {
        // The two requests run independently and either may finish first, since each callback
        // updates different views.
        getWalletData()
        getJbDetailList()
    }

    override fun onClick(v: View?) {

    }
    override fun layoutId() = R.layout.activity_my_wallet

    @SuppressLint("SetTextI18n")
    private fun  getWalletData(){
        val map = SingleMap.get()
        HttpUtil.get<DDBean<WalletDataBean.Result>>(this,Api.MY_WALLET,map,object :JsonCallback<DDBean<WalletDataBean.Result>>(){
            override fun onSuccess(response: Response<DDBean<WalletDataBean.Result>>?) {
                // The views change only when Util.pdResponse accepts the response; a null result
                // leaves the previous numbers on screen.
                if (Util.pdResponse(response)){
                    walletData=response?.body()?.result
                    walletData?.let {
                        findViewById<TextView>(R.id.jbYeNumText).text=it.userBalance.toString()
                        findViewById<TextView>(R.id.todayJbNumText).text=it.userDayGold.toString()
                        findViewById<TextView>(R.id.ljJbNumText).text=it.userGold.toString()

                    }
                }
            }
        },SpUtil.get().token)
    }

    /**
     * Last page number asked for; it starts at 1 to match the first getJbDetailList call, whose
     * pageRow defaults to 1.
     */
    private var page=1
    private var loadMore=object :OnLoadMoreListener{
        override fun onLoadMore() {
            // The counter is raised before the request: after page 1 this asks for page 2, and if
            // page 2 fails, page drops back to 1 so the next scroll asks for page 2 again.
            page += 1
            getJbDetailList(page)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun getJbDetailList(pageRow:Int=1){
        val map = SingleMap.get()
        // Every request asks for 50 rows. pageRow picks the page and decides whether results
        // replace or append.
        map["pageRow"]=pageRow.toString()
        map["pageSize"]=50.toString()
        HttpUtil.get<DDBean<JbDetailBean.Result>>(this,Api.JB_DETAIL_DATA,map,object :JsonCallback<DDBean<JbDetailBean.Result>>(){
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(response: Response<DDBean<JbDetailBean.Result>>?) {
                Log.e("list",response?.body()?.result.toString())
                if (Util.pdResponse(response)){
                    val list= response?.body()?.result?.records
                    // A first page wires loadMore into the new adapter's load-more module and
                    // replaces whatever list was shown.
                    if (pageRow==1){
                        adapter= MyWalletJbAdapter()
                        adapter?.animationEnable=true
                        adapter?.loadMoreModule?.setOnLoadMoreListener(loadMore)
                        findViewById<RecyclerView>(R.id.jbHqList).adapter=adapter
                        adapter?.setList(list)
                    }else{
                        if (list!=null){
                            // containsAll relies on the records' equals, so a page whose records
                            // all match ones already shown counts as nothing new.
                            val listFc=adapter?.data as List<JbDetailBean.Record>
                            // Nothing new on this page: stop loading more
                            if (list.isNullOrEmpty()||listFc.containsAll(list)){
                                adapter?.loadMoreModule?.loadMoreEnd(true)
                            }else{
                                adapter?.addData(list)
                                adapter?.loadMoreModule?.loadMoreComplete()
                            }
                        }


                    }
                } else loadMoreFailed(pageRow)
            }

            override fun onError(response: Response<DDBean<JbDetailBean.Result>>?) {
                super.onError(response)
                // Network errors take the same rollback path as responses that pdResponse rejects.
                loadMoreFailed(pageRow)
            }
        },SpUtil.get().token)
    }

    /** A failed load-more gives its page number back and shows the footer's retry. */
    private fun loadMoreFailed(pageRow: Int) {
        // Page 1 is the initial load, not a load-more, so there is no page number to give back and
        // no footer to mark as failed.
        if (pageRow == 1) return
        page--
        adapter?.loadMoreModule?.loadMoreFail()
    }

}
