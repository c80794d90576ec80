@file:JvmName("MerchantReceiptFragmentKt")

package com.dormenix.paytimenepal

// Argument keys read by MerchantReceiptFragment
internal const val MERCHANT_ID = "MerchantId"
/**
 * Callers must put values under exactly these strings; renaming one breaks every caller.
 */
internal const val MERCHANT_NAME = "MerchantName"
internal const val AMOUNT = "Amount"
internal const val REMARKS = "Remarks"
internal const val PRODUCT_LABEL= "Productlabel"
internal const val PRODUCT_DESCRIPTION= "ProductDescription"
/**
 * Holds the selected product's serial number, passed as selectedSno with the payment.
 */
internal const val SNO= "Sno"
