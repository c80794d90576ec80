/*
 * Lets callers check whether the device supports biometrics and run BioActivity for a result.
 * start keeps one OnResult and one id in this shared object before launching, so a later start
 * replaces the earlier callback. The caller must forward its onActivityResult here, which delivers
 * the outcome to that callback once and then clears it.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import moc.spn.sbil.lellaw.abstractclasses.BaseActivity

object BioManager {
    @RequiresApi(Build.VERSION_CODES.M)
    fun checkForBiometrics(context: Context): Boolean {
        // Below M the answer is false; M to P needs the fingerprint feature and a secure lock
        // screen; Q and up asks BiometricManager for strong biometrics.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val biometricManager = BiometricManager.from(context)
                when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                    // Any other status, such as no hardware or nothing enrolled, yields false.
                    BiometricManager.BIOMETRIC_SUCCESS -> true
                    else -> false
                }
            } else {
                val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val packageManager: PackageManager = context.packageManager
                packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                        && keyguardManager.isKeyguardSecure
            }
        } else {
            false
        }
    }

    private const val TAG = "BioManager"
    private var result: OnResult?=null
    private var id = -1

    fun start(context: BaseActivity, type: AuthType, id: Int, result: OnResult) {
        this.result = result
        this.id = id
        BioActivity.start(context, type, id)
    }

    fun start(frag: Fragment, type: AuthType, id: Int, result: OnResult) {
        this.result=result
        this.id=id
        BioActivity.start(frag, type, id)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The callback serves one result: it is dropped here, so a later result of another
        // request doesn't reach it again.
        val result = this.result
        deregisterResult()
        // Any result other than RESULT_OK, including a back press with no data, goes to onFailed,
        // with an empty message when no error extra is present.
        if (resultCode == Activity.RESULT_OK) {
            // Reports the stored id, not requestCode, to the callback of the last start, which
            // gets this one result only.
            result?.onSuccess(id, data?.getStringExtra("data") ?: "")
        } else {
            result?.onFailed(id, data?.getStringExtra("error") ?: "")
        }
    }

    fun deregisterResult() {
        result=null
    }
}
