package com.dormenix.paytimenepal.sendmoney

/**
 * These strings must stay equal to the fragment's keys so both sides share the same bundle
 * entries.
 */
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val SEND_BUNDLE = "SEND_BUNDLE"
