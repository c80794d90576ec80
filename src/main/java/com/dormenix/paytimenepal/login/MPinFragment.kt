/*
 * Collects an MPin and its confirmation, checks them locally, then submits them through
 * RegisterViewModel together with the email and password received as arguments. onCreate reads the
 * arguments, and onViewCreated binds the views and wires the proceed and back buttons.
 * validateMpin runs the checks and then the network call. The callback then navigates to the
 * result screen with the credentials in a bundle, returns the user to a fresh LoginActivity when
 * the session expires, or shows an alert.
 */
package com.dormenix.paytimenepal.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import kotlin.jvm.JvmStatic
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.auth.model.User
import moc.spn.sbil.lellaw.register.RegisterViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * These are argument keys. ARG_EMAIL and ARG_PASS hold the same strings that are written out
 * literally when the result bundle is built in validateMpin.
 */
private const val ARG_EMAIL = "ARGEMAIL"
private const val ARG_PASS = "ARGPASS"
private const val ARG_ISFROMFORGOTPASSWORD = "ARG_ISFROMFORGOTPASSWORD"
/**
 * This fragment lets the user set and confirm a 6 digit MPin
 */
class MPinFragment : BaseFragment() {
    //layout views
    private lateinit var mpin: PTFormEditText
    private lateinit var confirmMPin: PTFormEditText
    private lateinit var btnProceed: PTButton
    private lateinit var toolbar: PTToolbar
    private lateinit var registerViewModel: RegisterViewModel

    /**
     * Nullable because the arguments bundle may be absent or may lack the key. Both values are
     * passed to the view model as they are.
     */
    private var email: String? = null
    private var password: String? = null
    /**
     * Reused on every successful submit, so repeated successes overwrite the same keys in one
     * bundle.
     */
    private val bundle = Bundle()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            email = it.getString(ARG_EMAIL)
            password = it.getString(ARG_PASS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_m_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners are set, because validateMpin calls registerViewModel.
        registerViewModel = ModelProvider.get(this,RegisterViewModel::class.java)
        initViews(view)

        btnProceed.setOnButtonClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                validateMpin()

            }

        })
        toolbar.setOnBackButtonListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                (activity as LoginActivity).onBackPressed()
            }

        })

    }
    

    private fun validateMpin() {
        // Checks run in order and stop at the first failure, so each tap shows only one error.
        // Emptiness is checked before length, so the later !! never sees null. For example, mpin
        // "12345" with an empty confirm field shows "Required" on the confirm field, not the
        // length error on mpin.
        if (mpin.getInputText().isNullOrEmpty()) {
            mpin.setErrorText("Required")
            return
        }
        if (confirmMPin.getInputText().isNullOrEmpty()) {
            confirmMPin.setErrorText("Required")
            return
        }
        // Because initViews sets a maximum length of 6, this check makes the accepted length
        // exactly 6.
        if (mpin.getInputText()!!.length < 6) {
            mpin.setErrorText("Enter 6 digit mpin")
            return
        }
        if (confirmMPin.getInputText()!!.length < 6) {
            confirmMPin.setErrorText("Enter 6 digit mpin")
            return
        }

        // Reached only after both fields pass the length checks. For example, "123456" against
        // "123465" shows the mismatch alert and sends no request.
        if (!mpin.getInputText().equals(confirmMPin.getInputText())) {
            showAlert("MPin doesn't match")
            return
        }

        // Every callback branch dismisses this progress dialog first.
        showProgress("MPin is being set...")
        registerViewModel.pin(email, password, mpin.getInputText(), confirmMPin.getInputText(), object: OnNpsApiResult<User>{
            override fun onSuccess(result: User?) {
                dismissProgress()
                if (result?.isSuccessful!!) {
                    bundle.putString("ARGEMAIL", email)
                    bundle.putString("ARGPASS", password)
                    // Tells the result screen that this flow is registration, not forgot-password.
                    bundle.putBoolean(ARG_ISFROMFORGOTPASSWORD, false)
                    Navigation.findNavController(btnProceed).navigate(
                            R.id.action_MPinFragment_to_resultFragment,
                            bundle
                    )
                } else {
                    showAlert(result?.getError()!!.errorMessage)
                }
            }
            override fun onSessionExpired(errorMsg: String?) {
                dismissProgress()
                navigateToLogin()
            }

            override fun onError(t: Throwable?) {
                dismissProgress()
                showAlert(t?.localizedMessage)
            }

        })


    }

    /**
     * Starts a new LoginActivity and finishes the current one, so pressing back does not return to
     * this screen.
     */
    private fun navigateToLogin() {
        val intent = Intent(requireContext(), LoginActivity::class.java)
        startActivity(intent)
        requireActivity().finish()
    }

    fun handleError(errorMsg: String) {
        dismissProgress()
        showAlert(errorMsg)
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        btnProceed = view.findViewById(R.id.btn_proceed)
        mpin = view.findViewById(R.id.mpin)
        confirmMPin = view.findViewById(R.id.confirm_mpin)
        // Both fields get numeric input and a 6-character cap, so the checks in validateMpin work
        // on the same limits for each.
        mpin.setInputType(mpin.INPUT_TYPE_NUMBER)
        confirmMPin.setInputType(confirmMPin.INPUT_TYPE_NUMBER)
        mpin.setMaxLength(6)
        confirmMPin.setMaxLength(6)
    }

    companion object {
        /**
         * Creates a ForgotPasswordFragment with the given email and password as arguments.
         */
        @JvmStatic
        fun newInstance(email: String, password: String) =
            ForgotPasswordFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EMAIL, email)
                    putString(ARG_PASS, password)
                }
            }
    }
}
