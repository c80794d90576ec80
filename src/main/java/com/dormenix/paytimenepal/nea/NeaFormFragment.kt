/*
 * Collects the SC number, customer ID, mobile number and counter office for an electricity bill
 * enquiry and validates them. On a successful enquiry it navigates to the detail screen with the
 * results in a bundle. The office is chosen elsewhere and returned through onActivityResult into
 * selectedOfficeName and selectedOfficeValue. A focus change on the SC field triggers the office
 * lookup through getCounter. serviceList comes from the PRODUCT_LIST argument, and only its first
 * entry is used.
 */
package com.dormenix.paytimenepal.nea

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.Layout
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.model.NameValues
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.gov.GovViewModel
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val SELECTED_SERVICE = "SELECTED_SERVICE"
private const val NAME_LIST = "NAME_LIST"
private const val PRODUCT_LIST = "PRODUCT_LIST"

class NeaFormFragment : BaseFragment() {

    /**
     * Must hold at least one entry once onCreate runs, because onViewCreated, getCounter and
     * doTransaction all read index 0.
     */
    var serviceList: ArrayList<Services.Data> =  ArrayList()
    var bundle: Bundle = Bundle()
    private lateinit var govViewModel: GovViewModel
    private lateinit var catalogViewModel: CatalogViewModel

    private lateinit var mobileNumberLayout: Layout
    private lateinit var mobile: TextInputEditText
    private lateinit var scNumber: TextInputEditText
    private lateinit var customerId: TextInputEditText
    internal lateinit var counter: TextInputEditText
    internal lateinit var counterLayout: Layout
    private lateinit var instructionView: TextView
    private lateinit var customerIdLayout: Layout
    private lateinit var scLayout: Layout
    private lateinit var btnContinue: PTButton
    private lateinit var toolbar: PTToolbar
    var data = ArrayList<NameValues>()
    /**
     * Set only by onActivityResult. The name is shown in the counter field and the value is sent
     * as the office code.
     */
    var selectedOfficeName = ""
    var selectedOfficeValue = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
             // A missing PRODUCT_LIST argument makes the cast fail.
             serviceList = it.getParcelableArrayList<Services.Data>("PRODUCT_LIST") as ArrayList<Services.Data>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_nea_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        govViewModel = ModelProvider.get(this, GovViewModel::class.java)
        catalogViewModel = ModelProvider.get(this, CatalogViewModel::class.java)

        initViews(view)
        // initViews must run first, as it finds both layouts.
        govViewModel.setNeaEnquiry(scLayout, customerIdLayout)
        govViewModel.setNeaSubs(scLayout)

        // The listener fires both when the SC field gains focus and when it loses it, so each
        // change may request the office list again.
        scLayout.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { _, _ -> getCounter() }

        btnContinue.setOnClickListener {
            if (valid()) {
                doTransaction()
            }
        }
        // product_service_info is rendered as HTML; an empty string hides the instruction view.
        if (serviceList[0].product_service_info.isNotEmpty()){
            instructionView.text = Html.fromHtml(serviceList[0].product_service_info)
          instructionView.visibility = View.VISIBLE
        } else {
            instructionView.visibility = View.GONE

        }
        // The selection lives on the fragment instance. When the view is created again with an
        // office already chosen, the counter field is shown.
        if(selectedOfficeName.isNotEmpty()){
            counterLayout.visibility = (View.VISIBLE)
        }

        textWatcher(mobileNumberLayout, mobile)
        textWatcher(scLayout, scNumber)
        textWatcher(customerIdLayout, customerId)
    }

    private fun textWatcher(layout: Layout, et: TextInputEditText) {
        et.addTextChangedListener(NeaTextWatcher(layout)
        )
    }

    /**
     * Checks the fields in order (SC number, customer ID, mobile, then counter) and stops at the
     * first failure, marking only that field. The mobile must have at least 10 characters and
     * start with 9; for example, "9812345678" passes, while "0812345678" or "981234" gets "Enter
     * valid number". The counter is checked only after the mobile passes.
     */
    private fun valid(): Boolean {
        if (scNumber.text.toString().isEmpty()) {
            scLayout.error = "Required"
            return false
        }

        if (customerId.text.toString().isEmpty()) {
            customerIdLayout.error = "Required"
            return false
        }
        if (mobile.text.toString().isEmpty()) {
            mobileNumberLayout.error = "Required"
            return false
        }

        if (mobile.text.toString().length >= 10) {
            if (mobile.text.toString().startsWith("9")) {
                if (counter.text.toString().isEmpty()) {
                    counterLayout.error = "Required"
                    return false
                }
                return true

            }else{
                mobileNumberLayout.error = "Enter valid number"
                return false
            }

        } else {
            mobileNumberLayout.error = "Enter valid number"
            return false
        }
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)

        btnContinue = view.findViewById(R.id.btn_continue)
        scNumber = view.findViewById(R.id.sc_number)
        customerId = view.findViewById(R.id.customer_id)
        counter = view.findViewById(R.id.counter)
        counterLayout = view.findViewById(R.id.counter_drop_down)
        scLayout = view.findViewById(R.id.sc_number_layout)
        customerIdLayout = view.findViewById(R.id.customer_id_layout)
        instructionView = view.findViewById(R.id.nea_instruction_view)
        mobileNumberLayout = view.findViewById(R.id.mobile_layout)
        mobile = view.findViewById(R.id.mobile)




        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }

    }

    /**
     * Returns without a request while the SC field is empty. Otherwise it asks for the offices of
     * the first service, with a NeaOfficeCallback that receives this fragment.
     */
    private fun getCounter() {
        val scNumberNew = scNumber.text
        if (scNumberNew.isNullOrEmpty()) {
            return
        }
        govViewModel.getNeaOffice(serviceList[0], NeaOfficeCallback(this, requireActivity()))
    }

    private fun doTransaction() {
        // The view model's own enquiry check runs after valid() and can still stop the request
        // without a message.
        if (!govViewModel.isValidNeaEnquiry()){
            return
        }
        showProgress("Transaction is being proceed")
        // Sends selectedOfficeValue, which stays empty until onActivityResult sets it.
        govViewModel.doNeaEnquiry(
            serviceList[0],
            "${scNumber.text}",
            "${customerId.text}",
            "${mobile.text}",
            selectedOfficeValue,
            object : ApiResponse<NeaBillEnquiry>(requireContext()) {
                override fun onSuccess(result: NeaBillEnquiry?) {
                    if (result?.isSuccessful()!!){
                        dismissProgress()

                            // The row order here fixes the indices that NeaDetailFragment reads: 0
                            // SC number, 1 customer ID, 2 mobile, 3 counter.
                            val bundle = Bundle()
                            val list = ArrayList<NameValues>()
                            list.add(NameValues("Sc. Number", "${scNumber.text}"))
                            list.add(NameValues("Customer ID", "${customerId.text}"))
                            list.add(NameValues("Mobile Number", "${mobile.text}"))
                            list.add(NameValues("Counter", selectedOfficeName))
                            bundle.putParcelableArrayList("NAME_LIST", list)

                        // These keys must match the ones NeaDetailFragment reads in onCreate,
                        // which requires all four.
                        bundle.putParcelable("NEA_BILL_ENQUIRY", result.data)
                        bundle.putParcelableArrayList("SELECTED_SERVICE", serviceList)
                        bundle.putString("OFFICE_CODE", selectedOfficeValue)
                            NavHostFragment.findNavController(this@NeaFormFragment).navigate(
                                R.id.action_neaFormFragment_to_neaDetailFragment,
                                bundle
                            )


                    }

                }

                override fun onError(throwable: Throwable) {
                    dismissProgress()
                    showAlert(throwable.localizedMessage)
                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 is handled, and the string templates turn a missing extra into the
        // text "null". Clearing the counter error removes the "Required" mark once an office is
        // picked.
        if (resultCode == 100) {
            data ?: return
            val returnName = data.getStringExtra("RETURN_NAME")
            val returnVal = data.getStringExtra("RETURN_VALUE")
            selectedOfficeName = "$returnName"
            selectedOfficeValue = "$returnVal"
            counter.setText(selectedOfficeName)
            counterLayout.error = ""
        }
    }

}
