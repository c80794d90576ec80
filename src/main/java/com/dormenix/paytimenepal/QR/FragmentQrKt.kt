@file:JvmName("FragmentQrKt")

package com.dormenix.paytimenepal.QR

/**
 * Extra and argument keys shared by the merchant-list intent and the payment-screen bundle. The
 * receiving screens look values up by these strings, so changing one breaks them.
 */
const val MERCHANT_QR = "MerchantQr"
const val MERCHANT_DESCRIPTION = "MerchantDescription"
const val MERCHANT_ID = "MerchantId"
const val MERCHANT_IMG = "MerchantImg"
const val MERCHANT_NAME = "MerchantName"
