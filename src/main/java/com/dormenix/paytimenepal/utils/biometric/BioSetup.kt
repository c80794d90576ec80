/*
 * Enrols biometrics for login or transactions: the MPIN is first checked with the server, then
 * encrypted under a biometric-bound key and stored. showBiometricPrompt opens the PIN dialog and
 * validates the PIN through ServicesViewModel. It then keeps the PIN in bioSession and, when
 * strong biometrics are available, launches a prompt with an encryption cipher. After
 * authentication, handleCipher encrypts the kept PIN with the unlocked cipher, saves it to shared
 * preferences and sets the login or payment flag that matches type.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.content.Context
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import moc.spn.sbil.lellaw.services.ServicesViewModel
import moc.spn.sbil.lellaw.services.model.Mpin
import moc.spn.sbil.lellaw.utils.ModelProvider

class BioSetup(activity: BioActivity, type: AuthType, cryptographyManager: CryptographyManager) : BioAbs(activity, type, cryptographyManager){

    /**
     * Obtained through ModelProvider scoped to the activity and used here only to validate the
     * entered PIN.
     */
    val servicesViewModel: ServicesViewModel = ModelProvider[activity, ServicesViewModel::class.java]

    override fun showBiometricPrompt() {

        activity.showPinDialog(object : MpinDialogFragment.OnPinReceiver {
            override fun onReceived(pin: String) {
                // Progress is shown before the server check and dismissed on both the success and
                // error paths.
                activity.showProgress("")
                servicesViewModel.validateMpin(pin,  object : ApiResponse<Mpin>(activity) {
                    override fun onSuccess(data: Mpin) {
                        activity.dismissProgress()

                        // Held until handleCipher runs, because the PIN text is needed there but
                        // the cipher only becomes usable after the user authenticates.
                        bioSession.mpinBio = pin

                        val biometricManager = BiometricManager.from(activity)

                            // Only strong biometrics are accepted, since the prompt is bound to a
                            // CryptoObject, which weaker biometric classes cannot unlock.
                            if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS){

                                // This should initialize a Cipher object, which
                                // is then used by the CryptoObject.
                                val secretKeyName = activity.getString(R.string.secret_key_name)
                                val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
                                val biometricPrompt = BiometricPromptUtils.createBiometricPrompt(activity, authCallBack)
                                val promptInfo = BiometricPromptUtils.createPromptInfo(activity, type)
                                // Wrapping the cipher in a CryptoObject makes the prompt unlock
                                // the key; the unlocked cipher comes back in the authentication
                                // result.
                                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

                            }

                    }

                    override fun onError(t: Throwable?) {
                        // Falls back to the literal "error" when the throwable or its message is
                        // null.
                        var error = "error"
                        t?.localizedMessage?.let {
                            error = it
                        }
                        activity.onFailed(error)
                        activity.dismissProgress()
                    }


                })

            }
        }, object : MpinDialogFragment.OnDismiss {
            override fun onDismiss() {
                // Closing the PIN dialog without a PIN is reported to the activity as a failure.
                activity.onFailed("Process cancelled")
            }
        })



    }


    override fun handleCipher(result: BiometricPrompt.AuthenticationResult) {
        result.cryptoObject?.cipher?.apply {

            // Encryption yields both the ciphertext and its IV, and both are saved because
            // decryption needs the same IV.
            val encryptedMpinWrapper = cryptographyManager.encryptData(bioSession.mpinBio, this)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                encryptedMpinWrapper,
                activity,
                "biometric_prefs",
                Context.MODE_PRIVATE,
                "ciphertext_wrapper"
            )

            // Only the two setup types report success and set a session flag; for any other type
            // the PIN is stored silently.
            if(type == AuthType.LOGIN_SETUP){
                activity.onSuccess("Login Set up completed")

                bioSession.loginBio = true
            }

            if(type == AuthType.TRANSACTION_SETUP){
                activity.onSuccess("Transaction Set up completed")
                bioSession.paymentBio = true
            }

        }
    }

    /**
     * A single failed attempt is only logged, with no call to the activity.
     */
    override fun onAuthenticationFail() {
        Log.d(TAG, "Biometric authentication failed for unknown reason.")
    }

    /**
     * Errors such as cancellation end the flow and reach the activity as failure text.
     */
    override fun onAuthenticationErrors(errCode: Int, errString: CharSequence) {
        Log.d(TAG, "errCode is $errCode and errString is: $errString")
        activity.onFailed(errString.toString())
    }

    companion object{
        private const val TAG = "BioSetup"
    }
}
