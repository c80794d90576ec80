/*
 * Runs one authentication for a caller that started it for a result, and ends with RESULT_OK plus
 * a data extra or RESULT_CANCELED plus an error extra. The type extra chooses the path: a PIN
 * dialog, a BioSetup for the setup types, or a BioTransaction otherwise, whose prompt starts at
 * once. Failure texts pass through onFailed, which may fall back to the PIN dialog or clear the
 * stored biometric flags.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.components.MpinDialogFragment
import moc.spn.sbil.lellaw.abstractclasses.BaseActivity
import moc.spn.sbil.lellaw.session.BioSession

class BioActivity: WalletActivity() {

    lateinit var bio: BioAbs
    private var cryptographyManager: CryptographyManager? = CryptographyManager() // Cryptography manager helps decrypt w/ the given key


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bio)

        supportActionBar?.hide()

        // A missing or non-AuthType extra makes this cast throw, so the extra must be set the way
        // start sets it.
        var type = intent.getSerializableExtra("type") as AuthType
        // Example: TRANSACTION_BIO with paymentBio off becomes ONLY_PIN and shows the PIN dialog
        // instead of a prompt.
        if (!BioSession(this).paymentBio && type == AuthType.TRANSACTION_BIO) {
            type = AuthType.ONLY_PIN
        }

        if (type == AuthType.ONLY_PIN) {
            showPinDialog({
                onSuccess(it ?: "")
            }, {
                onFailed("User Cancel the process")
            })

            // Returning here leaves bio uninitialized, so nothing on the PIN path may read it.
            return
        }

        bio = if (type == AuthType.LOGIN_SETUP || type == AuthType.TRANSACTION_SETUP) {
            BioSetup(this, type, cryptographyManager!!)
        } else {
            BioTransaction(this, type, cryptographyManager!!)
        }

        bio.showBiometricPrompt()
    }

    fun onSuccess(value: String) {
        val intent = Intent()
        intent.putExtra("data", value)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Each match is a whole-string, case-insensitive compare; any other text is passed on
     * unchanged.
     */
    fun onFailed(error: String) {
        if (error.equals("Cancel", true)) {
            failed("User Cancelled the Process")
        } else if (error.equals(getString(R.string.prompt_info_use_app_pin), true)) {
            showPinDialog({
                onSuccess(it ?: "")
            }, {
                failed("User Cancelled the Process")
            })

        } else if (error.equals("Change in Biometrics observed", true)) {
            // remove biometric data
            val session = BioSession(this)
            // Both flags are cleared, login and payment alike, before the caller is told to set
            // biometrics up again.
            session.loginBio = false
            session.paymentBio = false

            failed(error + "\nPlease set up Biometric in profile > Account Setting")
        } else failed(error)
    }

    private fun failed(error: String) {
        val intent = Intent()
        intent.putExtra("error", error)
        setResult(RESULT_CANCELED, intent)
        finish()
    }

    companion object {
        private const val TAG = "BioActivity"
        fun start(context: BaseActivity, type: AuthType, id: Int) {
            val intent = Intent(context, BioActivity::class.java)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, id)
        }

        fun start(frag: Fragment, type: AuthType, id: Int) {
            Log.i(TAG, "start: $id")
            val intent = Intent(frag.activity, BioActivity::class.java)
            intent.putExtra("type", type)
            frag.startActivityForResult(intent, 4)
        }
    }

    /**
     * The dialog appears 100 ms later through the activity's handler; the callers above turn a
     * null PIN into an empty string.
     */
    fun showPinDialog(receiver: MpinDialogFragment.OnPinReceiver, onDismiss: MpinDialogFragment.OnDismiss) {
        handler.postDelayed({
            MpinDialogFragment.newInstance()
                .setOnPinReceiver(receiver)
                .setOnDismiss(onDismiss)
                .show(supportFragmentManager, "confirm")
        }, 100)
    }
}
