package com.xy.wbbase.util

import java.math.BigDecimal
import java.math.RoundingMode

class UtilsBigDecimal {
    companion object {
        /**
         * v1 / v2 rounded half up to scale places, e.g. div(12345, 10000, 2) is "1.23".
         */
        fun div(v1: Int, v2: Int, scale: Int): String {
            return BigDecimal(v1).divide(BigDecimal(v2), scale, RoundingMode.HALF_UP).toPlainString()
        }
    }
}
