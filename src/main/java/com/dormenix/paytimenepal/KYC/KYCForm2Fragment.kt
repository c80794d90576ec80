package com.dormenix.paytimenepal.KYC

/**
 * Top-level private is file-scoped, so every form file declares its own copy.
 */
private const val KYCDATA = "KYC_DATA"
