/*
 * Runs the home screen of a step app. It pads the header by the status bar height, wires the tiles
 * to open other activities, and shows the saved user's steps against their target on a progress
 * bar. A home-data request fills up to four reward bubbles and three walking figures. Tapping the
 * claim button picks one bubble at random, posts a claim, hides that bubble's view and reloads the
 * home data. The fetch, the tap handler and the claim callback share the bubble list topPP and the
 * chosen index netQq.
 */
package com.xy.aotaiyd.fragment

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.StepListActivity
import com.xy.aotaiyd.activity.ZqGlActivity
import com.xy.aotaiyd.activity.clockin.DrinkWaterActivity
import com.xy.aotaiyd.activity.hd.DialLottoActivity
import com.xy.aotaiyd.activity.hd.EveryDayFlActivity
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.HomeDataBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.base.BaseFragment
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.http.callback.JsonCallback
import com.xy.wbbase.util.LiveDataBus

class HomeFragment : BaseFragment() {

    /**
     * Host activity, set in initView; the click handlers reach it through safe calls, so they do
     * nothing while it is null.
     */
    private var activity: MainActivity? = null

    /**
     * Bubbles from the last successful home-data response, null before the first one; index 0 to 3
     * map in order to the jlOne, jlTwoLayout, jlThree and jlFour views.
     */
    private var topPP: List<HomeDataBean.BubblesEntityBo>? = null

    /**
     * 气泡领取成功之后应该清除掉对应的气泡
     */
    private var netQq = 0

    /**
     * Claim-button tap counter, set back to zero in onResume.
     */
    private var lsJs = 0

    /**
     * 仅仅用于动态赋值, 没有其它作用
     */
    private var mUser: UserDataBean.Result? = null

    override fun initView() {
        // The cast throws if this fragment is hosted by any activity other than MainActivity.
        activity = requireActivity() as MainActivity
        val mH = requireView().findViewById<FrameLayout>(R.id.homeStatus)
        // Uses the status bar height as top padding so the header content starts below the status
        // bar.
        mH.setPadding(0, statusBarH(), 0, 0)
        requireView().findViewById<FrameLayout>(R.id.rhZqBut)?.setOnClickListener {
            activity?.every(activity as BaseActivity, ZqGlActivity::class.java)
        }
    }

    override fun initData() {

        requireView().findViewById<CardView>(R.id.center_home_card_layout)?.setOnClickListener {
            activity?.every(activity as BaseActivity, StepListActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.every_day_fl_layout)?.setOnClickListener {
            activity?.every(activity as BaseActivity, EveryDayFlActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.water_jk_layout)?.setOnClickListener {
            activity?.every(activity as BaseActivity, DrinkWaterActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.cj_dc_layout)?.setOnClickListener {
            activity?.every(activity as BaseActivity, AchievementActivity::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.xy_dzp_layout)?.setOnClickListener {
            activity?.every(activity as BaseActivity, DialLottoActivity::class.java)
        }

        // Until this request returns, topPP stays null and the claim button below only shows the
        // nothing-to-claim toast.
        getHomeData();

        requireView().findViewById<TextView>(R.id.lxjBut)?.setOnClickListener {
            run {
                if (topPP.isNullOrEmpty()) {
                    showToast("暂无可领取项目!"); return@run
                }
                // Counts taps since the fragment last resumed. From the fifth tap onward, every tap
                // only shows this toast and claims nothing until the user comes back.
                lsJs++
                if (lsJs > 4) {
                    showToast("点太快了,一会儿再来看看吧!")
                    return@run
                }
                topPP?.let {
                    // Picks any index of the list, e.g. 0 to 2 for three bubbles; the index is
                    // kept in netQq so the claim callback knows which view to hide.
                    netQq = (it.indices).random()
                    Log.e("random", "随机 ---> $netQq")
                    // Claims with the default videoStatus of 1.
                    lqPPJl(it[netQq].id)
                }
            }
        }

        // Each refreshUser event re-reads the saved user and redraws the step count and progress.
        LiveDataBus.get().with("refreshUser", Boolean::class.java)
            .observe(this@HomeFragment, Observer<Boolean> {
                initDV()
            })

        initDV();

    }

    /**
     * Does nothing if no user is saved; otherwise always shows today's steps, and updates the bar
     * only when a target is set.
     */
    private fun initDV() {
        mUser = SpUtil.get().getUser()
        mUser?.let {
            val userTodaySteps: Int = it.userTodaySteps
            requireView().findViewById<TextView>(R.id.userYdBsText).text = "$userTodaySteps"
            // A zero target would make the ratio below infinite, so the bar keeps its current
            // value.
            if (it.userTargetSteps == 0) return

            val userTargetSteps: Int = it.userTargetSteps
            val progress =
                requireView().findViewById<QMUIProgressBar>(R.id.pbProgressBar).progress

            // Truncated percentage, e.g. 4500 of 6000 steps gives 0.75 * 100 = 75, and 5999 of
            // 6000 gives 99.98, cut to 99.
            val bs = ((userTodaySteps.toDouble() / userTargetSteps) * 100).toInt()
                .also { bs ->
                    Log.e(
                        "bs",
                        "当前progress -> " + progress + ", " + "计算比例值: -> " + bs
                                + "  --->" + userTodaySteps + " ->"
                                + userTargetSteps + " ->" + bs
                    )
                }

            // Caps the bar at full, e.g. 9000 of 6000 steps gives 150, shown as 100.
            val target: Int = if (bs <= 100) bs else 100;
            // Writes the progress only when it differs from what the bar already shows.
            if (progress != target) {
                requireView().findViewById<QMUIProgressBar>(R.id.pbProgressBar).progress = target
            }
        }
    }

    override fun onResume() {
        super.onResume();
        // Resets the tap limit each time the fragment comes back to the foreground.
        lsJs = 0
    }


    private fun getHomeData() {
        val singleMap: HashMap<String, String> = SingleMap.get()
        HttpUtil.get(this, Api.HOME_DATA, singleMap,
            object : JsonCallback<DDBean<HomeDataBean.Result>>() {
                override fun onSuccess(response: Response<DDBean<HomeDataBean.Result>>?) {
                    //重置四个气泡
                    if (Util.pdResponse(response)) {

                        val result = response?.body()?.result

                        // Replaced on every response that passes pdResponse; a null result leaves
                        // topPP null, so the claim button reports nothing to claim.
                        topPP = result?.bubblesEntityBos

                        // All four bubble views are hidden first, so bubbles from an earlier load
                        // disappear when fewer come back.
                        requireView().findViewById<TextView>(R.id.jlOne).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayoutCompat>(R.id.jlTwoLayout).visibility =
                            View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.jlThree).visibility =
                            View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.jlFour).visibility =
                            View.INVISIBLE

                        topPP?.let {

                            for (index in it.indices) {
                                val bo = it[index]
                                // Positions 0, 2 and 3 show only a title; position 1 also shows
                                // the gold amount, cut to a whole number by toInt, e.g. 12.8 shows
                                // as 12.
                                when (index) {
                                    0 -> {
                                        requireView().findViewById<TextView>(R.id.jlOne).text =
                                            bo.bubblesTitle
                                        requireView().findViewById<TextView>(R.id.jlOne).visibility =
                                            View.VISIBLE
                                    }

                                    1 -> {
                                        requireView().findViewById<TextView>(R.id.jlTwoCenterText).text =
                                            "" + bo.bubblesGold.toInt()

                                        requireView().findViewById<TextView>(R.id.jlTwoBotText).text =
                                            bo.bubblesTitle

                                        requireView().findViewById<LinearLayoutCompat>(R.id.jlTwoLayout).visibility =
                                            View.VISIBLE
                                    }

                                    2 -> {
                                        requireView().findViewById<TextView>(R.id.jlThree).text =
                                            bo.bubblesTitle

                                        requireView().findViewById<TextView>(R.id.jlThree).visibility =
                                            View.VISIBLE
                                    }

                                    3 -> {
                                        requireView().findViewById<TextView>(R.id.jlFour).text =
                                            bo.bubblesTitle

                                        requireView().findViewById<TextView>(R.id.jlFour).visibility =
                                            View.VISIBLE
                                    }

                                    else -> {
                                        // A fifth bubble shows this toast and stops the loop, but
                                        // bubbles past index 3 stay in topPP and the claim button
                                        // can still pick them.
                                        showToast("超多泡泡 记得领取嗷!")
                                        break
                                    }
                                }
                            }
                        }


                        // The three walking figures come from the same response and are shown as
                        // plain text.
                        requireView().findViewById<TextView>(R.id.userGlNumText).text =
                            "" + result?.walkData
                        requireView().findViewById<TextView>(R.id.userTdScText).text =
                            "" + result?.walkConsumeTime
                        requireView().findViewById<TextView>(R.id.userXhNlText).text =
                            "" + result?.walkEnergy

                    }
                }
            },
            SpUtil.get().getToken())
    }


    /**
     * Sends taskId and videoStatus as string form fields; the dialog callback is built with the
     * host activity, and its success path runs only when pdResponse accepts the response.
     */
    private fun lqPPJl(taskId: String, videoStatus: Int = 1) {
        val map: HashMap<String, String> = SingleMap.get()
        map.put("taskId", taskId)
        map.put("videoStatus", videoStatus.toString())
        HttpUtil.post(this,
            Api.PP_JL_LQ,
            map,
            object : DialogCallback<DDBean<Any>>(activity) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (Util.pdResponse(response)) {
                        // Index 4 or above matches no branch, so the claim still succeeds but no
                        // view is hidden.
                        when (netQq) {
                            0 -> requireView().findViewById<TextView>(R.id.jlOne).visibility =
                                View.INVISIBLE

                            1 -> requireView().findViewById<LinearLayoutCompat>(R.id.jlTwoLayout).visibility =
                                View.INVISIBLE

                            2 -> requireView().findViewById<TextView>(R.id.jlThree).visibility =
                                View.INVISIBLE

                            3 -> requireView().findViewById<TextView>(R.id.jlFour).visibility =
                                View.INVISIBLE
                        }
                        showToast("领取成功!")
                        // Reloading redraws every bubble from the server's list, so topPP and the
                        // views again agree after the claim.
                        getHomeData()
                    }
                }
            },
            SpUtil.get().getToken())
    }


    /**
     * Empties the homeGg container and cancels the OkGo requests tagged with this fragment.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<FrameLayout>(R.id.homeGg)?.removeAllViews()
        OkGo.getInstance().cancelTag(this@HomeFragment)
    }

    /**
     * Layout inflated for this fragment; every findViewById call in this class looks up views in
     * it.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

}
