/*
 * Collects the current, new and confirmation passwords for a forced password change, checks them
 * locally and submits them through UserViewModel.changeLoginPassword. onCreate reads the PIN flag
 * and username from the arguments, and onViewCreated binds the views and wires the save button.
 * Each tap runs isValid, which ends with checkPassword, before any request is sent. A successful
 * response navigates to ForceMenuFragment with the password flag cleared and the PIN flag and
 * username carried over, while a rejected response or an error shows an alert.
 */
package com.dormenix.paytimenepal.forceful

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.navigation.fragment.NavHostFragment

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.login.LoginActivity

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.change.model.ChangePassword
import moc.spn.sbil.lellaw.utils.ModelProvider

class ForceFulPasswordFragment : BaseFragment() {

    var loginActivity: LoginActivity? = null
    private lateinit var btnChanges: PTButton

    private lateinit var currentPassword: PTFormEditText
    private lateinit var newPassword: PTFormEditText
    private lateinit var confirmPassword: PTFormEditText
    private lateinit var toolbar: PTToolbar
    /**
     * Stays null when the fragment has no arguments; otherwise onCreate fills it from
     * KEY_CHANGE_LOGIN_PIN, which gives false when the key is missing, and onSuccess forwards it
     * unchanged to the menu.
     */
    var hasCompletedPin: Boolean? = null
    /**
     * Sent with the change request and handed back to the menu under the same key.
     */
    private var username: String? = null
    private lateinit var userViewModel: UserViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hasCompletedPin = it.getBoolean("KEY_CHANGE_LOGIN_PIN")
            username  = it.getString("KEY_CHANGE_LOGIN_USERNAME")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Obtained before the click listener is set, so changeForcefulPassword can use it on the
        // first tap.
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        initViews(view)
        // initViews must run first because btnChanges is lateinit and is only assigned there.
        btnChanges.setOnButtonClickListener(View.OnClickListener { changeForcefulPassword() })
    }

    private fun changeForcefulPassword() {
        if (isValid()) {
            showProgress("Please wait...")
            // The raw field values are sent as typed; only isValid has checked them, so nothing is
            // sent when any check fails.
            userViewModel.changeLoginPassword(username, currentPassword.inputText,newPassword.inputText,confirmPassword.inputText,object :
                ApiResponse<ChangePassword>(requireActivity()) {
                // Progress is dismissed first in both callbacks, so it never stays on screen after
                // a response or an error.
                override fun onSuccess(changePassword: ChangePassword?) {
                    dismissProgress()
                    if (changePassword!!.isSuccessful) {
                        val bundle = Bundle()
                        // false marks the password change as done, which ForceMenuFragment reads
                        // to show the success icon and to stop the password row from reopening
                        // this screen.
                        bundle.putBoolean("KEY_CHANGE_LOGIN_PASSWORD", false)
                        bundle.putBoolean("KEY_CHANGE_LOGIN_PIN", hasCompletedPin!!)
                        bundle.putString("KEY_CHANGE_LOGIN_USERNAME", username)
                        NavHostFragment.findNavController(this@ForceFulPasswordFragment)
                            .navigate(R.id.action_forceFulPassword_to_forceMenuFragment, bundle)
                    } else {
                        // A response with isSuccessful false stays on this screen and shows the
                        // server's error message.
                        showAlert(changePassword.error.errorMessage)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
        } }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error shows at a
     * time: empty fields from top to bottom, then a minimum length of 8 for new and confirm, then
     * equality, then checkPassword.
     */
    private fun isValid(): Boolean {

        currentPassword.inputText.let { current ->
            if (current == null || current.length == 0) {
                currentPassword.setErrorText("Required")
                return false
            }
        }

        newPassword.inputText.let { newPass ->
            if (newPass == null || newPass.length == 0) {
                newPassword.setErrorText("Required")
                return false
            }
        }

        confirmPassword.inputText.let { confirmPass ->
            if (confirmPass == null || confirmPass.length == 0) {
                confirmPassword.setErrorText("Required")
                return false
            }
        }
        // The !! holds because the empty checks above have already returned on null.
        if (newPassword.inputText!!.length < 8) {
            newPassword.setErrorText("Password should be of 8 digits")
            return false
        }
        if (confirmPassword.inputText!!.length < 8) {
            confirmPassword.setErrorText("Password should be of 8 digits")
            return false
        }
        // Compares string contents, so "Abcd1234" and "Abcd1235" fail here even though both pass
        // the length checks; a mismatch goes to an alert rather than a field error.
        if (newPassword.inputText != confirmPassword.inputText) {
            showAlert("Password doesn't match")
            return false
        }
        // A rule failure shows only a short Toast, with no field error.
        if (!checkPassword(newPassword.inputText.toString())) {
            Toast.makeText(
                requireContext(),
                "Password doesn't follow rules",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true


    }

    // Requires a digit, an upper-case letter and another letter or digit
    private fun checkPassword(password: String): Boolean {
        val length: Int = password.length
        var hasDigit = false
        var hasUpper = false
        var hasSymbol = false
        for (i in 0 until length) {
            val c: Char = password.get(i)
            // The branches are exclusive for each character: a digit sets hasDigit, an upper-case
            // letter sets hasUpper, and only some other letter, such as a lower-case one, sets
            // hasSymbol, while characters like '!' set nothing. For "Abc12345", 'A' sets hasUpper,
            // 'b' sets hasSymbol and '1' completes all three, so it returns true at index 3;
            // "ABCD1234" never sets hasSymbol and returns false.
            if (Character.isDigit(c)) {
                hasDigit = true
            } else if (Character.isUpperCase(c)) {
                hasUpper = true
            } else if (Character.isLetterOrDigit(c)) {
                hasSymbol = true
            }
            // Returns as soon as all three are seen, so the rest of the string is not scanned.
            if (hasDigit && hasUpper && hasSymbol) {
                return true
            }
        }
        return false
    }

    private fun initViews(view: View) {

        toolbar = view.findViewById(R.id.toolbar)
        btnChanges = view.findViewById(R.id.btn_proceed)
        currentPassword = view.findViewById(R.id.current_password)
        newPassword = view.findViewById(R.id.new_password)
        confirmPassword = view.findViewById(R.id.confirm_password)
        btnChanges.setUpButtonHint("Save Changes")
        // The toolbar back arrow hands off to the activity's own back handling.
        toolbar.setOnBackButtonListener(View.OnClickListener {
            activity?.onBackPressed()
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps a LoginActivity reference only when the host is one; otherwise loginActivity keeps
        // its previous value.
        if (context is LoginActivity) {
            loginActivity = context
        }
        if (activity is LoginActivity) {
            loginActivity = activity as LoginActivity
        }
    }
}
