/*
 * Base fragment that inflates the layout a subclass names, then runs initView and initData once
 * the view exists. It cancels OkGo requests tagged with this fragment on stop. It also offers
 * centred toasts and status-bar top padding, with the bar height measured once and cached.
 */
package com.xy.wbbase.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lzy.okgo.OkGo
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.xy.wbbase.BaseApp

abstract class BaseFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId(), container, false)

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onStop() {
        // Requests sent through HttpUtil with this fragment as the tag are dropped here, so their
        // callbacks do not arrive after the fragment stops.
        OkGo.getInstance().cancelTag(this)
        super.onStop()
    }

    fun showToast(mes: String) {
        Toast.makeText(BaseApp.context, mes, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }

    }

    private var statusBarHeight = 0

    fun statusBarH(): Int {
        // Zero means not yet measured, so the helper is asked only until it returns a non-zero
        // height.
        if (statusBarHeight == 0) {
            statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
        }
        return statusBarHeight
    }

    /**
     * Shifts the view's content below the status bar, and clears its left, right and bottom
     * padding to zero.
     */
    fun setTopStatus(v: View) = v.setPadding(0, statusBarH(), 0, 0)

}
