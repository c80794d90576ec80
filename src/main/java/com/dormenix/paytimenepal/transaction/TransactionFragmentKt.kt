package com.dormenix.paytimenepal.transaction

/**
 * Must equal the key TransactionActivity reads from its bundle.
 */
private const val STATEMENT_DETAIL = "Statement_detail"
private const val TYPE = "TRANS_TYPE"
