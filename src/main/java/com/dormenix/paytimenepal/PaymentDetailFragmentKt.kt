@file:JvmName("PaymentDetailFragmentKt")

package com.dormenix.paytimenepal

/**
 * Private to this file, so it stays separate from the same-named constant in FormFragmentKt.
 */
private const val PRODUCT_LIST = "PRODUCT_LIST"
