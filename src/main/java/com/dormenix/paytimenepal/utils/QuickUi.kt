/*
 * Builds and shows a one-button platform alert in a single call.
 */
package com.dormenix.paytimenepal.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

object QuickUi {

    /**
     * A titled message with one OK button that runs [listener].
     */
    fun showAlert(context: Context, title: String, message: String, cancelable: Boolean, listener: DialogInterface.OnClickListener) {
        // With cancelable true, back or an outside tap closes the dialog without running the
        // listener.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton("Ok", listener)
            .show()
    }
}
