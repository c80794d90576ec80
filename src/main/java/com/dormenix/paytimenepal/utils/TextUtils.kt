/*
 * Returns its argument, giving an empty string for empty input.
 */
package com.dormenix.paytimenepal.utils

object TextUtils {

    fun safeString(str: String) : String{
        return if (str.isEmpty()) {
            ""
        } else str
    }
}
