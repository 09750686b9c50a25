package com.xy.aotaiyd.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.NumberPicker
import com.xy.aotaiyd.R

/**
 * Bottom dialog picking one entry of list with a wheel; the listener gets the tapped button
 * (R.id.btOk or R.id.btCancel).
 */
class WheelListDialog(activity: Activity, list: List<String>) : Dialog(activity) {

    private val picker: NumberPicker

    /**
     * Index in list of the entry on the wheel.
     */
    val position: Int
        get() = picker.value

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wheel_list)
        picker = findViewById(R.id.wheelPicker)
        picker.minValue = 0
        picker.maxValue = (list.size - 1).coerceAtLeast(0)
        picker.displayedValues = if (list.isEmpty()) null else list.toTypedArray()
        picker.wrapSelectorWheel = false
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.btOk).setOnClickListener(listener)
        findViewById<View>(R.id.btCancel).setOnClickListener(listener)
    }
}
