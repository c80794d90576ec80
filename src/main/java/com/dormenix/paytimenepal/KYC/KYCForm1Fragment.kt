/*
 * First KYC step: collects names, date of birth, gender, marital status, occupation, email and
 * family names, then copies them into the host KYCActivity's kyc object and navigates to step two.
 * Gender, occupation and marital-status options load asynchronously from CatalogViewModel. The
 * gender map is turned into radio buttons, and the other two lists fill dropdowns. In rejected
 * mode, onStart calls restoreAllData, which fetches the stored detail, fills the text fields and
 * then starts the three catalog loads; their callbacks select the stored values. Otherwise
 * onViewCreated starts the catalog loads directly. valid() checks the fields in a fixed order and
 * stops at the first failure.
 */
package com.dormenix.paytimenepal.KYC

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DateFormView
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.model.NameValues
import com.dormenix.paytimenepal.utils.Validators
import com.dormenix.paytimenepal.utils.ZDateUtils
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.catalog.CatalogViewModel
import moc.spn.sbil.lellaw.catalog.Gender
import moc.spn.sbil.lellaw.catalog.MaritalStatus
import moc.spn.sbil.lellaw.catalog.Occupation
import moc.spn.sbil.lellaw.kyc.KYCViewModel
import moc.spn.sbil.lellaw.kyc.model.KycDetail
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utils.ModelProvider
import java.util.Locale

private const val KYCDATA = "KYC_DATA"

class KYCForm1Fragment : BaseFragment() {
    private lateinit var maritalDropDownView: DropdownFormView
    private lateinit var occupationDropDownView: DropdownFormView
    /**
     * Set in onAttach; onStart and the continue button dereference it with !!, so this fragment
     * expects to be hosted by a KYCActivity.
     */
    private var kycActivity: KYCActivity? = null
    private lateinit var dateForm: DateFormView
    private lateinit var btnContinue: PTButton
    private lateinit var spouseName: PTFormEditText
    private lateinit var fatherName: PTFormEditText
    private lateinit var grandFatherName: PTFormEditText
    private lateinit var motherName: PTFormEditText
    private lateinit var radioGroup: RadioGroup
    private lateinit var email: PTFormEditText
    private lateinit var lastName: PTFormEditText
    private lateinit var firstName: PTFormEditText
    private lateinit var middleName: PTFormEditText
    lateinit var kycViewModel: KYCViewModel
    /**
     * Copied from the activity in onStart; createRadioButton and the catalog callbacks read it to
     * decide whether to preselect stored values.
     */
    var isRejected = false
    /**
     * Local copy of the stored detail set by restoreAllData; the gender, occupation and
     * marital-status matching compares against its fields.
     */
    var kycDetail = KycDetail.Data()
    /**
     * Display names of the current dropdown choices, kept when the view is rebuilt on the same
     * instance; valid() reads selectedMaritalStatus to decide whether a spouse name is required.
     */
    internal var selectedOccupation: String? = null
    internal var selectedMaritalStatus: String? = null
    /**
     * Backing lists handed to the dropdowns; each is cleared and refilled only when its catalog
     * response is successful.
     */
    internal var occupationList = ArrayList<DropdownFormView.NameValue>()
    internal var maritalList = ArrayList<DropdownFormView.NameValue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after onViewCreated, so the views that setViewValue fills already exist; it
        // also runs every time the fragment becomes visible again, which repeats the fetch.
        if (kycActivity?.isRejected!!) {
            isRejected = true
            restoreAllData()
        }
    }

    /**
     * Order matters: kycDetail is assigned before the catalog loads start, so their callbacks can
     * match the stored gender, occupation and marital status against it.
     */
    private fun restoreAllData() {
        showProgress("Please wait...")
        kycViewModel.getKycDetail(object : ApiResponse<KycDetail?>(requireContext()) {
            override fun onSuccess(detail: KycDetail?) {
                dismissProgress()
                if (detail!!.isSuccessful) {
                    kycDetail = detail.data
                    setViewValue(detail.data)
                    getGenderList()
                    getOccupation()
                    getMaritalStatus()
                }
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                Toast.makeText(this@KYCForm1Fragment.context, throwable!!.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Each stored string is copied only when it is non-empty, so null or blank stored values leave
     * the field untouched; the "" + prefix turns the nullable value into a plain String.
     */
    private fun setViewValue(data: KycDetail.Data?) {
        if (!data?.first_name.isNullOrEmpty()) firstName.setInputText("" + data?.first_name)
        if (!data?.middle_name.isNullOrEmpty()) middleName.setInputText("" + data?.middle_name)
        if (!data?.last_name.isNullOrEmpty()) lastName.setInputText("" + data?.last_name)
        if (!data?.dob_english.isNullOrEmpty()) dateForm.setDate("" + data?.dob_english)
        if (!data?.spouse_name.isNullOrEmpty()) spouseName.setInputText("" + data?.spouse_name)
        if (!data?.fathers_name.isNullOrEmpty()) fatherName.setInputText("" + data?.fathers_name)
        if (!data?.mothers_name.isNullOrEmpty()) motherName.setInputText("" + data?.mothers_name)
        if (!data?.grand_fathers_name.isNullOrEmpty())
            grandFatherName.setInputText("" + data?.grand_fathers_name)
        if (!data?.email_address.isNullOrEmpty()) email.setInputText("" + data?.email_address)
    }

    private lateinit var catalogViewModel: CatalogViewModel
    /**
     * LinkedHashMap keeps the server's order, so the radio buttons appear in catalog order; the
     * key is the display text and the value is the catalog value.
     */
    private var genderList: MutableMap<String, String> = LinkedHashMap()
    /**
     * kycList is not read in the shown code.
     */
    private var kycList = ArrayList<NameValues>()

    /**
     * Either check assigns the host when it is a KYCActivity; under any other host kycActivity
     * stays null.
     */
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
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_k_y_c_form1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        catalogViewModel = ModelProvider.get(this, CatalogViewModel::class.java)
        kycViewModel = ModelProvider.get(this, KYCViewModel::class.java)
        initViews(view)
        // In rejected mode the catalog loads are skipped here and started from restoreAllData
        // instead, after the stored detail has arrived.
        val kycState = UserSession(context).kycState
        if (kycState.toString().lowercase(Locale.getDefault()) != "rejected") {
            getGenderList()
            getOccupation()
            getMaritalStatus()
        }
        maritalDropDownView.setHint("Marital Status")
        occupationDropDownView.setHint("Occupation")
        dateForm.setHint("Your DOB (YYYY-MM-DD)")

        //set selectedMaritalStatus
        if (!selectedMaritalStatus.isNullOrEmpty()) {
            maritalDropDownView.setSelectionByName(selectedMaritalStatus, maritalList)
        }

        //set selected occupation
        if (!selectedOccupation.isNullOrEmpty()) {
            occupationDropDownView.setSelectionByName(selectedOccupation, occupationList)
        }

        // On valid input, every step-one value is written into the shared kyc object before
        // navigating, so later steps and the final submit see it.
        btnContinue.setOnButtonClickListener(View.OnClickListener {
            if (valid()) {
                kycActivity!!.kyc!!.user_login_id = UserSession(context).getUserName()
                // A stored mobile number longer than ten characters is split on "-" and the second
                // part is used; for example "12-3456789012" yields "3456789012". Shorter numbers
                // are stored as they are.
                if (UserSession(context).getMobileNo()!!.length > 10) {
                    val mobileNo = UserSession(context).getMobileNo()
                    val ss = mobileNo.split("-").toTypedArray()
                    kycActivity!!.kyc!!.phone_no = ss[1]
                    kycActivity!!.kyc!!.mobile_no = ss[1]
                } else {
                    kycActivity!!.kyc!!.phone_no = UserSession(context).getMobileNo()
                    kycActivity!!.kyc!!.mobile_no = UserSession(context).getMobileNo()
                }
                kycActivity!!.kyc!!.first_name = firstName.getInputText().toString()
                kycActivity!!.kyc!!.middle_name = middleName.getInputText().toString()
                kycActivity!!.kyc!!.last_name = lastName.getInputText().toString()
                // The date is stored in both calendars. If the picker is in AD mode, the typed
                // date is the English one and the BS date is derived from it; otherwise the typed
                // date is the Nepali one and the AD date is derived.
                if (dateForm.getSelectedFormat().equals(ZDateUtils.DateFormat.AD)) {
                    kycActivity!!.kyc!!.dob_english = dateForm.getDate()
                    kycActivity!!.kyc!!.dob_nepali = dateForm.getDateBS(dateForm.getDate())
                } else {
                    kycActivity!!.kyc!!.dob_english = dateForm.getDateAD(dateForm.getDate())
                    kycActivity!!.kyc!!.dob_nepali = dateForm.getDate()
                }
                // The stored gender is the checked button's text, which is the display key of
                // genderList, not its catalog value.
                val checkedRadioButtonId = radioGroup.getCheckedRadioButtonId()
                val button = view.findViewById<View>(checkedRadioButtonId) as RadioButton
                kycActivity!!.kyc!!.gender = button.getText().toString()
                kycActivity!!.kyc!!.email_address = email.getInputText().toString()
                kycActivity!!.kyc!!.marital_status =
                    maritalDropDownView.getSelectedItem().Value
                kycActivity!!.kyc!!.occupation =
                    occupationDropDownView.getSelectedItem().Value
                kycActivity!!.kyc!!.nationality = "Nepali"
                kycActivity!!.kyc!!.spouse_name = spouseName.getInputText()
                kycActivity!!.kyc!!.fathers_name = fatherName.getInputText()
                kycActivity!!.kyc!!.mothers_name = motherName.getInputText()
                kycActivity!!.kyc!!.grand_fathers_name = grandFatherName.getInputText()

                Navigation.findNavController(btnContinue)
                    .navigate(R.id.action_KYCForm1Fragment_to_KYCForm2Fragment)
            }
        })
        createRadioButton()
    }

    /**
     * Checks run in this order: first name, last name, date length, the date view's error flag,
     * father, grandfather, spouse (only if married), occupation, email. The first failure sets an
     * error and returns false, so only one error shows at a time. Middle name and mother's name
     * are not checked.
     */
    private fun valid(): Boolean {
        val firstNameText = firstName.getInputText()
        if (firstNameText.isNullOrEmpty()) {
            firstName.setErrorText("Required")
            return false
        }

        val lastNameText = lastName.getInputText()
        if (lastNameText.isNullOrEmpty()) {
            lastName.setErrorText("Required")
            return false
        }

        // Both an empty date and one shorter than 9 characters get the same error; for example
        // "2000-1-1" (8 characters) fails, while "2000-01-01" (10) moves on to the error-flag
        // check.
        if (!dateForm.getDate().isNullOrEmpty()) {
            if (dateForm.getDate().length < 9) {
                dateForm.setDError("" + "Required")
                Toast.makeText(requireContext(), "Invalid date format", Toast.LENGTH_SHORT).show()
                return false
            }
        } else {
            dateForm.setDError("" + "Required")
            Toast.makeText(requireContext(), "Invalid date format", Toast.LENGTH_SHORT).show()
            return false
        }

        if (dateForm.getErrorStatus()) {
            return false
        }

        val fatherNameText = fatherName.getInputText()
        if (fatherNameText.isNullOrEmpty()) {
            fatherName.setErrorText("Required")
            return false
        }

        val grandFatherNameText = grandFatherName.getInputText()
        if (grandFatherNameText.isNullOrEmpty()) {
            grandFatherName.setErrorText("Required")
            return false
        }

        // toString() turns a null selection into "null", so with no marital choice the spouse
        // check is skipped.
        val selectedStatus = selectedMaritalStatus.toString()
        if (selectedStatus.lowercase(Locale.getDefault()) == "married") {
            val spouseNameText = spouseName.getInputText()
            if (spouseNameText.isNullOrEmpty()) {
                spouseName.setErrorText("Required")
                return false
            }
        }


        // An empty selected name is treated as no occupation picked.
        val occupationName = occupationDropDownView.getSelectedItem().Name.toString()
        if (occupationName.isEmpty()) {
            occupationDropDownView.setDropDownError("Select occupation")
            return false
        }

        val emailText = email.getInputText()
        if (emailText.isNullOrEmpty()) {
            email.setErrorText("Required")
            return false
        }else if(!Validators.isValidEmail(email.getInputText())){
            email.setErrorText("Enter valid email")
            return false
        }
        return true
    }

    /**
     * Rebuilds every gender radio button from genderList. It is called at the end of
     * onViewCreated, when the map may still be empty, and again from the gender callback once the
     * data arrives.
     */
    private fun createRadioButton() {
        radioGroup.removeAllViews()
        val view = arrayOfNulls<RadioButton>(genderList.size)
        radioGroup.orientation = LinearLayout.HORIZONTAL
        val params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT
        )
        // The right gap is an eighth of the date field's width; before layout has run, that width
        // is 0, which gives no gap.
        params.setMargins(0, 20, dateForm.width / 8, 0)
        // once the stored gender is checked, later buttons must not reset the selection
        var genderMatched = false

        for ((i, data) in genderList.entries.withIndex()) {
            view[i] = RadioButton(requireContext())
            view[i]!!.text = data.key
            // Ids start at 100, so button i gets id i + 100; the continue button looks the checked
            // button up by this id.
            view[i]!!.id = i + 100
            view[i]!!.layoutParams = params
            radioGroup.addView(view[i])
            // In rejected mode a button whose text matches the stored gender (ignoring case) is
            // checked; until a match appears, the first button is checked as a fallback. For
            // example, with stored "female" and buttons Male, Female, Other: i=0 checks Male, i=1
            // checks Female and sets genderMatched, and i=2 leaves Female checked.
            if (isRejected) {
                val buttonText = view[i]?.text.toString().lowercase(Locale.getDefault())
                val genderText = kycDetail.gender.toString().lowercase(Locale.getDefault())
                if (buttonText == genderText) {
                    radioGroup.check(radioGroup.getChildAt(i).id)
                    genderMatched = true
                } else if (!genderMatched) {
                    radioGroup.check(radioGroup.getChildAt(0).id)
                }
            } else {
                // Outside rejected mode the first button is re-checked on every pass, so it ends
                // up selected.
                radioGroup.check(radioGroup.getChildAt(0).id)
            }
        }
    }

    /**
     * Loads the marital-status catalog into the dropdown. In rejected mode it selects the stored
     * status, and it installs a listener that shows the spouse field only for "married".
     */
    private fun getMaritalStatus() {
        catalogViewModel.getMaritalStatus(object : ApiResponse<MaritalStatus?>(requireContext()) {
            override fun onSuccess(status: MaritalStatus?) {
                if (status!!.isSuccessful) {
                    maritalList.clear()
                    for (data in status.data!!) {
                        maritalList.add(DropdownFormView.NameValue(data!!.text, data.value))
                    }
                }

                //set maritalModelList
                maritalDropDownView.setDropDownData(maritalList)

                //restore the stored marital status
                if (isRejected) {
                    var i = 0
                    val size = maritalList.size
                    // The match uses the catalog value, ignoring case, but the selection and
                    // selectedMaritalStatus use the display name, because valid() and the listener
                    // compare the name with "married".
                    while (i < size) {
                        val maritalValue = maritalList[i].Value.toString().lowercase(Locale.getDefault())
                        val lowercase = kycDetail.marital_status.lowercase(Locale.getDefault())
                        if (maritalValue == lowercase) {
                            maritalDropDownView.setSelectionByName(
                                maritalList[i].Name,
                                maritalList
                            )
                            selectedMaritalStatus = maritalList[i].Name
                        }
                        i++
                    }
                }

                //get selected item name and set to selected marital
                maritalDropDownView.setOnItemSelectedListener(object :
                    DropdownFormView.ItemSelectionListener {
                    override fun onItemSelected(value: DropdownFormView.NameValue) {
                        selectedMaritalStatus = value.Name
                        // The spouse field's visibility follows the display name, so a catalog
                        // entry named "Married" shows it whatever its value is.
                        if (value.Name.toString()
                                .lowercase(Locale.getDefault()) == "married"
                        ) {
                            spouseName.visibility = View.VISIBLE
                        } else {
                            spouseName.visibility = View.GONE
                        }
                    }
                })
            }

            override fun onError(throwable: Throwable?) {}
        })
    }

    /**
     * Same flow as getMaritalStatus, applied to occupations; here an error shows a toast with the
     * throwable's message.
     */
    private fun getOccupation() {
        catalogViewModel.getOccupations(object :
            ApiResponse<Occupation?>(requireContext()) {
            override fun onSuccess(occupation: Occupation?) {
                if (occupation!!.isSuccessful) {
                    occupationList.clear()
                    for (data in occupation.data!!) {
                        occupationList.add(DropdownFormView.NameValue(data!!.text, data.value))
                    }
                }
                occupationDropDownView.setDropDownData(occupationList)
                if (isRejected) {
                    var i = 0
                    val size = occupationList.size
                    while (i < size) {
                        val occupationValue =
                            occupationList[i].Value.toString().lowercase(Locale.getDefault())
                        val lowercase = kycDetail.occupation.lowercase(Locale.getDefault())
                        if (occupationValue == lowercase) {
                            occupationDropDownView.setSelectionByName(
                                occupationList[i].Name,
                                occupationList
                            )
                            selectedOccupation = occupationList[i].Name
                        }
                        i++
                    }
                }
                occupationDropDownView.setOnItemSelectedListener(object :
                    DropdownFormView.ItemSelectionListener {
                    override fun onItemSelected(value: DropdownFormView.NameValue) {
                        selectedOccupation = value.Name
                    }
                })
            }

            override fun onError(throwable: Throwable?) {
                Toast.makeText(this@KYCForm1Fragment.context, throwable?.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Fetches the gender catalog, adds each entry to genderList and rebuilds the radio buttons,
     * even when the response is unsuccessful.
     */
    private fun getGenderList() {
        // The progress dialog is shown 10 ms later and dismissed straight away if genderList
        // already has entries, so it stays up only while the gender data is still missing; the
        // success callback also dismisses it.
        Handler().postDelayed({
            showProgress("Please wait...")
            if (genderList.isNotEmpty()) {
                dismissProgress()
            }
        }, 10)
        catalogViewModel.getGender(object : ApiResponse<Gender?>(requireContext()) {
            override fun onSuccess(gender: Gender?) {
                dismissProgress()
                if (gender!!.isSuccessful) {
                    for (catalog in gender.data!!) {
                        // put replaces an existing key, so loading the catalog again does not
                        // duplicate buttons with the same text; the map itself is never cleared.
                        genderList.put(catalog!!.text, catalog.value)
                    }
                }
                createRadioButton()
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                Toast.makeText(this@KYCForm1Fragment.context, throwable?.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Must run before any other method touches these lateinit views; onViewCreated calls it first.
     */
    private fun initViews(v: View) {
        maritalDropDownView = v.findViewById(R.id.marital_drop_down)
        occupationDropDownView = v.findViewById(R.id.occupation_drop_down)
        dateForm = v.findViewById(R.id.date_form)
        btnContinue = v.findViewById(R.id.btn_form1)
        radioGroup = v.findViewById(R.id.radio_group)
        firstName = v.findViewById(R.id.first_name)
        middleName = v.findViewById(R.id.middle_name)
        lastName = v.findViewById(R.id.last_name)
        email = v.findViewById(R.id.email)
        fatherName = v.findViewById(R.id.father_name)
        motherName = v.findViewById(R.id.mother_name)
        spouseName = v.findViewById(R.id.spouse_name)
        grandFatherName = v.findViewById(R.id.grand_father_name)
    }
}
