/*
 * Shows the details of one wallet statement entry as label/value rows and lets the user download
 * its PDF receipt. onCreate stores the passed StatementDetail.Data in a top-level lateinit
 * property, binds the views and fills the RecyclerView from getData. Tapping download goes through
 * checkPermission, which either calls downloadPdf at once or asks for storage permission and
 * resumes in onRequestPermissionsResult. downloadPdf registers a completion receiver and passes
 * the statement's URL to pdfDownloadManager, which queues the DownloadManager request.
 * pdfDownloadManager also registers a second receiver that opens a viewer when that download
 * finishes. statementDetail must be set before getData or downloadPdf run.
 */
package com.dormenix.paytimenepal.transaction

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.CommonCompleteModuleAdapter
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.utils.AppUtils
import com.dormenix.paytimenepal.utils.FileUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import moc.spn.sbil.lellaw.statements.StatementDetail

/**
 * Request code of the storage permission request, handled in onRequestPermissionsResult.
 */
private const val PERMISSIONS_REQUEST_LOCATION_AND_STORAGE = 1004
/**
 * Download id that onDownloadComplete compares against the id in each completion broadcast; the
 * toast shows only when the two are equal.
 */
var PDF_DOWNLOAD_ID: Long = 0
private const val STATEMENT_DETAIL = "Statement_detail"
private const val TYPE = "TRANS_TYPE"
lateinit var navController: NavController
/**
 * These lateinit properties live at file level rather than on an instance, so each
 * TransactionActivity that runs onCreate overwrites what the previous one stored.
 */
lateinit var toolbar: PTToolbar
lateinit var statementDetail: StatementDetail.Data
lateinit var transactionRecyclerView: RecyclerView
lateinit var downloadNow: TextView

class TransactionActivity : WalletActivity() {

    private val TAG = "TransactionActivity"

    /**
     * Registered in downloadPdf; a broadcast without EXTRA_DOWNLOAD_ID yields -1, which does not
     * match the initial value of 0.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (PDF_DOWNLOAD_ID == id) {
                Toast.makeText(
                    this@TransactionActivity,
                    "Download Completed",
                    Toast.LENGTH_SHORT
                ).show()

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction)
        supportActionBar?.hide()
        // The statement is read from key "Statement_detail" inside a Bundle extra named "bundle";
        // if either is missing, statementDetail stays uninitialized and the getData call below
        // throws UninitializedPropertyAccessException.
        val bundle = intent.getBundleExtra("bundle")

        bundle?.getParcelable<StatementDetail.Data>("Statement_detail")?.let {
            statementDetail = it
        }

        toolbar = findViewById(R.id.toolbar)
        transactionRecyclerView = findViewById(R.id.transaction_detail_recycler)
        downloadNow = findViewById(R.id.download_now)
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        transactionRecyclerView.apply {
            // The adapter gets a one-time list built from the current statement, so the rows do
            // not change after onCreate.
            adapter = CommonCompleteModuleAdapter(getData())
            layoutManager = LinearLayoutManager(this@TransactionActivity)
        }

        downloadNow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPermission()
            }

        })

    }

    /**
     * Rows come out in a fixed order: ID, Created Date, Status, merchant or product rows, optional
     * number rows, Amount, Remarks. createdDate and time are parsed only for logging; the row
     * itself shows the raw created_date string.
     */
    private fun getData(): ArrayList<CompleteModel> {
        val mList = ArrayList<CompleteModel>()
        val createdDate = AppUtils.getDateParsed(statementDetail.created_date, AppUtils.dateFormat1)
        val time = AppUtils.getTimeParsed(statementDetail.created_date, AppUtils.dateFormat1)
        Log.d(TAG, "getData: $createdDate")
        Log.d(TAG, "getData: time $time")
        mList.add(CompleteModel("Transaction ID", statementDetail.transaction_id))
        mList.add(CompleteModel("Created Date", statementDetail.created_date))
        mList.add(CompleteModel("Status", statementDetail.transaction_status))
        // The check ignores case through lowercase(Locale.ROOT), so "Merchant Payment" matches.
        // For merchant entries, extra1 is shown as the merchant name, and extra2 is shown only
        // when it is non-empty.
        val productLabel = statementDetail.product_label.toString().lowercase(Locale.ROOT)
        if (productLabel == "merchant payment" || productLabel == "merchant refund") {
            mList.add(CompleteModel("Merchant Name", statementDetail.extra1))
            if (statementDetail.extra2.isNotEmpty()) {
                mList.add(CompleteModel("Product Name", statementDetail.extra2))
            }
        } else {
            mList.add(CompleteModel("Product Name", statementDetail.product_label))
        }

        // Number rows appear only when subscriber_no is non-empty. For a label of "Balance
        // Transfer", extra1 becomes the sender and subscriber_no becomes the receiver.
        if (statementDetail.subscriber_no.isNotEmpty()) {
            val productTitle = statementDetail.product_label.lowercase(Locale.ROOT)
            if (productTitle == "balance transfer") {
                mList.add(CompleteModel("Sender Mobile Number", statementDetail.extra1))
                mList.add(CompleteModel("Receiver Mobile Number", statementDetail.subscriber_no))
            } else {
                // Unlike the lowercase checks above, contains here is case-sensitive. "Prepaid
                // Recharge Pin" shows extra1 as the pin, but "prepaid recharge pin" falls through
                // to the Subscriber Number row.
                if (statementDetail.product_label.contains("Recharge Pin")) {
                    mList.add(CompleteModel("Pin Number", statementDetail.extra1))
                } else {
                    mList.add(CompleteModel("Subscriber Number", statementDetail.subscriber_no))
                }
            }
        }
        // The amount is prefixed as text, so an amount of 500 is shown as "Rs. 500".
        mList.add(CompleteModel("Amount", "Rs. ${statementDetail.amount}"))
        mList.add(CompleteModel("Remarks", statementDetail.remarks))
        return mList
    }

    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            ==
            PackageManager.PERMISSION_GRANTED
        ) {
            downloadPdf()
        } else {
            // The outcome arrives in onRequestPermissionsResult under request code 1004, and that
            // handler calls downloadPdf when permission is granted.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSIONS_REQUEST_LOCATION_AND_STORAGE
            )
        }
    }

    private fun downloadPdf() {
        // The receiver is registered before pdfDownloadManager enqueues the request, so the
        // completion broadcast cannot arrive before it is listening.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val downloadURl = Uri.parse(statementDetail.download_url)
        // product_label serves as the notification title prefix and, on the older-SDK branch, as
        // the start of the file name.
        val name = statementDetail.product_label
        val desc = "Downloading pdf now ..."
        pdfDownloadManager(downloadURl, name, desc)


    }

    /**
     * Does nothing but show a toast when the URI is null or its text is empty; otherwise it queues
     * one download and listens for that download's completion.
     */
    fun pdfDownloadManager(uri: Uri?, title: String, description: String?) {

        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show()
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("dd-MM-yy HH:mm")
            // The leading space keeps the timestamp apart from the title, so a title of "Topup"
            // becomes "Topup " followed by the dd-MM-yy HH:mm time and ".pdf".
            val strDate = " ${sdf.format(c.time)}"

            //Create directory if not exists
            val direct =
                File(Environment.getRootDirectory().toString() + "/PayTime/receipts")
            if (!direct.exists()) {
                direct.mkdirs()
            }
            val downloadManager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val request = DownloadManager.Request(uri)
            // Above Android Q the file goes to the public Downloads folder, named only after
            // product_label with no timestamp. On Q and below it goes to
            // FileUtils.downloadPdfDestination() with the time-stamped name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(true)
                    .setTitle(title + strDate + ".pdf")
                    .setDescription(description)
                    .setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "/${statementDetail.product_label}.pdf"
                    )
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(true)
                    .setTitle(title + strDate + ".pdf")
                    .setDescription(description)
                    .setDestinationInExternalPublicDir(
                        FileUtils.downloadPdfDestination(),
                        title + strDate + ".pdf"
                    )
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }


            // enqueue returns the id that the receiver below uses to react only to this download,
            // not to other completions.
            val downId = downloadManager.enqueue(request)

            registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                    if (downId == id) {
                        Toast.makeText(
                            this@TransactionActivity,
                            "Download Complete",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // The viewer intent carries the source URI passed into this method with a
                        // PDF MIME type. FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back
                        // stack.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        startActivity(intent)
                    }

                }

            }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        } else {
            Toast.makeText(this, "Cannot download this pdf", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST_LOCATION_AND_STORAGE -> {
                // A cancelled permission dialog delivers an empty grantResults, so the size check
                // treats that case as a denial and shows the toast.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    downloadPdf()
                else {
                    Toast.makeText(
                        this, "Storage permission is required to download", Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }
    }
}
