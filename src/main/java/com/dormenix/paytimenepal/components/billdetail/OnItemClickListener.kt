/*
 * A callback contract for reporting which item was selected, by name.
 */
package com.dormenix.paytimenepal.components.billdetail

public interface OnItemClickListener {
     fun itemSelected(name: String)
}
