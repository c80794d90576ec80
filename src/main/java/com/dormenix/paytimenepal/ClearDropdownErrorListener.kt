package com.dormenix.paytimenepal

import com.dormenix.paytimenepal.components.DropdownFormView

/**
 * Runs on every selection and resets the error shown on dropDown.
 */
class ClearDropdownErrorListener(private val dropDown: DropdownFormView) : DropdownFormView.ItemSelectionListener{

    override fun onItemSelected(value: DropdownFormView.NameValue) {
        dropDown.setDropDownError("")
    }


}
