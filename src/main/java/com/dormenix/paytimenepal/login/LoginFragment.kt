/*
 * Runs the login screen. It binds views from the inflated layout and checks the mobile number and
 * password fields, then sends them through UserViewModel.login. When BioSession enables biometric
 * login, a successful BioManager scan calls loginWithPin instead. Both paths share one success
 * rule: if the response asks for a password or MPIN change, the user goes to the forced-change
 * screen, and otherwise DashActivity opens with an isFromLogin extra. The view fields are
 * lateinit, so initView must run in onViewCreated before any listener can fire.
 */
package com.dormenix.paytimenepal.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.utils.biometric.AuthType
import com.dormenix.paytimenepal.utils.biometric.BioManager
import com.dormenix.paytimenepal.utils.biometric.OnResult

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.auth.model.User
import moc.spn.sbil.lellaw.session.BioSession
import moc.spn.sbil.lellaw.utils.ModelProvider

class LoginFragment : BaseFragment() {

    private var rootView: View? = null
    /**
     * Read once from BioSession in onViewCreated and decides whether the fingerprint row is shown
     * and wired, so a changed setting takes effect only when the view is created again.
     */
    private var isEnabledLoginBio = false

    // Biometric prompt callback: a successful scan logs in with the stored MPIN
    private val result = object : OnResult {
        override fun onSuccess(requestCode: Int, message: String) {
            loginWithMpin()
        }

        override fun onFailed(requestCode: Int, error: String) {
            showAlert(error)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    /**
     * Obtained in onViewCreated through ModelProvider for this fragment, and both login paths
     * depend on it, so it must be assigned before any click listener can run.
     */
    private lateinit var userViewModel: UserViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        // Binds every lateinit view field, so the listener setup below needs this call to come
        // first.
        initView(view)
        isEnabledLoginBio = BioSession(context).loginBio
        loginBtn.setOnButtonClickListener {
            validate()

        }
        signUp.setOnClickListener {
            nav(signUp, R.id.action_loginFragment_to_registerFragment)
        }
        btnForgotPassword.setOnClickListener {
            nav(btnForgotPassword, R.id.action_loginFragment_to_passwordEmailFragment)
        }
        if (isEnabledLoginBio){
            fingerPrintLayout.visibility = View.VISIBLE
            fingerPrint.setOnClickListener {
                // Starts the LOGIN_BIO prompt hosted by this fragment, and the result object
                // receives success or failure.
                BioManager.start(this, AuthType.LOGIN_BIO, 3, result)
            }

        } else{
            // With biometric login off, the row is hidden and no listener is attached, so
            // BioManager is never started from this screen.
            fingerPrintLayout.visibility = View.GONE
        }

    }

    /**
     * Resolves the NavController from the clicked view, so the action id must be defined for that
     * graph's current destination.
     */
    private fun nav(view: View, id: Int) {
        Navigation.findNavController(view).navigate(id)
    }

    private lateinit var password: PTFormEditText
    private lateinit var mobileNumber: PTFormEditText
    private lateinit var fingerPrint: ImageView
    private lateinit var loginBtn: PTButton
    private lateinit var fingerPrintLayout: LinearLayout
    private lateinit var signUp: TextView
    private lateinit var btnForgotPassword: TextView

    /**
     * Checks the fields in order and stops at the first empty one, so an empty form flags only the
     * mobile number and sends no request. For example, with a number typed and no password, only
     * the password error shows.
     */
    private fun validate() {
        if (mobileNumber.inputText.isNullOrEmpty()) {
            mobileNumber.setErrorText("Enter Mobile Number")
            return
        }

        if (password.inputText.isNullOrEmpty()) {
            password.setErrorText("Enter Password")
            return
        }

        showProgress("Please Wait...")

        userViewModel.login(mobileNumber.inputText,
            password.inputText, object : ApiResponse<User>(activity) {
                override fun onSuccess(result: User?) {
                    // Dismissed first in each callback so the progress dialog closes whatever the
                    // outcome.
                    dismissProgress()
                    if (result?.isSuccessful!!) {
                        // Either flag is enough. For example, f_change_password false with
                        // f_change_mpin true still routes to the forced-change screen, and both
                        // flags are passed on.
                        if (result.data.f_change_password || result.data.f_change_mpin){

                            navigateToForcefulMenu(
                                result.data.f_change_password,
                                result.data.f_change_mpin
                            )

                        } else{
                            // Opens the dashboard marked as coming from login, then finishAffinity
                            // closes this activity and those below it in the task, so Back does
                            // not return here.
                            val intent = Intent(requireContext(), DashActivity::class.java)
                            intent.putExtra("isFromLogin",true)
                            startActivity(intent)
                            (requireContext() as Activity).finishAffinity()
                        }

                    } else {
                        showAlert(result.error.errorMessage)
                    }
                }

                override fun onError(e: Throwable?) {
                    dismissProgress()
                    showAlert(e?.localizedMessage)
                }
            })

    }

    /**
     * Packs both flags under fixed string keys, plus the mobile number field's current text as the
     * username, and navigates with that bundle.
     */
    private fun navigateToForcefulMenu(changePassword: Boolean, changePin: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("KEY_CHANGE_LOGIN_PASSWORD", changePassword)
        bundle.putBoolean("KEY_CHANGE_LOGIN_PIN", changePin)
        bundle.putString("KEY_CHANGE_LOGIN_USERNAME", mobileNumber.inputText)
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_loginFragment_to_forceMenuFragment, bundle)
    }

    /**
     * Each id is looked up in the fragment_login layout and is expected to have the view type its
     * field declares.
     */
    private fun initView(view: View) {
        signUp = view.findViewById(R.id.btn_signup)
        loginBtn = view.findViewById(R.id.loginBtn)
        mobileNumber = view.findViewById(R.id.mobile_number)
        btnForgotPassword = view.findViewById(R.id.forgot_password)
        fingerPrint = view.findViewById(R.id.finger_print)
        password = view.findViewById(R.id.password)
        fingerPrintLayout = view.findViewById(R.id.fingerprint_layout)
    }

    /**
     * Called from the biometric success callback with no typed input, then applies the same
     * branching as validate. The forced-change username still comes from whatever the mobile
     * number field holds at that moment.
     */
    private fun loginWithMpin() {
        showProgress("Logging in...")
        userViewModel.loginWithPin(object : ApiResponse<User>(requireActivity()) {
            override fun onSuccess(result: User) {
                dismissProgress()
                    if (result.isSuccessful) {
                        if (result.data.f_change_password || result.data.f_change_mpin)
                            navigateToForcefulMenu(
                                result.data.f_change_password,
                                result.data.f_change_mpin
                            )
                        else {
                            val intent = Intent(requireContext(), DashActivity::class.java)
                            intent.putExtra("isFromLogin",true)
                            startActivity(intent)
                        }

                    } else {
                        dismissProgress()
                        showAlert(result.error.errorMessage)
                    }
            }

            // Failures reported through ApiResponse end here, closing the progress dialog and
            // showing the throwable's localized message.
            override fun onError(e: Throwable) {
                dismissProgress()
                showAlert(e.localizedMessage)
            }
        })
    }


}
