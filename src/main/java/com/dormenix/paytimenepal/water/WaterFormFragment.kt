/*
 * Builds a water bill enquiry form and sends the enquiry, choosing its fields by the product id of
 * the first service in the arguments. Product 34 asks for a customer id and an office, and 2101
 * also asks for a month. The form is first built with empty option lists, then rebuilt by
 * getHintList once the office list (and for 2101 the month list) comes back from the view models.
 * When Get Details is pressed, values are read from the form by the hint texts in hintList and the
 * matching enquiry is sent. A successful PlanAmount is then packed into a bundle for the detail
 * screen. The root view and a flag are kept in the fragment instance, so this setup and the
 * fetches run only on the first view creation.
 */
package com.dormenix.paytimenepal.water

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dormenix.paytimenepal.FormFragment
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.FormLayout
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.model.NameValues
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.catalog.TextValueDropDown
import moc.spn.sbil.lellaw.isp.model.PlanAmount
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.utility.UtilityViewModel
import moc.spn.sbil.lellaw.utility.model.WaterOfficeList
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Bundle keys. onCreate and navigateToDetail write these same strings as literals, so renaming a
 * constant would not change the keys they use.
 */
private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val PRODUCT_LIST = "PRODUCT_LIST"
private const val NAME_LIST = "NAME_LIST"
/**
 * Field kind codes. getHintList passes the values 0 and 3 as literals to FormFragment.HintType,
 * not through these names.
 */
private const val EDITTEXTMOBILE = 1
private const val EDITTEXT = 0
private const val DROPDOWN = 3
private const val EDITTEXTNUMBER = 2

class WaterFormFragment(): BaseFragment() {

    private lateinit var formLayout: FormLayout
    private lateinit var utilityViewModel: UtilityViewModel
    /**
     * Set on the first onViewCreated. When the kept rootView is returned again, the listeners,
     * form setup and list fetches are then not repeated.
     */
    protected var hasInitializedRootView = false
    /**
     * Kept across view destruction so getPersistentView can hand back the same view, with whatever
     * the form holds, when the view is recreated.
     */
    var rootView: View? = null
    var bundle = Bundle()
    private lateinit var btnDetails: PTButton
    private lateinit var instuctionView: TextView
    private lateinit var linearLayout: LinearLayout
    /**
     * Shared by two callers. getHintList fills it, and the button handler reads values by
     * hintList[0], [1] and [2], so field order must match those indexes.
     */
    private var hintList: ArrayList<FormFragment.HintType> = arrayListOf()
    var serviceList = ArrayList<Services.Data>()
    private lateinit var catalogViewModel: CatalogViewModel
    private lateinit var toolbar: PTToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // serviceList[0] is read throughout this class, so the arguments must carry a non-empty
        // PRODUCT_LIST. Without arguments the list stays empty.
        arguments?.let {
            serviceList = it.getParcelableArrayList<Services.Data>("PRODUCT_LIST") as ArrayList<Services.Data>
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return getPersistentView(inflater, container, savedInstanceState,
            R.layout.fragment_form)
    }

    /**
     * Inflates the layout on the first call only. Later calls return the kept view.
     */
    protected fun getPersistentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        layout: Int
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(layout, container, false)
        } else {
            // Detach the kept view from its old parent before it is returned again
            val viewGroup = rootView?.parent as? ViewGroup
            viewGroup?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view models are fetched on every view creation, even when the rest of the setup is
        // skipped.
        utilityViewModel = ModelProvider.get(this, UtilityViewModel::class.java)
        catalogViewModel = ModelProvider.get(this, CatalogViewModel::class.java)
        if (!hasInitializedRootView) {
            hasInitializedRootView = true

            initViews(view)
            // For a product id other than 34 or 2101, neither fetch below runs and getHintList
            // yields no fields.
            formLayout.setUpFormType(getHintList(getEmptyValue(), getEmptyValue()))
            // 34: water office bills, 2101: Khanepani bills
            when (serviceList[0].product_id.toInt()) {
                34 -> getWaterOfficeList()
                2101 -> getKhanePaniWaterList()
            }

            // The service info is rendered as HTML. An empty string hides the text view.
            if (serviceList[0].product_service_info.isNotEmpty()) {
                instuctionView.text=    Html.fromHtml(serviceList[0].product_service_info)
                instuctionView.visibility = View.VISIBLE
            } else {
                instuctionView.visibility = View.GONE
            }

            btnDetails.setOnButtonClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Values come back keyed by field hint, so the hint strings in getHintList are
                    // the lookup keys here. An empty map sends no request.
                    val listItems: HashMap<String, String> = formLayout.getValues(hintList)
                    if (listItems.size > 0) {
                        val customerId = listItems.get(hintList[0].hint)
                        val officeCode = listItems.get(hintList[1].hint)
                        showProgress("Please Wait...")

                        // The same product id that chose the fields chooses the enquiry. For 2101,
                        // the month is also read from the third field.
                        when (serviceList[0].product_id.toInt()) {
                            34 -> {
                                utilityViewModel.waterBillEnquiry(serviceList[0].product_id, customerId, officeCode
                                    , object : ApiResponse<PlanAmount>(requireActivity()) {
                                        override fun onSuccess(result: PlanAmount?) {
                                            dismissProgress()
                                            // An unsuccessful result only dismisses the progress,
                                            // and nothing is shown to the user.
                                            if (result?.isSuccessful()!!) {
                                                navigateToDetail(result, customerId, officeCode, "")

                                            }

                                        }

                                        override fun onError(error: Throwable?) {
                                            dismissProgress()
                                            showAlert(error?.localizedMessage)
                                        }
                                    })
                            }
                            2101 -> {
                                val month = listItems.get(hintList[2].hint)
                                utilityViewModel.khanepaniBillEnquiry(serviceList[0].product_id, customerId, officeCode, month,
                                    object : ApiResponse<PlanAmount>(requireActivity()) {
                                        override fun onSuccess(result: PlanAmount?) {
                                            dismissProgress()
                                            if (result?.isSuccessful()!!) {
                                                navigateToDetail(result, customerId, officeCode, month)
                                            }
                                        }

                                        override fun onError(error: Throwable?) {
                                            dismissProgress()
                                            showAlert(error?.localizedMessage)
                                        }
                                    })
                            }
                        }


                    }
                }
            })
        }
    }

    /**
     * Builds display rows plus the raw enquiry data, office code, month and service list, then
     * navigates to the detail screen. Amount is divided by 100, so 12550 becomes 125.5. A null
     * customerId, officeCode or month turns into the text "null" through concatenation or
     * toString(). Product 34 passes an empty month.
     */
    fun navigateToDetail(result: PlanAmount, customerId: String?, officeCode: String?, month: String?) {
        val bundle = Bundle()
        val listItems = java.util.ArrayList<NameValues>()
        listItems.add(NameValues("Customer Id", "" + customerId))
        listItems.add(NameValues("Customer Name", result.data.BillInfo.Bill.ReserveInfo))
        listItems.add(NameValues("Amount", "" + (result.data.BillInfo.Bill.Amount.toFloat()/100)))
        bundle.putParcelableArrayList("NAME_LIST", listItems)
        bundle.putParcelable("WATER_ENQUIRY", result.data)
        bundle.putString("OFFICE_CODE", officeCode.toString())
        bundle.putString("MONTH", month.toString())
        bundle.putParcelableArrayList("SELECTED_SERVICE",  serviceList)
        NavHostFragment.findNavController(this@WaterFormFragment).navigate(R.id.action_waterFormFragment_to_waterDetailFragment,
            bundle)
    }

    /**
     * Fetches the office list, then passes it to getMonth. On success the progress shown here is
     * dismissed in getMonth's callbacks; on error it is dismissed here.
     */
    private fun getKhanePaniWaterList() {
        showProgress("Please Wait...")
        utilityViewModel.getKhanePaniOfficeList(serviceList[0].product_id,"1", object : ApiResponse<WaterOfficeList>(requireContext()) {
            override fun onSuccess(result: WaterOfficeList?) {
                if (result?.isSuccessful()!!) {
                    val listItems = java.util.ArrayList<DropdownFormView.NameValue>()
                    for (list in result.data) {
                        // Office options are built with text first and value second.
                        listItems.add(DropdownFormView.NameValue(list.text, list.value))
                    }
                    getMonth(listItems)
                }

            }

            override fun onError(error: Throwable?) {
                dismissProgress()
                showAlert(error?.localizedMessage)
            }
        })
    }

    /**
     * Rebuilds the form only after the months arrive, so the office dropdown and the month
     * dropdown are set up together.
     */
    private fun getMonth(officeList: ArrayList<DropdownFormView.NameValue>) {

        catalogViewModel.getMonth(object : ApiResponse<TextValueDropDown>(requireActivity()) {
            override fun onSuccess(result: TextValueDropDown?) {
                dismissProgress()
                if (result?.isSuccessful()!!) {
                    val listItems = java.util.ArrayList<DropdownFormView.NameValue>()
                    for (list in result.data) {
                        // Month options take value first and text second, the reverse of the order
                        // used for the office lists.
                        listItems.add(DropdownFormView.NameValue(list.value, list.text))
                    }

                    formLayout.setUpFormType(
                        getHintList(
                            officeList,
                            listItems
                        )
                    )
                }
            }

            override fun onError(error: Throwable?) {
                dismissProgress()
                showAlert(error?.localizedMessage)
            }
        })
    }


    /**
     * Loads the offices for product 34 and rebuilds the form with them and an empty month list.
     */
    private fun getWaterOfficeList() {
        showProgress("Please Wait...")
        utilityViewModel.getWaterOfficeList(serviceList[0].product_id,"1", object : ApiResponse<WaterOfficeList>(requireContext()) {
            override fun onSuccess(result: WaterOfficeList?) {
                dismissProgress()
                if (result?.isSuccessful()!!) {
                    val listItems = java.util.ArrayList<DropdownFormView.NameValue>()
                    for (list in result.data) {
                        listItems.add(DropdownFormView.NameValue(list.text, list.value))
                    }

                    formLayout.setUpFormType(
                        getHintList(
                            listItems,
                            getEmptyValue()
                        )
                    )
                }
            }

            override fun onError(error: Throwable?) {
                dismissProgress()
                showAlert(error?.localizedMessage)
            }
        })
    }

    /**
     * Clears and refills the shared hintList, so each call replaces the whole field set, and
     * returns that same instance. Product 34 gets two fields and 2101 gets three; any other id
     * leaves the list empty. Field order fixes the indexes the button handler reads.
     */
    fun getHintList(officeList: ArrayList<DropdownFormView.NameValue>, monthList: ArrayList<DropdownFormView.NameValue>): ArrayList<FormFragment.HintType> {
        hintList.clear()

        when (serviceList[0].product_id.toInt()) {
            34 -> {
                // The kind code here matches EDITTEXT (0) for the customer id and DROPDOWN (3) for
                // the option lists declared above.
                hintList.add(FormFragment.HintType("Customer Id", 0, getEmptyValue(), getEmptyRegex(), ""))
                hintList.add(FormFragment.HintType("Office List", 3, officeList, getEmptyRegex(), ""))
            }

            2101 -> {
                hintList.add(FormFragment.HintType("Customer Id", 0, getEmptyValue(), getEmptyRegex(), ""))
                hintList.add(FormFragment.HintType("Office List", 3, officeList, getEmptyRegex(), ""))
                hintList.add(FormFragment.HintType("Month", 3, monthList, getEmptyRegex(), ""))
            }
        }


        return hintList
    }

    /**
     * Builds twelve entries for 1 to 12. For 3, the first argument is "3  " with two trailing
     * spaces and the second is "3".
     */
    private fun getMonthValue(): ArrayList<DropdownFormView.NameValue> {
        val listItems = java.util.ArrayList<DropdownFormView.NameValue>()

        for (i in 1 .. 12) {
            listItems.add(DropdownFormView.NameValue("" + i + "  ", "" + i))
        }

        return listItems
    }

    private fun initViews(view: View) {
        linearLayout = view.findViewById(R.id.linear_layout)
        toolbar = view.findViewById(R.id.toolbar)
        formLayout= view.findViewById<FormLayout>(R.id.form_layout)
        instuctionView = view.findViewById(R.id.instruction_textview)
        // The toolbar title comes from the first service's product_label.
        toolbar.setTitle(serviceList.get(0).product_label)
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })

        // The button is created in code and appended after the layout's existing children.
        btnDetails = PTButton(context)
        btnDetails.setUpButtonHint("Get Details")

        linearLayout.addView(btnDetails)


        // Margins are set after addView, because LinearLayout gives a child that has no
        // LayoutParams its default ones, which are MarginLayoutParams. The 40 is in pixels, not
        // dp.
        val params = btnDetails.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 40, 0, 0)
        btnDetails.layoutParams = params

    }

    /**
     * A new list on each call, so fields never share one options list.
     */
    private fun getEmptyValue(): ArrayList<DropdownFormView.NameValue> {
        return ArrayList()
    }


    /**
     * Shows SuccessTransactionFragment through the activity's fragment manager under the tag
     * "completeDialog".
     */
    private fun showCompleteDialogTopup(message: String, listItems: ArrayList<CompleteModel>, providerName: String) {
        val completeDialog = SuccessTransactionFragment.newInstanceTransaction("", "Success", providerName, message, listItems)
        completeDialog.show(this@WaterFormFragment.requireActivity().supportFragmentManager, "completeDialog")
    }

    private fun getEmptyRegex(): String {
        return ""
    }


}
