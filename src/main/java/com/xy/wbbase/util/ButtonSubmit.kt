/*
 * Debounces clicks process-wide through one shared timestamp.
 */
package com.xy.wbbase.util

class ButtonSubmit {
    companion object {
        private var lastClickTime: Long = 0
        fun isFastDoubleClick(): Boolean {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            // Gaps of 1–799 ms count as fast and keep lastClickTime. For example, clicks at T,
            // T+500 and T+900 give false, true, false.
            if (1 <= timeD && timeD <= 799) {//设置方法方法快速点击
                return true
            }
            lastClickTime = time
            return false
        }
    }
}
