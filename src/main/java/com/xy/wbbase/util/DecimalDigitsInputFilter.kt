package com.xy.wbbase.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects an edit that would leave more than digits places after the decimal point.
 */
class DecimalDigitsInputFilter(private val digits: Int) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val dot = result.indexOf(".")
        if (dot >= 0 && result.length - dot - 1 > digits) {
            return dest.subSequence(dstart, dend)
        }
        return null
    }
}
