package com.dormenix.paytimenepal.transaction

import android.widget.TextView

import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.components.PTToolbar

import moc.spn.sbil.lellaw.statements.StatementDetail

/**
 * Same value as the literal 1004 used in TransactionActivity.
 */
private const val PERMISSIONS_REQUEST_LOCATION_AND_STORAGE = 1004
/**
 * Compared against finished download ids in onDownloadComplete.
 */
var PDF_DOWNLOAD_ID: Long = 0
private const val STATEMENT_DETAIL = "Statement_detail"
private const val TYPE = "TRANS_TYPE"
/**
 * These top-level properties are shared across the package and hold the most recently created
 * activity's views and data.
 */
lateinit var navController: NavController
lateinit var toolbar: PTToolbar
lateinit var statementDetail: StatementDetail.Data
lateinit var transactionRecyclerView: RecyclerView
lateinit var downloadNow: TextView
