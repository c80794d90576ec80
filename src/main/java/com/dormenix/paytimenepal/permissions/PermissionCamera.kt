/*
 * Asks an Activity for camera permission, and does nothing if it is already granted. If a stored
 * flag read with ALLOW_KEY and CAMERA_PREF is true, it shows a settings prompt. Otherwise it shows
 * an explanatory alert when Android says a rationale is due, or else it requests the permission
 * directly. Outside code can read the request codes and preference keys but cannot reassign them.
 */
package com.dormenix.paytimenepal.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionCamera {
    /**
     * The request codes 100, 101, 102 and 200 are distinct, so a result callback can tell which
     * request it is answering.
     */
    var MY_PERMISSIONS_REQUEST_CAMERA = 100
        private set
    var ALLOW_KEY = "ALLOWED"
        private set
    var CAMERA_PREF = "camera_pref"
        private set
    var MY_PERMISSIONS_REQUEST_STORAGE = 101
        private set
    var LOCATION_PREF = "location_pref"
        private set
    var MY_PERMISSIONS_REQUEST_LOCATION = 102
        private set
    var STORAGE_PREF = "storage_pref"
        private set
    var FILE_SELECT_CODE = 200
        private set

    fun checkCameraAccess(activity: Activity?, myContext: Context?) {
        // A null activity throws here; myContext is used only by the rationale alert.
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {

            // When this flag is true, the app does not ask again and points the user to app
            // settings.
            if (SharedPreferences.getFromPref(activity, ALLOW_KEY, CAMERA_PREF)) {
                PermissionAlerts.showSettingsAlert(
                    activity,
                    "Camera Access is denied for this App.\n Please provide Camera Access from App settings."
                )
            } else {

                // When no rationale is due, the system dialog opens and its result comes back to
                // the activity with request code 100.
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.CAMERA
                        )
                    ) {
                        // Explain to the user why camera access is needed.
                        PermissionAlerts.showAlert(
                            myContext, activity,
                            "App requires Access to Camera for this Process",
                            MY_PERMISSIONS_REQUEST_CAMERA
                        )
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            MY_PERMISSIONS_REQUEST_CAMERA
                        )
                    }
                }
            }

        }
    }


}
