package com.dormenix.paytimenepal.utility

/**
 * Private to this file, so other files cannot read these keys.
 */
private const val UTILITY_TYPE = "UTILITY_TYPE"
private const val PRODUCT_TYPE = "PRODUCT_TYPE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
