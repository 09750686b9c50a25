/*
 * Puts a loading tip around a request. The dialog is built once per callback, shown when the
 * request starts and dismissed when it finishes.
 */
package com.xy.wbbase.http.callback

import android.app.Activity
import com.lzy.okgo.request.base.Request
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * Shows a loading dialog while the request runs. A null activity shows none.
 */
abstract class DialogCallback<T>(activity: Activity?) : JsonCallback<T>() {

    /**
     * create(false) builds the tip as not cancelable by the user.
     */
    private val dialog: QMUITipDialog? = activity?.let {
        QMUITipDialog.Builder(it)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("请稍后...")
            .create(false)
    }

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        // The isShowing checks turn a repeated start or finish into a no-op.
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onFinish() {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
