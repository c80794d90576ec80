package com.dormenix.paytimenepal

/**
 * Merchant argument keys. onCreate reads "MerchantName" and "MerchantId" as literals matching
 * these.
 */
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_QR = "MerchantQr"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_IMG = "MerchantImg"
