package com.dormenix.paytimenepal.nea

/**
 * Bundle argument keys. They are private, so this file declares its own copies.
 */
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val NAME_LIST = "NAME_LIST"
private const val PRODUCT_LIST = "PRODUCT_LIST"
