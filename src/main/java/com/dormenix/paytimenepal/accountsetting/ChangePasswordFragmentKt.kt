package com.dormenix.paytimenepal.accountsetting

/**
 * Argument keys, private to this file.
 */
private const val ARG_TITLE = "TITLE"
private const val ARG_SUB="SUB"
