/*
 * Base of the biometric flows: it keeps the BioActivity, the AuthType and the CryptographyManager,
 * and turns BiometricPrompt callbacks into four abstract hooks that each subclass fills. A
 * subclass shows the prompt. Errors reach onAuthenticationErrors, a success with its crypto result
 * reaches handleCipher, and a rejected attempt reaches onAuthenticationFail.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricPrompt
import moc.spn.sbil.lellaw.session.BioSession

abstract class BioAbs(
    var activity: BioActivity,
    var type: AuthType,
    var cryptographyManager: CryptographyManager
) {
    abstract fun handleCipher(result: BiometricPrompt.AuthenticationResult)
    abstract fun showBiometricPrompt()
    abstract fun onAuthenticationErrors(errorCode: Int, errString: CharSequence)
    abstract fun onAuthenticationFail()

    /**
     * Built when the object is constructed, from the same activity given to the constructor.
     */
    val bioSession = BioSession(activity)

    /**
     * Reads the stored wrapper from the private biometric_prefs preferences under the
     * ciphertext_wrapper key; callers must handle null.
     */
    internal fun getCiphertextWrapper(): CiphertextWrapper? {
        return cryptographyManager.getCiphertextWrapperFromSharedPrefs(activity,
            "biometric_prefs",
            Context.MODE_PRIVATE,
            "ciphertext_wrapper"
        )
    }
    // Callback for biometric authentication result
    var authCallBack: BiometricPrompt.AuthenticationCallback =
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                onAuthenticationErrors(errorCode, errString)
                Log.d(TAG, "onAuthenticationError: $errorCode $errString")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                handleCipher(result)

            }

            // Called for a biometric that was read but not recognized; the prompt stays open for
            // another try.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                onAuthenticationFail()
            }
        }

    companion object{
        private const val TAG = "BioAbs"
    }
}

// Property syntax for getCiphertextWrapper, which BioTransaction reads as a property.
internal val BioAbs.ciphertextWrapper: CiphertextWrapper?
    get() = getCiphertextWrapper()
