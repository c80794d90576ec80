/*
 * Sends payment confirmation either through biometric authentication or through a PIN dialog,
 * based on the stored paymentBio setting, and shows the success dialog afterwards.
 * showConfirmDialog stores the receiver in this singleton, and ResultHandler later hands it the
 * saved PIN when biometrics succeed, so showConfirmDialog must be called first.
 */
package com.dormenix.paytimenepal.components

import android.util.Log

import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.utils.biometric.AuthType
import com.dormenix.paytimenepal.utils.biometric.BioManager
import com.dormenix.paytimenepal.utils.biometric.OnResult

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment
import moc.spn.sbil.lellaw.session.BioSession
import moc.spn.sbil.lellaw.session.UserSession

object PaymentManager {

    /**
     * One receiver is shared by all confirmations. Each showConfirmDialog call replaces it, and
     * reading it before the first call throws.
     */
    lateinit var receiver: MpinDialogFragment.OnPinReceiver
    private var TAG = "PaymentManager"

    private var isEnabledPaymentBio = false

    fun showConfirmDialog(activity: WalletActivity, amount: String?, receiver: MpinDialogFragment.OnPinReceiver) {
        this.receiver = receiver
        isEnabledPaymentBio = BioSession(activity).paymentBio
        Log.d(TAG, "showConfirmDialog: "+ amount?.toFloat()) // Amount  of payment
        // The first four characters of the stored balance are dropped before parsing. A string
        // shorter than four characters, or a non-numeric rest, throws here before any dialog
        // appears.
        val balance = UserSession(activity).userBalance.substring(4,UserSession(activity).userBalance.length).toFloat() //session balance
        Log.d(TAG, "showConfirmDialog:session  "+balance) //session balance
        if (isEnabledPaymentBio) {
            BioManager.start(activity, AuthType.TRANSACTION_BIO, 5, ResultHandler(activity))
        }
        else {
            MpinDialogFragment.newInstance()
                    .setOnPinReceiver(receiver)
                    .show(activity.supportFragmentManager, "confirm")
        }
    }

    fun showCompleteDialog(activity: WalletActivity, type: String?, title: String?, description: String?, amount: String?, listItems: ArrayList<CompleteModel>, clickedListener: BaseDialogFragment.OnOkClickedListener?) {

        SuccessTransactionFragment.newInstanceTransaction(type, title, description, amount, listItems)
                .setOnOkClickedListener(clickedListener)
                .show(activity.supportFragmentManager, "completeDialog")
    }


   class ResultHandler(var activity: WalletActivity) : OnResult {
        override fun onSuccess(requestCode: Int, message: String) {
            // On success, the PIN saved in BioSession is passed to the receiver in place of one
            // typed into MpinDialogFragment.
            val mpin = BioSession(activity).mpinBio
            receiver.onReceived(mpin)
        }

        override fun onFailed(requestCode: Int, error: String) {
            activity.showAlert(error)
        }
    }


}
