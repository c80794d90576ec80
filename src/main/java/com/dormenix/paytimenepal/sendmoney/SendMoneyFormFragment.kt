/*
 * Fragment that collects the details for a wallet or bank transfer and then opens the confirmation
 * screen. The "TRANSFER_TYPE" argument picks the flow: "wallet" shows the mobile-number form, and
 * any other value, including none, shows the bank form. In the wallet flow, typing ten or more
 * characters verifies the receiver, and only a successful check reveals the amount, remarks and
 * continue fields. In the bank flow, the bank is picked in SearchActivity, and continue first
 * fetches a service charge. Both flows fill the shared bundle field and pass it to the same
 * navigation action.
 */
package com.dormenix.paytimenepal.sendmoney

import android.Manifest
import android.app.Activity.RESULT_OK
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

import androidx.core.app.ActivityCompat
import androidx.navigation.Navigation

import com.google.android.material.textfield.TextInputEditText
import com.dormenix.paytimenepal.CatalogDialogFragment
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.ContactFetchWithIndicator
import com.dormenix.paytimenepal.components.Layout
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.SearchActivity
import com.dormenix.paytimenepal.model.NameValues
import com.dormenix.paytimenepal.utils.Validators

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.catalog.NpsCatalog
import moc.spn.sbil.lellaw.catalog.Purpose
import moc.spn.sbil.lellaw.fundtransfer.FundTransferViewModel
import moc.spn.sbil.lellaw.fundtransfer.model.VelroLioServiceCharge
import moc.spn.sbil.lellaw.fundtransfer.model.FundTransferBank
import moc.spn.sbil.lellaw.merchant.model.UserValidation
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.transfer.SmartTransferViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * These hold the same text as the bundle keys that the code below writes as string literals.
 */
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val TYPE = "TYPE"
private const val NAME = "NAME"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"
private const val BANKNAME = "BANKNAME"
private const val BANKID = "BANKID"
private const val PURPOSE = "PURPOSE"
private const val REMARKS = "REMARKS"
private const val SERVICECHARGE = "SERVICECHARGE"

/**
 * The fragment also acts as the contact-button callback for the mobile field, which starts the
 * permission and contact-picker chain.
 */
class SendMoneyFormFragment : BaseFragment(), ContactFetchWithIndicator.ContactInterface {

    private lateinit var smartTransferViewModel: SmartTransferViewModel
    private lateinit var catalogViewModel: CatalogViewModel
    private lateinit var fundTransferViewModel: FundTransferViewModel
    lateinit var purposeEditText: TextInputEditText
    lateinit var remarksLayout: Layout
    private lateinit var mobileNumber: ContactFetchWithIndicator
    private lateinit var btnContinue: PTButton
    private lateinit var description: PTFormEditText
    private lateinit var amount: PTFormEditText
    private lateinit var toolbar: PTToolbar
    private lateinit var informationView: TextView
    private lateinit var userNameTextView: TextView

    //region bank
    //bank layout
    private lateinit var bankName: TextInputEditText
    private lateinit var branchName: TextInputEditText
    private lateinit var accountHolderName: PTFormEditText
    private lateinit var accountNumber: PTFormEditText


    private lateinit var branchLayout: Layout
    private lateinit var bankLayout: Layout
    //endregion

    val requestCode = 99
    /**
     * One bundle is reused for every navigation, so keys put by an earlier continue stay in it
     * until they are overwritten.
     */
    val bundle = Bundle()
    val bankList = ArrayList<NameValues>()
    /**
     * Set from the "isFromRequestNotif" argument; when true, the number and amount arrive
     * pre-filled and the receiver is verified as soon as the views exist.
     */
    private var isFromNotif = false
    var transferType: String? = null

    var requestMobile = ""
    var requestAmount = ""

    var selectedBankId = ""
    var selectedBankName = ""
    /**
     * Empty means no receiver is verified yet. valid() refuses a wallet transfer while it is
     * empty, and a verified name is shown again if the view is rebuilt while this instance lives.
     */
    var receiverUserName = ""
    private lateinit var noteView: TextView
    var preivousMobileNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // requireArguments() returns the same bundle as it here, so it cannot throw inside
            // this block.
            transferType = requireArguments().getString("TRANSFER_TYPE")
            isFromNotif = it.getBoolean("isFromRequestNotif", false)
            if (isFromNotif) {
                requestAmount = it.getString("AMOUNT").toString()
                requestMobile = it.getString("NUMBER").toString()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_send_money_form, container, false)
    }

    /**
     * The view models must exist before initViews, because initViews may call verifyUser straight
     * away for a request notification.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        smartTransferViewModel = ModelProvider.get(this, SmartTransferViewModel::class.java)
        catalogViewModel=ModelProvider.get(this, CatalogViewModel::class.java)
        fundTransferViewModel= ModelProvider.get(this, FundTransferViewModel::class.java)

        initViews(view)

        // Registering this fragment routes contact-button taps to onContactClick.
        mobileNumber.onContactButtonClick(this)
        mobileNumber.selfNumberEnabled(true)
        mobileNumber.utilType(ContactFetchWithIndicator.PhoneTYPE)
        mobileNumber.selfNumberEnabled(false)
        mobileNumber.showOperatorName(false)


        // A null transferType does not equal "wallet", so a missing argument leads to the bank
        // layout.
        if (transferType.equals("wallet")) {

            toolbar.setTitle("Transfer To Wallet")
            setTransferWalletLayout()

            // On the first creation the name is empty, so the amount and continue fields stay
            // hidden until verification succeeds.
            if(receiverUserName.length>0){
                userNameTextView.text=receiverUserName
                userNameTextView.visibility=View.VISIBLE
                showAfterUserVerificationView()
            }else{
                showBeforeUserVerificationView()
            }

        } else {
            toolbar.setTitle("Transfer To Bank")
            informationView.visibility = View.GONE
            setTransferBankLayout()


        }

        toolbar.setOnBackButtonListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.onBackPressed()

            }

        })
        // Tapping the purpose field loads the purpose list from the server on every tap; the field
        // is filled only by a choice in the dialog.
        purposeEditText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                getPurpose()

            }
        })

        mobileNumber.addTextWatcher(object : ContactFetchWithIndicator.EmptyTextListener {
            override fun onEmpty() {

            }

            // Runs on each text change but acts only in the wallet flow. Under ten characters it
            // clears the verified receiver and hides the payment fields; at ten or more it calls
            // verifyUser again for every further change.
            override fun onValue(value: String?) {
                if (transferType.equals("wallet")) {
                    if (value!!.length < 10) {
                        receiverUserName = ""
                        userNameTextView.visibility = View.GONE
                        showBeforeUserVerificationView()

                    } else {
                        verifyUser()
                    }
                }

            }

        })

        mobileNumber.onFocusChangeListener(EmptyContactFocusChange)


        bankName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openBankSearch()
            }


        })
        // Wallet continue checks the form locally and navigates at once. Bank continue navigates
        // only from the service-charge callback after the server responds.
        btnContinue.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (transferType.equals("wallet")) {
                    if (valid()) {
                        navigateToDetailPage()
                    }
                } else {

                    if (isBankValid()) {
                       getServiceCharge()

                    }
                }
            }
        })

    }

    /**
     * Sends the wallet details with TYPE "transfer". NAME comes from the verified receiver, not
     * from the text the user typed.
     */
    private fun navigateToDetailPage() {
        bundle.putString("NAME", receiverUserName)
        bundle.putString("AMOUNT", amount.getInputText())
        bundle.putString("NUMBER", mobileNumber.text)
        bundle.putString("PURPOSE", purposeEditText.text.toString())
        bundle.putString("REMARKS", description.getInputText())
        bundle.putString("TYPE", "transfer")

        Navigation.findNavController(btnContinue).navigate(
            R.id.action_sendMoneyFormFragment_to_sendMoneyConfirmationFragment, bundle
        )
    }

    /**
     * Blocks a transfer to the user's own number, and otherwise asks the server who owns the typed
     * number. The result drives the field visibility: success shows the name and payment fields,
     * while an error or a failed check clears the name.
     */
    private fun verifyUser() {
        preivousMobileNumber = mobileNumber.text.toString()
        val userNumber = UserSession(context).getMobileNo().toString()
        val length = UserSession(context).getMobileNo()!!.length
        // Drops the first five characters of the stored session number before comparing. For a
        // 15-character value, indexes 5 to 14, the last ten characters, remain. getMobileNo() must
        // not be null here, or the !! throws.
        val currentMobileNumber: String = userNumber.substring(5, length)
        if (mobileNumber.text == currentMobileNumber) {
            Toast.makeText(
                requireContext(),
                "You cannot send money to yourself.",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // The progress dialog is dismissed in both callbacks, so every outcome closes it.
            showProgress("Please wait...")

            fundTransferViewModel.verifyUser(
                mobileNumber.text.toString(),
                object : ApiResponse<UserValidation>(
                    requireContext()
                ) {
                    override fun onError(throwable: Throwable?) {
                        dismissProgress()
                        receiverUserName = ""
                        userNameTextView.visibility = View.GONE
                        showAlert(throwable?.localizedMessage)
                    }

                    override fun onSuccess(validation: UserValidation?) {
                        dismissProgress()
                        // A null validation makes the !! throw instead of taking the else branch.
                        if (validation?.isSuccessful!!) {
                            receiverUserName = validation.data.full_name
                            userNameTextView.text = receiverUserName
                            userNameTextView.visibility = View.VISIBLE
                            showAfterUserVerificationView()
                        }else{
                            showAlert(validation?.message)
                            receiverUserName = ""
                            userNameTextView.visibility = View.GONE

                        }
                    }
                })
        }
    }

    /**
     * Sends the bank, amount, remarks, account number and holder name to the server for a charge
     * quote. Only a successful reply fills the bundle and opens the confirmation screen.
     */
    private fun getServiceCharge(){
        showProgress("Processing...")
        fundTransferViewModel.getFundTransferServiceCharge(
            selectedBankId,
            amount.getInputText(),
            description.getInputText(),
            accountNumber.getInputText(),
            accountHolderName.getInputText(),
            object : ApiResponse<VelroLioServiceCharge>(
                requireActivity()
            ) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                override fun onSuccess(validation: VelroLioServiceCharge?) {
                    dismissProgress()
                    if (validation?.isSuccessful!!) {
                        bundle.putString("BANKNAME", selectedBankName)
                        bundle.putString("BANKID", selectedBankId)
                        bundle.putString("NAME", accountHolderName.getInputText())
                        bundle.putString("NUMBER", accountNumber.getInputText())
                        bundle.putString("AMOUNT", amount.getInputText())
                        bundle.putString("REMARKS", description.getInputText())
                        // The charge quoted by the server travels to the confirmation screen as
                        // SERVICECHARGE. TYPE "banktransfer" tells that screen which flow filled
                        // the bundle.
                        bundle.putString("SERVICECHARGE", validation.data.total_commission)
                        bundle.putString("TYPE", "banktransfer")

                        Navigation.findNavController(btnContinue).navigate(
                            R.id.action_sendMoneyFormFragment_to_sendMoneyConfirmationFragment, bundle
                        )
                    }
                }
            })
    }
    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. A bank counts as chosen only when SearchActivity returned an id.
     */
    private fun isBankValid(): Boolean {
        if (selectedBankId.isEmpty()) {
            bankLayout.setError("Required")

            return false
        } else if (accountHolderName.getInputText().isNullOrEmpty()) {
            accountHolderName.setErrorText("Required")
            return false
        } else if (accountNumber.getInputText().isNullOrEmpty()) {
            accountNumber.setErrorText("Required")
            return false
        } else if (description.getInputText().isNullOrEmpty()) {
            description.setErrorText("Required")
            return false
        } else if (amount.getInputText().isNullOrEmpty()) {
            amount.setErrorText("Required")
            return false
        } else if (description.getInputText().isNullOrEmpty()) {
            description.setErrorText("Required")
            return false
        }
        return true
    }

    /**
     * The bank list is fetched once and then cached in bankList. If the server returns no banks,
     * the list stays empty and the next tap fetches again.
     */
    private fun openBankSearch() {
        if (bankList.size > 0) {
            showSearchView()
        } else {
            showProgress("Please wait...")

            fundTransferViewModel.getFundTransferBankList(object : ApiResponse<FundTransferBank>(requireContext()
            ) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                override fun onSuccess(t: FundTransferBank?) {
                    // The list is cleared first so that a repeated fetch cannot add duplicate
                    // banks.
                    bankList.clear()
                    dismissProgress()
                    if (t?.isSuccessful!!) {
                        if (t.data.size > 0) {
                            t.data.forEach { bankDetails ->
                                bankList.add(NameValues( bankDetails.BankName, bankDetails.BankId))

                            }
                            showSearchView()
                        }
                    }
                }
            })

        }
    }

    /**
     * The cached banks go to SearchActivity as a parcelable list. The chosen bank comes back
     * through onActivityResult with "RETURN_VALUE" as the id and "RETURN_NAME" as the name.
     */
    fun showSearchView() {
        val intent = Intent(requireContext(), SearchActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra(Intent.EXTRA_TITLE, "Search")
        intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", bankList)
        intent.putExtra("REQUEST_CODE", 101)
        startActivityForResult(intent, 101)

    }

    /**
     * In the bank layout the purpose picker, mobile field, branch and note are hidden, and the
     * description field serves as the remarks that isBankValid requires.
     */
    private fun setTransferBankLayout() {
        remarksLayout.visibility = View.GONE
        mobileNumber.visibility = View.GONE
        branchLayout.visibility = View.GONE
        noteView.visibility=View.GONE
        description.setUpHint("Remarks")
        // Caps the amount at six characters, so the largest amount that can be typed is 999999.
        amount.setMaxLength(6)
    }

    /**
     * The wallet layout hides every bank-only field and shows the note; the amount keeps the same
     * six-character cap as the bank flow.
     */
    private fun setTransferWalletLayout() {
        bankLayout.visibility = View.GONE
        branchLayout.visibility = View.GONE
        bankLayout.visibility = View.GONE
        accountHolderName.visibility = View.GONE
        accountNumber.visibility = View.GONE
        noteView.visibility=View.VISIBLE
        amount.setMaxLength(6)

    }

    /**
     * Hides the payment fields until a receiver is verified; showAfterUserVerificationView
     * reverses exactly these four views.
     */
    private fun showBeforeUserVerificationView() {

        amount.visibility = View.GONE
        remarksLayout.visibility = View.GONE
        description.visibility = View.GONE
        btnContinue.visibility = View.GONE
    }

    private fun showAfterUserVerificationView() {
        amount.visibility = View.VISIBLE
        remarksLayout.visibility = View.VISIBLE
        description.visibility = View.VISIBLE
        btnContinue.visibility = View.VISIBLE
    }

    /**
     * Checks the wallet form in order, reports only the first failure, and needs a verified
     * receiver name before the amount, remarks and purpose are checked.
     */
    private fun valid(): Boolean {


        if (mobileNumber.getText().isNullOrEmpty()) {
            mobileNumber.setError("Required")
            return false
        }
        if (!Validators.isValidPhone(mobileNumber.getText())) {
            mobileNumber.setError("Enter valid mobile number")
            return false
        } else if (transferType.equals("wallet") && receiverUserName.isEmpty()) {
            Toast.makeText(requireContext(), "Invalid User", Toast.LENGTH_SHORT).show()
            return false
        } else if (amount.getInputText().isNullOrEmpty()) {
            amount.setErrorText("Required")
            return false
        } else if (description.getInputText().isNullOrEmpty()) {
            description.setErrorText("Required")
            return false
        } else if (purposeEditText.text.isNullOrEmpty()) {
            remarksLayout.setError("Required")
            return false
        }
        return true
    }

    /**
     * Binds every view and then applies the request-notification pre-fill. verifyUser is
     * asynchronous, so its result arrives after onViewCreated has chosen the layout, and a
     * successful reply then reveals the payment fields.
     */
    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        amount = view.findViewById(R.id.amount)
        mobileNumber = view.findViewById(R.id.number)
        purposeEditText = view.findViewById(R.id.remarks)
        description = view.findViewById(R.id.description)
        btnContinue = view.findViewById(R.id.btn_continue)
        remarksLayout = view.findViewById(R.id.remarks_layout)
        informationView = view.findViewById(R.id.information_view)
        bankLayout = view.findViewById(R.id.bank_layout)
        branchLayout = view.findViewById(R.id.branch_layout)
        bankName = view.findViewById(R.id.bank_name)
        branchName = view.findViewById(R.id.branch_name)
        accountHolderName = view.findViewById(R.id.account_holder_name)
        accountNumber = view.findViewById(R.id.account_number)
        userNameTextView = view.findViewById(R.id.user_name_textview)
        noteView=view.findViewById(R.id.note_view)
        // Sets the amount field's input type to INPUT_TYPE_NUMBER.
        amount.setInputType(amount.INPUT_TYPE_NUMBER)

        if (isFromNotif) {
            mobileNumber.setDefaultText(requestMobile)
            verifyUser()

            if (requestAmount.isNotEmpty()) {
                amount.setInputText(requestAmount)
            }
        }
    }

    /**
     * Shows the server's purpose list in a CatalogDialogFragment. The chosen item's displayValue()
     * goes into purposeEditText, which valid() requires to be non-empty.
     */
    private fun getPurpose() {
        catalogViewModel.getPurposes( object : ApiResponse<Purpose>(requireActivity()) {
            override fun onError(throwable: Throwable) {
                showAlert(throwable.localizedMessage)
            }

            override fun onSuccess(purpose: Purpose?) {
                if (purpose?.isSuccessful!!) {
                    // Clears any earlier "Required" error before the dialog opens.
                    remarksLayout.setError("")
                    CatalogDialogFragment.newInstance("Purpose", ArrayList(purpose.data))
                        .setOnCatalogClicked(object : CatalogDialogFragment.OnCatalogClicked {
                            override fun CatalogClicked(model: NpsCatalog) {
                                purposeEditText.setText(model?.displayValue().toString())
                            }
                        }).show(childFragmentManager, "purpose")
                }

            }
        })
    }

    /**
     * Only the first grant result is checked, and the request code is not compared. A grant opens
     * the contact picker; anything else, including an empty result array, shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContactList()
        } else {
            Toast.makeText(requireContext(), "You need to enable permission", Toast.LENGTH_SHORT)
                .show()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The bank pick from SearchActivity is recognised by a result code of 101, whatever the
        // request code. The name must be present, or the !! throws, while a missing id leaves any
        // earlier selectedBankId in place.
        if (resultCode == 101) {
            if (data == null) {

                return
            }
            val id = data.getStringExtra("RETURN_VALUE")
            val name = data.getStringExtra("RETURN_NAME")
            selectedBankName = name!!
            bankLayout.setError("")
            bankName.setText(selectedBankName)
            if (id != null) {
                selectedBankId = id
            }
        }


        // Request code 1 matches the contact picker started in showContactList.
        if (requestCode == 1) {
            if (data == null) {
                return
            }
            onContactFetch(requestCode, resultCode, data)
        }


    }

    /**
     * Reads the phone number of the picked contact and normalises it before putting it in the
     * mobile field. Any exception, such as a null URI or a null cursor, is printed and swallowed,
     * and the field is left unchanged.
     */
    private fun onContactFetch(requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {
                try {
                    val uri = data.data
                    val cursor = requireActivity().contentResolver.query(uri!!, null, null, null, null)
                    cursor!!.let {
                        // Only the first row of the query is read, which is the single contact
                        // picked from the phone list.
                        it.moveToFirst()
                        val phoneIndex: Int = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        val nameIndex = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                        val number: String = it.getString(phoneIndex)
                        val name = it.getString(nameIndex)
                        // Keeps only the digits; for example, "+1 (234) 567" becomes "1234567".
                        var newNumber = number.replace("[\\D]".toRegex(), "")
                        // Numbers of 12, 14 or more digits match neither case and are used as they
                        // are.
                        if (newNumber.length > 10) {
                            when (newNumber.length) {
                                // The leading three digits are dropped. For example,
                                // "1239876543210" becomes "9876543210".
                                13 -> newNumber = newNumber.replaceFirst(
                                    newNumber.substring(
                                        0,
                                        3
                                    ), ""
                                )
                                // For 11 digits, the leading three digits become "0". For
                                // example, "12398765432" becomes "098765432".
                                11 -> newNumber = newNumber.replaceFirst(
                                    newNumber.substring(
                                        0,
                                        3
                                    ), "0"
                                )
                            }
                        }
                        mobileNumber.setText(newNumber, "")

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else {
            Log.e("Failed", "Not able to pick contact");

        }
    }

    override fun onContactClick() {
        checkPermission()
    }

    /**
     * Opens the picker straight away if contact access was already granted; otherwise the system's
     * answer arrives in onRequestPermissionsResult.
     */
    private fun checkPermission() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showContactList()
        } else {
            // Uses the requestCode field (99) as the permission request code.
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), requestCode)
        }
    }


    /**
     * Picks from the phone-number table, so the returned URI points at one phone row, which has
     * the NUMBER and DISPLAY_NAME columns that onContactFetch reads.
     */
    private fun showContactList() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
    }


}
