/*
 * Second KYC step: a permanent and a temporary address, each built from a province, district and
 * local-body chain plus a ward number and street address. Provinces fill two dropdowns. Districts
 * and local bodies are picked in SearchActivity, launched for a result, and the returned name and
 * value are saved in the selected* fields. Each choice triggers the fetch for the next level. In
 * rejected mode every fetch callback matches the stored value from kycDetail and chains the next
 * fetch, until the whole stored address is restored level by level. A checkbox copies the
 * permanent address into the temporary one and locks it. On valid input the values are written
 * into the activity's kyc object.
 */
package com.dormenix.paytimenepal.KYC

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.navigation.Navigation
import com.google.android.material.textfield.TextInputEditText
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.Layout
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.SearchActivity
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.inputType
import com.dormenix.paytimenepal.model.NameValues
import java.util.ArrayList
import java.util.Locale
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.catalog.District
import moc.spn.sbil.lellaw.catalog.Municipality
import moc.spn.sbil.lellaw.catalog.Province
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val KYCDATA = "KYC_DATA"

class KYCForm2Fragment : BaseFragment() {

    private lateinit var tProvince: DropdownFormView
    private lateinit var tDistrict: TextInputEditText
    private lateinit var tLocalBody: TextInputEditText
    private lateinit var pProvince: DropdownFormView
    private lateinit var pDistrict: TextInputEditText
    private lateinit var pLocalBody: TextInputEditText
    private lateinit var pWardNumber: PTFormEditText
    private lateinit var pAddress: PTFormEditText
    private lateinit var tWardNumber: PTFormEditText
    private lateinit var tAddress: PTFormEditText


    /**
     * Municipality options for the selected permanent and temporary districts; each is passed
     * whole to SearchActivity.
     */
    private var localBodyList = ArrayList<NameValues>()
    private var tempLocalBodyList = ArrayList<NameValues>()
    /**
     * One province list feeds both dropdowns; the district lists are kept separately for permanent
     * and temporary.
     */
    var provinceList = ArrayList<DropdownFormView.NameValue>()
    var districtList = ArrayList<NameValues>()
    var tempDistrictList = ArrayList<NameValues>()

    private lateinit var checkLayout: LinearLayout
    private lateinit var checkBox: CheckBox

    /**
     * Set once the user changes a province or opens a district search, and never reset. After
     * that, the district and local-body callbacks for that side stop auto-selecting stored values,
     * so the restored data cannot overwrite the user's choice.
     */
    var isPDistrictEditedByUser = false
    var isTDistrictEditedByUser = false
    private lateinit var btnNext: PTButton

    /**
     * The names are displayed, checked by valid() and used for the municipality lookup; the values
     * are what get written into kyc.
     */
    var selectedDistrictName: String? = null
    var selectedDistrictValue: String? = null
    var selectedTempDistrictName: String? = null
    var selectedTempDistrictValue: String? = null

    private var selectedLocalBodyName: String? = null
    private var selectedLocalBodyValue: String? = null
    private var selectedTempLocalBodyName: String? = null
    private var selectedTempLocalBodyValue: String? = null

    private lateinit var pDistrictLayout: Layout
    private lateinit var tDistrictLayout: Layout
    private lateinit var pLocalBodyLayout: Layout
    private lateinit var tLocalBodyLayout: Layout
    var kycActivity: KYCActivity? = null

    /**
     * The province names are compared on reselection and checked in valid(); the province values
     * are sent as the district query and submitted.
     */
    var selectedPermanentProvince: String? = null
    var selectedPermanentProvinceValue: String? = null
    var selectedTempProvince: String? = null
    var selectedTempProvinceValue: String? = null

    private lateinit var catalogViewModel: CatalogViewModel
    override fun onStart() {
        super.onStart()
    }

    /**
     * getProvince starts the asynchronous chain that restores province, district and local body,
     * while the ward numbers and addresses are filled at once from the stored detail, each only
     * when it is non-empty.
     */
    private fun restoreAllData() {
        getProvince()
        if (!kycActivity?.kycDetail?.permanent_ward_no.isNullOrEmpty()) {
            pWardNumber.inputText = kycActivity?.kycDetail?.permanent_ward_no.toString()

        }
        if (!kycActivity?.kycDetail?.temporary_ward_no.isNullOrEmpty()) {
            tWardNumber.inputText = kycActivity?.kycDetail?.temporary_ward_no.toString()


        }
        if (!kycActivity?.kycDetail?.permanent_address.isNullOrEmpty()) {
            pAddress.inputText = kycActivity?.kycDetail?.permanent_address.toString()

        }
        if (!kycActivity?.kycDetail?.temporary_address.isNullOrEmpty()) {
            tAddress.inputText = kycActivity?.kycDetail?.temporary_address.toString()

        }
    }

    /**
     * Either check assigns the host when it is a KYCActivity; the many !! dereferences below need
     * it to be set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is KYCActivity) {
            kycActivity = context
        }

        if (activity is KYCActivity) kycActivity = activity as KYCActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_k_y_c_form2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        catalogViewModel = ModelProvider.get(this, CatalogViewModel::class.java)
        initViews(view)
        setUpHint()



        // Exactly one getProvince call happens per view creation: through restoreAllData in
        // rejected mode, or directly otherwise.
        if (kycActivity?.isRejected!!) {
            restoreAllData()

        }

        if (!kycActivity?.isRejected!!) {
            getProvince()
        }

        Log.i("test", kycActivity!!.kyc.first_name + kycActivity!!.kyc.last_name)

        // Restores the permanent province when the field survived a view rebuild on the same
        // instance; provinceList may still be empty here until the new fetch finishes.
        if (!selectedPermanentProvince.isNullOrEmpty()) {
            selectedPermanentProvince?.let { pProvince.setSelectionByName(it, provinceList) }
        }

        //calling next screen
        btnNext.setOnButtonClickListener {
            if (valid()) {
                //saving to classes
                kycActivity!!.kyc.permanent_provience = selectedPermanentProvinceValue
                kycActivity!!.kyc.temporary_provience = selectedTempProvinceValue
                kycActivity!!.kyc.permanent_district = selectedDistrictValue
                kycActivity!!.kyc.temporary_district = selectedTempDistrictValue
                kycActivity!!.kyc.permanent_local_body = selectedLocalBodyValue
                kycActivity!!.kyc.temporary_local_body = selectedTempLocalBodyValue
                kycActivity!!.kyc.permanent_ward_no = pWardNumber.inputText
                kycActivity!!.kyc.temporary_ward_no = tWardNumber.inputText
                kycActivity!!.kyc.permanent_address = pAddress.inputText
                kycActivity!!.kyc.temporary_address = tAddress.inputText

                Navigation.findNavController(btnNext)
                    .navigate(R.id.action_KYCForm2Fragment_to_KYCForm3Fragment)
            }
        }
        //for temporary address
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) setUpTemporaryAddress() else resetTempInput()
        }

        // A district must be chosen first. If its municipality list is still empty, because the
        // fetch is pending or failed, the tap only shows a toast.
        pLocalBody.setOnClickListener(View.OnClickListener {
            if (selectedDistrictName.isNullOrEmpty()) {
                showAlert("Please select district")
                return@OnClickListener
            }
            if (localBodyList.size > 0) {
                val intent = Intent(
                    requireContext(),
                    SearchActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra(Intent.EXTRA_TITLE, "Search")
                intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", localBodyList)
                // onActivityResult branches on resultCode using these same numbers (100 to 103),
                // so the branch taken depends on the result code that SearchActivity finishes
                // with.
                intent.putExtra("REQUEST_CODE", 101)
                startActivityForResult(intent, 101)
            } else {
                Toast.makeText(context, "fetching municipalities...", Toast.LENGTH_SHORT).show()
            }
        })
        tLocalBody.setOnClickListener(View.OnClickListener {
            // The temporary side checks for a district value, while the permanent side checks for
            // a district name.
            if (selectedTempDistrictValue.isNullOrEmpty()) {
                showAlert("Please select district")
                return@OnClickListener
            }
            if (tempLocalBodyList.size > 0) {
                val intent = Intent(
                    requireContext(),
                    SearchActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra(Intent.EXTRA_TITLE, "Search")
                intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", tempLocalBodyList)
                intent.putExtra("REQUEST_CODE", 103)
                startActivityForResult(intent, 103)
            } else {
                Toast.makeText(context, "fetching municipalities...", Toast.LENGTH_SHORT).show()
            }
        })


    }

    //validating input
    private fun valid(): Boolean {
        //validating permanent section
        if (selectedPermanentProvince.isNullOrEmpty()) {
            pProvince.error = "Required"

            return false
        }

        if (selectedDistrictName.isNullOrEmpty()) {
            pDistrictLayout.error = "Required"
            return false
        }

        if (selectedLocalBodyName.isNullOrEmpty()) {
            pLocalBodyLayout.error = "Required"
            return false
        }

        if (pWardNumber.inputText.isNullOrEmpty()) {
            pWardNumber.setErrorText("Required")
            return false
        }

        if (pAddress.inputText.isNullOrEmpty()) {
            pAddress.setErrorText("Required")
            return false
        }

        if (selectedTempProvince.isNullOrEmpty()) {
            tProvince.error = "Required"
            return false
        }
        if (selectedTempDistrictName.isNullOrEmpty()) {
            tDistrictLayout.error = "Required"
            return false
        }

        if (selectedTempLocalBodyName.isNullOrEmpty()) {
            tLocalBodyLayout.error = "Required"
            return false
        }

        if (tWardNumber.inputText.isNullOrEmpty()) {
            tWardNumber.setErrorText("Required")
            return false
        }

        if (tAddress.inputText.isNullOrEmpty()) {
            tAddress.setErrorText("Required")
            return false
        }



        return true
    }

    //reset temp input layout
    private fun resetTempInput() {
        tDistrict.setEnabled(true)
        tLocalBody.setEnabled(true)
        tProvince.setEnabled(true)
        tWardNumber.setInputEnabled(true)
        tAddress.setInputEnabled(true)

        tProvince.setValue("")
        tDistrict.setText("")
        tLocalBody.setText("")
        tWardNumber.inputText = ""
        tAddress.inputText = ""
    }

    /**
     * Takes a snapshot at the moment of checking: later edits to the permanent address are not
     * copied. The temporary district and municipality lists are not refilled either.
     */
    private fun setUpTemporaryAddress() {
        selectedTempProvince = selectedPermanentProvince
        selectedTempProvinceValue = selectedPermanentProvinceValue

        selectedTempDistrictName = selectedDistrictName
        selectedTempDistrictValue = selectedDistrictValue

        selectedTempLocalBodyName = selectedLocalBodyName
        selectedTempLocalBodyValue = selectedLocalBodyValue

        tProvince.setSelectionByName(selectedPermanentProvince, provinceList)
        tDistrict.setText(selectedDistrictName)
        tLocalBody.setText(selectedLocalBodyName)

        tAddress.inputText = pAddress.inputText.toString()
        tWardNumber.inputText = pWardNumber.inputText.toString()

        tDistrict.setEnabled(false)
        tLocalBody.setEnabled(false)
        tProvince.setEnabled(false)
        tWardNumber.setInputEnabled(false)
        tAddress.setInputEnabled(false)

    }

    /**
     * Loads provinces into both dropdowns. In rejected mode it selects the stored permanent and
     * temporary provinces by value and starts their district fetches. It then installs the
     * province-change and district-picker listeners; these are attached only inside onSuccess, so
     * after an error the district fields have no search listener.
     */
    private fun getProvince() {
        showProgress("Please wait...")
        catalogViewModel.getProvinces(object : ApiResponse<Province>(requireActivity()) {

            override fun onSuccess(result: Province) {
                dismissProgress()
                if (result.isSuccessful) {
                    provinceList.clear()
                    for (catlog in result.data) {
                        provinceList.add(DropdownFormView.NameValue(catlog.text, catlog.value))
                    }
                }
                pProvince.setDropDownData(provinceList)
                tProvince.setDropDownData(provinceList)
                // Matching ignores case on the catalog value; kycDetail's province fields are
                // dereferenced with !!, so they must be non-null here.
                if (kycActivity?.isRejected!!) {
                    for (i in provinceList.indices) {
                        if (provinceList[i].Value.toString()
                                .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.permanent_province!!
                                .lowercase(Locale.getDefault())
                        ) {
                            pProvince.setSelectionByName(provinceList[i].Name, provinceList)


                            selectedPermanentProvince = provinceList[i].Name
                            selectedPermanentProvinceValue = provinceList[i].Value

                            getDistrictList()
                        }
                    }

                    for (i in provinceList.indices) {
                        if (provinceList[i].Value.toString()
                                .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.temporary_province!!
                                .lowercase(Locale.getDefault())
                        ) {
                            tProvince.setSelectionByName(provinceList[i].Name, provinceList)


                            selectedTempProvince = provinceList[i].Name
                            selectedTempProvinceValue = provinceList[i].Value

                            getTempDistrict()
                        }
                    }
                }
                pProvince.setOnItemSelectedListener(object :
                    DropdownFormView.ItemSelectionListener {
                    override fun onItemSelected(value: DropdownFormView.NameValue) {

                        // In rejected mode, picking a province whose name differs from the current
                        // one clears the district selection and its text; the local body is left
                        // as it is.
                        if (kycActivity?.isRejected!!) {
                            if (selectedPermanentProvince!!.lowercase(Locale.ROOT) != value.Name.lowercase(
                                    Locale.ROOT
                                )
                            ) {
                                selectedDistrictName = ""
                                selectedDistrictValue = ""
                                pDistrict.setText("")
                            }
                        }
                        // The flag is set before the fetch, so the district callback skips the
                        // stored-value restore for this side.
                        isPDistrictEditedByUser = true
                        selectedPermanentProvince = value.Name
                        selectedPermanentProvinceValue = value.Value
                        getDistrictList()

                    }

                })

                pDistrict.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // An empty district list means the fetch has not returned or failed, so
                        // the search screen is not opened.
                        if (districtList.size == 0) {
                            Toast.makeText(context, "fetching district...", Toast.LENGTH_SHORT).show()
                        } else {

                            isPDistrictEditedByUser = true
                            val intent = Intent(
                                requireContext(),
                                SearchActivity::class.java
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            intent.putExtra(Intent.EXTRA_TITLE, "Search")
                            intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", districtList)
                            intent.putExtra("REQUEST_CODE", 100)
                            startActivityForResult(intent, 100)
                        }
                    }

                })

                tProvince.setOnItemSelectedListener(object :
                    DropdownFormView.ItemSelectionListener {
                    override fun onItemSelected(value: DropdownFormView.NameValue) {

                        if (kycActivity?.isRejected!!) {
                            if (selectedTempProvince!!.lowercase(Locale.ROOT) != value.Name.lowercase(
                                    Locale.ROOT
                                )
                            ) {
                                selectedTempDistrictName = ""
                                selectedTempDistrictValue = ""
                                tDistrict.setText("")
                            }
                        }
                        isTDistrictEditedByUser = true

                        selectedTempProvince = value.Name
                        selectedTempProvinceValue = value.Value
                        getTempDistrict()
                    }
                })

                tDistrict.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (tempDistrictList.size == 0) {
                            Toast.makeText(context, "fetching district...", Toast.LENGTH_SHORT).show()
                        } else {

                            isTDistrictEditedByUser = true
                            val intent = Intent(
                                requireContext(),
                                SearchActivity::class.java
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            intent.putExtra(Intent.EXTRA_TITLE, "Search")
                            intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", tempDistrictList)
                            intent.putExtra("REQUEST_CODE", 102)
                            startActivityForResult(intent, 102)
                        }
                    }
                })
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        })



    }

    /**
     * Fetches districts for selectedTempProvinceValue. Until the user edits this side, in rejected
     * mode it selects the stored temporary district and chains getTempLocalBody.
     */
    fun getTempDistrict() {
        showProgress("Please wait...")
        catalogViewModel.getDistrict(
            selectedTempProvinceValue,
            object : ApiResponse<District>(requireContext()) {

                override fun onSuccess(result: District) {
                    dismissProgress()
                    if (result.isSuccessful) {
                        tempDistrictList.clear()
                        for (catlog in result.data) {
                            tempDistrictList.add(
                                NameValues(catlog.text, catlog.value)
                            )
                        }

                        // Once isTDistrictEditedByUser is true the list is only refilled and no
                        // selection is made, leaving the choice to the search screen.
                        if (!isTDistrictEditedByUser) {
                            if (kycActivity?.isRejected!!) {
                                for (i in tempDistrictList.indices) {
                                    if (tempDistrictList[i].value.toString()
                                            .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.temporary_district!!
                                            .lowercase(Locale.getDefault())
                                    ) {
                                        tDistrict.setText(tempDistrictList[i].name)

                                        selectedTempDistrictName = tempDistrictList[i].name
                                        selectedTempDistrictValue = tempDistrictList[i].value

                                        getTempLocalBody()
                                    }
                                }
                            }
                        }
                    }

                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    /**
     * Permanent counterpart of getTempDistrict: fetches districts for
     * selectedPermanentProvinceValue and, while the user has not edited this side in rejected
     * mode, restores the stored district and chains getLocalBody.
     */
    fun getDistrictList() {
        showProgress("Please wait...")
        catalogViewModel.getDistrict(
            selectedPermanentProvinceValue,
            object : ApiResponse<District>(requireContext()) {

                override fun onSuccess(result: District) {
                    dismissProgress()
                    if (result.isSuccessful) {
                        districtList.clear()
                        for (catlog in result.data) {
                            districtList.add(
                                NameValues(catlog.text, catlog.value)
                            )
                        }

                        if (!isPDistrictEditedByUser) {
                            if (kycActivity?.isRejected!!) {
                                for (i in districtList.indices) {
                                    if (districtList[i].value.toString()
                                            .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.permanent_district!!
                                            .lowercase(Locale.getDefault())
                                    ) {
                                        pDistrict.setText(districtList[i].name)

                                        selectedDistrictName = districtList[i].name
                                        selectedDistrictValue = districtList[i].value

                                        getLocalBody()
                                    }
                                }
                            }
                        }
                    }

                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })

    }

    private fun setUpHint() {
        pProvince.hint = "Province"
        tProvince.hint = "Province"
    }

    private fun initViews(view: View) {
        pProvince = view.findViewById(R.id.province_drop_down)
        pDistrict = view.findViewById(R.id.p_district)
        pLocalBody = view.findViewById(R.id.localbody_drop_down)
        pWardNumber = view.findViewById(R.id.p_ward_number)
        pAddress = view.findViewById(R.id.p_address)
        pLocalBodyLayout = view.findViewById(R.id.localbody_layout)
        pDistrictLayout = view.findViewById(R.id.p_district_drop_down)

        tProvince = view.findViewById(R.id.temp_province_drop_down)
        tDistrict = view.findViewById(R.id.temp_district_drop_down)
        tDistrictLayout = view.findViewById(R.id.temp_district_layout)
        tLocalBody = view.findViewById(R.id.temp_localbody_drop_down)
        tAddress = view.findViewById(R.id.t_address)
        tWardNumber = view.findViewById(R.id.t_ward_number)
        tLocalBodyLayout = view.findViewById(R.id.temp_localbody_layout)
        checkLayout = view.findViewById(R.id.check_layout)
        checkBox = view.findViewById(R.id.check_box)

        btnNext = view.findViewById(R.id.btn_form2)
        // The phone input class gives a numeric keypad for ward numbers.
        pWardNumber.inputType = InputType.TYPE_CLASS_PHONE
        tWardNumber.inputType = InputType.TYPE_CLASS_PHONE

    }

    /**
     * Branches on resultCode: 100 is the permanent district, 101 the permanent local body, 102 the
     * temporary district and 103 the temporary local body. A null data intent ends handling. A new
     * district clears the local body on its side and fetches that district's municipalities.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100) {
            if (null == data) {
                return
            }
            val name = data.getStringExtra("RETURN_NAME")
            val value = data.getStringExtra("RETURN_VALUE")
            selectedDistrictName = name
            selectedDistrictValue = value
            pDistrict.setText(selectedDistrictName)
            pDistrictLayout.error = ""
            // The previous local body belongs to the old district, so it is cleared before the new
            // municipality list loads.
            selectedLocalBodyName = ""
            selectedLocalBodyValue = ""
            pLocalBody.setText("")
            getLocalBody()


        }

        if (resultCode == 101) {
            if (null == data) {
                return
            }
            val name = data.getStringExtra("RETURN_NAME")
            val value = data.getStringExtra("RETURN_VALUE")
            selectedLocalBodyName = name
            selectedLocalBodyValue = value
            pLocalBody.setText(selectedLocalBodyValue)
            pLocalBodyLayout.error = ""

        }

        if (resultCode == 102) {
            if (null == data) {
                return
            }
            val name = data.getStringExtra("RETURN_NAME")
            val value = data.getStringExtra("RETURN_VALUE")
            selectedTempDistrictName = name
            selectedTempDistrictValue = value
            tDistrict.setText(selectedTempDistrictName)

            tDistrictLayout.error = ""
            selectedTempLocalBodyName = ""
            selectedTempLocalBodyValue = ""
            tLocalBody.setText("")
            getTempLocalBody()

        }
        if (resultCode == 103) {
            if (null == data) {
                return
            }
            val name = data.getStringExtra("RETURN_NAME")
            val value = data.getStringExtra("RETURN_VALUE")
            selectedTempLocalBodyName = name
            selectedTempLocalBodyValue = value
            tLocalBody.setText(selectedTempLocalBodyValue)

            tLocalBodyLayout.error = ""

        }

    }

    /**
     * Queries municipalities by the temporary district's name, not its value. On error only the
     * progress dialog is dismissed, so the list keeps its earlier contents, or stays empty and the
     * field keeps showing the "fetching" toast.
     */
    private fun getTempLocalBody() {
        showProgress("Please wait...")
        catalogViewModel.getMunicipalities(
            selectedTempDistrictName,
            object : ApiResponse<Municipality>(requireContext()) {

                override fun onSuccess(result: Municipality) {
                    dismissProgress()
                    if (result.isSuccessful) {
                        tempLocalBodyList.clear()
                        for (catlog in result.data) {
                            tempLocalBodyList.add(
                                NameValues(catlog.text, catlog.value)
                            )
                        }

                        if (!isTDistrictEditedByUser) {
                            if (kycActivity?.isRejected!!) {
                                for (i in tempLocalBodyList.indices) {
                                    if (tempLocalBodyList[i].value.toString()
                                            .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.temporary_local_body!!
                                            .lowercase(Locale.getDefault())
                                    ) {
                                        tLocalBody.setText(tempLocalBodyList[i].name)

                                        selectedTempLocalBodyName = tempLocalBodyList[i].name
                                        selectedTempLocalBodyValue = tempLocalBodyList[i].value
                                    }
                                }
                            }
                        }
                    }

                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()

                }
            })
    }

    /**
     * Permanent counterpart of getTempLocalBody: queries by selectedDistrictName and, while the
     * user has not edited this side in rejected mode, selects the stored permanent local body by
     * value.
     */
    private fun getLocalBody() {
        showProgress("Please wait...")
        catalogViewModel.getMunicipalities(
            selectedDistrictName,
            object : ApiResponse<Municipality>(requireContext()) {

                override fun onSuccess(result: Municipality) {
                    dismissProgress()
                    if (result.isSuccessful) {
                        localBodyList.clear()
                        for (catlog in result.data) {
                            localBodyList.add(
                                NameValues(catlog.text, catlog.value)
                            )
                        }

                        if (!isPDistrictEditedByUser) {
                            if (kycActivity?.isRejected!!) {
                                for (i in localBodyList.indices) {
                                    if (localBodyList[i].value.toString()
                                            .lowercase(Locale.getDefault()) == kycActivity?.kycDetail?.permanent_local_body!!
                                            .lowercase(Locale.getDefault())
                                    ) {
                                        pLocalBody.setText(localBodyList[i].name)

                                        selectedLocalBodyName = localBodyList[i].name
                                        selectedLocalBodyValue = localBodyList[i].value
                                    }
                                }
                            }
                        }
                    }

                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                }
            })
    }
}
