/*
 * Shows one agreement or rules text, picked by the integer "type" extra (0 to 4), in a rich-text
 * view. initView reads the type and shows a local title. initData then asks the server for the
 * text with the same type. A successful reply replaces the title and renders the HTML body, with
 * images loaded over HTTP.
 */
package com.xy.aotaiyd.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lzy.okgo.model.Response
import com.xy.aotaiyd.R
import com.xy.aotaiyd.bean.DDBean
import com.xy.aotaiyd.bean.RuleBean
import com.xy.aotaiyd.http.Api
import com.xy.aotaiyd.utils.Util
import com.xy.wbbase.base.BaseActivity
import com.xy.wbbase.http.HttpUtil
import com.xy.wbbase.http.SingleMap
import com.xy.wbbase.http.callback.DialogCallback

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class RuleActivity : BaseActivity() {
    /**
     * Built on the first non-empty reply and reused after that, so the image settings are applied
     * only once.
     */
    private var html: HtmlHttpImageGetter? = null
    private var type = 0
    override fun layoutId(): Int {
        return R.layout.activity_rule
    }

    override fun initView() {
        type = intent.getIntExtra("type", 0)
        // Any type outside 0..4 shows an empty title until the server reply fills it in.
        findViewById<TextView>(R.id.rule_tit).text = when (type) {
            0 -> "服务协议"
            1 -> "隐私协议"
            2 -> "赚钱攻略"
            3 -> "挑战赛规则"
            4 -> "摇奖规则"
            else -> ""
        }
        findViewById<FrameLayout>(R.id.ruleStatus).setPadding(0, statusBarH(), 0, 0)
        findViewById<ConstraintLayout>(R.id.ruleNav).setOnClickListener {
            onBackPressed()
        }

    }

    override fun initData() {
        getXyText(type)
    }

    private fun getXyText(type: Int) {
        val map = SingleMap.get()
        // The type is added to the endpoint as a path segment; for example, type 3 requests
        // TEXT_SM_XY + "/3".
        HttpUtil.get(this, Api.TEXT_SM_XY + "/$type", map, object : DialogCallback<DDBean<RuleBean>>(this) {
            override fun onSuccess(response: Response<DDBean<RuleBean>>?) {
                // If the response check fails, nothing changes and the local title from initView
                // stays.
                if (!Util.pdResponse(response)) return
                val result = response?.body()?.result
                if (result != null) {
                    // Two fixed phrases in the body are swapped for other wording before display.
                    val text = result.bookContent.replace("动动赚钱", "奥泰运动").replace("示例网络科技", "示例互联科技")
                    // The server title replaces the local one even when the body turns out to be
                    // empty.
                    findViewById<TextView>(R.id.rule_tit).text = result.bookTitle
                    if (text.isNotEmpty()) {
                        if (html == null) {
                            // Images are compressed when loaded; the getter is tied to the same
                            // fwbText view that receives the HTML.
                            html = HtmlHttpImageGetter(findViewById<HtmlTextView>(R.id.fwbText), "", true)
                            html?.enableCompressImage(true, 20)
                        }
                        findViewById<HtmlTextView>(R.id.fwbText).setHtml(text, html)
                    }
                }
            }
        })
    }


    override fun onClick(v: View) {
    }
}
