/*
 * Lets the user choose a password for an email account and sends it through
 * RegisterViewModel.setPassword. The email comes from the fragment arguments in onCreate, before
 * any view exists. onViewCreated resolves the view model and the views, then wires the proceed
 * button to validatePassword. validatePassword runs a chain of input checks and, only if all pass,
 * shows a progress dialog and calls the API. On success, the email and the new password are put in
 * the shared bundle and the nav controller moves to the MPin screen; failures show an alert or a
 * toast.
 */
package com.dormenix.paytimenepal.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.PTToolbar

import kotlin.jvm.JvmStatic

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.register.RegisterViewModel
import moc.spn.sbil.lellaw.register.model.RegisterPassword
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * ARG_EMAIL is read from this fragment's arguments; both keys are written into the bundle sent to
 * the MPin destination.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_PASS = "ARGPASS"

class PasswordFragment : BaseFragment() {
    private lateinit var toolbar: PTToolbar
    private lateinit var btnProceed: PTButton
    private lateinit var newPassword: PTFormEditText
    private lateinit var confirmPassword: PTFormEditText

    /**
     * Null when there are no arguments or no value under ARG_EMAIL; it is passed to setPassword as
     * it stands.
     */
    private var email: String? = null

    var bundle = Bundle()

    private lateinit var registerViewModel: RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the email is set before any button press can use it.
        arguments?.let {
            email = it.getString(ARG_EMAIL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerViewModel = ModelProvider.get(this, RegisterViewModel::class.java)

        initViews(view)

        btnProceed.setOnButtonClickListener(View.OnClickListener { validatePassword() })
        toolbar.setOnBackButtonListener(View.OnClickListener { (activity as LoginActivity).onBackPressed()})
    }

    private fun validatePassword() {
        // Branches are tested top to bottom and only the first match runs, so at most one error
        // shows per press. The empty checks come first, so the later !! length checks only see
        // non-empty text.
        when {
            newPassword.inputText.isNullOrEmpty() -> {
                newPassword.setErrorText("Required")
            }
            confirmPassword.inputText.isNullOrEmpty() -> {
                confirmPassword.setErrorText("Required")
            }
            // The minimum is 8 characters as counted by String.length; for example, "Abc1234" has
            // 7 characters and stops here.
            newPassword.inputText!!.length < 8 -> {
                newPassword.setErrorText("Password should be of 8 digits")
            }
            confirmPassword.inputText!!.length < 8 -> {
                confirmPassword.setErrorText("Password should be of 8 digits")
            }
            // This is an exact, case-sensitive comparison, and any difference falls to the else
            // branch and the "doesn't match" toast.
            newPassword.inputText.equals(confirmPassword.inputText) -> {
                if (checkPassword(newPassword.inputText.toString())) {
                    showProgress("Password is being set...")
                    // email may be null here; both entered fields go to the call unchanged.
                    registerViewModel.setPassword(email, newPassword.inputText, confirmPassword.inputText, object: ApiResponse<RegisterPassword>(requireContext()) {
                        override fun onSuccess(result: RegisterPassword?) {
                            dismissProgress()
                            if (result?.isSuccessful!!) {
                                // The MPin destination receives the email under ARG_EMAIL and the
                                // new password under ARG_PASS.
                                bundle.putString(ARG_EMAIL, email)
                                bundle.putString(ARG_PASS, newPassword.inputText)
                                Navigation.findNavController(btnProceed).navigate(R.id.action_passwordFragment_to_MPinFragment, bundle)
                            } else {
                                showAlert(result.error.errorMessage)
                            }
                        }

                        override fun onError(error: Throwable?) {
                            dismissProgress()
                            showAlert(error?.localizedMessage)
                        }

                    })
                } else {
                    Toast.makeText(requireContext(), "Password doesn't follow rules", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                Toast.makeText(requireContext(), "Password doesn't match", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs the same steps as onError below, for callers outside this fragment.
     */
    fun handleError(errorMsg: String?) {
        dismissProgress()
        showAlert(errorMsg)
    }

    /**
     * Scans the characters and returns true as soon as three flags are all set: a digit, an
     * uppercase character, and any other letter or digit. Because digits are caught first, that
     * last flag means a non-uppercase letter, such as a lowercase one. Characters like '@' or a
     * space set no flag. For example, "abcdefg1A" turns true at the final 'A', while "ABCDEFG1"
     * stays false because no lowercase-style letter appears.
     */
    private fun checkPassword(password: String): Boolean {
        var isValid: Boolean
        var isLetter = false; var isDigit = false; var isSpecialSymbol = false
        val length = password.length
        for (i in 0 until length) {
            val ch = password[i]
            if (Character.isDigit(ch)) {
                isDigit = true
            } else if (Character.isUpperCase(ch)) {
                isLetter = true
            } else if (Character.isLetterOrDigit(ch)) {
                isSpecialSymbol = true
            }
            // Rechecked after every character, so the loop returns early once all three flags
            // hold.
            isValid = isDigit && isLetter && isSpecialSymbol
            if (isValid) {
                return true
            }
        }
        return false
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        btnProceed = view.findViewById(R.id.btn_proceed)
        newPassword = view.findViewById(R.id.password)
        confirmPassword = view.findViewById(R.id.confirm_password)
    }

    /**
     * Builds a fragment whose arguments carry the email under ARG_EMAIL, the same key that
     * onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(email: String) : ForgotPasswordFragment {
            val fragment = ForgotPasswordFragment()
            val args = Bundle()
            args.putString(ARG_EMAIL, email)
            fragment.arguments = args
            return fragment
        }
    }
}
