package com.dormenix.paytimenepal.merchant

/**
 * These keys must match the strings used by the merchant list screen and adapter.
 */
private const val SNO = "Sno"
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_IMG = "MerchantImg"
private const val MERCHANT_QR = "MerchantQr"
private const val PRODUCT_LABEL = "Productlabel"
private const val PRODUCT_DESCRIPTION = "ProductDescription"
private const val AMOUNT = "Amount"
private const val REMARKS = "Remarks"
