/*
 * Lets the user change their MPIN. The current value and the new MPIN entered twice are checked
 * locally, then sent through ChangeViewModel.changePin with an ApiResponse callback. A progress
 * indicator is shown before the call and dismissed in both onSuccess and onError. On success the
 * new MPIN is stored through BioSession, and the alert that follows sends the user through
 * NavigationUtils.logout so they log in again. On failure the server's error message or the
 * throwable's message is shown instead.
 */
package com.dormenix.paytimenepal.accountsetting

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.errorText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.utils.NavigationUtils
import com.dormenix.paytimenepal.utils.QuickUi

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.change.ChangeViewModel
import moc.spn.sbil.lellaw.change.model.ChangePin
import moc.spn.sbil.lellaw.session.BioSession
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val ARG_TITLE = "TITLE";
private const val ARG_SUB = "SUB";

/**
 * A simple [Fragment] subclass.
 */
class ChangeMPinFragment : BaseFragment() {

    private lateinit var changeViewModel: ChangeViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var currentPassword: PTFormEditText
    private lateinit var newMPin: PTFormEditText
    private lateinit var confirmMPin: PTFormEditText
    private lateinit var btnProceed: PTButton
    private val bundle = Bundle();
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_m_pin, container, false);

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is obtained before the click listener is set, so changePin always has it
        // when the button is pressed.
        changeViewModel = ModelProvider.get(this, ChangeViewModel::class.java)
        initViews(view);
        btnProceed.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changePin();
            }

        })
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as AccountSettingActivity).onBackPressed();
            }

        })
    }

    private fun changePin() {
        val currentPassword = currentPassword.inputText;
        if (currentPassword.isNullOrEmpty()) {
            this.currentPassword.errorText = "Required";
            return;
        }

        // Checks run in field order and return on the first failure, so one tap flags at most one
        // field. For example, 12345 has length 5 and fails this check, and the confirm field is
        // never examined.
        val newMpin = newMPin.inputText;
        if (newMpin?.length!! < 6) {
            newMPin.errorText = "Enter 6 digit mpin"
            return;
        }

        val confirmMpin = confirmMPin.inputText;
        if (confirmMpin?.length!! < 6) {
            confirmMPin.errorText = "Enter 6 digit mpin"
            return;
        }

        // Every path through the callback calls dismissProgress, so the indicator set here is
        // cleared whether the request succeeds, is rejected or errors.
        showProgress("MPin is being changed...")
        // The three values are read from the fields again rather than from the locals above.
        // Nothing runs between the checks and this call, so they match what was validated.
        changeViewModel.changePin(
            this.currentPassword.inputText,
            newMPin.inputText,
            confirmMPin.inputText,
            object : ApiResponse<ChangePin>(requireContext()) {
                override fun onSuccess(changePin: ChangePin?) {
                    dismissProgress();

                    // Only a successful response writes the new MPIN to BioSession; a rejected one
                    // shows changePin.error.errorMessage instead.
                    if (changePin?.isSuccessful!!) {

                        //save for bio
                        BioSession(this@ChangeMPinFragment.context).setMpinBio(newMPin.getInputText());
                        // Logging out from the alert's button forces a fresh login with the
                        // changed MPIN, as the message tells the user.
                        QuickUi.showAlert(
                            requireContext(),
                            "Success",
                            "MPIN Changed. Please login to continue",
                            false,
                            DialogInterface.OnClickListener { dialogInterface, i ->
                                NavigationUtils.logout(this@ChangeMPinFragment.context)
                            });


                    } else {
                        showAlert(changePin?.error!!.errorMessage);


                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress();
                    // Failures reported by the callback land here, and the throwable's localized
                    // message is shown as is.
                    showAlert(throwable?.localizedMessage);
                }

            })
    }


    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        currentPassword = view.findViewById(R.id.current_mpin)
        newMPin = view.findViewById(R.id.new_mpin);
        confirmMPin = view.findViewById(R.id.confirm_mpin)
        btnProceed = view.findViewById(R.id.btn_proceed);
        // Together with the length checks in changePin, these caps make a valid MPIN exactly six
        // characters. INPUT_TYPE_NUMBER brings up a numeric keypad.
        newMPin.setMaxLength(6);
        confirmMPin.setMaxLength(6);
        newMPin.setInputType(newMPin.INPUT_TYPE_NUMBER);
        confirmMPin.setInputType(confirmMPin.INPUT_TYPE_NUMBER);
    }
}
