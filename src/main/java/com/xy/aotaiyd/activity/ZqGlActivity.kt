/*
 * Colors fixed character ranges of four text views with the app colour R.color.mColor when the
 * screen is built. Each view's layout text is read, trimmed, wrapped in a SpannableStringBuilder,
 * given one or two ForegroundColorSpans at hard-coded offsets and written back. The offsets are
 * tied to the current layout strings, so changing those strings means updating the offsets here.
 */
package com.xy.aotaiyd.activity

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xy.aotaiyd.R
import com.xy.wbbase.base.BaseActivity

class ZqGlActivity: BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_zq_gl
    }

    override fun initView() {
        // 设置状态栏高度
        findViewById<FrameLayout>(R.id.ZqGlStatus).setPadding(0,statusBarH(),0,0)
        findViewById<ImageView>(R.id.retZqGl).setOnClickListener {
            onBackPressed()
        }
        initText()
    }

    override fun initData() {}

    override fun onClick(v: View) {}

    private fun initText() {
        // One span object is shared by all four builders, but each builder holds it only once.
        val spanBlue = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mColor))
        // 第一条
        var gzDl = findViewById<TextView>(R.id.gzDl_one).text.toString()
        // The offsets count from the first non-blank character, since trimming drops leading
        // whitespace from the layout text.
        gzDl = gzDl.trim()
        val fontGzDl = SpannableStringBuilder(gzDl)
        // 设置字体颜色
        // 需传入颜色值，所以是ForegroundColorSpan
        fontGzDl.setSpan(spanBlue, 27, 41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // mColor 的起始位置，结束位置
        findViewById<TextView>(R.id.gzDl_one).text = fontGzDl
        // 第二条
        gzDl = findViewById<TextView>(R.id.gzDl_two).text.toString()
        gzDl = gzDl.trim()
        val fontGzDl_two = SpannableStringBuilder(gzDl)
        // 设置字体颜色
        // 需传入颜色值，所以是ForegroundColorSpan
        fontGzDl_two.setSpan(spanBlue, 42, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // mColor 的起始位置，结束位置
        findViewById<TextView>(R.id.gzDl_two).text = fontGzDl_two
        // 第三条
        gzDl = findViewById<TextView>(R.id.gzDl_three).text.toString()
        gzDl = gzDl.trim()
        val fontGzDl_three = SpannableStringBuilder(gzDl)
        // 设置字体颜色
        // 需传入颜色值，所以是ForegroundColorSpan
        val spanBlue2 = ForegroundColorSpan(ContextCompat.getColor(this, R.color.mColor))
        // 两段 mColor 的起始位置，结束位置
        fontGzDl_three.setSpan(spanBlue, 22, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        fontGzDl_three.setSpan(spanBlue2, 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.gzDl_three).text = fontGzDl_three
        // 第四条
        gzDl = findViewById<TextView>(R.id.gzDl_four).text.toString()
        gzDl = gzDl.trim()
        val fontGzDl_four = SpannableStringBuilder(gzDl)
        // 设置字体颜色
        // 需传入颜色值，所以是ForegroundColorSpan
        fontGzDl_four.setSpan(spanBlue, 1, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // mColor 的起始位置，结束位置
        findViewById<TextView>(R.id.gzDl_four).text = fontGzDl_four
    }
}
