/*
 * Lets a user set a new password for an email passed in the fragment's arguments. onViewCreated
 * binds the views and the view model. The proceed button runs validatePassword, which stops at the
 * first failed check. Only when every check passes does it call UserViewModel.setPassword. The
 * OnNpsApiResult callback then moves on to the result screen, shows an alert, or sends the user
 * back to login.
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
import com.dormenix.paytimenepal.components.PTToolbar
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.auth.model.SetPassword
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * These keys are shared by the incoming arguments and the bundle sent to the result screen, so
 * ARG_EMAIL must match what newInstance writes.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_ISFROMFORGOTPASSWORD = "ARG_ISFROMFORGOTPASSWORD"
private const val ARG_PASS = "ARGPASS"

class ForgotPasswordFragment : BaseFragment() {
    private var email: String? = null

    private lateinit var userViewModel: UserViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var btnProceed: PTButton
    private lateinit var newPassword: PTFormEditText
    private lateinit var confirmPassword: PTFormEditText
    /**
     * This is one bundle kept for the fragment's lifetime, so a repeated success overwrites the
     * same three keys rather than adding new ones.
     */
    private val bundle = Bundle()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, email stays null and is passed to setPassword as null.
        arguments?.let {
            email = it.getString(ARG_EMAIL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        // This must run before the listeners below, because they touch lateinit views that would
        // otherwise throw on access.
        initViews(view)

        btnProceed.setOnButtonClickListener {
            validatePassword()
        }

        // The host activity must be a LoginActivity for this cast to succeed.
        toolbar.setOnBackButtonListener {
            (activity as LoginActivity).onBackPressed()
        }

    }

    /**
     * Checks run in this order: required fields, length, match, then rules. For example, new "abc"
     * with confirm "xyz" reports only the length error on the new field.
     */
    private fun validatePassword() {

        if (newPassword.getInputText().isNullOrEmpty()) {
            newPassword.setErrorText("Required")
            return
        }

        if (confirmPassword.getInputText().isNullOrEmpty()) {
            confirmPassword.setErrorText("Required")
            return
        }
        if (newPassword.getInputText()!!.length < 8) {
            newPassword.setErrorText("Password should be of 8 digits")
            return
        }

        if (confirmPassword.getInputText()!!.length < 8) {
            confirmPassword.setErrorText("Password should be of 8 digits")
            return
        }

        // This is an exact, case-sensitive comparison, so "Abcdefg1" and "abcdefg1" do not match.
        if (!newPassword.getInputText().equals(confirmPassword.getInputText())) {
            showAlert("Password doesn't match")
            return
        }

        // Only the new password is checked here, since the match check already made the
        // confirmation equal to it.
        if (!checkPassword(newPassword.getInputText().toString())) {
            showAlert("Password doesn't follow rules")
            return
        }

        // Each callback below dismisses this progress indicator before doing anything else.
        showProgress("Password is being set...")
        userViewModel.setPassword(email, newPassword.getInputText(), confirmPassword.getInputText(), object : OnNpsApiResult<SetPassword?> {
            override fun onSuccess(result: SetPassword?) {
                dismissProgress()
                if (result?.isSuccessful!!) {
                    bundle.putString(ARG_EMAIL, email)
                    bundle.putString(ARG_PASS, newPassword.getInputText())
                    bundle.putBoolean(ARG_ISFROMFORGOTPASSWORD, true)
                    // The nav controller is looked up from the button's view hierarchy.
                    Navigation.findNavController(btnProceed)
                        .navigate(R.id.action_forgotPasswordFragment_to_resultFragment, bundle)
                } else {
                    showAlert(result.error!!.errorMessage)
                }
            }

            // On an expired session, LoginActivity restarts itself and closes this screen.
            override fun onSessionExpired(message: String?) {
                dismissProgress()
                (activity as LoginActivity).navigateToLogin()
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        })
    }

    // Requires a digit, an uppercase letter and another letter or digit.
    private fun checkPassword(password: String): Boolean {
        // The third flag is set only by a letter that is not uppercase, since digits are taken by
        // the first branch; symbols set nothing. "Abcdefg1" sets upper on 'A', the third flag on
        // 'b' and digit on '1', so it returns true. "ABCDEFG1" returns false.
        var digitCaptured = false
        var upperCaseCaptured = false
        var specialsCaptured = false
        val ls = password.length
        for (i in 0 until ls) {
            val c = password[i]
            if (Character.isDigit(c)) {
                digitCaptured = true
            } else if (Character.isUpperCase(c)) {
                upperCaseCaptured = true
            } else if (Character.isLetterOrDigit(c)) {
                specialsCaptured = true
            }
            if (digitCaptured && upperCaseCaptured && specialsCaptured) {
                return true
            }
        }
        return false
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        btnProceed = view.findViewById(R.id.btn_proceed)
        newPassword = view.findViewById(R.id.new_password)
        confirmPassword = view.findViewById(R.id.confirm_password)
    }

    /**
     * The email goes under ARG_EMAIL, which onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(email: String) =
            ForgotPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, email)
                }
            }
    }
}
