/*
 * Shows two dialogs for permission problems that can't be dismissed by tapping outside. The
 * Settings button on one passes the context to SharedPreferences.startInstalledAppDetailsActivity,
 * and the Allow button on the other asks the system for a permission; Cancel on either only closes
 * the dialog.
 */
package com.dormenix.paytimenepal.permissions

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.core.app.ActivityCompat

object PermissionAlerts {
        fun showSettingsAlert(context: Context?, message: String?) {
            AlertDialog.Builder(context)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Settings") { _, _ -> SharedPreferences.startInstalledAppDetailsActivity(context) }
                .setNegativeButton("Cancel", null)
                .show()
        }

        /**
         * The dialog is built on activity, and requestCode decides which permission the Allow
         * button requests.
         */
        fun showAlert(context: Context?, activity: Activity?, message: String?, requestCode: Int) {
            AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Allow") { _, _ -> requestPermission(requestCode, activity) }
                .setNegativeButton("Cancel", null)
                .show()
        }

        /**
         * Only the camera request code leads to a request, so with any other code Allow does
         * nothing. The activity must be non-null here, or the !! throws.
         */
        private fun requestPermission(code: Int, activity: Activity?) {
            if (code == PermissionCamera.MY_PERMISSIONS_REQUEST_CAMERA)
                ActivityCompat.requestPermissions(
                    activity!!,
                    arrayOf(Manifest.permission.CAMERA),
                    PermissionCamera.MY_PERMISSIONS_REQUEST_CAMERA
                )

        }
    }
