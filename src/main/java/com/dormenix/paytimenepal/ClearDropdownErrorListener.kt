package com.dormenix.paytimenepal

import com.dormenix.paytimenepal.components.DropdownFormView

/**
 * Runs on every selection and resets the error shown on ed.
 */
class ClearDropdownErrorListener(private val ed: DropdownFormView) : DropdownFormView.ItemSelectionListener{

    override fun onItemSelected(value: DropdownFormView.NameValue) {
        ed.setDropDownError("")
    }


}
