package com.dormenix.paytimenepal.sendmoney

/**
 * These mirror SendMoneyActivity's keys, and the values must match for the entries to be found.
 */
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_ID = "MerchantId"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"
private const val SEND_BUNDLE = "SEND_BUNDLE"
