/*
 * Collects an email address and asks UserViewModel.resetPassword to start a password reset.
 * onViewCreated resolves the view model and the views, then wires the toolbar back button and the
 * send button. The send button runs validate, which shows a progress dialog that each callback
 * dismisses. On success, the email and a forgot-password flag go into the shared bundle and the
 * nav controller moves to the OTP screen. Failures show an alert, and an expired session hands
 * control back to login.
 */
package com.dormenix.paytimenepal.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.PTToolbar

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.auth.model.Reset
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Keys for the bundle passed to the OTP destination; "ARGEMAIL" is the same string
 * PasswordFragment reads its email argument under.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_FROMFORGOTPASSWORD = "FROMFORGOTPASSWORD"

class PasswordEmailFragment : BaseFragment() {
    private lateinit var toolbar: PTToolbar
    private lateinit var btnSend: PTButton

    /**
     * Reused across sends: each success writes the same two keys again, so earlier values are
     * overwritten rather than added to.
     */
    var bundle = Bundle()

    private lateinit var userViewModel: UserViewModel

    private lateinit var email: PTFormEditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the send button can fire, since validate calls it.
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)

        // Has to run before the listeners below are set, because the lateinit view fields stay
        // unassigned until initViews fills them.
        initViews(view)

        // The cast assumes the host activity is LoginActivity; any other host throws
        // ClassCastException when the button is pressed.
        toolbar.setOnBackButtonListener(View.OnClickListener {
            (activity as LoginActivity).onBackPressed()
        })

        btnSend.setOnButtonClickListener (View.OnClickListener {
           validate()
        })
    }

    private fun validate() {
        // A null or empty field stops here with an inline error, and no request is sent.
        if (email.getInputText().isNullOrEmpty()) {
            email.setErrorText("Required")
        } else {
            showProgress("Please Wait...")
            userViewModel.resetPassword(email.inputText.toString(), object: OnNpsApiResult<Reset> {
                override fun onSuccess(result: Reset?) {
                    dismissProgress()
                    if (result?.isSuccessful!!) {
                        // Tells the OTP destination that it was reached through the
                        // forgot-password path.
                        bundle.putBoolean(ARG_FROMFORGOTPASSWORD, true)
                        bundle.putString(ARG_EMAIL,email.getInputText())
                        Navigation.findNavController(btnSend).navigate(R.id.action_passwordEmailFragment_to_OTPFragment, bundle)
                    } else {
                        showAlert(result.error.errorMessage)
                    }
                }

                // Closes the progress dialog before LoginActivity.navigateToLogin takes over.
                override fun onSessionExpired(message: String?) {
                    dismissProgress()
                    (activity as LoginActivity).navigateToLogin()
                }

                override fun onError(error: Throwable?) {
                    dismissProgress()
                    // Both error and its localizedMessage may be null, in which case showAlert
                    // receives null.
                    showAlert(error?.localizedMessage)
                }

            })
        }
    }

    private fun initViews(view: View) {
        btnSend = view.findViewById(R.id.btn_send)
        email = view.findViewById(R.id.email)
        toolbar = view.findViewById(R.id.toolbar)
    }
}
