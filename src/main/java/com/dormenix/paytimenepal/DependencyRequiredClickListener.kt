/*
 * When clicked, flags dependDropDown with an error if its selected item has an empty Name; with a
 * selection present, nothing happens.
 */
package com.dormenix.paytimenepal

import android.view.View

import com.dormenix.paytimenepal.components.DropdownFormView

class DependencyRequiredClickListener(private val dependDropDown: DropdownFormView) : View.OnClickListener {

    override fun onClick(v: View?) {
        if(dependDropDown.selectedItem.Name.isEmpty()){
            dependDropDown.setDropDownError("Please select this first")
        }
    }

}
