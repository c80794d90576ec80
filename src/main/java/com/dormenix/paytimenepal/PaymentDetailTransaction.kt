/*
 * Reads the flow's fields from the arguments in onCreate, then onViewCreated builds the bill card
 * and wires the proceed button. The button routes by type. A request calls the server directly.
 * Every other type first collects an MPIN through the confirm dialog, then calls the transfer,
 * bank transfer or top-up view model. All server calls share one generic callback built by
 * completeOn. It dismisses progress and shows either the success dialog, with rows specific to the
 * flow, or an alert. Every text field defaults to "", so a missing argument shows as a blank row.
 */
package com.dormenix.paytimenepal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.components.billdetail.DetailBillCardViewCurved
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.model.NameValues
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.abstractclasses.NpsModel
import moc.spn.sbil.lellaw.fundtransfer.FundTransferViewModel
import moc.spn.sbil.lellaw.services.ServicesViewModel
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.services.model.Transaction
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.transfer.SmartTransferViewModel
import moc.spn.sbil.lellaw.transfer.model.FundTransfer
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer
import moc.spn.sbil.lellaw.utils.ModelProvider
import moc.spn.sbil.lellaw.velroLio.model.VelroLioFundTransfer

/**
 * Key for the Services.Data list; topUp sends its first element to the server.
 */
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
/**
 * These keys are upper case ("AMOUNT", not "Amount"), so the two key sets are not interchangeable.
 */
private const val AMOUNT = "AMOUNT"
/**
 * Parsed as a BigDecimal only for the bank-transfer total.
 */
private const val SERVICECHARGE = "SERVICECHARGE"
/**
 * The key string has no underscore ("AFTERDISCOUNTAMOUNT"), so the sender must use that exact
 * spelling.
 */
private const val AFTER_DISCOUNT_AMOUNT = "AFTERDISCOUNTAMOUNT"
private const val REMARKS = "REMARKS"
private const val BILL_ID= "BILL_ID"
private const val FISCAL_YEAR= "FISCAL_YEAR"

private const val NAME= "NAME"
private const val NUMBER= "NUMBER"
private const val PURPOSE= "PURPOSE"
/**
 * Selects the flow; see the type field for the values this class matches.
 */
private const val TYPE= "TYPE"
private const val BANKID= "BANKID"
private const val BANKNAME= "BANKNAME"

/**
 * Key for the list itself; NAME_LIST holds the names kept with it.
 */
private const val KEY_LIST = "LIST"
/**
 * Its NameValues rows become the top-up bill rows, and its first row supplies the subscriber
 * number and label.
 */
private const val NAME_LIST = "NAME_LIST"

/**
 * Confirmation screen of send money, bank transfer, request money and mobile/landline top-up (the
 * destinations sendMoneyConfirmationFragment, 2 and 3). TYPE names the flow that filled the
 * arguments. Proceed asks for the MPIN (a request needs none) and sends the transaction.
 */
class PaymentDetailTransaction : BaseFragment() {

    private lateinit var toolbar: PTToolbar
    private lateinit var detailCardView: DetailBillCardViewCurved
    private lateinit var btnProceed: PTButton

    /**
     * One view model per server path: services for top-up, smartTransfer for transfer and request,
     * fundTransfer for bank transfer.
     */
    private lateinit var servicesViewModel: ServicesViewModel
    private lateinit var smartTransferViewModel: SmartTransferViewModel
    private lateinit var fundTransferViewModel: FundTransferViewModel

    // "transfer", "banktransfer", "request", "mobile" or "landline"
    private var type = ""
    private var name = ""
    private var amount = ""
    private var number = ""
    private var purpose = ""
    private var remarks = ""
    private var bankId = ""
    private var bankName = ""
    private var serviceCharge = ""
    private var afterDiscountAmount = ""
    /**
     * Both lists start empty and are replaced only when the argument list is non-null.
     */
    private var nameList = ArrayList<NameValues>()
    private var selectedService = ArrayList<Services.Data>()

    /**
     * Reads the arguments once. orEmpty turns an absent key into "", so the display code never
     * sees null strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(TYPE).orEmpty()
            name = it.getString(NAME).orEmpty()
            amount = it.getString(AMOUNT).orEmpty()
            number = it.getString(NUMBER).orEmpty()
            purpose = it.getString(PURPOSE).orEmpty()
            remarks = it.getString(REMARKS).orEmpty()
            bankId = it.getString(BANKID).orEmpty()
            bankName = it.getString(BANKNAME).orEmpty()
            serviceCharge = it.getString(SERVICECHARGE).orEmpty()
            afterDiscountAmount = it.getString(AFTER_DISCOUNT_AMOUNT).orEmpty()
            it.getParcelableArrayList<NameValues>(NAME_LIST)?.let { list -> nameList = list }
            it.getParcelableArrayList<Services.Data>(SELECTED_SERVICE)?.let { list -> selectedService = list }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_merchant_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the button listener is attached, so they exist by the time any click can
        // reach them.
        servicesViewModel = ModelProvider.get(this, ServicesViewModel::class.java)
        smartTransferViewModel = ModelProvider.get(this, SmartTransferViewModel::class.java)
        fundTransferViewModel = ModelProvider.get(this, FundTransferViewModel::class.java)
        toolbar = view.findViewById(R.id.toolbar)
        detailCardView = view.findViewById(R.id.detail_curve_view)
        btnProceed = view.findViewById(R.id.btn_proceed)

        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }
        // Unmatched types, "mobile" included, fall through to "Mobile Topup".
        toolbar.setTitle(getTitle())
        setUpDetailCard()
        // Only the request flow relabels the button; every other flow keeps the layout's hint.
        if (type == "request") btnProceed.setUpButtonHint("Request")

        btnProceed.setOnButtonClickListener {
            if (type == "request") {
                requestMoney()
            } else {
                // The dialog receives amount, not the card's total, so for a bank transfer it
                // shows the amount without the service charge.
                PaymentManager.showConfirmDialog(requireActivity() as WalletActivity, amount, object : MpinDialogFragment.OnPinReceiver {
                    override fun onReceived(pin: String) {
                        // Every type other than transfer and banktransfer goes to topUp, including
                        // "landline" and "mobile"; topUp then picks the landline or mobile call.
                        when (type) {
                            "transfer" -> transferMoney(pin)
                            "banktransfer" -> bankTransfer(pin)
                            else -> topUp(pin)
                        }
                    }
                })
            }
        }
    }

    /**
     * Feeds the toolbar, the card's operator label and the top-up success text, so changing a
     * title changes all three.
     */
    private fun getTitle(): String {
        return when (type) {
            "transfer" -> "Send Money"
            "banktransfer" -> "Bank Transfer"
            "request" -> "Request Money"
            "landline" -> "Landline"
            else -> "Mobile Topup"
        }
    }

    /**
     * The total starts as amount and only changes in two cases. For a bank transfer with amount
     * "100" and serviceCharge "10", it becomes "110". For a top-up with afterDiscountAmount
     * "95.5", it becomes "95.5", while "0.0" or unparseable text leaves amount.
     */
    private fun setUpDetailCard() {
        detailCardView.setUpBillOperator(getTitle())
        val list = ArrayList<BillItem>()
        var total = amount
        when (type) {
            "transfer", "request" -> {
                list.add(BillItem("Name", name))
                list.add(BillItem("Mobile Number", number))
                // The purpose row is dropped when empty, but the remarks row is always added, even
                // when empty.
                if (purpose.isNotEmpty()) list.add(BillItem("Purpose", purpose))
                list.add(BillItem("Remarks", remarks))
            }
            "banktransfer" -> {
                list.add(BillItem("Bank Name", bankName))
                list.add(BillItem("Account Holder Name", name))
                list.add(BillItem("Account Number", number))
                list.add(BillItem("Remarks", remarks))
                list.add(BillItem("Service Charge", "Rs. $serviceCharge"))
                // the server takes the amount and its service charge
                total = (amount.toBigDecimal() + serviceCharge.toBigDecimal()).toPlainString()
            }
            else -> {
                // Top-up rows are copied as given, with null names or values shown as empty
                // strings.
                for (nameValue in nameList) {
                    list.add(BillItem(nameValue.name.orEmpty(), nameValue.value.orEmpty()))
                }
                // Without a cashback the discounted amount is 0.0.
                if ((afterDiscountAmount.toFloatOrNull() ?: 0f) > 0f) total = afterDiscountAmount
            }
        }
        // The total is only displayed; every server call below sends amount.
        detailCardView.setUpBillTotal("Rs. $total")
        detailCardView.setUpRecycler(requireContext(), list)
    }

    /**
     * The arguments follow the JSON the transfer sends: description carries the remarks and purpose
     * the purpose.
     */
    private fun transferMoney(pin: String) {
        showProgress("Please Wait...")
        // The balance is stored inside the rows lambda, which completeOn runs only on a successful
        // reply.
        smartTransferViewModel.transfer(number, amount, remarks, pin, purpose, completeOn<FundTransfer>("Your money has been \nsent successfully.") {
            UserSession(activity).setUserBalance(it.data.available_balance)
            listOf(CompleteModel("Name", name), CompleteModel("Mobile Number", number), CompleteModel("Message", it.data.message))
        })
    }

    /**
     * The remarks go out as the request's description.
     */
    private fun requestMoney() {
        showProgress("Please Wait...")
        // Unlike transfer and top-up, this reply updates no balance.
        smartTransferViewModel.request(number, amount, remarks, completeOn<RequestTransfer>("Your request has been \nsent successfully.") {
            listOf(CompleteModel("Name", name), CompleteModel("Mobile Number", number), CompleteModel("Message", it.data.message))
        })
    }

    /**
     * Except for the bank name, which comes from the arguments, the success rows come from the
     * server reply; no balance is stored.
     */
    private fun bankTransfer(pin: String) {
        showProgress("Please Wait...")
        // Argument order: bank id, amount, remarks, account number, holder name, pin.
        fundTransferViewModel.fundTransfer(bankId, amount, remarks, number, name, pin, completeOn<VelroLioFundTransfer>("Your money has been \ntransferred successfully.") {
            listOf(CompleteModel("Bank Name", bankName), CompleteModel("Account Holder Name", it.data.receiver_name),
                CompleteModel("Account Number", it.data.receiver_account_number), CompleteModel("Service Charge", it.data.servicecharge),
                CompleteModel("Transaction Id", it.data.transactionid))
        })
    }

    /**
     * The subscriber number is the first row TopUpFragment put in NAME_LIST.
     */
    private fun topUp(pin: String) {
        showProgress("Please Wait...")
        // Requires nameList and selectedService to each hold at least one element, since both are
        // read at index 0.
        val subscriberNo = nameList[0].value.orEmpty()
        val callback = completeOn<Transaction>("Your ${getTitle()} has been \npaid successfully.") {
            UserSession(activity).setUserBalance(it.data.available_balance)
            listOf(CompleteModel(nameList[0].name.orEmpty(), subscriberNo), CompleteModel("Transaction Id", it.data.transaction_id))
        }
        // Both calls take the same arguments and callback; only "landline" uses the landline
        // endpoint.
        if (type == "landline") {
            servicesViewModel.doLandLineTransaction(selectedService[0], subscriberNo, amount, pin, callback)
        } else {
            servicesViewModel.doTransaction(selectedService[0], subscriberNo, amount, pin, callback)
        }
    }

    /**
     * The reply of a transaction: on success the rows that [rows] gives (after what it stores) go to
     * the success dialog, else the server's message to an alert.
     */
    private fun <T : NpsModel> completeOn(description: String, rows: (T) -> List<CompleteModel>) =
        object : ApiResponse<T>(requireActivity()) {
            // Progress ends before either branch, so the spinner never stays up after a reply.
            override fun onSuccess(result: T?) {
                dismissProgress()
                if (result?.isSuccessful!!) {
                    showCompleteDialog(ArrayList(rows(result)), description)
                } else {
                    showAlert(result.message)
                }
            }

            // Reached when the call itself fails, rather than when the server sends an
            // unsuccessful reply; the message may be null.
            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        }

    /**
     * The dialog shows amount, not the card's total, and is attached to the activity's fragment
     * manager under the tag "completeDialog".
     */
    private fun showCompleteDialog(listItems: ArrayList<CompleteModel>, description: String) {
        SuccessTransactionFragment.newInstanceTransaction("", "Success", description, amount, listItems)
            .show(requireActivity().supportFragmentManager, "completeDialog")
    }
}
