/*
 * Settings screen whose rows copy a contact string, open the service or privacy agreement, show
 * the app version, open the earning guide, or sign out. The clipboard manager is fetched at the
 * end of initData, after the listeners are set, and the copy row reads it through a nullable
 * field. The sign-out row is hidden when no release token is stored. On stop, any views in the
 * setGgLayout container are removed.
 */
package com.xy.aotaiyd.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.xy.aotaiyd.DdZqApp
import com.xy.aotaiyd.R
import com.xy.aotaiyd.utils.SpUtil
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.util.XYUtil

class SettingActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<FrameLayout>(R.id.setStutus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ImageView>(R.id.retSet).setOnClickListener { onBackPressed() }
        // INVISIBLE keeps the row's space in the layout, so the rows below do not shift up.
        if (SpUtil.get().releaseTokenIsNull()) {
            findViewById<TextView>(R.id.logoutText).visibility = View.INVISIBLE
        }
    }

    override fun initData() {
        // The version name is read once here and reused by every tap on the about row.
        val vn = XYUtil.getVersionName(DdZqApp.appContext)
        findViewById<LinearLayoutCompat>(R.id.kfLayout).setOnClickListener {
            // The copied text comes from the copy_lx string resource. If cm is still null the copy
            // is skipped, but the toast appears anyway.
            val cd: ClipData = ClipData.newPlainText("number", resources.getText(R.string.copy_lx))
            cm?.setPrimaryClip(cd)
            showToast("已复制到粘贴板!")
        }
        findViewById<TextView>(R.id.serviceXyText).setOnClickListener {
            val intent = Intent(this, RuleActivity::class.java)
            // The type extra picks the text RuleActivity loads: 0 is the service agreement and 1
            // is the privacy agreement.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("type", 0)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.privacyText).setOnClickListener {
            val intent = Intent(this, RuleActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.aboutWeText).setOnClickListener {
            showToast("欢迎使用${resources.getString(R.string.app_name)}:v$vn")
        }
        findViewById<TextView>(R.id.zqGlText).setOnClickListener {
            every(this, ZqGlActivity::class.java)
        }
        // Signing out drops the release token; the login choice opens over the main screen.
        findViewById<TextView>(R.id.logoutText).setOnClickListener {
            SpUtil.get().releaseToken = ""
            every(this, CheckLoginActivity::class.java)
            finish()
        }
        // This runs after the listeners above are set up, but before any tap can reach them.
        cm = DdZqApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    override fun onResume() {
        super.onResume()
    }

    private var cm: ClipboardManager? = null
    override fun onClick(v: View) {

    }

    override fun onStop() {
        super.onStop()
        // The safe call copes with a layout that has no setGgLayout view.
        findViewById<FrameLayout>(R.id.setGgLayout)?.apply {
            removeAllViews()
        }
    }
}
