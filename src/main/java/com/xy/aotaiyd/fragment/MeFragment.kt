/*
 * Builds the profile tab hosted by MainActivity: it shows the stored user's avatar, nickname, coin
 * balance and that balance's money value, and sends taps to other activities or dialogs. initView
 * and initData set up the views and click listeners, and onResume calls refreshDV, which reads the
 * user from SpUtil and keeps it in userData. Each of the three edit actions (invite code, target
 * steps, nickname) posts to the server through HttpUtil. On success it changes userData and writes
 * it back to SpUtil. onStop cancels pending requests for this fragment and empties the meGgLayout
 * container.
 */
package com.xy.aotaiyd.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import coil.load

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xy.aotaiyd.DdZqApp
import com.xy.aotaiyd.MainActivity
import com.xy.aotaiyd.R
import com.xy.aotaiyd.activity.AccountMesActivity
import com.xy.aotaiyd.activity.AchievementActivity
import com.xy.aotaiyd.activity.MyWalletActivity
import com.xy.aotaiyd.activity.RuleActivity
import com.xy.aotaiyd.activity.SettingActivity
import com.xy.aotaiyd.activity.hd.InviteFriendActivity
import com.xy.aotaiyd.activity.tx.TxMenuActivity
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.UserDataBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.SpUtil
import com.xy.aotaiyd.utils.Util
import com.xy.aotaiyd.widget.WheelListDialog
import com.xy.wbbase.base.BaseFragment
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback
import com.xy.wbbase.util.LiveDataBus
import com.xy.wbbase.util.UtilsBigDecimal

class MeFragment : BaseFragment() {

    /**
     * Choices offered by the target-step wheel. The selected position indexes back into this list,
     * and the chosen string is both sent to the server and parsed with toInt, so every entry must
     * be a plain integer string.
     */
    private val bsList = arrayListOf(
        "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000",
        "8000", "10000", "15000", "20000", "30000", "40000", "50000", "60000",
        "70000", "80000", "90000", "99999"
    )

    /**
     * Created on the first showCheckMbBs call and then reused, so its listener is installed only
     * once.
     */
    private var bsDialog: WheelListDialog? = null

    /**
     * Set in initView and used with !! in the click listeners, which assumes the fragment is still
     * attached to a MainActivity when a tap arrives.
     */
    private var activity: MainActivity? = null
    private var cm: ClipboardManager? = null

    var userData: UserDataBean.Result? = null //这里缓存数据

    override fun initView() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = requireActivity()as MainActivity
        // Adds top padding equal to the status bar height so the top bar's content sits below the
        // status bar.
        requireView().findViewById<FrameLayout>(R.id.topMeSBar).setPadding(0, statusBarH(), 0, 0)
    }

    override fun layoutId(): Int {
        return R.layout.fragment_me
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val txBut = requireView().findViewById<View>(R.id.me_txBut)
        // INVISIBLE keeps the button's space in the layout, and an invisible view receives no
        // taps, so the listener below stays inactive.
        txBut.visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.me_txBut)?.setOnClickListener {
            activity?.every(activity!!, TxMenuActivity::class.java)
        }
        requireView().findViewById<View>(R.id.goTxYqmBut)?.setOnClickListener {
            showEditYqmDialog()
        }
        //账户
        requireView().findViewById<LinearLayoutCompat>(R.id.go_account_layout).setOnClickListener {
            activity?.every(activity!!, AccountMesActivity::class.java)
        }
        //提现
        requireView().findViewById<LinearLayoutCompat>(R.id.my_wallet_layout).setOnClickListener {
            activity?.every(activity!!, MyWalletActivity::class.java)
        }
        //邀请码
        requireView().findViewById<LinearLayoutCompat>(R.id.invite_gf_layout).apply {
            // Hidden with GONE, so the click listener set just below cannot fire until something
            // makes the row visible again.
            visibility = View.GONE
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.invite_gf_layout).setOnClickListener {
            activity?.every(activity!!, InviteFriendActivity::class.java)
        }
        //运动
        requireView().findViewById<LinearLayoutCompat>(R.id.xy_zq_layout).setOnClickListener {
            // Stays inside MainActivity and passes index 1 to setBotIndex instead of starting a
            // new activity.
            activity?.setBotIndex(1)
        }
        //成就
        requireView().findViewById<LinearLayoutCompat>(R.id.cj_dj_layout).setOnClickListener {
            activity?.every(activity!!, AchievementActivity::class.java)
        }
        //目标步数
        requireView().findViewById<TextView>(R.id.mb_bs_But)?.setOnClickListener {
            showCheckMbBs()
        }
        //联系我们
        requireView().findViewById<LinearLayoutCompat>(R.id.mb_userFk_But)?.setOnClickListener {
            // cm is only assigned at the end of initData, but taps come later, so it is set by
            // then. If it were null, the safe call would skip the copy and the toast would still
            // appear.
            val mData = ClipData.newPlainText("number", resources.getText(R.string.copy_lx))
            //将ClipData内容放到系统剪贴板里。
            cm?.setPrimaryClip(mData)
            showToast("已复制到粘贴板!")
        }
        //设置
        requireView().findViewById<TextView>(R.id.mb_setting_But)?.setOnClickListener {
            activity?.every(activity!!, SettingActivity::class.java)
        }
        //协议跳转
		requireView().findViewById<TextView>(R.id.serviceXyText).setOnClickListener {
                val intent = Intent(context, RuleActivity::class.java)
                // With SINGLE_TOP, a RuleActivity already at the top of the stack is reused
                // instead of a second one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The "type" extra tells RuleActivity which link was tapped: 0 for serviceXyText
                // and 1 for privacyText below.
                intent.putExtra("type", 0);
                startActivity(intent)
		}
		requireView().findViewById<TextView>(R.id.privacyText).setOnClickListener {
                val intent = Intent(context, RuleActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("type", 1);
                startActivity(intent)
		}
        // Fetched through the application context rather than the activity.
        cm = DdZqApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so changes saved to SpUtil by other screens show up when the user
        // returns to this tab.
        refreshDV()
    }

    /**
     * 展示一个修改昵称或修改邀请码的dialog
     */
    private fun showEditYqmDialog(isUpdateNick: Boolean = false) {
        val dialog = QMUIDialog.EditTextDialogBuilder(activity)
        // The title, placeholder and empty-input toast all switch on isUpdateNick, and the same
        // "确定" action either renames the user or submits an invite code.
        val yqmDialog = dialog.setTitle(if (isUpdateNick) "填写昵称" else "填写邀请码")
            .setSkinManager(QMUISkinManager.defaultInstance(context))
            .setPlaceholder(if (isUpdateNick) "输入昵称" else "输入邀请码(向邀请人索要)")
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction("取消") { qmuiDialog, _ -> qmuiDialog.dismiss() }
            .addAction("确定") { qmuiDialog, _ ->
                val formCode = dialog.editText?.text.toString().trim()
                // Input is trimmed first, so whitespace-only text counts as empty. The dialog then
                // stays open and shows a toast instead of sending a request.
                if (formCode.isNotEmpty()) {
                    if (isUpdateNick) updateNickName(formCode)
                    else editInviteCode(formCode)
                    qmuiDialog.dismiss()
                } else {
                    showToast(if (isUpdateNick) "请输入昵称!" else "请输入邀请码!")
                }
            }.create()
        // Only invite codes are limited to the characters in R.string.xk_digits. Nicknames keep
        // the plain text input type.
        if (!isUpdateNick) {
            dialog.editText?.keyListener =
                DigitsKeyListener.getInstance(getString(R.string.xk_digits))
        }
        // Logs whether the builder's editText exists. Checking it after create() is what makes the
        // keyListener assignment above meaningful.
        Log.e("edit", (dialog.editText === null).toString())
        yqmDialog.show()
    }

    /**
     * 展示修改目标步数dialog
     */
    private fun showCheckMbBs() {
        if (bsDialog == null) {
            bsDialog = WheelListDialog(activity!!, bsList)
            bsDialog?.setListener {
                when (it?.id) {
                    R.id.btOk -> {
                        // The wheel position selects the value, for example position 3 sends
                        // "3000". The dialog closes right away, before the server replies.
                        editMbStep(bsList[bsDialog?.position!!])
                        bsDialog?.dismiss()
                    }
                    else -> {
                        bsDialog?.dismiss()
                    }
                }
            }
        }
        bsDialog?.show()
    }

    /**
     * 刷新UI  用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun refreshDV() {
        val user = SpUtil.get().user
        userData = user
        if (user != null) {
            // invitationType 1 marks the invite code as already entered, so the entry button is
            // hidden. Nothing in this method shows it again.
            if(user.invitationType == 1){
                requireView().findViewById<View>(R.id.goTxYqmBut).visibility = View.INVISIBLE
            }
            // The avatar URL is MainActivity.imageUrl with the stored head-portrait path appended.
            requireView().findViewById<QMUIRadiusImageView2>(R.id.meUserIcon)
                .load(MainActivity.imageUrl+user.userHeadPortrait)
            //昵称
            requireView().findViewById<TextView>(R.id.user_nick_name).text = user.userName

            //当前金币
            requireView().findViewById<TextView>(R.id.me_dqJbNum_text).text =
                "${user.userBalance}"
            //当前价值
            if(user.userBalance > 0){
                // The balance is divided by 10000 to two decimal places, for example 12345 coins
                // shows as ≈1.23 元.
                val je = UtilsBigDecimal.div(user.userBalance, 10000, 2)
                requireView().findViewById<TextView>(R.id.me_dqJe_text).text =
                    "≈$je 元"
            }else{
                // A zero or negative balance shows a fixed ≈ 0元 instead of dividing.
                requireView().findViewById<TextView>(R.id.me_dqJe_text).text =
                    "≈ 0元"
            }
        }
    }

    /**
     * 编辑用户邀请码
     */
    private fun editInviteCode(formCode: String) {
        val singleMap = SingleMap.get()
        singleMap["formCode"] = formCode
        // The fragment is passed first so the request is tied to it; onStop cancels OkGo requests
        // tagged with this same object. The saved token goes last.
        HttpUtil.post(
            this,
            Api.EDIT_INVITE_CODE,
            singleMap,
            object : DialogCallback<DDBean<Any>>(activity) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (Util.pdResponse(response)) {
                        //设置邀请码状态为已领取
                        userData?.let{ result ->
                            result.invitationType = 1
                            // Writing the changed cache back keeps the button hidden after the
                            // next refreshDV, which reloads the user from SpUtil.
                            SpUtil.get().user = result
                            requireView().findViewById<View>(R.id.goTxYqmBut).visibility = View.INVISIBLE
                        }

                    }
                }
            },
            SpUtil.get().token
        )
    }


    /**
     * 修改目标步数
     */
    private fun editMbStep(stepNum: String) {
        val singleMap = SingleMap.get()
        singleMap["userTargetSteps"] = stepNum
        HttpUtil.post(
            this,
            Api.EDIT_MB_STEP_NUM,
            singleMap,
            object : DialogCallback<DDBean<Any>>(activity) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    // On success it shows a toast, updates and saves userData, and then posts true
                    // on the "refreshUser" LiveDataBus channel so other observers can reload the
                    // user.
                    if (Util.pdResponse(response)) {
                        showToast("目标步数:$stepNum,设置成功!")
                        //设置全局
                        userData?.let { result ->
                            result.userTargetSteps = stepNum.toInt();
                            SpUtil.get().user = result;
                        }
                        //发送广播
                        LiveDataBus.get().with("refreshUser").value = true
                    }
                }
            },
            SpUtil.get().token
        )
    }

    /**
     * 修改用户昵称
     */
    private fun updateNickName(name: String) {
        val singleMap = SingleMap.get()
        singleMap["userName"] = name
        HttpUtil.post(
            this,
            Api.UPDATE_NICK_NAME,
            singleMap,
            object : DialogCallback<DDBean<Any>>(activity) {
                override fun onSuccess(response: Response<DDBean<Any>>?) {
                    if (Util.pdResponse(response)) {
                        showToast("昵称修改成功!")
                        // The label is set here directly because refreshDV runs only on resume and
                        // would not show the new name until then.
                        requireView().findViewById<TextView>(R.id.user_nick_name).text = name
                        //设置全局
                        userData?.let { result ->
                            result.userName = name;
                            SpUtil.get().user = result;
                        }
                    }
                }
            },
            SpUtil.get().token
        )
    }

    override fun onStop() {
        super.onStop()
        //view清空缓存
        requireView().findViewById<FrameLayout>(R.id.meGgLayout)?.removeAllViews()
        // Drops pending OkGo requests tagged with this fragment so their callbacks do not touch
        // the view after the fragment stops.
        OkGo.getInstance().cancelTag(this)
    }


}
