/*
 * Converts dp to pixels with the screen density of the given context, so 16 dp at density 2.0
 * gives 32.0 px.
 */
package com.dormenix.paytimenepal.utils

import android.content.Context
import android.util.TypedValue

object DimenUtils {

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
