/*
 * Builds the BiometricPrompt and the PromptInfo used by both the setup and transaction flows, and
 * chooses the title and the negative button text from the AuthType.
 */
package com.dormenix.paytimenepal.utils.biometric

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.dormenix.paytimenepal.R
import moc.spn.sbil.lellaw.abstractclasses.BaseActivity

object BiometricPromptUtils {
    private const val TAG = "BiometricPromptUtils"
    fun createBiometricPrompt(
        activity: BaseActivity,
        callback: BiometricPrompt.AuthenticationCallback
    ):BiometricPrompt{
        // Callbacks are delivered on the main thread, so handlers may update the UI directly.
        val executor = ContextCompat.getMainExecutor(activity)
        return BiometricPrompt(activity, executor, callback)
    }

    fun createPromptInfo(activity: AppCompatActivity, type: AuthType):BiometricPrompt.PromptInfo{
        val builder = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(if(type == AuthType.LOGIN_SETUP || type == AuthType.TRANSACTION_SETUP){
                R.string.prompt_info_title_setup
            }else{
                R.string.prompt_info_title_transaction
            }))
            .setSubtitle(activity.getString(R.string.prompt_info_subtitle))
            .setDescription(activity.getString(R.string.prompt_info_description))
            .setConfirmationRequired(true)
            .setNegativeButtonText(
                if(type == AuthType.LOGIN_SETUP || type == AuthType.TRANSACTION_SETUP || type == AuthType.LOGIN_BIO){
                    "Cancel"
                }else{
                    activity.getString(R.string.prompt_info_use_app_pin)
                })

        return builder.build()

    }

}
