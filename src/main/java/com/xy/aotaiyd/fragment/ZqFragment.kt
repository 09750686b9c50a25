/*
 * Shows a daily sign-in grid, a list of tasks and the user's coin balance, and sends the requests
 * that sign in, claim a video reward or submit an invite code. initData sets up both adapters and
 * asks for the sign-in list and the task list. Their responses fill the adapters and update
 * signStatus, which decides whether a click signs in or only shows a toast. The task list's click
 * handler picks its action from the item's taskIden. onResume reads the cached user from SpUtil to
 * show the balance, editInviteCode writes it back, and onStop cancels requests that are still
 * running.
 */
package com.xy.aotaiyd.fragment

import android.app.Dialog
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.hd.HappyYjActivity
import com.xy.aotaiyd.activity.hd.StepTzActivity
import com.xy.aotaiyd.adapter.ZqBotHotRwAdapter
import com.xy.aotaiyd.adapter.ZqTopQdAdapter
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.QDBean
import com.xy.aotaiyd.bean.RcTasksBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseFragment
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.util.UtilsBigDecimal

class ZqFragment:BaseFragment() {

    /**
     * Cached user, null until onResume loads it, so the invite-code branch does nothing if tapped
     * before then.
     */
    private var userData:UserDataBean.Result ? = null
    private var topAdapter:ZqTopQdAdapter?= null
    private var hotRwAdapter:ZqBotHotRwAdapter?= null
    /**
     * Starts at 1, so clicks made before getQdList answers show the "already signed" toast instead
     * of posting; only 0 from the server lets a click sign in.
     */
    private var signStatus = 1
    private var activity:MainActivity? = null
    private var isQd = false
    /**
     * Task id of the clicked video task, set just before seeVideo sends it.
     */
    private var videoId = ""
    private var rwType = 0
    private var slVideo = 0

    override fun layoutId(): Int {
        return R.layout.fragment_zq
    }

    override fun initView() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity;
        // later code relies on this reference with !!.
        activity = requireActivity() as MainActivity
    }

    override fun initData() {
        topAdapter = ZqTopQdAdapter()
        requireView().findViewById<RecyclerView>(R.id.zqTopGrid).adapter = topAdapter
        // A tap on any cell of the grid goes through the same signStatus check as the task with
        // taskIden 3.
        topAdapter?.setOnItemClickListener { _, _, _ ->
            if (signStatus == 0){
                qd()
            }else
                showToast("今日已签到!")
        }
        getQdList()
        hotRwAdapter = ZqBotHotRwAdapter().apply {
            // Only views registered here reach setOnItemChildClickListener, so the goBut check
            // below depends on it.
            addChildClickViewIds(R.id.goBut)
        }
        requireView().findViewById<RecyclerView>(R.id.userZqRwList).adapter = hotRwAdapter
        tasks()
        hotRwAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RcTasksBean.ResultBean
            when(view.id) {
                R.id.goBut -> {
                    // Dispatch by taskIden: 3 signs in, 0 claims the video reward, 1, 2 and 4 open
                    // activities through every, and 5 asks for an invite code; any other value
                    // does nothing.
                    when(item.taskIden) {
                        3 -> {
                            if (signStatus == 0){
                                qd()
                            }else
                                showToast("今日已签到!")
                        }
                        0 -> {
                            videoId = item.id
                            seeVideo()
                        }
                        1 -> {
                            activity?.every(activity!!,HappyYjActivity::class.java)
                        }
                        2 -> {
                            activity?.every(activity!!,StepTzActivity::class.java)
                        }
                        4 -> {
                            activity?.every(activity!!,AchievementActivity::class.java)
                        }
                        5 -> {
                            userData?.let {
                                if (it.invitationType != 1) {
                                    // taskGold becomes the coin text shown in the success dialog
                                    // after the code is accepted.
                                    showEditYqmDialog(item.taskGold.toString())
                                } else
                                    showToast("邀请码已填写!")
                            }
                        }
                    }

                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so that a change saved by editInviteCode or by other screens
        // shows here.
        userData = SpUtil.get().user
        userData?.let {
            requireView().findViewById<TextView>(R.id.jbAllNumText).text = it.userBalance.toString()
            if (it.userBalance > 0) {
                // The balance is divided by 10000 to two decimal places; a balance of 20000 yields
                // 2. A zero or negative balance skips the division and shows "≈ 0元".
                val div = UtilsBigDecimal.div(it.userBalance, 10000, 2)
                requireView().findViewById<TextView>(R.id.jbPriceNumText).text = "≈$div 元"
            } else
                requireView().findViewById<TextView>(R.id.jbPriceNumText).text = "≈ 0元"
        }
    }


    /**
     * 看完视频
     */
    private fun seeVideo() {
        val map = SingleMap.get()
        map["taskId"] = videoId
        // The task id is sent with videoStatus "1". On success the task list is fetched again so
        // its counts refresh.
        map["videoStatus"] = "1"
        HttpUtil.post(this, Api.SEE_VIDEO,map,object :DialogCallback<DDBean<Any?>>(activity) {
            override fun onSuccess(response: Response<DDBean<Any?>>) {
                if (Util.pdResponse(response)) {
                    tasks()
                    showToast("已奖励")
                }
            }
        }, SpUtil.get().token)
    }
    /**
     * 获取每日签到列表
     */
    private fun getQdList() {
        val map = SingleMap.get()
        HttpUtil.get(this, Api.EVERY_DAY_QD_LIST,map,
                object : DialogCallback<DDBean<QDBean.Result>>(activity) {
                    override fun onSuccess(response: Response<DDBean<QDBean.Result>>) {
                        if (Util.pdResponse(response)) {
                            response.body()?.result?.let { result ->
                                val signinRules = result.signinRules
                                // Keeps the server's sign-in state for the click checks, where 0
                                // means not yet signed today.
                                signStatus = result.signStatus
                                // The adapter gets the streak length and whether today is already
                                // signed; these feed its getMtIndex and getTodayJbNum.
                                topAdapter?.setQdDay(result.signDays,result.signStatus == 1)
                                topAdapter?.setList(signinRules)
                                requireView().findViewById<TextView>(R.id.lxQdTsText).text = "${result.signDays}天"
                                // After a 150 ms delay, getMtIndex is read from the adapter. -1
                                // makes mt_layout INVISIBLE, which keeps its space. Any other
                                // index shows that rule's signGold.
                                requireView().findViewById<TextView>(R.id.klJbNumText)?.postDelayed({
                                    val mtIndex = topAdapter?.getMtIndex()
                                    if (mtIndex != -1 ) {
                                        requireView().findViewById<TextView>(R.id.klJbNumText)?.text = "${signinRules[mtIndex!!].signGold}"
                                        requireView().findViewById<LinearLayoutCompat>(R.id.mt_layout)?.visibility = View.VISIBLE
                                    } else
                                        requireView().findViewById<LinearLayoutCompat>(R.id.mt_layout)?.visibility = View.INVISIBLE

                                },150)

                            }
                        }
                    }
                }, SpUtil.get().token)
    }

    private fun qd() {
        val map = SingleMap.get()
        HttpUtil.post(this, Api.USER_QD,map,object :DialogCallback<DDBean<Any?>>(activity) {
            override fun onSuccess(response: Response<DDBean<Any?>>) {
                if (Util.pdResponse(response)) {
                    showToast("签到成功!")
                    // After a sign-in both lists are fetched again, so the grid, the streak text
                    // and the task states update.
                    getQdList()
                    tasks()
                    // The coin count shown comes from the adapter's getTodayJbNum at the time of
                    // this call.
                    showDialog((topAdapter?.getTodayJbNum()).toString())
                }
            }
        }, SpUtil.get().token)
    }
    /**
     * 任务信息
     */
    private fun tasks() {
        val map = SingleMap.get()
        HttpUtil.get(this, Api.RC_TASKS,map,object :
            DialogCallback<DDBean<List<RcTasksBean.ResultBean>>>(activity) {
            override fun onSuccess(response: Response<DDBean<List<RcTasksBean.ResultBean>>>) {
                if (Util.pdResponse(response)) {
                    response.body()?.result?.let {
                        // The response list is copied into a new ArrayList before it goes to
                        // setList.
                        val arrayList = ArrayList<RcTasksBean.ResultBean>()
                        arrayList.addAll(it)
                        if (arrayList.size > 0) {
                            val resultBean = arrayList[0]
                            // Only the first entry is checked. If it is the video task, its
                            // isTaskFrequency is kept in slVideo.
                            if (resultBean.taskIden == 0) {
                                slVideo = resultBean.isTaskFrequency
                            }
                        }
                        hotRwAdapter?.setList(arrayList)
                    }
                }
            }
        }, SpUtil.get().token)
    }
    /***
     * 填写邀请码
     */
    private fun editInviteCode(formCode:String,jbNum:String = "") {
        val map = SingleMap.get()
        map["formCode"] = formCode
        HttpUtil.post(this, Api.EDIT_INVITE_CODE,map,object : DialogCallback<DDBean<Any?>>(activity) {
            override fun onSuccess(response: Response<DDBean<Any?>>) {
                if (Util.pdResponse(response)) {
                    userData?.let {
                        // Marks the code as entered and saves it, so the next tap on the taskIden
                        // 5 task shows "邀请码已填写!" instead of the dialog.
                        it.invitationType = 1
                        SpUtil.get().user = it
                    }
                    tasks()
                    // isQd false makes the title "恭喜获得" instead of "签到成功".
                    showDialog(jbNum, false)
                }
            }
        }, SpUtil.get().token)
    }
    /**
     * @param isQd 是否是每日签到
     * @param isVTit 是否展示分享
     * @param seeVideo 领取视频奖励奖励
     */
    private fun showDialog(jbNum:String,isQd:Boolean = true,isVTit:Boolean = true,seeVideo:Boolean = false) {
        // Inflated without a parent, so the 272 × 308 dp size is given through the explicit
        // LayoutParams below.
        val detailView: View = View.inflate(requireContext(), R.layout.dialog_qd_or_zq_layout, null)

        val detailDialog =
                Dialog(activity!!, R.style.DialogTheme)
        val layoutParams = ViewGroup.LayoutParams(QMUIDisplayHelper.dp2px(requireContext(), 272), QMUIDisplayHelper.dp2px(requireContext(), 308))
        detailDialog.setContentView(detailView, layoutParams)
        // Back and outside taps do not close it; only zq_but or ksp_fb_but dismiss it.
        detailDialog.setCancelable(false)
        detailView.let {
            it.findViewById<TextView>(R.id.top_date_text).text = Util.getTodayString()
            it.findViewById<TextView>(R.id.jb_num_text).text = jbNum
            it.findViewById<TextView>(R.id.qd_zt_text).text = if (isQd) "签到成功" else "恭喜获得"
            it.findViewById<TextView>(R.id.sh_text).visibility = if (isVTit) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE, so the layout keeps the button's space when it is
            // hidden.
            it.findViewById<TextView>(R.id.ksp_fb_but).visibility = if (seeVideo) View.VISIBLE else View.INVISIBLE
            it.findViewById<View>(R.id.zq_but).setOnClickListener {
                detailDialog.dismiss()
            }
            it.findViewById<TextView>(R.id.ksp_fb_but).setOnClickListener {
                detailDialog.dismiss()
            }
        }
        detailDialog.show()

    }
    private fun showEditYqmDialog(jbNum:String) {
        // QMUI's edit-text dialog; builder.editText is read inside the confirm action, when the
        // user taps it.
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setTitle("填写邀请码").setSkinManager(QMUISkinManager.defaultInstance(requireContext()))
                .setPlaceholder("输入邀请码(向邀请人索要)").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消") { dialog, _ -> dialog.dismiss() }
                .addAction("确定",object :QMUIDialogAction.ActionListener{
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        // The input is trimmed, so a code of only spaces counts as empty. An empty
                        // code shows a toast and keeps the dialog open, and any other code is
                        // posted and the dialog closes.
                        val formCode = builder.editText?.text.toString().trim()
                        if (formCode.isNotEmpty()) {
                            editInviteCode(formCode,jbNum)
                            dialog?.dismiss()
                        } else {
                            showToast("请输入邀请码!")
                        }
                    }
                })
                .create()
        Log.e("edit",(builder.editText == null).toString())
        builder.show()
    }

    override fun onStop() {
        super.onStop()
        // Cancels OkGo requests tagged with this fragment, which each HttpUtil call above receives
        // as its first argument, so no callback fills views after the fragment stops.
        OkGo.getInstance().cancelTag(this)
    }
}
