/*
 * Shows a change-password form, checks the three entries locally, then sends them to
 * ChangeViewModel and reacts to the reply. onViewCreated gets the view model, binds the views in
 * initViews and wires the proceed and back buttons. A click runs isValid, which stops at the first
 * failing rule, and only then shows progress and calls changePassword with an ApiResponse
 * callback. A successful change leads to logout through an alert; a failed result or an error
 * shows a message instead.
 */
package com.dormenix.paytimenepal.accountsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.utils.NavigationUtils
import com.dormenix.paytimenepal.utils.QuickUi

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.change.ChangeViewModel
import moc.spn.sbil.lellaw.change.model.ChangePassword
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val ARG_TITLE = "TITLE"
private const val ARG_SUB="SUB"

class ChangePasswordFragment : BaseFragment() {
    private val bundle = Bundle()
    private lateinit var changeViewModel: ChangeViewModel
    private lateinit var currentPassword: PTFormEditText
    private lateinit var newPassword: PTFormEditText
    private lateinit var confirmPassword: PTFormEditText
    private lateinit var btnProceed: PTButton
    private lateinit var toolbar: PTToolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model comes from ModelProvider for this fragment and must be set before the
        // proceed button can reach changePassword.
        changeViewModel=ModelProvider.get(this,ChangeViewModel::class.java)
        // Views are bound before the listeners below, because btnProceed and toolbar are lateinit
        // and would throw if read unassigned.
        initViews(view)
        btnProceed.setOnButtonClickListener {
            changePassword()
        }
        // Back on the toolbar goes to the host activity's back handling; the cast assumes the host
        // is AccountSettingActivity.
        toolbar.setOnBackButtonListener {
            (activity as AccountSettingActivity).onBackPressed()
        }
    }
    private fun changePassword(){
        if (isValid()){
            showProgress("Please wait...")
            // All three texts are sent, including the confirmation, after isValid has already
            // checked that they match.
            changeViewModel.changePassword(
                currentPassword.inputText,
                newPassword.inputText, confirmPassword.inputText,
                object : ApiResponse<ChangePassword?>(requireContext()){
                    // dismissProgress runs first in both callbacks, so the dialog from
                    // showProgress is cleared whatever the outcome.
                    override fun onSuccess(data: ChangePassword?) {
                        dismissProgress()
                        if (data?.isSuccessful!!){
                           // Logout happens only from the alert's click handler, after the user
                           // has read that a new login is needed.
                           QuickUi.showAlert(requireContext(),"Success","Password Changed. Please login to continue",false,{dialog, which ->
                               NavigationUtils.logout(context)
                           })
                        }
                        else{
                            // A failed change shows the error message carried in the returned
                            // data.
                            showAlert(data.error.errorMessage)
                        }
                    }
                    override fun onError(th: Throwable?) {
                        dismissProgress()
                        showAlert(th?.localizedMessage)
                    }
                }
            )
        }
    }

    /**
     * Rules run in a fixed order and the first failure returns false, so each click shows at most
     * one error; an empty confirm field plus a 5-character new password reports only "Required" on
     * the confirm field.
     */
    private fun isValid():Boolean{
        if (currentPassword.inputText.isNullOrEmpty()){
            currentPassword.setErrorText("Required")
            return false
        }
        if (newPassword.inputText.isNullOrEmpty()){
            newPassword.setErrorText("Required")
            return false
        }
        if (confirmPassword.inputText.isNullOrEmpty()){
            confirmPassword.setErrorText("Required")
            return false
        }
        // Length is counted in characters with 8 as the minimum, so "Abc1" stops here before the
        // match check.
        if (newPassword.getInputText()?.length!! < 8){
            newPassword.setErrorText("Password should be of 8 digits")
            return false
        }
        if (confirmPassword.getInputText()?.length!! < 8){
            confirmPassword.setErrorText("Password should be of 8 digits")
            return false
        }

        // The comparison is exact and case-sensitive, so "Abcdefg1" and "abcdefg1" do not match.
        if (!newPassword.getInputText().equals(confirmPassword.getInputText())){
            showAlert("Password doesn't match")
            return false
        }

        //check if the new password follows the rules, if not show a message
        if (!checkPassword(newPassword.getInputText().toString())){
            Toast.makeText(requireContext(), "Password doesn't follow rules", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * Each character sets at most one flag: digits set isDigit, uppercase sets isUpper, and any
     * other letter or digit (in practice a non-uppercase letter, since digits are caught first)
     * sets isLetter; symbols set none. "Abcdefg1" sets isUpper at A, isLetter at b and returns
     * true at 1, while "abcdefgh" and an empty string end with false.
     */
    private fun checkPassword(pass: String) : Boolean{
        var isLetter = false
        var isDigit = false
        var isUpper = false
        for (char in pass){
            //check if it has digit
            if (Character.isDigit(char)){
                isDigit = true
            }
            else if (Character.isUpperCase(char)){
                isUpper = true
            }
            else if (Character.isLetterOrDigit(char)){
                isLetter = true
            }

            //if the password follows criteria then return true to stop looping
            if (isDigit && isUpper && isLetter){
                return true
            }
        }
        //if any of the above criteria are not satisfied then the password is rejected
        return false
    }

    private fun initViews(view: View){
        toolbar = view.findViewById(R.id.toolbar)
        currentPassword = view.findViewById(R.id.current_password)
        newPassword = view.findViewById(R.id.new_password)
        confirmPassword = view.findViewById(R.id.confirm_password)
        btnProceed = view.findViewById(R.id.btn_proceed)
    }

}
