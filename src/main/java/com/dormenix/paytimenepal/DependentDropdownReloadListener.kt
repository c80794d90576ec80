/*
 * Whenever onItemSelected fires, this refills dropDown with the fragment's current amountDenos
 * list; the selected value itself is ignored.
 */
package com.dormenix.paytimenepal

import com.dormenix.paytimenepal.components.DropdownFormView

class DependentDropdownReloadListener(private val fragment: FormFragment, private val dropDown: DropdownFormView) : DropdownFormView.ItemSelectionListener{

    override fun onItemSelected(value: DropdownFormView.NameValue) {
        dropDown.setDropDownData(fragment.amountDenos)
    }
}
