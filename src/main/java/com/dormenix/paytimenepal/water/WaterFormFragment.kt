package com.dormenix.paytimenepal.water

private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val NAME_LIST = "NAME_LIST"
/**
 * Codes for the kind of input field; each value must stay distinct.
 */
private const val EDITTEXTMOBILE = 1
private const val EDITTEXT = 0
private const val DROPDOWN = 3
private const val EDITTEXTNUMBER = 2
