/*
 * Third KYC step: collects document type, number, issue date, an expiry date for non-citizenship
 * types, and the place of issue. Document types load from the catalog. Choosing one records its
 * name and value, and shows the expiry field only when the value is not "citizenship". In rejected
 * mode onStart refills the fields from kycDetail and loads the types, selecting the stored one.
 * The next button runs valid(), writes each date in both AD and BS form into kyc (blanking expiry
 * for citizenship), then navigates to step four.
 */
package com.dormenix.paytimenepal.KYC

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DateFormView
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.date
import com.dormenix.paytimenepal.components.errorStatus
import com.dormenix.paytimenepal.components.inputText
import com.dormenix.paytimenepal.components.selectedFormat
import com.dormenix.paytimenepal.utils.ZDateUtils
import java.text.SimpleDateFormat
import java.util.Locale
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.catalog.DocumentType
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val KYCDATA = "KYC_DATA"

class KYCForm3Fragment : BaseFragment() {

    lateinit var idType: DropdownFormView
    lateinit var expiryDate: DateFormView
    var kycActivity: KYCActivity? = null
    private lateinit var btnNext: PTButton
    private lateinit var issuedDate: DateFormView
    private lateinit var idNumber: PTFormEditText
    private lateinit var issuedFrom: PTFormEditText
    var documentType = ArrayList<DropdownFormView.NameValue>()
    /**
     * selectedId holds the display name and only tells whether a type was picked; selectedIdValue
     * holds the catalog value that is compared with "citizenship" and "driving license" and then
     * submitted.
     */
    var selectedId: String = ""
    private lateinit var catalogViewModel: CatalogViewModel
    var selectedIdValue: String = ""

    override fun onStart() {
        super.onStart()
        // In rejected mode the type load starts here rather than in onViewCreated; onStart runs
        // after the views exist, so restoreAllData can fill them.
        if (kycActivity?.isRejected!!){
            restoreAllData()
        }
    }

    private fun restoreAllData() {
        getDocType()

        kycActivity?.kycDetail?.id_no?.let {
            if (it.isNotEmpty()){
                idNumber.setInputText(it)
            }
        }

        kycActivity?.kycDetail?.id_issued_date_english?.let {
            if (it.isNotEmpty()){
                issuedDate.setDate(it)
            }
        }

        kycActivity?.kycDetail?.id_expiry_date_english?.let {
            if (it.isNotEmpty()){
                expiryDate.setDate(it)
            }
        }

        kycActivity?.kycDetail?.identification_issued_place?.let {
            if (it.isNotEmpty()){
                issuedFrom.setInputText(it)
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is KYCActivity) {
            kycActivity = context
        }
        if (activity is KYCActivity) {
            kycActivity = activity as KYCActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_k_y_c_form3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        catalogViewModel = ModelProvider.get(this, CatalogViewModel::class.java)
        idType = view.findViewById(R.id.id_type)
        btnNext = view.findViewById(R.id.btn_form3)
        issuedDate = view.findViewById(R.id.issued_date_form)
        expiryDate = view.findViewById(R.id.expiry_date_form)
        idNumber = view.findViewById(R.id.id_number)
        issuedFrom = view.findViewById(R.id.issued_from)


        idType.setHint("ID Type")
        issuedDate.setHint("Issued Date (YYYY-MM-DD)")
        expiryDate.setHint("Expiry Date (YYYY-MM-DD)")
        // Hidden until the item listener sees a type other than citizenship.
        expiryDate.visibility = View.GONE
        if (!kycActivity?.isRejected!!) {
            getDocType()
        }

        btnNext.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (valid()) {
                    kycActivity!!.kyc.id_type = selectedIdValue
                    kycActivity!!.kyc.id_no = idNumber.inputText
                    // The issued-from text is stored as the issuing district.
                    kycActivity!!.kyc.id_issued_district = issuedFrom.inputText
                    // As in step one, the typed date is treated as AD or BS according to the
                    // picker mode, and the other calendar's date is derived from it.
                    if (issuedDate.selectedFormat == ZDateUtils.DateFormat.AD) {
                        kycActivity!!.kyc.id_issued_date_english = issuedDate.date
                        kycActivity!!.kyc.id_issued_date_nepali = issuedDate.getDateBS(issuedDate.date)

                    } else {
                        kycActivity!!.kyc.id_issued_date_english = issuedDate.getDateAD(issuedDate.date)
                        kycActivity!!.kyc.id_issued_date_nepali = issuedDate.date
                    }


                    // Citizenship has no expiry, so both expiry fields are sent as empty strings.
                    if (selectedIdValue.lowercase() == "citizenship") {
                        kycActivity!!.kyc.id_expiry_date_english = ""
                        kycActivity!!.kyc.id_expiry_issued_date_nepali = ""
                    } else {
                        if (expiryDate.selectedFormat == ZDateUtils.DateFormat.AD) {
                            kycActivity!!.kyc.id_expiry_date_english = expiryDate.date
                            kycActivity!!.kyc.id_expiry_issued_date_nepali =
                                expiryDate.getDateBS(
                                    expiryDate.date
                                )
                        } else {
                            kycActivity!!.kyc.id_expiry_date_english = expiryDate.getDateAD(
                                expiryDate.date
                            )
                            kycActivity!!.kyc.id_expiry_issued_date_nepali = expiryDate.date
                        }

                    }


                    Navigation.findNavController(btnNext)
                        .navigate(R.id.action_KYCForm3Fragment_to_KYCForm4Fragment)
                }
            }

        })
    }

    /**
     * Checks run in order: type, number, issue date (at least 9 characters) and its error flag.
     * For non-citizenship types the expiry is then checked for length, error flag, order and the
     * license rule. The issued place comes last, and the first failure returns false.
     */
    private fun valid(): Boolean {
        if (selectedId.isEmpty()) {
            idType.setError("Required")
            return false
        }

        if (idNumber.inputText.isNullOrEmpty()) {
            idNumber.setErrorText("Required")
            return false
        }

        if (issuedDate.date.isEmpty() || issuedDate.date.length < 9) {
            issuedDate.setDError("Required")
            return false
        }


        if (issuedDate.errorStatus) {
            return false
        }
        if (selectedIdValue.lowercase() != "citizenship") {
            if (expiryDate.date.isEmpty() || expiryDate.date.length < 9) {
                expiryDate.setDError("Required")
                return false
            }


            if (expiryDate.errorStatus) {
                return false
            }
            // Both dates are converted to AD and parsed as yyyy-MM-dd, so they compare correctly
            // whichever calendar they were typed in; an expiry equal to or before the issue date
            // is rejected.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val issueDate = dateFormat.parse(issuedDate.getDateAD(issuedDate.date))
            val expiry = dateFormat.parse(expiryDate.getDateAD(expiryDate.date))
            if (issueDate.after(expiry)) {
                Toast.makeText(context, "Expiry date must be after issued data", Toast.LENGTH_SHORT)
                    .show()
                return false
            } else if (issueDate == expiry) {
                Toast.makeText(context, "Expiry date must be after issued data", Toast.LENGTH_SHORT)
                    .show()
                return false
            } else if (selectedIdValue.lowercase(Locale.getDefault()) == "driving license") {
                // A driving license has to stay valid for at least five years
                if (expiry.year < issueDate.year + 5) {
                    Toast.makeText(context, "Invalid expiry date", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }

        if (issuedFrom.getInputText().isNullOrEmpty()) {
            issuedFrom.setErrorText("Required")
            return false
        }

        return true
    }


    /**
     * Fetches document types into the dropdown and installs the selection listener. In rejected
     * mode it selects the stored type, matching its value case-insensitively.
     */
    private fun getDocType() {
        showProgress("Please wait...")
        catalogViewModel.getDocumentType(object : ApiResponse<DocumentType?>(requireContext()) {
            override fun onSuccess(result: DocumentType?) {
                dismissProgress()
                if (result?.isSuccessful!!) {
                    documentType.clear()
                    for (log in result?.data!!) {
                        documentType.add(
                            DropdownFormView.NameValue(
                                log.text,
                                log.value
                            )
                        )
                    }

                }

                idType.setDropDownData(documentType)
                idType.setOnItemSelectedListener(object :
                    DropdownFormView.ItemSelectionListener {
                    // Besides recording the choice, this clears the "Required" error and toggles
                    // the expiry field for citizenship.
                    override fun onItemSelected(value: DropdownFormView.NameValue?) {

                        selectedId = value?.Name!!
                        selectedIdValue = value?.Value!!
                        idType.setError("")
                        if (selectedIdValue.lowercase() == "citizenship") {
                            expiryDate.visibility = View.GONE
                        } else {
                            expiryDate.visibility = View.VISIBLE
                        }
                    }

                })

                // A programmatic selection here sets selectedId and selectedIdValue directly, so
                // valid() passes the type check without any user tap.
                if (kycActivity?.isRejected!!) {
                    for (i in 0..documentType.size - 1) {
                        if (documentType.get(i).Value.toString()
                                .lowercase(Locale.getDefault()) == kycActivity?.kycDetail!!.id_type.lowercase(Locale.getDefault())
                        ) {
                            idType.setSelectionByName(
                                documentType.get(i).Name,
                                documentType
                            )

                            selectedId = documentType.get(i).Name!!
                            selectedIdValue = documentType.get(i).Value!!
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
}
