/*
 * Shows the details of a bill and pays it for one of several products, chosen by the product_id of
 * the first entry in the service list passed in the arguments. onCreate copies values from the
 * arguments bundle into the fragment's fields. onViewCreated then binds the views, fills the
 * summary list and the plan dropdown, and wires the proceed button. Picking a plan refreshes the
 * cashback breakdown, and for product "36" it also stores the chosen plan's id and amount.
 * Proceeding works out the amount, asks for the PIN through a confirm dialog, then calls the
 * matching pay method, whose success callback updates the stored balance and opens a success
 * dialog.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.apiclass.CommonCompleteModuleAdapter
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.DropdownFormView.NameValue
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.components.billdetail.TopupCashbackView
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.isp.IspViewModel
import moc.spn.sbil.lellaw.isp.model.ISPPayment
import moc.spn.sbil.lellaw.isp.model.PlanAmount.DataResponse
import moc.spn.sbil.lellaw.services.model.Services.Data
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.tv.TVViewModel
import moc.spn.sbil.lellaw.tv.model.DishHomePayment
import moc.spn.sbil.lellaw.tv.model.MeroTV
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val PRODUCT_LIST = "PRODUCT_LIST"

class PaymentDetailFragment : BaseFragment() {
    /**
     * Set in onAttach only when the context or host activity is a WalletActivity; otherwise it
     * stays null.
     */
    private var walletActivity: WalletActivity? = null
    private lateinit var ispViewModel: IspViewModel
    private lateinit var tvViewModel: TVViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var btnProceed: PTButton
    private lateinit var planDropDown: DropdownFormView
    private lateinit var recyclerview: RecyclerView
    private lateinit var cashBackView: TopupCashbackView
    /**
     * Bound to the view with id user_drop_down. Only product "29" uses it, and only when the bill
     * has no packages, to show the fixed amount read-only.
     */
    private lateinit var amountEditText: PTFormEditText
    /**
     * Read from the "USERNAME" key for every product handled in onCreate. It goes into each
     * summary row and each pay call; for "28" and "39" the summary labels it "Customer Id".
     */
    var userName = ""
    /**
     * Written only by the dropdown listener for product "36" and empty until a plan is picked. The
     * click handler rejects an empty dropdown value before it reads this field.
     */
    var selectedMeroTvAmount = ""
    var selectedMeroTvId = ""
    /**
     * Read from "CUSTOMER_ID" for product "42" only; product "39" reads the same key into stbId
     * instead.
     */
    var customerId = ""
    var mobileNumber = ""
    /**
     * Filled only for product "22", whose amount comes from the bundle and is paid without the
     * divide-by-100 step used for plan products.
     */
    var formAmount = ""
    var serviceType = ""
    var stbId = ""
    /**
     * Replaced in onCreate from the arguments. Every branch indexes serviceList[0], so the list
     * must hold at least one entry; without arguments it stays empty and the first indexing in
     * initViews throws.
     */
    var serviceList: ArrayList<Data> = arrayListOf()
    /**
     * Read from "USER_RESPONSE" for every handled product except "22". setUpPlan and the "29"
     * paths dereference it with !!, so those products throw if it is missing.
     */
    var userDetailResponse: DataResponse? = null

    /**
     * Both the context and the activity are checked. The activity check runs last, so when both
     * are WalletActivity the activity's reference is the one kept.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WalletActivity) {
            walletActivity = context
        }
        if (activity is WalletActivity) {
            walletActivity = activity as WalletActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getParcelableArrayList returns null when the key is absent, and the cast to a
            // non-null ArrayList then throws.
            serviceList = bundle.getParcelableArrayList<Data>("PRODUCT_LIST") as ArrayList<Data>
            // Product ids not listed here read no extra keys, so the other fields keep their ""
            // and null defaults.
            when (serviceList[0].product_id) {
                "19", "28", "29", "33", "36" -> {
                    userDetailResponse =
                        bundle.getParcelable("USER_RESPONSE")
                    userName = bundle.getString("USERNAME", "")
                }
                "22" -> {
                    userName = bundle.getString("USERNAME", "")
                    mobileNumber = bundle.getString("MOBILE", "")
                    formAmount = bundle.getString("AMOUNT", "")
                }
                "42" -> {
                    userDetailResponse =
                        bundle.getParcelable("USER_RESPONSE")
                    userName = bundle.getString("USERNAME", "")
                    customerId = bundle.getString("CUSTOMER_ID", "")
                }
                "39" -> {
                    userDetailResponse =
                        bundle.getParcelable("USER_RESPONSE")
                    userName = bundle.getString("USERNAME", "")
                    // For "39" the customer id becomes stbId, and load_type becomes serviceType;
                    // both are later passed to skyBillPayment.
                    stbId = bundle.getString("CUSTOMER_ID", "")
                    serviceType = bundle.getString("load_type", "")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before any view field is touched because they are lateinit. It also
        // relies on serviceList already being filled by onCreate to set the toolbar title.
        initViews(view)
        recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        recyclerview.setHasFixedSize(true)
        // The summary rows are built once here from getCompleteModel and are not rebuilt when a
        // plan is chosen.
        recyclerview.adapter =
            CommonCompleteModuleAdapter(getCompleteModel())
        // The plan dropdown is filled and its listener attached only after initViews has bound
        // planDropDown and cashBackView.
        setUpPlan()

        btnProceed.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var amount = ""
                // Works out the amount to pay per product before any dialog opens, so a click with
                // no plan selected stops here.
                when (serviceList[0].product_id) {
                    "22" -> {
                        amount = formAmount
                    }
                    "36" -> {
                        // Each plan-based branch shows an error on the dropdown and returns early
                        // when no plan value is selected, so the confirm dialog never opens.
                        if (planDropDown.selectedItem.Value.isNullOrEmpty()) {
                            planDropDown.setDropDownError("Please select plan")
                            return
                        }
                        // Uses the amount the dropdown listener already divided by 100, not the
                        // raw selected value.
                        amount = selectedMeroTvAmount
                    }
                    "39", "33" -> {
                        if (planDropDown.selectedItem.Value.isNullOrEmpty()) {
                            planDropDown.setDropDownError("Please select plan")
                            return
                        }
                        // The dropdown value is scaled by 100, so "150000" becomes 1500.0f and
                        // then the string "1500.0"; Float.toString always keeps a decimal part.
                        amount = (planDropDown.selectedItem.Value.toFloat() / 100).toString()
                    }
                    "42" -> {
                        if (planDropDown.selectedItem.Value.isNullOrEmpty()) {
                            planDropDown.setDropDownError("Please select plan")
                            return
                        }
                        amount = (planDropDown.selectedItem.Value.toFloat() / 100).toString()
                    }
                    "19", "28" -> {
                        if (planDropDown.selectedItem.Value.isNullOrEmpty()) {
                            planDropDown.setDropDownError("Please select plan")
                            return
                        }
                        // "19" and "28" pay the dropdown value unchanged, because setUpPlan fills
                        // it from Val (cut at the first dot for "28").
                        amount = planDropDown.selectedItem.Value
                    }
                    "29" -> {
                        // Mirrors setUpPlan: if Package_2 has entries, a plan must be picked and
                        // its value is divided by 100; otherwise the whole bill amount is paid.
                        if (userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2.size > 0) {
                            if (planDropDown.selectedItem.Value.isNullOrEmpty()) {
                                planDropDown.setDropDownError("Please select plan")
                                return
                            }
                            amount = (planDropDown.selectedItem.Value.toFloat() / 100).toString()
                        } else {
                            // Without plans the bill amount is paid as it is
                            amount = (userDetailResponse!!.BillInfo.Bill.Amount.toFloat() / 100).toString()
                        }
                    }
                }
                // The PIN callback captures this click's amount and routes it by the same product
                // id. A product with no branch below gets no pay call after the PIN is entered.
                PaymentManager.showConfirmDialog(
                    requireActivity() as WalletActivity,
                    amount,
                    object : MpinDialogFragment.OnPinReceiver {
                        override fun onReceived(pin: String) {
                            when (serviceList[0].product_id) {
                                "22" -> {
                                    paySubisuBill(amount, pin)
                                }
                                "39" -> {
                                    paySkyCableBill(amount, pin)
                                }
                                "33" -> {
                                    payVianetBill(amount, pin)
                                }
                                "42" -> {
                                    payWebSurferBill(amount, pin)
                                }
                                "28" -> {
                                    paySimTvBill(amount, pin)
                                }
                                "19" -> {
                                    payDishhomeBill(amount, pin)
                                }
                                "36" -> {
                                    payMeroTvBill(amount, pin)
                                }
                                "29" -> {
                                    payWorldLinkBill(amount, pin)
                                }
                            }
                        }
                    })
            }
        })
    }

    /**
     * Sends the selected plan's Id together with serviceType and stbId from the bundle. The
     * progress dialog opens before the call and is dismissed in both callbacks; an unsuccessful
     * response only dismisses it and shows nothing else.
     */
    fun paySkyCableBill(amount: String, pin: String) {
        showProgress("Please wait...")
        tvViewModel.skyBillPayment(
            planDropDown.selectedItem.Id,
            userName,
            amount,
            pin,
            serviceList[0].product_id,
            serviceType,
            stbId,
            object : ApiResponse<ISPPayment>(requireActivity()) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                // Both !! operators throw if the response or its isSuccessful flag is null.
                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        showDetail(response, "Sky Cable", amount)
                    }
                }
            })
    }

    /**
     * This is the shared success path for ISPPayment responses. It saves available_balance to
     * UserSession so the new balance is stored, builds the Username, Transaction Id and Gateway Id
     * rows, and opens the success dialog with the title placed in the message.
     */
    fun showDetail(response: ISPPayment, title: String, amount: String) {
        val userSession = UserSession(activity)
        userSession.setUserBalance(response.data.available_balance)
        val arrList = arrayListOf<CompleteModel>()
        arrList.add(CompleteModel("Username", userName))
        arrList.add(CompleteModel("Transaction Id", response.data.transaction_id))
        arrList.add(CompleteModel("Gateway Id", response.data.gateway_id))
        showCompleteDialogTopup(amount, arrList, "Your $title has been \npaid successfully.")
    }

    /**
     * The formAmount parameter shadows the field of the same name; the click handler passes that
     * field's value in. This call sends mobileNumber from the bundle and an empty string as its
     * fourth argument, and no plan id.
     */
    fun paySubisuBill(formAmount: String, pin: String) {
        showProgress("Please wait...")
        ispViewModel.subisuPayment(
            serviceList[0].product_id,
            userName,
            formAmount,
            "",
            mobileNumber,
            pin,
            object : ApiResponse<ISPPayment>(requireActivity()) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        showDetail(response, "Subisu", formAmount)
                    }
                }
            })
    }

    /**
     * No plan id is sent, only the amount, which for this product is the dropdown value cut at its
     * first dot.
     */
    fun paySimTvBill(amount: String, pin: String) {
        showProgress("Please wait...")
        tvViewModel.simTvBillPayment(
            serviceList[0].product_id,
            userName,
            amount,
            pin,
            object : ApiResponse<ISPPayment>(requireActivity()) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        showDetail(response, "Sim Tv", amount)
                    }
                }
            })
    }

    /**
     * Sends selectedMeroTvId, stored by the dropdown listener, instead of reading selectedItem.Id.
     * Because the response type is MeroTV, the success steps of showDetail are repeated inline.
     */
    fun payMeroTvBill(amount: String, pin: String) {
        showProgress("Please wait...")
        tvViewModel.meroTvBillPayment(
            serviceList[0],
            selectedMeroTvId,
            userName,
            amount,
            pin,
            object : ApiResponse<MeroTV>(requireActivity()) {
                override fun onSuccess(response: MeroTV?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        val userSession = UserSession(activity)
                        userSession.setUserBalance(response.data.available_balance)
                        var arrList = arrayListOf<CompleteModel>()
                        arrList.add(CompleteModel("Username", userName))
                        arrList.add(CompleteModel("Transaction Id", response.data.transaction_id))
                        arrList.add(CompleteModel("Gateway Id", response.data.gateway_id))
                        showCompleteDialogTopup(
                            amount,
                            arrList,
                            "Your MeroTv Bill has been \npaid successfully."
                        )
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    /**
     * No plan id is sent, and the amount is the raw Val from the chosen package. The
     * DishHomePayment response is handled inline with the same steps as showDetail.
     */
    fun payDishhomeBill(amount: String, pin: String) {
        showProgress("Please wait...")
        tvViewModel.dishHomeBillPayment(
            serviceList[0],
            userName,
            amount,
            pin,
            object : ApiResponse<DishHomePayment>(requireActivity()) {
                override fun onSuccess(response: DishHomePayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        val userSession = UserSession(activity)
                        userSession.setUserBalance(response.data.available_balance)
                        var arrList = arrayListOf<CompleteModel>()
                        arrList.add(CompleteModel("Username", userName))
                        arrList.add(CompleteModel("Transaction Id", response.data.transaction_id))
                        arrList.add(CompleteModel("Gateway Id", response.data.gateway_id))
                        showCompleteDialogTopup(
                            amount,
                            arrList,
                            "Your Dishhome Bill has been \npaid successfully."
                        )
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    /**
     * userName is passed in two argument positions. The success check uses a safe call, so a null
     * response or a null flag shows nothing instead of throwing.
     */
    fun payVianetBill(amount: String, pin: String) {
        showProgress("Please wait...")
        ispViewModel.doVianetPayment(
            serviceList[0],
            planDropDown.selectedItem.Id,
            userName,
            userName,
            amount,
            pin,
            object : ApiResponse<ISPPayment>(requireActivity()) {
                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response?.isSuccessful == true) {
                        showDetail(response, "Vianet", amount)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    /**
     * planId stays empty when the bill has no packages, which matches the click handler paying the
     * whole bill amount in that case.
     */
    fun payWorldLinkBill(amount: String, pin: String) {
        showProgress("Please wait...")
        var planId: String = ""
        if (userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2.size > 0) {
            planId = planDropDown.selectedItem.Id
        }
        ispViewModel.doWlinkPayment(
            serviceList[0],
            planId,
            userName,
            userName,
            amount,
            pin,
            object : ApiResponse<ISPPayment>(requireActivity()) {
                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        showDetail(response, "Worldlink", amount)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    /**
     * The argument order differs from the other ISP calls: customerId comes before the amount, and
     * userName after it.
     */
    fun payWebSurferBill(amount: String, pin: String) {
        showProgress("Please wait...")
        ispViewModel.webSurferPayment(
            serviceList[0],
            planDropDown.selectedItem.Id,
            customerId,
            amount,
            userName,
            pin,
            object : ApiResponse<ISPPayment>(requireContext()) {
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }

                override fun onSuccess(response: ISPPayment?) {
                    dismissProgress()
                    if (response!!.isSuccessful!!) {
                        val userSession = UserSession(activity)
                        userSession.setUserBalance(response.data.available_balance)
                        var arrList = arrayListOf<CompleteModel>()
                        arrList.add(CompleteModel("Username", userName))
                        arrList.add(CompleteModel("Transaction Id", response.data.transaction_id))
                        arrList.add(CompleteModel("Gateway Id", response.data.gateway_id))
                        showCompleteDialogTopup(
                            amount,
                            arrList,
                            "Your Web surfer Bill has been \npaid successfully."
                        )
                    }
                }
            })
    }

    /**
     * View models come from ModelProvider scoped to this fragment, and views are looked up in
     * fragment_product_detail. The toolbar reads "<product_label> Detail", and its back button
     * hands off to the activity's onBackPressed.
     */
    private fun initViews(view: View) {
        ispViewModel = ModelProvider.get(this, IspViewModel::class.java)
        tvViewModel = ModelProvider.get(this, TVViewModel::class.java)
        toolbar = view.findViewById(R.id.toolbar)
        btnProceed = view.findViewById(R.id.btn_proceed)
        planDropDown = view.findViewById(R.id.plan_dropdown)
        recyclerview = view.findViewById(R.id.recyclerview)
        cashBackView = view.findViewById(R.id.cashback_view)
        amountEditText = view.findViewById(R.id.user_drop_down)
        toolbar.setTitle(serviceList[0].product_label + " Detail")
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
    }

    private val TAG = "PaymentDetailFragment"
    /**
     * Fills the plan dropdown from the bill's Package_2 list, using the NameValue shape each
     * product's pay call expects. The selection listener is attached for every product, including
     * "22", whose dropdown is hidden.
     */
    private fun setUpPlan() {
        Log.d(TAG, "setUpPlan: " + serviceList[0].product_id)
        when (serviceList[0].product_id) {
            "19" -> {
                planDropDown.setHint("Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    // For "19", Val is used as both the name and the value, with no Id, since
                    // payDishhomeBill sends no plan id.
                    dropdownList.add(NameValue(i.Val, i.Val))
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "36" -> {
                planDropDown.setHint("Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    // Text is what the user sees, Amount (scaled by 100) becomes the value, and Id
                    // is later sent as the plan id.
                    dropdownList.add(NameValue(i.Text, i.Amount, i.Id))
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "42" -> {
                planDropDown.setHint("WebSurfer Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    dropdownList.add(NameValue(i.Text, i.Amount, i.Id))
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "28" -> {
                planDropDown.setHint("Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    // For "28", only the text before the first dot is kept, for both name and
                    // value: "1500.00" becomes "1500", and that string is paid as is.
                    dropdownList.add(
                        NameValue(
                            i.Val.split(".")[0],
                            i.Val.split(".")[0]
                        )
                    )
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "39" -> {
                // Only "39" sets the dropdown to VISIBLE here; the other plan products leave it as
                // the layout defines it.
                planDropDown.setVisibility(View.VISIBLE)
                planDropDown.setHint("Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    dropdownList.add(NameValue(i.Text, i.Amount, i.Id))
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "33" -> {
                planDropDown.setHint("Plans")
                var dropdownList = arrayListOf<NameValue>()
                for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                    dropdownList.add(NameValue(i.Text, i.Amount, i.Id))
                }
                planDropDown.setDropDownData(dropdownList)
            }
            "22" -> {
                planDropDown.setVisibility(View.GONE)
            }
            "29" -> {
                if (userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2.size > 0) {
                    planDropDown.setHint("Plans")
                    var dropdownList = arrayListOf<NameValue>()
                    for (i in userDetailResponse!!.BillInfo.Bill.BillParam.packages.Package_2) {
                        dropdownList.add(NameValue(i.Text, i.Amount, i.Id))
                    }
                    planDropDown.setDropDownData(dropdownList)
                    // With packages the user chooses a plan, so the fixed amount field is hidden.
                    amountEditText.setVisibility(View.GONE)
                } else {
                    planDropDown.setVisibility(View.GONE)
                    amountEditText.setUpHint("Amount")
                    amountEditText.setVisibility(View.VISIBLE)
                    // With no packages the bill amount is shown read-only: Amount "250000" shows
                    // "2500.0", the same value the click handler pays.
                    amountEditText.setInputText((userDetailResponse!!.BillInfo.Bill.Amount.toFloat() / 100).toString())
                    amountEditText.setInputEnabled(false)
                }
            }
        }
        planDropDown.setOnItemSelectedListener(object : DropdownFormView.ItemSelectionListener {
            override fun onItemSelected(value: NameValue) {
                // Clears any "Please select plan" error the click handler set earlier.
                planDropDown.setDropDownError("")
                // A selection with an empty name skips the breakdown and leaves cashBackView as it
                // was.
                if (value.Name.length > 0) {
                    var amount = ""
                    // Follows the same conversions as the click handler: "29", "33", "39", "42"
                    // and "36" divide by 100, while "19" and "28" use the value as is. For "36"
                    // the id and amount are also kept for payMeroTvBill.
                    when (serviceList[0].product_id) {
                        "29", "33" -> {
                            if (!value.Value.isNullOrEmpty()) {
                                amount = (value.Value.toFloat() / 100).toString()
                            }
                        }
                        "39", "42" -> {
                            if (!value.Value.isNullOrEmpty()) {
                                amount = (value.Value.toFloat() / 100).toString()
                            }
                        }
                        "36" -> {
                            if (!value.Value.isNullOrEmpty()) {
                                amount = (value.Value.toFloat() / 100).toString()
                                selectedMeroTvId = value.Id
                                selectedMeroTvAmount = amount
                            }
                        }
                        "28", "19" -> {
                            if (!value.Value.isNullOrEmpty()) {
                                amount = value.Value
                            }
                        }
                    }
                    val arrList = arrayListOf<BillItem>()
                    arrList.add(BillItem("Transaction Amount", "Rs. ${amount}"))
                    var cashback = ""
                    // Adds one CashBack row for each entry in serviceList. The cashback and total
                    // are recomputed per entry, so the total from the last entry is the one left
                    // showing.
                    for (i in serviceList) {
                        if (i.commission_list.commission_value.toFloat() > 0) {
                            // "P" is a percentage of the amount, "F" a fixed cashback
                            when (i.commission_list.commission_type) {
                                "P" -> {
                                    // A percentage cashback: a commission of 2 on an amount of
                                    // 1500.0 gives 30.0, and the total shown is 1470.0.
                                    cashback =
                                        ((i.commission_list.commission_value.toFloat() * amount.toFloat()) / 100).toString()
                                }
                                "F" -> {
                                    // A fixed cashback uses the commission value directly: "10" on
                                    // 1500.0 gives a total of 1490.0.
                                    cashback = i.commission_list.commission_value
                                }
                            }
                            arrList.add(BillItem("CashBack", "Rs. ${cashback}"))
                            val totalAmount = (amount.toFloat() - cashback.toFloat())
                            cashBackView.setUpBillTotal("Rs. $totalAmount")
                        } else {
                            // When the commission is zero or less, the row shows Rs. 0 and the
                            // total equals the amount.
                            arrList.add(BillItem("CashBack", "Rs. 0"))
                            cashBackView.setUpBillTotal("Rs. ${amount}")
                        }
                    }
                    // The breakdown panel is filled and made visible only after the first
                    // non-empty selection.
                    cashBackView.setUpRecycler(requireContext(), arrList)
                    cashBackView.setVisibility(View.VISIBLE)
                }
            }
        })

    }

    /**
     * Builds the summary rows shown above the plan picker, chosen by product id. ReserveInfo is
     * read through safe calls, so a missing response yields null values instead of throwing; an
     * unknown product id yields an empty list.
     */
    fun getCompleteModel(): ArrayList<CompleteModel> {
        var list: ArrayList<CompleteModel> = arrayListOf()
        when (serviceList[0].product_id) {
            "22" -> {
                list.add(CompleteModel("Username", userName))
                list.add(CompleteModel("Mobile Number", mobileNumber))
                list.add(CompleteModel("Amount", formAmount))
            }
            "19" -> {
                list.add(CompleteModel("Username", userName))
                list.add(CompleteModel("Message", userDetailResponse?.BillInfo?.Bill?.ReserveInfo))
            }
            "36" -> {
                list.add(CompleteModel("Username", userName))
                list.add(CompleteModel("Message", userDetailResponse?.BillInfo?.Bill?.ReserveInfo))
            }
            "33" -> {
                list.add(CompleteModel("Username", userName))
                list.add(
                    CompleteModel(
                        "Full Name",
                        userDetailResponse?.BillInfo?.Bill?.ReserveInfo
                    )
                )
            }
            "29" -> {
                list.add(CompleteModel("Username", userName))
                list.add(
                    CompleteModel(
                        "Full Name",
                        userDetailResponse?.BillInfo?.Bill?.ReserveInfo?.split(". ")?.get(0)
                    )
                )
                list.add(
                    CompleteModel(
                        "Message",
                        userDetailResponse?.BillInfo?.Bill?.ReserveInfo
                    )
                )
            }
            "28" -> {
                // For "28" the username field is labelled as the customer id, and ReserveInfo is
                // shown as the customer name.
                list.add(CompleteModel("Customer Id", userName))
                list.add(CompleteModel("Customer Name", userDetailResponse?.BillInfo?.Bill?.ReserveInfo))
            }
            "42" -> {
                list.add(CompleteModel("Username", userName))
                list.add(CompleteModel("Customer Id", customerId))
            }
            "39" -> {
                // For "39" userName is likewise labelled Customer Id, next to the load_type value
                // read in onCreate.
                list.add(CompleteModel("Customer Id", userName))
                list.add(CompleteModel("Service Type", serviceType))
                list.add(
                    CompleteModel(
                        "Message",
                        userDetailResponse?.BillInfo?.Bill?.ReserveInfo
                    )
                )
            }
        }
        return list
    }

    /**
     * Builds three rows purely from its arguments and reads no fragment state.
     */
    fun getCompleteModelWater(
        username: String,
        meter: String,
        tID: String
    ): ArrayList<CompleteModel> {
        var list: ArrayList<CompleteModel> = arrayListOf()
        list.add(CompleteModel("Username", username))
        list.add(CompleteModel("Water Meters", meter))
        list.add(CompleteModel("Transaction ID", tID))
        return list
    }

    /**
     * Builds rows from its arguments only, in the order ID, name, amount, description.
     */
    fun getCompleteModelTelevision(
        customerId: String, customerName: String,
        currentPlan: String, amount: String, desctiption: String
    ): ArrayList<CompleteModel> {
        var list: ArrayList<CompleteModel> = arrayListOf()
        list.add(CompleteModel("Customer ID", customerId))
        list.add(CompleteModel("Customer Name", customerName))
        list.add(CompleteModel("Amount", amount))
        list.add(CompleteModel("Description", desctiption))
        return list
    }

    /**
     * Creates SuccessTransactionFragment through newInstanceTransaction and shows it as a dialog
     * on the activity's supportFragmentManager under the tag "completeDialog". requireActivity
     * throws if the fragment is already detached when a payment callback arrives.
     */
    fun showCompleteDialogTopup(
        amount: String,
        listItems: ArrayList<CompleteModel>,
        description: String
    ) {
        val successTransactionFragment =
            SuccessTransactionFragment.newInstanceTransaction(
                "",
                "Success",
                description,
                amount,
                listItems
            )

        successTransactionFragment.show(
            requireActivity().supportFragmentManager,
            "completeDialog"
        )
    }


}
