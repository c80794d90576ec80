/*
 * Unlocks a previously stored MPIN with biometrics. showBiometricPrompt takes the saved
 * ciphertextWrapper, builds a decryption cipher from its IV and opens the prompt. handleCipher
 * then decrypts the ciphertext with the unlocked cipher and hands the plain MPIN to the activity
 * through onSuccess. Both steps depend on a wrapper encrypted under the same key name that
 * BioSetup uses.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.dormenix.paytimenepal.R

class BioTransaction(activity: BioActivity, type: AuthType, cryptographyManager: CryptographyManager) : BioAbs(activity, type, cryptographyManager){

    override fun showBiometricPrompt() {

        val encryptedMpinWrapper = ciphertextWrapper

        if (encryptedMpinWrapper != null) {
            val biometricManager = BiometricManager.from(activity)

            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS){

                val secretKeyName = activity.getString(R.string.secret_key_name)
                // The IV stored with the ciphertext must be used here, or the decrypted bytes will
                // not match the MPIN.
                val cipher = cryptographyManager.getInitializedCipherForDecryption(
                    secretKeyName, encryptedMpinWrapper.initializationVector
                )

                // A null cipher means the key could not be initialized; it is reported with code
                // 100 so the activity gets a failure instead of a prompt.
                if(cipher == null){
                    onAuthenticationErrors(100,"Change in Biometrics observed")
                    return
                }


                val biometricPrompt = BiometricPromptUtils.createBiometricPrompt(activity, authCallBack)
                val promptInfo = BiometricPromptUtils.createPromptInfo(activity, type)
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

            }

        }

    }

    override fun handleCipher(result: BiometricPrompt.AuthenticationResult) {
        // If no wrapper is present, nothing is decrypted and the activity is not notified.
        val encryptedMpinWrapper = ciphertextWrapper
        if (encryptedMpinWrapper != null){

            result.cryptoObject?.cipher?.apply {

                val mpin =cryptographyManager.decryptData(encryptedMpinWrapper.ciphertext, this)

                // The decrypted MPIN itself is the success value, whereas BioSetup passes a
                // message.
                activity.onSuccess(mpin)

            }

        }
    }

    override fun onAuthenticationFail() {
        Log.d(TAG, "Biometric authentication failed for unknown reason.")
    }

    override fun onAuthenticationErrors(errCode: Int, errString: CharSequence) {
        Log.d(TAG, "errCode is $errCode and errString is: $errString")
        activity.onFailed(errString.toString())
    }

    companion object{
        private const val TAG = "BioTransaction"
    }
}
