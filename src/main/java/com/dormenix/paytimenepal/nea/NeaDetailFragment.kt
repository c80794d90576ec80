/*
 * Shows an electricity bill that an earlier enquiry returned, lets the user confirm the amount,
 * and pays it in two server calls. onCreate reads the service list, the name/value rows, the
 * office code and the enquiry result from the arguments. initViews then derives the payable
 * amount, and getUserData fills the summary card and the per-payment table. Proceed checks the
 * amount and asks for the PIN through PaymentManager; serviceCharge then fetches the charge and
 * hands it to doTransaction, which pays and opens the success dialog. Both calls read recycleVal
 * by position, so its entry order must match the order the form fragment builds.
 */
package com.dormenix.paytimenepal.nea

import android.content.Context
import android.graphics.Typeface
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
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.components.billdetail.DetailBillCardViewCurved
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.model.NameValues
import com.dormenix.paytimenepal.model.getName
import com.dormenix.paytimenepal.model.getValue
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.gov.GovViewModel
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry
import moc.spn.sbil.lellaw.gov.model.NeaPayment
import moc.spn.sbil.lellaw.gov.model.ServiceCharge
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val NAME_LIST = "NAME_LIST"
private const val PRODUCT_LIST = "PRODUCT_LIST"

class NeaDetailFragment : BaseFragment() {

    private lateinit var toolbar: PTToolbar
    private lateinit var detailCardView: DetailBillCardViewCurved
    private lateinit var btnProceed: PTButton
    private lateinit var billDetailTable: RecyclerView

    private lateinit var neaBillDetailCard: CardView
    private lateinit var showBillDetail: TextView
    private lateinit var advancePayment: CheckBox
    internal lateinit var paymentAmount: PTFormEditText

    private lateinit var govViewModel: GovViewModel
    private var officeCode: String = ""
    /**
     * Filled from NAME_LIST. In the form fragment's order, index 0 is the SC number, 1 the
     * customer ID, 2 the mobile number and 3 the counter.
     */
    internal var recycleVal = arrayListOf<NameValues>()
    /**
     * The bill amount divided by 100, as text; for example "12345" becomes "123.45". Set in
     * initViews.
     */
    internal var minimumPayableAmount: String = ""
    /**
     * Empty when the enquiry has no Payment_2 entry or reading it throws. An empty value makes
     * every display fall back to the bill amount.
     */
    private var maximumPayableAmount: String = ""

    var serviceList = arrayListOf<Services.Data>()
    var neaData = NeaBillEnquiry().data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is read with a forced cast or !!, so this fragment needs all four arguments; a
        // missing one throws here.
        arguments?.let {
            serviceList =
                it.getParcelableArrayList<Services.Data>("SELECTED_SERVICE") as ArrayList<Services.Data>
            recycleVal = it.getParcelableArrayList<NameValues>("NAME_LIST") as ArrayList<NameValues>
            officeCode = it.getString("OFFICE_CODE")!!
            neaData = it.getParcelable("NEA_BILL_ENQUIRY")!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_nea_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model must exist before the click handlers below run, since they reach it
        // through serviceCharge and doTransaction.
        govViewModel = ModelProvider.get(this, GovViewModel::class.java)

        initViews(view)

        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }

        // Checking the box unlocks the amount for editing. Unchecking it restores the same default
        // that initViews chose and locks the field again.
        advancePayment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                paymentAmount.setEnable(true)
                paymentAmount.addTextWatcher(object : PTFormEditText.TextListener {
                    override fun onEmpty() {

                    }

                    override fun onValue(c: CharSequence?) {

                    }
                })
            } else {
                if (maximumPayableAmount.isEmpty()) {
                    paymentAmount.setInputText((neaData.BillInfo.Bill.Amount.toFloat() / 100).toString())
                } else {
                    paymentAmount.setInputText(maximumPayableAmount)
                }
                paymentAmount.setEnable(false)
            }
        }

        btnProceed.setOnClickListener {
            // Empty or non-numeric input throws while parsing. The floor is the bill amount over
            // 100, the same figure as minimumPayableAmount; for example, a 12345 bill rejects 100
            // and accepts 123.45 or more.
            if (paymentAmount.getInputText()?.toFloat()!! < (neaData.BillInfo.Bill.Amount.toFloat() / 100))
                Toast.makeText(requireContext(),
                    "Amount should be equal or greater than Rs. $minimumPayableAmount",
                    Toast.LENGTH_SHORT).show()
            else PaymentManager.showConfirmDialog(requireActivity() as WalletActivity,
                paymentAmount.getInputText(),
                object : MpinDialogFragment.OnPinReceiver {
                    override fun onReceived(pin: String?) {
                        serviceCharge(pin!!)
                    }
                })
        }

        // Only the first service in the list is used, here and in both payment calls.
        detailCardView.setUpBillOperator(serviceList[0].product_label)

        getUserData()
    }

    /**
     * Runs after the PIN dialog and sends the SC number, service, office code, customer ID and
     * amount. It continues to doTransaction only when the response reports success, passing
     * total_service_charge as s.
     */
    internal fun serviceCharge(pin: String) {
        showProgress("Transaction is being proceed")
        govViewModel.neaServiceCharge(
            recycleVal[0].getValue(),
            serviceList[0],
            officeCode,
            recycleVal[1].getValue(),
            paymentAmount.getInputText(),
            object : ApiResponse<ServiceCharge>(requireActivity()) {
                override fun onSuccess(t: ServiceCharge?) {
                    if (t?.isSuccessful()!!) {
                        dismissProgress()
                        doTransaction(pin, t.data.total_service_charge)
                    }
                }

                override fun onError(throwable: Throwable) {
                    dismissProgress()
                    showAlert(throwable.localizedMessage)
                }

            }
        )
    }

    /**
     * s is the service charge text from serviceCharge. It is sent with the payment and added to
     * the amount for the total shown.
     */
    internal fun doTransaction(pin: String, s: String) {
        showProgress("Transaction is being proceed")
        govViewModel.neaPayment(recycleVal[0].getValue(), recycleVal[2].getValue(), serviceList[0],
            officeCode, recycleVal[1].getValue(), paymentAmount.getInputText(), s,
            pin, object : ApiResponse<NeaPayment>(requireActivity()) {
                override fun onSuccess(t: NeaPayment?) {
                    if (t?.isSuccessful()!!) {
                        dismissProgress()
                        // Stores the balance that the payment response reports, so other code
                        // reading UserSession sees the new figure.
                        UserSession(context).userBalance = t.data.available_balance

                        val completeList = ArrayList<CompleteModel>()
                        completeList.add(CompleteModel("SC No.", recycleVal[0].getValue()))
                        completeList.add(CompleteModel("Customer Id", recycleVal[1].getValue()))
                        completeList.add(CompleteModel("Amount", paymentAmount.getInputText()))
                        completeList.add(CompleteModel("Service Charge", s))
                        // Both strings are parsed as Double; for example, amount "500" and charge
                        // "10" give a total of 510.0.
                        val total = (paymentAmount.getInputText()!!.toDouble() + s.toDouble())

                        val successDialog = SuccessTransactionFragment.newInstanceTransaction(
                            "", "Success", "Your NEA bill has been successfully paid.",
                            total.toString(), completeList)
                        successDialog.show(requireActivity().supportFragmentManager, "completeDialog")
                    }
                }

                override fun onError(throwable: Throwable) {
                    dismissProgress()
                    showAlert(throwable.localizedMessage)
                }
            })
    }

    private fun initViews(view: View) {
        detailCardView = view.findViewById(R.id.detail_curve_view)
        btnProceed = view.findViewById(R.id.btn_proceed)
        toolbar = view.findViewById(R.id.toolbar)
        billDetailTable = view.findViewById(R.id.nea_recycler_view)
        showBillDetail = view.findViewById(R.id.show_bill_detail)
        neaBillDetailCard = view.findViewById(R.id.nea_card_view)
        advancePayment = view.findViewById(R.id.pay_advance)
        paymentAmount = view.findViewById(R.id.payable_amount)

        paymentAmount.setInputType(paymentAmount.INPUT_TYPE_NUMBER)
        // Bill amounts are delivered scaled by 100
        minimumPayableAmount = (neaData.BillInfo.Bill.Amount.toFloat() / 100).toString()

        // Takes the total of the first Payment_2 entry, also divided by 100. The catch turns any
        // failure, such as missing Payments or a non-numeric total, into an empty string so the
        // bill amount is used instead.
        maximumPayableAmount = try {
            if (neaData.BillInfo.Bill.BillParam.Payments.Payment_2.size > 0) {
                (neaData.BillInfo.Bill.BillParam.Payments.Payment_2[0]._totalAmount.toFloat() / 100)
                    .toString()
            } else ""
        } catch (e: Exception) {
            ""
        }

        // Prefills the field with the first Payment_2 total when present, otherwise with the bill
        // amount. The field stays locked until advance payment is checked.
        if (maximumPayableAmount.isEmpty()) paymentAmount.setInputText(
            (neaData.BillInfo.Bill.Amount.toFloat() / 100).toString())
        else paymentAmount.setInputText(maximumPayableAmount)
        paymentAmount.setEnable(false)
    }

    private fun getUserData() {
        if (recycleVal.isNotEmpty()) {
            // Each NameValues row becomes a label/value pair. The string templates turn a null
            // name or value into the text "null".
            val list: ArrayList<BillItem> = recycleVal.mapTo(ArrayList()) {
                BillItem("${it.getName()}", "${it.getValue()}")
            }
            // Appends ReserveInfo under the label Full Name, after the enquiry rows.
            list.add(BillItem("Full Name", neaData.BillInfo.Bill.ReserveInfo))
            detailCardView.setUpRecycler(requireContext(), list)
            // The total shown prefers the Payment_2 total, matching the prefilled amount.
            if (maximumPayableAmount.isEmpty()) detailCardView.setUpBillTotal("Rs. $minimumPayableAmount")
            else detailCardView.setUpBillTotal("Rs. $maximumPayableAmount")
        }

        if (neaData.BillInfo.Bill.BillParam.Payments != null) {
            showBillDetail.visibility = View.VISIBLE
            if(neaData.BillInfo.Bill.BillParam.Payments.Payment_2.size > 0) {
                val payments = neaData.BillInfo.Bill.BillParam.Payments.Payment_2
                val tempList = arrayListOf<NeaBillDetail>()
                // The first row is a header; its type "title" makes the adapter bold it.
                tempList.add(NeaBillDetail("Bill Date", "Due Bill Of", "Amount (Rs.)", "Status", "title"))

                for (payment in payments) {
                    // Column 3 shows the amount over 100 with an abbreviated status. For example,
                    // amount "50000" with status "Normal" shows as "500.0 (N)"; Rebate becomes R
                    // and Penalty becomes P.
                    tempList.add(NeaBillDetail(payment._billDate, payment._destination,
                        "" + ((payment._amount.toFloat() / 100).toString() + " (" + payment._status.replace("Rebate", "R")
                            .replace("Normal", "N").replace("Penalty", "P").replace("", "")) + ")",
                        payment._status,
                        "value"))
                }
                billDetailTable.adapter =
                    NeaBillRecyclerAdapter(requireContext(), tempList)
                billDetailTable.layoutManager = LinearLayoutManager(requireContext())
            }
        } else showBillDetail.visibility = View.GONE

        // Toggles by reading the button's own label in lower case, so the label text is the state.
        // The card opens only when there is at least one Payment_2 entry.
        showBillDetail.setOnClickListener {
            val status = showBillDetail.text.toString().lowercase()
            if (status == "show bill detail") {
                if(neaData.BillInfo.Bill.BillParam.Payments.Payment_2.size > 0) {
                    showBillDetail.text = "Hide Bill Detail"
                    neaBillDetailCard.visibility = View.VISIBLE
                }
            } else {
                showBillDetail.text = "Show Bill Detail"
                neaBillDetailCard.visibility = View.GONE
            }
        }
    }

    private fun animateVisibility() {

    }

    /**
     * column1 to column3 fill the three columns. status holds the raw status, which the adapter
     * does not display. type is "title" or "value".
     */
    class NeaBillDetail(
        val column1: String,
        val column2: String,
        val column3: String,
        val status: String,
        val type: String
    )

    /**
     * Binds NeaBillDetail rows to a three-column item layout. The header row is made bold and the
     * last row hides its divider line.
     */
    class NeaBillRecyclerAdapter(val context: Context,
                                 val billData: ArrayList<NeaBillDetail>) :
        RecyclerView.Adapter<NeaBillRecyclerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.nea_bill_item_layout, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return billData.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val billDetail: NeaBillDetail = billData[position]
            if (billDetail.type == "title") {
                holder.textView1.setTypeface(null, Typeface.BOLD)
                holder.textView2.setTypeface(null, Typeface.BOLD)
                holder.textView3.setTypeface(null, Typeface.BOLD)
            }
            holder.textView1.text = billDetail.column1
            holder.textView2.text = billDetail.column2
            holder.textView3.text = billDetail.column3
            // Hides the divider under the final row; for example, with a header and two payments,
            // position 2 is the last.
            if (position == billData.size - 1) {
                holder.neaLineView.visibility = View.GONE
            }
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView1: TextView = itemView.findViewById(R.id.text_field_01)
            val textView2: TextView = itemView.findViewById(R.id.text_field_02)
            val textView3: TextView = itemView.findViewById(R.id.text_field_03)
            val neaLineView: View = itemView.findViewById(R.id.nea_line_view)
        }
    }
}
