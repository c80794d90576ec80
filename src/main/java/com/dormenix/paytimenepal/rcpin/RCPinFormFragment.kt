/*
 * Sells a recharge pin for one product, taken from the first entry of the argument list. The user
 * picks an amount from a dropdown, confirms it with a PIN, and the purchase result is shown. On
 * the first view creation, the product id selects an enquiry function name and a payment function
 * name. The enquiry fetches the amount choices, which rebuild the form's single dropdown field.
 * The Pay button reads the form, asks PaymentManager for confirmation and a PIN, then calls the
 * payment function. A successful payment stores the new balance and opens a success dialog. The
 * inflated view and its setup are kept when the view is recreated, so setup runs once per fragment
 * instance.
 */
package com.dormenix.paytimenepal.rcpin

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dormenix.paytimenepal.FormFragment
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.FormLayout
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.isp.model.PlanAmount
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utility.UtilityViewModel
import moc.spn.sbil.lellaw.utility.model.RcPayment
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Field type codes passed to FormFragment.HintType; the amount field is built with the DROPDOWN
 * code.
 */
private const val EDITTEXT = 0
private const val EDITTEXTMOBILE = 1
private const val EDITTEXTNUMBER = 2

private const val DROPDOWN = 3


/**
 * Argument key under which the caller supplies the product list that onCreate reads.
 */
private const val PRODUCT_LIST = "PRODUCT_LIST"

class  RCPinFormFragment : BaseFragment() {

    private lateinit var instuctionView: TextView
    var rootView: View? = null
    var bundle: Bundle = Bundle()
    /**
     * Only the first element is read, for its id, label and instruction text.
     */
    var serviceList = ArrayList<Services.Data>()
    /**
     * These four values are filled in onViewCreated from the product id and sent with both the
     * enquiry and the payment calls.
     */
    var functionName: String = ""
    var paymentFunctionName: String = ""
    var productId: String = ""
    var voucherName: String = ""
    private lateinit var linearLayout: LinearLayout
    private lateinit var utilityViewModel: UtilityViewModel

    private lateinit var formLayout: FormLayout
    /**
     * Shared by getHintList and the Pay listener; getHintList clears and refills this same list,
     * so the listener always reads the latest field definition.
     */
    private var hintList = ArrayList<FormFragment.HintType>()

    /**
     * Guards the one-time setup, since rootView survives view recreation.
     */
    protected var hasInitializedRootView: Boolean = false

    private lateinit var toolbar: PTToolbar
    private lateinit var btnDetails: PTButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            serviceList = it.getParcelableArrayList<Services.Data>(PRODUCT_LIST) as ArrayList<Services.Data>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_form)
    }

    // Reuses the already inflated view, detaching it from its previous parent.
    protected fun getPersistentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        layout: Int
    ): View? {
        // The layout is inflated only once; later calls reuse the same view, so the form keeps its
        // state.
        if (rootView == null) {
            rootView = inflater.inflate(layout, container, false)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        utilityViewModel = ModelProvider.get(this, UtilityViewModel::class.java)

        // Without this guard, a recreated view would get a second Pay button and would run the
        // enquiry again.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            initViews(view)

            // Starts with an empty dropdown so the form is visible before the amount choices
            // arrive.
            formLayout.setUpFormType(getHintList(getEmptyValue()))

            // Chooses the function names by product id, for example 8 gives SmartCellEpinEnquiry
            // and SmartCellEpinPayment. Any other id keeps the empty names and skips the enquiry.
            when (serviceList[0].product_id.toInt()) {
                5 -> {
                    functionName = "NTCEpinEnquiry"
                    paymentFunctionName = "NTCEpinPayment"
                    productId = serviceList[0].product_id
                    voucherName = ""
                    getAmountDenos() }
                    2099->{ paymentFunctionName="NETTVPayment"
                    functionName="NETTVEnquiry"
                    productId=serviceList[0].product_id
                    voucherName=""
                        getAmountDenos()
                }
                8 -> { paymentFunctionName="SmartCellEpinPayment"
                    functionName="SmartCellEpinEnquiry"
                    productId=serviceList[0].product_id
                    voucherName=""
                    getAmountDenos()
                }
            }
            // The product's HTML instruction is shown only when it is non-empty.
            if(serviceList[0].product_service_info.isNotEmpty())
            {
                instuctionView.text=Html.fromHtml(serviceList[0].product_service_info)
                instuctionView.visibility=View.VISIBLE
            }
            else
                instuctionView.visibility=View.GONE
            btnDetails.setOnButtonClickListener(View.OnClickListener {
                val input = formLayout.getValues(hintList)
                if (input.size > 0) {
                    // Values are keyed by hint text, so the amount is the value of the single
                    // "Amount" field.
                    val amount = input.getValue(hintList[0].hint)
                    PaymentManager.showConfirmDialog(requireActivity() as WalletActivity, amount,
                        object : MpinDialogFragment.OnPinReceiver {
                            override fun onReceived(pin: String) {
                                // The PIN from the confirm dialog is sent together with the chosen
                                // amount.
                                getSmartCellPin(amount,pin)
                            } })
                }
            })

        }
    }

    /**
     * Pays for whichever product was selected, using paymentFunctionName, not only the SmartCell
     * case.
     */
    internal fun getSmartCellPin(amount:String,pin:String) {
        showProgress("Please Wait...")
        utilityViewModel.pinPayment(paymentFunctionName,productId,voucherName,amount,pin,
            object : ApiResponse<RcPayment>(requireActivity()) {
                override fun onSuccess(response: RcPayment?) {
                    dismissProgress()
                    // Only a successful response moves on to the result; otherwise the progress
                    // indicator is simply closed.
                    if (response?.isSuccessful()!!) {
                        showDetail(response,serviceList[0].product_label,amount)


                    }
                }
                override fun onError(errorExtra: Throwable?) {
                    dismissProgress()
                    showAlert(errorExtra?.localizedMessage)
                }
            })
    }

    internal  fun showDetail(payment: RcPayment,title:String,amount:String) {
        var userSession=  UserSession(activity)
        // The session balance is updated from the payment response before the dialog appears.
        userSession.setUserBalance(payment.data.available_balance)
        var listItems=ArrayList<CompleteModel>()
        // The purchased pin is read from the response's extra1 field.
        listItems.add(CompleteModel("Pin Number",payment.data.extra1))

        listItems.add(CompleteModel("Transaction Id",payment.data.transaction_id))
        listItems.add(CompleteModel("Gateway Id",payment.data.gateway_id))

        showCompleteDialogTopup(amount,listItems,"Your $title pin has been \npurchased successfully.")
    }

    /**
     * Asks for the amounts allowed for this product and turns them into dropdown options.
     */
    private fun getAmountDenos() {
        showProgress("Please Wait...")
        utilityViewModel.getPinEnquiry(functionName,productId,voucherName,
            object : ApiResponse<PlanAmount>(requireContext()) {
                override fun onSuccess(response: PlanAmount?) {
                    dismissProgress()
                    if (response?.isSuccessful()!!) {
                        var plans = ArrayList<DropdownFormView.NameValue>()
                        for (item in response.data?.BillInfo?.Bill?.BillParam?.packages?.Package_2!!) {
                            // Each package amount is used as both label and value, e.g. "100"
                            // becomes NameValue("100", "100").
                            plans.add(DropdownFormView.NameValue(item.Amount, item.Amount))
                        }
                        // Rebuilds the form, replacing the empty placeholder dropdown with the
                        // fetched amounts.
                        formLayout.setUpFormType(getHintList(plans))
                    }
                }

                override fun onError(errorExtra: Throwable?) {
                    dismissProgress()
                    showAlert(errorExtra?.localizedMessage)
                }
            })
    }


    /**
     * Products 5, 8 and 2099 each get one "Amount" dropdown over the given plans; any other id
     * leaves the list empty.
     */
    private fun getHintList(plans: ArrayList<DropdownFormView.NameValue>): ArrayList<FormFragment.HintType> {
        hintList.clear()
       when (serviceList[0].product_id.toInt()) {
           5-> {hintList.add(FormFragment.HintType("Amount",DROPDOWN,plans,getEmptyRegex(),""))}
           8->{hintList.add(FormFragment.HintType("Amount",DROPDOWN,plans,getEmptyRegex(),""))}
           2099->{hintList.add(FormFragment.HintType("Amount",DROPDOWN,plans,getEmptyRegex(),""))}


       }
       return hintList
       }

    private fun initViews(view: View) {
        linearLayout=view.findViewById(R.id.linear_layout)
        toolbar = view.findViewById(R.id.toolbar)
        formLayout = view.findViewById<FormLayout>(R.id.form_layout)
        instuctionView = view.findViewById<TextView>(R.id.instruction_textview)

        toolbar.title = serviceList[0].product_label
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.onBackPressed()
            }
        })
        // The Pay button is created in code and appended below the form.
        btnDetails = PTButton(context)
        btnDetails.setUpButtonHint("Pay")
        linearLayout.addView(btnDetails)
        // The cast succeeds only after addView, which gives the button LinearLayout params; the 40
        // margin is in raw pixels.
        val layoutParams = btnDetails.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 40, 0, 0)
        btnDetails.layoutParams = layoutParams


    }

    private fun getEmptyValue(): ArrayList<DropdownFormView.NameValue> {
        return ArrayList()
    }

    private fun getEmptyRegex() = ""

    /**
     * The dialog is shown through the activity's fragment manager, so it is not tied to this
     * fragment's own child fragment manager.
     */
    private fun showCompleteDialogTopup(amount:String,listItems:ArrayList<CompleteModel>, description:String) {

        var completeDateFrag = SuccessTransactionFragment.newInstanceTransaction(
            "", "Success",
            description,amount,listItems
        )
        completeDateFrag.show(requireActivity().supportFragmentManager, "completeDialog")

    }

}
