/*
 * Collects name, email, mobile number and gender for sign-up, checks them locally and sends them
 * through RegisterViewModel. On a successful reply it puts the same inputs in a bundle under the
 * shared ARG_ keys, with the forgot-password flag false, and navigates to the OTP screen. A failed
 * reply or an error ends the progress and shows an alert.
 */
package com.dormenix.paytimenepal.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.register.RegisterViewModel
import moc.spn.sbil.lellaw.register.model.Register
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * These match the key strings in the other login files; keep them equal.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_FULLNAME = "ARGFULLNAME"
private const val ARG_MOBILENUMBER = "ARGMOBILE"
private const val ARG_GENDER = "ARGGENDER"
private const val ARG_FROMFORGOTPASSWORD = "FROMFORGOTPASSWORD"

/**
 * Sign-up: the user's details go to the server, which sends a code; the OTP screen gets the same
 * details to verify it.
 */
class RegisterFragment : BaseFragment() {
    private lateinit var toolbar: PTToolbar
    private lateinit var fullName: PTFormEditText
    private lateinit var email: PTFormEditText
    private lateinit var mobileNumber: PTFormEditText
    private lateinit var gender: RadioGroup
    private lateinit var btnRegister: PTButton
    /**
     * Set in onViewCreated through ModelProvider, so it can only be used once the view exists.
     */
    private lateinit var registerViewModel: RegisterViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerViewModel = ModelProvider.get(this, RegisterViewModel::class.java)
        toolbar = view.findViewById(R.id.toolbar)
        fullName = view.findViewById(R.id.full_name)
        email = view.findViewById(R.id.email)
        mobileNumber = view.findViewById(R.id.mobile_number)
        gender = view.findViewById(R.id.gender)
        btnRegister = view.findViewById(R.id.btn_register)

        // The cast throws unless the host activity is a LoginActivity.
        toolbar.setOnBackButtonListener(View.OnClickListener { (activity as LoginActivity).onBackPressed() })
        btnRegister.setOnButtonClickListener(View.OnClickListener { validate() })
    }

    /**
     * Checks stop at the first problem: the first empty field, in the order name, email, mobile,
     * gets "Required", and the gender is checked only when all three are filled.
     */
    private fun validate() {
        for (field in listOf(fullName, email, mobileNumber)) {
            // A value made only of spaces is not empty, so it passes this check.
            if (field.getInputText().isNullOrEmpty()) {
                field.setErrorText("Required")
                return
            }
        }
        // NO_ID means no radio button in the group is checked.
        if (gender.checkedRadioButtonId == View.NO_ID) {
            showAlert("Select Gender")
            return
        }
        // The gender sent is the label text of the checked button, so changing that text in the
        // layout changes what the server receives.
        val selectedGender = view!!.findViewById<RadioButton>(gender.checkedRadioButtonId).text.toString()

        // Progress shows only after every local check passes, and both callbacks dismiss it.
        showProgress("Please Wait...")
        // RegisterController.signUp takes the mobile number third and the gender fourth, and the
        // form has no refer code.
        registerViewModel.registerUser(fullName.getInputText(), email.getInputText(), mobileNumber.getInputText(),
            selectedGender, "", object : ApiResponse<Register>(activity) {
                override fun onSuccess(result: Register) {
                    dismissProgress()
                    // On a failed reply the server's error message is shown as it comes and no
                    // navigation happens.
                    if (!result.isSuccessful) {
                        showAlert(result.error.errorMessage)
                        return
                    }
                    // The fields are read again when the reply arrives, so an edit made while
                    // waiting goes to the OTP screen even though the server got the earlier
                    // values.
                    val bundle = Bundle()
                    bundle.putBoolean(ARG_FROMFORGOTPASSWORD, false)
                    bundle.putString(ARG_EMAIL, email.getInputText())
                    bundle.putString(ARG_FULLNAME, fullName.getInputText())
                    bundle.putString(ARG_GENDER, selectedGender)
                    bundle.putString(ARG_MOBILENUMBER, mobileNumber.getInputText())
                    // The nav controller is found from btnRegister, so that button must still be
                    // attached when the reply arrives.
                    Navigation.findNavController(btnRegister).navigate(R.id.action_registerFragment_to_OTPFragment, bundle)
                }

                override fun onError(error: Throwable) {
                    dismissProgress()
                    showAlert(error.localizedMessage)
                }
            })
    }
}
