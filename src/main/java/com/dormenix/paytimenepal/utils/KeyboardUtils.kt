/*
 * Asks the input method service to open the soft keyboard for a given field.
 */
package com.dormenix.paytimenepal.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    /**
     * Shows the soft keyboard for [view].
     */
    fun showKeyboard(view: EditText, activity: Activity) {
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
