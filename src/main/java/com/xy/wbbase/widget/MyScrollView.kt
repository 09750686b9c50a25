/*
 * Passes each vertical scroll offset of this ScrollView to one optional listener, after the
 * platform's own handling. Setting a listener replaces the old one, and null stops the reports.
 */
package com.xy.wbbase.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports its vertical scroll position to a listener.
 */
class MyScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnScrollListener {
        fun onScroll(scrollY: Int)
    }

    private var onScrollListener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // t is the new top offset in pixels.
        onScrollListener?.onScroll(t)
    }
}
