/*
 * A DialogFragment offering camera, album or cancel. The activity and callback come in through the
 * constructor, not through arguments. Each choice dismisses the dialog and then calls the
 * callback, and cancel only dismisses. onStart styles the window each time it shows.
 * showWithFragment refuses a second show and a show into a saved or finishing state.
 */
package com.xy.wbbase.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xy.wbbase.R

/**
 * Bottom dialog choosing the image source: camera or album.
 */
class UploadChooseDialog(
    private val mActivity: Activity? = null,
    private val callBack: CheckCallBack? = null
) : DialogFragment() {

    interface CheckCallBack {
        fun camera()
        fun file()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system without its callback: nothing to call, so it closes.
        if (callBack == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_upload_choose, container, false)
        v.findViewById<View>(R.id.upCameraBut).setOnClickListener {
            // Dismiss runs before the callback, so the dialog is closing whatever the callback
            // then does.
            dismiss()
            callBack?.camera()
        }
        v.findViewById<View>(R.id.upFileBut).setOnClickListener {
            dismiss()
            callBack?.file()
        }
        v.findViewById<View>(R.id.upCancelBut).setOnClickListener { dismiss() }
        return v
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only once the dialog is created, so the transparent, bottom,
        // full-width style is set here rather than in onCreateView.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Shows the dialog unless it is already added, so the one instance can be shown again.
     */
    fun showWithFragment(manager: FragmentManager, tag: String?) {
        // show() commits a transaction, which throws once the manager's state is saved, hence
        // isStateSaved. isAdded keeps this instance from being shown twice.
        if (isAdded || manager.isStateSaved || mActivity?.isFinishing == true) return
        show(manager, tag)
    }
}
