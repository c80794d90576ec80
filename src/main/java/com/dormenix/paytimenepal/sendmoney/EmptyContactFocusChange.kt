/*
 * Gives the contact field a focus-change handler that does nothing.
 */
package com.dormenix.paytimenepal.sendmoney

import com.dormenix.paytimenepal.components.ContactFetchWithIndicator

internal object EmptyContactFocusChange : ContactFetchWithIndicator.ContactFocusChange {

    override fun onFocusChange(hasFocus: Boolean?) {
    }
}
