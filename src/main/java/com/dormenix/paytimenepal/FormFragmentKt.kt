@file:JvmName("FormFragmentKt")

package com.dormenix.paytimenepal

private const val PRODUCT_LIST = "PRODUCT_LIST"

/**
 * Input field kind codes; each value must stay distinct.
 */
private const val EDITTEXT = 0
private const val EDITTEXTMOBILE = 1

private const val EDITTEXTNUMBER = 2

private const val DROPDOWN = 3
