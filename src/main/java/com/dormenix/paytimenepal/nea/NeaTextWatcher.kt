package com.dormenix.paytimenepal.nea

import android.text.Editable
import android.text.TextWatcher
import com.dormenix.paytimenepal.components.Layout

/**
 * Clears the error shown on layout as soon as its text changes.
 */
internal class NeaTextWatcher(private val layout: Layout) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        layout.error = null
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
