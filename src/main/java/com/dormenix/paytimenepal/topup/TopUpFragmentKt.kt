package com.dormenix.paytimenepal.topup

private const val TYPE = "TYPE"
private const val PRODUCT_TYPE = "PRODUCT_TYPE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
/**
 * The value has no underscores, unlike the constant's name, so every sender and reader of this key
 * must use the same literal.
 */
private const val AFTER_DISCOUNT_AMOUNT = "AFTERDISCOUNTAMOUNT"
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val NAME_LIST = "NAME_LIST"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"
