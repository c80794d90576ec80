/*
 * Shows a fetched water bill for one selected service and pays it after MPIN confirmation.
 * onCreate reads the service list, name/value pairs, office code, month and enquiry result from
 * the arguments. onViewCreated binds the views, prefills the amount from the bill, lays out the
 * bill by product id in getUserData and works out cashback in showCashBack. Proceed opens a
 * confirm dialog whose PIN goes to doWaterBillPayment or doKhanePaniPayment, chosen by product id.
 * Both payment calls read the cashback fields that showCashBack last wrote to build the success
 * summary.
 */
package com.dormenix.paytimenepal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.components.billdetail.DetailBillCardViewCurved
import com.dormenix.paytimenepal.components.billdetail.TopupCashbackView
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.model.NameValues
import com.dormenix.paytimenepal.nea.NeaDetailFragment

import java.util.Locale

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.isp.model.PlanAmount
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utility.UtilityViewModel
import moc.spn.sbil.lellaw.utility.model.RcPayment
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val NAME_LIST = "NAME_LIST"

/**
 * Only the first entries of serviceList and recycleVal drive the payment and routing, so both must
 * be non-empty before the view is created.
 */
class WaterDetailFragment : BaseFragment() {

    private lateinit var detailCardView: DetailBillCardViewCurved
    private lateinit var billDetailTable: RecyclerView
    private lateinit var showBillDetail: TextView
    private lateinit var neaBillDetailCard: CardView
    private lateinit var toolbar: PTToolbar
    private lateinit var btnProceed: PTButton
    private lateinit var utilityViewModel: UtilityViewModel
    private var officeCode = ""
    private var month = ""
    /**
     * Name/value pairs shown on the bill card; the value of the first pair is sent as the customer
     * id and shown as "Customer Id" on success.
     */
    private var recycleVal = ArrayList<NameValues>()
    var serviceList = ArrayList<Services.Data>()
    /**
     * Starts as a default PlanAmount data object and is replaced in onCreate; initViews and
     * getUserData read its bill amount and params, so the argument must be present.
     */
    var waterData = PlanAmount().data

    private lateinit var paymentAmount: PTFormEditText
    private lateinit var advancePayment: CheckBox
    /**
     * Written by showCashBack and read by both success handlers; empty until a service with a
     * positive commission has been processed.
     */
    var cashBackValue = ""
    /**
     * Transaction amount minus cashback, e.g. 500 with a cashback of 10 gives 490.0; reported as
     * the total paid when the cashback view is visible.
     */
    var afterDiscountAmount=0f
    private lateinit var cashBackView: TopupCashbackView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The argument keys are written inline here; a missing list or string makes the cast
            // or !! throw, so the caller must supply every key.
            serviceList = it.getParcelableArrayList<Services.Data>("SELECTED_SERVICE") as ArrayList<Services.Data>
            recycleVal = it.getParcelableArrayList<NameValues>("NAME_LIST") as ArrayList<NameValues>
            officeCode = it.getString("OFFICE_CODE")!!
            month = it.getString("MONTH")!!
            // Must be set here, before onViewCreated, because initViews derives the prefilled
            // amount from this enquiry result.
            waterData = it.getParcelable<PlanAmount.DataResponse>("WATER_ENQUIRY")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_water_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is created before any click can fire, since both payment methods call it.
        utilityViewModel = ModelProvider.get(this, UtilityViewModel::class.java)
        // initViews must run first: the listeners below and showCashBack use the lateinit views it
        // assigns.
        initViews(view)
        // Ticking the box unlocks the amount for editing; unticking resets it to the bill amount
        // and locks it again.
        advancePayment.setOnCheckedChangeListener { _, b ->
            if (b) {
                paymentAmount.setEnable(true)
                // A new watcher is added each time the box is ticked.
                paymentAmount.addTextWatcher(object : PTFormEditText.TextListener {
                    override fun onValue(c: CharSequence?) {
                        // Cashback is refreshed only once the text has at least two characters, so
                        // a single digit leaves the previous figure showing.
                        if (c!!.count()>1){
                            showCashBack()
                        }
                        // The bill amount is divided by 100 before comparing, e.g. 150000 becomes
                        // 1500.0; text that does not parse counts as 0 and triggers the message.
                        if ((paymentAmount.inputText?.toFloatOrNull() ?: 0f) < (waterData.BillInfo.Bill.Amount.toFloat() / 100)) {
                            Toast.makeText(
                                requireContext(),
                                "Amount should be equal or greater than total paying amount",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    }

                    override fun onEmpty() {
                    }
                })
            } else {
                // Restores the same /100 value that initViews prefills, so the field shows the
                // bill total again.
                paymentAmount.setInputText((waterData.BillInfo.Bill.Amount.toFloat() / 100).toString())
                paymentAmount.setEnable(false)
            }
        }
        toolbar.setOnBackButtonListener(View.OnClickListener {
            activity?.onBackPressed()
        })

        // Reads serviceList[0], so an empty list fails here.
        detailCardView.setUpBillOperator(serviceList[0].product_label)
        getUserData()
        btnProceed.setOnClickListener {
            // Only product 2101, which can pay in advance, checks that the entered amount covers
            // the bill; for 34 the field stays locked at the bill amount.
            if (serviceList[0].product_id.toInt() == 2101) {
                if ((paymentAmount.inputText?.toFloatOrNull() ?: 0f) < (waterData.BillInfo.Bill.Amount.toFloat() / 100)) {
                    Toast.makeText(
                        requireContext(),
                        "Amount should be equal or greater than total paying amount",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            // The entered amount is passed to the confirm dialog as text; the PIN comes back
            // through onReceived.
            PaymentManager.showConfirmDialog(requireActivity() as WalletActivity,
                paymentAmount.inputText, object : MpinDialogFragment.OnPinReceiver {
                    override fun onReceived(pin: String?) {
                        // Product ids other than 34 and 2101 get no payment call after the PIN is
                        // entered.
                        when (serviceList[0].product_id.toInt()) {
                            34 -> {
                                doWaterBillPayment(pin!!)
                            }
                            2101 -> {
                                doKhanePaniPayment(pin!!)
                            }
                        }
                    }
                })

        }
        // Runs after initViews has prefilled the amount, so the first cashback uses the bill
        // total.
        showCashBack()
    }

    /**
     * Same as doWaterBillPayment but also sends the selected month; the success summary is built
     * the same way.
     */
    fun doKhanePaniPayment(pin: String) {
        showProgress("Please Wait...")
        utilityViewModel.khanePaniBillPayment(
            serviceList[0].product_id,
            recycleVal[0].value,
            officeCode,
            paymentAmount.inputText,
            pin,
            month, object : ApiResponse<RcPayment>(requireActivity()) {
                override fun onSuccess(data: RcPayment?) {
                    dismissProgress()
                    // Stores the new balance from the response before the summary dialog opens.
                    UserSession(context).setUserBalance(
                        data?.data?.available_balance
                    )
                    var totalPayingAmount = ""
                    val list = ArrayList<CompleteModel>()
                    list.add(CompleteModel("Customer Id", recycleVal[0].value))
                    list.add(CompleteModel("Transaction Id", data?.data?.transaction_id))
                    list.add(CompleteModel("Gateway Id", data?.data?.gateway_id))
                    // With the cashback view shown, the total is the discounted amount; when it is
                    // hidden, the raw entered amount is the total.
                    if (cashBackView.visibility == View.VISIBLE) {
                        if (cashBackValue.isNotEmpty()) {
                            totalPayingAmount = afterDiscountAmount.toString()
                            list.add(CompleteModel("Amount", paymentAmount.inputText))
                            list.add(CompleteModel("CashBack", cashBackValue))
                            list.add(CompleteModel("Total paying amount", afterDiscountAmount.toString()))
                        }
                    } else {
                        totalPayingAmount = paymentAmount.inputText + ""
                        list.add(CompleteModel("Total Paying Amount", paymentAmount.inputText))
                    }
                    SuccessTransactionFragment.newInstanceTransaction(
                        "",
                        "Success",
                        "Your Water bill has been successfully paid.",
                        totalPayingAmount,
                        list
                    )
                        .show(requireActivity().supportFragmentManager, "completeDialog")
                }

                // Dismisses the progress shown at the start so the screen is usable again, then
                // shows the error text.
                override fun onError(e: Throwable) {
                    dismissProgress()
                    showAlert(e.localizedMessage)
                }
            })
    }

    /**
     * Sends product id, first customer value, office code, entered amount and PIN; the response
     * updates the stored balance and opens the success dialog.
     */
    fun doWaterBillPayment(pin: String) {
        showProgress("Please Wait...")
        utilityViewModel.waterBillPayment(
            serviceList[0].product_id,
            recycleVal[0].value,
            officeCode,
            paymentAmount.inputText,
            pin,
            object : ApiResponse<RcPayment>(requireActivity()) {
                override fun onSuccess(data: RcPayment?) {
                    dismissProgress()
                    UserSession(context).setUserBalance(
                        data?.data?.available_balance
                    )
                    var totalPayingAmount = ""
                    val list = ArrayList<CompleteModel>()
                    list.add(CompleteModel("Customer Id", recycleVal[0].value))
                    list.add(CompleteModel("Transaction Id", data?.data?.transaction_id))
                    list.add(CompleteModel("Gateway Id", data?.data?.gateway_id))
                    // Visibility is the marker showCashBack sets: VISIBLE only when a positive
                    // commission produced a cashback value.
                    if (cashBackView.visibility == View.VISIBLE) {
                        if (cashBackValue.isNotEmpty()) {
                            totalPayingAmount = afterDiscountAmount.toString()
                            list.add(CompleteModel("Amount", paymentAmount.inputText))
                            list.add(CompleteModel("CashBack", cashBackValue))
                            list.add(CompleteModel("Total paying amount", afterDiscountAmount.toString()))
                        }
                    } else {
                        totalPayingAmount = paymentAmount.inputText + ""
                        list.add(CompleteModel("Total Paying Amount", paymentAmount.inputText))
                    }
                    // The title argument is passed as empty; the summary rows and total come from
                    // the list built above.
                    SuccessTransactionFragment.newInstanceTransaction(
                        "",
                        "Success",
                        "Your Water bill has been successfully paid.",
                        totalPayingAmount,
                        list
                    )
                        .show(requireActivity().supportFragmentManager, "completeDialog")


                }

                // Any failure only dismisses progress and shows the message; no fields are reset.
                override fun onError(e: Throwable) {
                    dismissProgress()
                    showAlert(e.localizedMessage)
                }
            })
    }

    /**
     * Builds the cashback breakdown from the current amount text; each service in the list
     * rewrites the view, so the last entry's result is what stays on screen.
     */
    fun showCashBack(){
        // Parsed with !! and toFloat below, so the field must hold a number whenever a commission
        // applies.
        val transactionAmount = paymentAmount.getInputText()
        var list= ArrayList<BillItem>()
        list.add(BillItem( "Transaction Amount","Rs. $transactionAmount" ))
        serviceList.forEach {
            // commission_value is parsed as a float; "0" leads to the else branch, which hides the
            // view.
            if (it.commission_list.commission_value.toFloat() > 0) {
                when(it.commission_list.commission_type) {
                    "P" -> {
                        // Percentage cashback: a value of 2 on an amount of 500 gives 2 × 500 /
                        // 100 = 10.0.
                        cashBackValue = (it.commission_list.commission_value.toFloat() * transactionAmount!!.toFloat() / 100).toString()
                    }
                    "F" -> {
                        // Flat cashback uses the value text as is, e.g. "5" gives 495.0 on 500.
                        cashBackValue = it.commission_list.commission_value
                    }
                }
                // For a type other than P or F, cashBackValue keeps its earlier value, which is
                // empty on the first run.
                list.add(BillItem( "CashBack","Rs. $cashBackValue" ))
                // Stored for the success handlers, which report it as the total paid.
                afterDiscountAmount = (transactionAmount!!.toFloat() - cashBackValue.toFloat())
                cashBackView.setUpBillTotal("Rs. " +afterDiscountAmount)
                cashBackView.setUpRecycler(requireContext(),list)
                cashBackView.visibility = View.VISIBLE
            } else {
                list.add(BillItem( "CashBack","Rs. 0" ))
                cashBackView.setUpBillTotal("Rs. " +transactionAmount)
                // Hiding the view makes the success handlers report the entered amount without a
                // discount.
                cashBackView.visibility = View.GONE
            }
        }
    }

    /**
     * Chooses the layout by the first service's product id: 34 shows a payment history table and a
     * toggle; 2101 shows the advance option and invoice contact details.
     */
    private fun getUserData() {
        when (serviceList[0].product_id.toInt()) {
            34 -> {
                advancePayment.visibility = View.GONE
                showBillDetail.visibility = View.VISIBLE
                // The table is filled only when there are payment entries; otherwise the adapter
                // is never set and the toggle below keeps it hidden.
                if (waterData.BillInfo.Bill.BillParam.Payments.Paymentex.size > 0) {
                    val list =
                        waterData.BillInfo.Bill.BillParam.Payments.Paymentex
                    // The first row is a header, and one row per entry follows it.
                    val data = ArrayList<NeaDetailFragment.NeaBillDetail>()
                    data.add(
                        NeaDetailFragment.NeaBillDetail(
                            "Bill Date", "BillAmount (Rs.)", "Destination",
                            "",""
                        )
                    )
                    list.forEach {
                        // Each entry amount is divided by 100, e.g. 25000 becomes 250.0.
                        var finalBillAmount=it._billAmount.toFloat()/100
                        data.add(
                            NeaDetailFragment.NeaBillDetail(
                                it._billDate, finalBillAmount.toString(), it._destination,
                                "",""
                            )
                        )
                    }
                    val adapter = NeaDetailFragment.NeaBillRecyclerAdapter(requireContext(),data)
                    billDetailTable.adapter = adapter
                    billDetailTable.layoutManager = LinearLayoutManager(requireContext())
                }
                // The bill total is set only when there are name/value pairs to show.
                if (recycleVal.size > 0) {
                    val list = ArrayList<BillItem>()
                    for (list1 in recycleVal) {
                        list.add(
                            BillItem(
                                list1.name + "",
                                list1.value + ""
                            )
                        )
                    }
                    detailCardView.setUpRecycler(requireContext(), list)
                    var finalBillAmount=waterData.BillInfo.Bill.Amount.toFloat()/100
                    detailCardView.setUpBillTotal(
                        "Rs. " +
                                finalBillAmount
                    )
                }
                // The toggle compares its own text, lowercased, to decide the direction, so it
                // relies on the label it sets itself.
                showBillDetail.setOnClickListener {
                    if (showBillDetail.text.toString()
                            .lowercase(Locale.ROOT) == "show bill detail"
                    ) {
                        // With no payment entries, the label stays "Show Bill Detail" and the card
                        // stays hidden.
                        if (waterData.BillInfo.Bill.BillParam.Payments.Paymentex.size > 0) {
                            showBillDetail.text = "Hide Bill Detail"
                            neaBillDetailCard.visibility = View.VISIBLE
                        }
                    } else {
                        showBillDetail.text = "Show Bill Detail"
                        neaBillDetailCard.visibility = View.GONE
                    }
                }
            }
            2101 -> {
                // The table and toggle are hidden; only the advance checkbox is offered.
                advancePayment.visibility = View.VISIBLE
                showBillDetail.visibility = View.GONE
                neaBillDetailCard.visibility = View.GONE
                if (recycleVal.size > 0) {
                    val list = ArrayList<BillItem>()
                    // Mobile number and address from the invoice come before the name/value pairs.
                    list.add(BillItem("Mobile Number", waterData.BillInfo.Bill.BillParam.Invoice.Mobile_number))
                    list.add(BillItem("Address", waterData.BillInfo.Bill.BillParam.Invoice.Address))
                    for (list1 in recycleVal) {
                        list.add(
                            BillItem(
                                list1.name + "",
                                list1.value + ""
                            )
                        )
                    }
                    detailCardView.setUpRecycler(requireContext(), list)
                    var finalBillAmount=waterData.BillInfo.Bill.Amount.toFloat()/100
                    detailCardView.setUpBillTotal(
                        "Rs. " +
                               finalBillAmount
                    )
                }
            }
        }
    }


    /**
     * Must run after the view is inflated and after onCreate has set waterData.
     */
    private fun initViews(view: View) {
        detailCardView = view.findViewById(R.id.detail_curve_view)
        btnProceed = view.findViewById(R.id.btn_proceed)
        toolbar = view.findViewById(R.id.toolbar)
        billDetailTable = view.findViewById(R.id.nea_recycler_view)
        showBillDetail = view.findViewById(R.id.show_bill_detail)
        neaBillDetailCard = view.findViewById(R.id.nea_card_view)
        paymentAmount = view.findViewById(R.id.payable_amount)
        advancePayment = view.findViewById(R.id.pay_advance)
        cashBackView = view.findViewById(R.id.cashback_view)
        // INPUT_TYPE_NUMBER: digits only.
        paymentAmount.setInputType(paymentAmount.INPUT_TYPE_NUMBER)
        // Prefills the bill total (amount / 100) and locks the field; only the advance checkbox
        // unlocks it.
        paymentAmount.setInputText((waterData.BillInfo.Bill.Amount.toFloat()/100).toString())
        paymentAmount.setEnable(false)
    }
}
