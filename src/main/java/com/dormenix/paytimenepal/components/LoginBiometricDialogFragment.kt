/*
 * Shows a dialog that lets the signed-in user turn on fingerprint sign-in and fingerprint approval
 * of transactions. onViewCreated binds the views, fills in the user name and wires both switches,
 * which start unchecked. Turning a switch on passes BioManager a request code (1 for login, 2 for
 * transaction) together with the shared result callback, and that callback unchecks the switch
 * again if setup fails. Turning a switch off asks for the MPIN through MpinDialogFragment and
 * clears the matching BioSession flag only when the PIN equals the stored mpinBio. A single
 * isTouched flag, shared by both switches, tells taps by the user apart from changes the code
 * makes to a switch.
 */
package com.dormenix.paytimenepal.components

import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.utils.biometric.AuthType
import com.dormenix.paytimenepal.utils.biometric.BioManager
import com.dormenix.paytimenepal.utils.biometric.OnResult

import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment
import moc.spn.sbil.lellaw.session.BioSession
import moc.spn.sbil.lellaw.session.UserSession

class LoginBiometricDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): LoginBiometricDialogFragment {
            return LoginBiometricDialogFragment()
        }
    }

    private lateinit var userName: TextView
    private lateinit var loginFingerprintSwitch: Switch
    private lateinit var transactionFingerprintSwitch: Switch
    private lateinit var setUpLater: PTButton

    /**
     * Either switch's touch listener sets this, and the first checked-change callback that sees it
     * clears it. So when the code itself changes a switch (after a failure, a wrong MPIN or a
     * dismiss), the change falls through without starting another prompt.
     */
    var isTouched = false

    /**
     * Becomes true once login setup (request code 1) succeeds. A later transaction success checks
     * it to decide whether both setups are done and the dialog can close.
     */
    var isLoginSetup = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_biometric_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        userName.text = UserSession(context).userName
        setBiometricForLogin(loginFingerprintSwitch)
        setBiometricForTransaction(transactionFingerprintSwitch)

        setUpLater.setOnButtonClickListener {
            dialog?.dismiss()
        }
    }

    private fun initViews(view: View) {
        userName = view.findViewById(R.id.user_name)
        loginFingerprintSwitch = view.findViewById(R.id.login_fingerprint_switch)
        transactionFingerprintSwitch = view.findViewById(R.id.transaction_fingerprint_switch)
        setUpLater = view.findViewById(R.id.setup_later)
    }

    private fun setBiometricForTransaction(transactionFingerprintSwitch: Switch) {
        transactionFingerprintSwitch.isChecked = false

        // Returning false leaves the touch unconsumed, so the switch still toggles and its
        // checked-change listener still fires.
        transactionFingerprintSwitch.setOnTouchListener { v, event ->
            isTouched = true
            false
        }

        transactionFingerprintSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isTouched) {
                isTouched = false
                if (isChecked) {
                    BioManager.start(
                        this,
                        AuthType.TRANSACTION_SETUP, 2,
                        result
                    )
                } else {
                    // Switching off needs the MPIN, and BioSession is changed only after the
                    // entered PIN is compared with the stored mpinBio.
                    MpinDialogFragment.newInstance()
                        .setOnPinReceiver(object : MpinDialogFragment.OnPinReceiver {
                            override fun onReceived(pin: String?) {
                                if (pin.equals(BioSession(context).mpinBio)) {
                                    BioSession(requireContext()).paymentBio = false
                                } else {
                                    // Rechecking here happens while isTouched is false, so this
                                    // change opens no new prompt.
                                    transactionFingerprintSwitch.isChecked = true
                                    Toast.makeText(context, "Wrong MPIN", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                        .setOnDismiss(object : MpinDialogFragment.OnDismiss{
                            // Closing the MPIN dialog keeps transaction fingerprint on: the flag
                            // is set back to true and the switch is rechecked.
                            override fun onDismiss() {
                                BioSession(requireContext()).paymentBio = true
                                transactionFingerprintSwitch.isChecked = true
                            }
                        })
                        .show(parentFragmentManager, "pin")
                }
            }
        }
    }

    /**
     * Both switches share this callback, and requestCode tells which setup finished. If login
     * succeeds (1) and then transaction succeeds (2), the dialog is dismissed. If only transaction
     * succeeds, the dialog stays open and the button hint changes to "Done".
     */
    val result = object : OnResult {
        override fun onSuccess(requestCode: Int, message: String) {
            setUpLater.setUpButtonHint("Done")
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
            if (requestCode == 1) {
                isLoginSetup = true
            }
            if (requestCode == 2) {
                if (isLoginSetup) {
                    dialog?.dismiss()
                }
            }
        }

        // A failed setup unchecks the switch for that request code, and because isTouched is
        // already false, the uncheck does not trigger the MPIN prompt.
        override fun onFailed(requestCode: Int, error: String) {
            Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show()
            if (requestCode == 1) {
                loginFingerprintSwitch.isChecked = false
            }
            if (requestCode == 2) {
                transactionFingerprintSwitch.isChecked = false
            }
        }
    }

    private fun setBiometricForLogin(loginFingerprintSwitch: Switch) {
        loginFingerprintSwitch.isChecked = false

        loginFingerprintSwitch.setOnTouchListener { v, event ->
            isTouched = true
            false
        }

        loginFingerprintSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isTouched) {
                isTouched = false
                if (isChecked) {
                    BioManager.start(
                        this,
                        AuthType.LOGIN_SETUP, 1,
                        result
                    )
                } else {
                    MpinDialogFragment.newInstance()
                        .setOnPinReceiver(object : MpinDialogFragment.OnPinReceiver{
                            override fun onReceived(pin: String?) {
                                if (pin.equals(BioSession(context).mpinBio)) {
                                    BioSession(requireContext()).loginBio = false
                                } else {
                                    loginFingerprintSwitch.isChecked = true
                                    Toast.makeText(context, "Wrong MPIN", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                        .setOnDismiss(object : MpinDialogFragment.OnDismiss{
                            override fun onDismiss() {
                                BioSession(requireContext()).loginBio = true
                                loginFingerprintSwitch.isChecked = true
                            }
                        })
                        .show(parentFragmentManager, "pin")
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialog.dismiss()
    }
}
