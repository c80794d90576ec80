/*
 * Builds the money-request form: the user enters or picks a mobile number, the receiver is looked
 * up remotely, and amount and remarks are collected before moving to the confirmation screen.
 * Typing a number drives the flow: at ten or more characters the text watcher triggers verifyUser,
 * whose success stores receiverUserName and reveals the rest of the form. Shorter input clears
 * that name and hides the fields again. The contact button asks for READ_CONTACTS if needed,
 * launches the system picker, and writes the cleaned number back into the field, which in turn
 * fires the same watcher.
 */
package com.dormenix.paytimenepal.request

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.ContactFetchWithIndicator
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.utils.Validators
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.fundtransfer.FundTransferViewModel
import moc.spn.sbil.lellaw.merchant.model.UserValidation
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.transfer.SmartTransferViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Bundle keys under which navigateToDetailPage passes the form values to the confirmation
 * destination.
 */
private const val NAME = "NAME"
private const val AMOUNT = "AMOUNT"
private const val NUMBER = "NUMBER"
private const val PURPOSE = "PURPOSE"
private const val REMARKS = "REMARKS"
private const val TYPE = "TYPE"

/**
 * Implements ContactInterface so the number field's contact button can call back into
 * onContactClick.
 */
class RequestFormFragment : BaseFragment(), ContactFetchWithIndicator.ContactInterface {

    private lateinit var smartTransferViewModel: SmartTransferViewModel
    private lateinit var fundTransferViewModel: FundTransferViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var mobileNumber:ContactFetchWithIndicator
    private lateinit var amount:PTFormEditText
    private lateinit var remarks:PTFormEditText
    private lateinit var btnContinue:PTButton
    private lateinit var userNameTextView:TextView
    private lateinit var noteView:TextView
    /**
     * Request code used only for the READ_CONTACTS permission request; the contact picker result
     * uses the literal 1 instead.
     */
    val requestCode = 99
    /**
     * Set only after a successful verifyUser and cleared on failure or short input; valid()
     * refuses to continue while it is empty.
     */
    var receiverUserName = ""
    var preivousMobileNumber = ""
    /**
     * Held as a field, so each navigation overwrites the same keys rather than starting from a new
     * bundle.
     */
    val bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragmen
        return inflater.inflate(R.layout.fragment_request_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View models must be obtained before initViews and the listeners, since verifyUser relies
        // on fundTransferViewModel.
        smartTransferViewModel = ModelProvider.get(this, SmartTransferViewModel::class.java)
        fundTransferViewModel = ModelProvider.get(this, FundTransferViewModel::class.java)
        initViews(view)
        mobileNumber.onContactButtonClick(this)
        toolbar.setOnBackButtonListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }

        })
        // The fragment field survives view recreation, so a name verified earlier restores the
        // unlocked form without another lookup.
        if (receiverUserName.isNotEmpty())
        {
            userNameTextView.text = receiverUserName
            userNameTextView.visibility = View.VISIBLE
            showAfterUserVerificationView()
        }
        else
        {

            showBeforeUserVerificationView()
        }
        mobileNumber.addTextWatcher(object :
            ContactFetchWithIndicator.EmptyTextListener {
            override fun onEmpty() {

            }

            // Runs on every value change, so each edit that leaves at least ten characters sends
            // another verification request.
            override fun onValue(no:String?) {

                // The non-null assertion throws if the field reports a null value here.
                if (no!!.length < 10)
                {
                    receiverUserName = ""
                    userNameTextView.visibility = View.GONE
                    showBeforeUserVerificationView()
                }
                else
                {

                    verifyUser()
                }
            }

        })
        btnContinue.setOnButtonClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (valid())
                {
                    navigateToDetailPage()
                }

            }

        })
    }

    /**
     * Hides amount, remarks and the continue button so nothing can be submitted before a receiver
     * is verified.
     */
    private fun showBeforeUserVerificationView() {
        amount.visibility = View.GONE
        remarks.visibility = View.GONE
        btnContinue.visibility = View.GONE
    }

    private fun showAfterUserVerificationView() {
        amount.visibility = View.VISIBLE
        remarks.visibility = View.VISIBLE
        btnContinue.visibility = View.VISIBLE
    }


    /**
     * Reads the live field values at click time; PURPOSE is always empty and TYPE is always
     * "request" for this form.
     */
    private fun navigateToDetailPage()
    {
        bundle.putString(NAME,receiverUserName.toString())
        bundle.putString(AMOUNT, amount.inputText.toString())
        bundle.putString(NUMBER,mobileNumber.text.toString())
        bundle.putString(PURPOSE,"")
        bundle.putString(REMARKS,remarks.inputText.toString())
        bundle.putString(TYPE,"request")
        Navigation.findNavController(btnContinue).navigate(R.id.action_requestFormFragment_to_sendMoneyConfirmationFragment3,
            bundle)
    }

    /**
     * Blocks requests to the user's own number locally; otherwise shows a progress dialog and asks
     * the server who owns the number.
     */
    private fun verifyUser() {


        preivousMobileNumber = mobileNumber.text.toString()
        val mobileNo = UserSession(context).mobileNo
        val length = UserSession(context).mobileNo.length
        // Drops the first five characters of the session's stored number so it can be compared
        // with the digits typed into the field; a stored number shorter than five characters would
        // make substring throw.
        val ownNumber = mobileNo.substring(5, length)
        if (mobileNumber.text.equals(ownNumber))
        {
            Toast.makeText(
                requireContext(),
                "You cannot send money to yourself.",
                Toast.LENGTH_SHORT
            ).show()
        }
        else
        {
            showProgress("Processing...")
            val phone_no = mobileNumber.text.toString()
            fundTransferViewModel.verifyUser(phone_no,object : ApiResponse<UserValidation>(requireContext()){
                override fun onSuccess(validation: UserValidation?) {
                    dismissProgress()
                    // A null validation makes this assertion throw inside the callback instead of
                    // reaching either branch.
                    if (validation?.isSuccessful!!)
                    {


                        receiverUserName = validation.data.full_name
                        userNameTextView.text = receiverUserName
                        userNameTextView.visibility = View.VISIBLE
                        showAfterUserVerificationView()
                    }
                    else
                    {
                        // On a rejected number the name is cleared but the fields already visible
                        // stay visible; valid() still blocks continuing.
                        showAlert(validation.message)
                        receiverUserName = ""

                    }

                }

                // Network or parsing failure: clears the name so a stale receiver cannot be
                // submitted.
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    receiverUserName = ""
                    showAlert(throwable?.localizedMessage)

                }

            })
        }


    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one error is shown at
     * a time.
     */
    private fun valid(): Boolean {
        if (mobileNumber.text.isNullOrEmpty())
        {
            mobileNumber.setError("Required")
            return false
        }
        if (!Validators.isValidPhone(mobileNumber.text.toString()))
        {
            mobileNumber.setError("Invalid Format")
            return false
        }
        // A well-formed number is not enough; a successful server lookup must have filled
        // receiverUserName.
        if (receiverUserName.isEmpty())
        {
            Toast.makeText(
                requireContext(),
                "Invalid User",
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        if (amount.inputText.isNullOrEmpty())
        {
            amount.setErrorText("Required")
            return false
        }
        if (remarks.inputText.isNullOrEmpty())
        {
            remarks.setErrorText("Required")
            return false
        }
        return true
    }

    /**
     * Must run before any listener or visibility call in onViewCreated, since every lateinit view
     * is assigned here.
     */
    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        mobileNumber = view.findViewById(R.id.number)
        amount = view.findViewById(R.id.amount)
        remarks = view.findViewById(R.id.description)
        btnContinue = view.findViewById(R.id.btn_continue)
        userNameTextView = view.findViewById(R.id.user_name_textview)
        mobileNumber.selfNumberEnabled(true)
        mobileNumber.utilType(ContactFetchWithIndicator.PhoneTYPE)
        mobileNumber.selfNumberEnabled(false)
        mobileNumber.showOperatorName(false)

        // Restricts the amount field to numeric input; the value is still passed on as text
        // without range checks.
        amount.setInputType(amount.INPUT_TYPE_NUMBER)
        noteView = view.findViewById(R.id.note_view)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the contact picker, launched with code 1, are handled; a null intent
        // is ignored.
        if (requestCode == 1 && data != null)
            onContactFetch(requestCode, resultCode, data)
    }


    /**
     * Reads the picked contact's phone number, reduces it to digits and normalises its length
     * before putting it in the number field.
     */
    private fun onContactFetch(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    val contactUri = data.data
                    // Both assertions mean a missing URI or null cursor throws, which the
                    // surrounding catch swallows after printing the trace.
                    val cursor = requireActivity().contentResolver.query(
                        contactUri!!, null, null, null, null
                    )!!
                    // Only the first row is read, since the picker returns a single phone entry.
                    cursor.moveToFirst()
                    val numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val nameColum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val number = cursor.getString(numberColumn)
                    cursor.getString(nameColum)
                    // Keep digits only, then strip a leading country code
                    var pphoneNumber = number.replace(Regex("[\\D]"), "")
                    // Ten digits or fewer are kept unchanged, as are lengths other than 11 and 13.
                    if (pphoneNumber.length > 10) {
                        when (pphoneNumber.length) {
                            // Every occurrence of the first three digits becomes "0", e.g.
                            // "12345678901" turns into "045678901".
                            11 -> {
                                val replace = pphoneNumber.substring(0, 3)
                                pphoneNumber = pphoneNumber.replace(replace, "0")
                            }
                            // Every occurrence of the first three digits is removed, e.g.
                            // "1239876543210" turns into "9876543210".
                            13 -> {
                                val replace = pphoneNumber.substring(0, 3)
                                pphoneNumber = pphoneNumber.replace(replace, "")
                            }
                            else -> {
                            }
                        }
                    }
                    // Setting the text fires the text watcher, so a picked number of ten or more
                    // digits triggers verifyUser automatically.
                    mobileNumber.setText(pphoneNumber, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Cancelling the picker lands here and leaves the number field untouched.
            Log.e("Failed", "Not able to pick contact")
        }
    }

    override fun onContactClick() {
        checkPermission()
    }

    /**
     * Opens the picker directly when READ_CONTACTS is already granted; otherwise the result
     * arrives in onRequestPermissionsResult.
     */
    private fun checkPermission()
    {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showContactList()
        } else {
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.READ_CONTACTS
                ),
                requestCode
            )
        }
    }

    /**
     * Uses request code 1, which onActivityResult and onContactFetch both check for.
     */
    private fun showContactList() = startActivityForResult(
        Intent(
            Intent.ACTION_PICK,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        ), 1
    )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is not checked, so any granted first permission in a result opens the
        // contact picker.
        if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            showContactList()
        } else {

            Toast.makeText(
                requireContext(), "You need to enable permission",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

}
