@file:JvmName("DashActivityKt")

package com.dormenix.paytimenepal.dash

/**
 * Same key strings DashActivity writes as literals when building the send-money intent; visible
 * only within this file.
 */
private const val SEND_BUNDLE = "SEND_BUNDLE"
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
