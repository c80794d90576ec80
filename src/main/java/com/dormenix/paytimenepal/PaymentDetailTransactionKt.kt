@file:JvmName("PaymentDetailTransactionKt")

package com.dormenix.paytimenepal

private const val SELECTED_SERVICE = "SELECTED_SERVICE"
/**
 * These keys are upper case ("AMOUNT", not "Amount"), so the two key sets are not interchangeable.
 */
private const val AMOUNT = "AMOUNT"
private const val SERVICECHARGE = "SERVICECHARGE"
private const val AFTER_DISCOUNT_AMOUNT = "AFTERDISCOUNTAMOUNT"
private const val REMARKS = "REMARKS"
private const val BILL_ID= "BILL_ID"
private const val FISCAL_YEAR= "FISCAL_YEAR"

private const val NAME= "NAME"
private const val NUMBER= "NUMBER"
private const val PURPOSE= "PURPOSE"
private const val TYPE= "TYPE"
private const val BANKID= "BANKID"
private const val BANKNAME= "BANKNAME"

/**
 * Key for the list itself; NAME_LIST holds the names kept with it.
 */
private const val KEY_LIST = "LIST"
private const val NAME_LIST = "NAME_LIST"
