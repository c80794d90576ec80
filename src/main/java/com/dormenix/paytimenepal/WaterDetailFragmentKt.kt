package com.dormenix.paytimenepal

/**
 * These keys are private to this file, so only code here can use them.
 */
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val NAME_LIST = "NAME_LIST"
