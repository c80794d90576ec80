/*
 * Collects the current, new and confirmation MPIN and submits them for the username passed in the
 * fragment arguments. onCreate reads the arguments, onViewCreated gets the view model, binds the
 * fields and wires the button and back listeners, and changeForceFulPin validates the input before
 * calling UserViewModel.changeLoginPin. On success it navigates on with a bundle that repeats the
 * password flag and username. On failure it shows an alert.
 */
package com.dormenix.paytimenepal.forceful

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.NavHostFragment

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.login.LoginActivity

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.change.model.ChangePin
import moc.spn.sbil.lellaw.utils.ModelProvider

class ForceFulMpinFragment : BaseFragment() {
    /**
     * Stays null when the fragment has no arguments. The success path unwraps it with !!, so a
     * successful change without arguments would throw.
     */
    var hasCompletedPassword: Boolean? = null
    var username: String? = null
    private lateinit var toolbar: PTToolbar
    private lateinit var confirmMPin: PTFormEditText
    private lateinit var newMPin: PTFormEditText
    private lateinit var currentMPin: PTFormEditText
    private lateinit var btnProceed: PTButton
    var loginActivity: LoginActivity? = null
    private lateinit var userViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean falls back to false when the key is missing, so any non-null arguments leave
        // the flag non-null.
        if (arguments != null) {
            hasCompletedPassword =
                requireArguments().getBoolean("KEY_CHANGE_LOGIN_PASSWORD")
            username = requireArguments().getString("KEY_CHANGE_LOGIN_USERNAME")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_m_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be assigned before the click listener below can fire, because
        // changeForceFulPin reads userViewModel.
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        initViews(view)
        btnProceed.setOnButtonClickListener(View.OnClickListener { changeForceFulPin() })
        toolbar.setOnBackButtonListener(View.OnClickListener { activity?.onBackPressed() })
    }


    private fun changeForceFulPin() {
        // The fields are checked in order and the method returns at the first one that is too
        // short, so only one error shows per click. Combined with setMaxLength(6), each accepted
        // value is exactly six characters long.
        if (currentMPin.getInputText().length < 6) {
            currentMPin.setErrorText("Enter 6 digit mpin")
            return
        }
        if (newMPin.getInputText().length < 6) {
            newMPin.setErrorText("Enter 6 digit mpin")
            return
        }
        if (confirmMPin.getInputText().length < 6) {
            confirmMPin.setErrorText("Enter 6 digit mpin")
            return
        }
        // The progress shown here is dismissed in both onSuccess and onError.
        showProgress("MPin is being changed...")
        // username is passed as read from the arguments and may be null.
        userViewModel.changeLoginPin(username, currentMPin.getInputText(), newMPin.getInputText(), confirmMPin.getInputText(), object : ApiResponse<ChangePin>(requireActivity()) {
            public override fun onSuccess(changePin: ChangePin?) {
                dismissProgress()
                // Assumes the callback always delivers a non-null ChangePin. A null here throws
                // instead of alerting.
                if (changePin!!.isSuccessful()) {
                    val bundle = Bundle()
                    bundle.putBoolean("KEY_CHANGE_LOGIN_PASSWORD", hasCompletedPassword!!)
                    // The next destination gets the unchanged password flag and username, with the
                    // pin flag set to false.
                    bundle.putBoolean("KEY_CHANGE_LOGIN_PIN", false)
                    bundle.putString("KEY_CHANGE_LOGIN_USERNAME", username)
                    NavHostFragment.findNavController(this@ForceFulMpinFragment).navigate(R.id.action_forceFullMpinFragment_to_forceMenuFragment, bundle)
                } else showAlert(changePin.getError().getErrorMessage())
            }

            public override fun onError(throwable: Throwable?) {
                dismissProgress()
                // If throwable is null this throws instead of showing an alert.
                showAlert(throwable!!.getLocalizedMessage())
            }
        })
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        currentMPin = view.findViewById(R.id.current_mpin)
        newMPin = view.findViewById(R.id.new_mpin)
        confirmMPin = view.findViewById(R.id.confirm_mpin)
        btnProceed = view.findViewById(R.id.btn_proceed)
        btnProceed.setUpButtonHint("Save Changes")
        currentMPin.setUpHint("Current Pin")
        // INPUT_TYPE_NUMBER gives a numeric keypad for all three fields, each capped at six
        // characters.
        newMPin.setMaxLength(6)
        confirmMPin.setMaxLength(6)
        newMPin.setInputType(newMPin.INPUT_TYPE_NUMBER)
        confirmMPin.setInputType(confirmMPin.INPUT_TYPE_NUMBER)
        currentMPin.setMaxLength(6)
        currentMPin.setInputType(currentMPin.INPUT_TYPE_NUMBER)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // loginActivity is set from either the context or the host activity. It stays null when
        // neither is a LoginActivity.
        if (context is LoginActivity) {
            loginActivity = context
        }
        if (activity is LoginActivity) {
            loginActivity = activity as LoginActivity?
        }
    }
}
