package com.dormenix.paytimenepal.sendmoney

/**
 * TRANSFER_TYPE, NUMBER and AMOUNT must match the keys SendMoneyActivity puts into the graph
 * arguments.
 */
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val TYPE = "TYPE"
private const val NAME = "NAME"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"
private const val BANKNAME = "BANKNAME"
private const val BANKID = "BANKID"
private const val PURPOSE = "PURPOSE"
private const val REMARKS = "REMARKS"
private const val SERVICECHARGE = "SERVICECHARGE"
