/*
 * Shows an entry form for one internet or TV product taken from the PRODUCT_LIST argument and runs
 * that product's bill enquiry. onCreateView inflates the layout once and reuses it; onViewCreated
 * builds toolbar, instructions, button and fields on the first pass, and later rebuilds the fields
 * only when shouldEmptyForm was set. getHintList picks fields from product_id, setUpFormType turns
 * them into views tagged by hint, getValues reads and checks them back by tag, and getDetail hands
 * the values to a view model with a callback. bundle, serviceList, btnDetails and shouldEmptyForm
 * are public so those callbacks can fill arguments, navigate and request an empty form.
 */
package com.dormenix.paytimenepal

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.FormLayout
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.utils.Validators
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.isp.IspViewModel
import moc.spn.sbil.lellaw.services.model.Services
import moc.spn.sbil.lellaw.tv.TVViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider
import java.util.regex.Pattern

/**
 * Key for the incoming product list in onCreate and for the list put into the outgoing bundle in
 * getDetail; DishHomeDetailCallback writes the same literal.
 */
private const val PRODUCT_LIST = "PRODUCT_LIST"

/**
 * Input field kind codes; each value must stay distinct.
 */
private const val EDITTEXT = 0
/**
 * Numeric input capped at 10 characters and checked with Validators.isValidPhone instead of a
 * regex.
 */
private const val EDITTEXTMOBILE = 1

/**
 * Numeric input checked only for emptiness and against the field's regex.
 */
private const val EDITTEXTNUMBER = 2

/**
 * No product in getHintList uses this kind, so the dropdown branches of setUpFormType and
 * getValues run only for hint lists that contain it.
 */
private const val DROPDOWN = 3

/**
 * Form of the internet and television products. The fields and the bill enquiry depend on the
 * product_id of the one PRODUCT_LIST entry; a successful enquiry opens the payment detail screen
 * through the product DetailCallback classes.
 */
class FormFragment : BaseFragment() {

    /**
     * One form field: its label (also the view's tag and the key in getValues), its kind code, the
     * items of a dropdown, a regex the whole input must match ("" for none) and the hint of an
     * earlier dropdown this one depends on ("" for none).
     */
    class HintType(
        val hint: String,
        val type: Int,
        val dropDownValue: ArrayList<DropdownFormView.NameValue>,
        val regex: String,
        val dependentHint: String
    )

    /**
     * One Bundle is reused for every enquiry and never reset, so keys from an earlier one, such as
     * MOBILE or AMOUNT, stay in it unless overwritten.
     */
    var bundle: Bundle = Bundle()
    var serviceList = ArrayList<Services.Data>()
    /**
     * Set by an enquiry callback before it navigates away; onViewCreated reads it and resets it to
     * rebuild the fields empty on return.
     */
    var shouldEmptyForm = false
    /**
     * Created in initViews and handed to Navigation.findNavController by getDetail and the
     * callbacks, so navigation needs the first onViewCreated to have run.
     */
    lateinit var btnDetails: PTButton
    /**
     * Loaded into a dependent dropdown by DependentDropdownReloadListener on each selection; this
     * class never changes it after creation.
     */
    var amountDenos = ArrayList<DropdownFormView.NameValue>()

    private var rootView: View? = null
    /**
     * Guards the one-time setup, since onViewCreated runs again each time the kept rootView is
     * reattached.
     */
    private var hasInitializedRootView = false
    private var hintList = ArrayList<HintType>()
    private lateinit var linearLayout: LinearLayout
    private lateinit var formLayout: FormLayout
    private lateinit var instructionView: TextView
    private lateinit var toolbar: PTToolbar
    private lateinit var ispViewModel: IspViewModel
    private lateinit var tvViewModel: TVViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives null and the cast throws, so the fragment needs PRODUCT_LIST;
            // without any arguments serviceList stays empty and serviceList[0] in initViews throws
            // IndexOutOfBoundsException.
            serviceList = it.getParcelableArrayList<Services.Data>(PRODUCT_LIST) as ArrayList<Services.Data>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is kept, so the entered values are still there when the user comes back.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_form, container, false)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetched on every view creation, outside the one-time setup, because getDetail uses these
        // lateinit properties.
        ispViewModel = ModelProvider.get(this, IspViewModel::class.java)
        tvViewModel = ModelProvider.get(this, TVViewModel::class.java)

        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            initViews(view)
            setUpFormType(getHintList())
            btnDetails.setOnButtonClickListener(GetDetailsClickListener(this))
        } else if (shouldEmptyForm) {
            // Back from a finished enquiry that asked for an empty form.
            shouldEmptyForm = false
            setUpFormType(getHintList())
        }
    }

    private fun initViews(view: View) {
        linearLayout = view.findViewById(R.id.linear_layout)
        toolbar = view.findViewById(R.id.toolbar)
        formLayout = view.findViewById(R.id.form_layout)
        instructionView = view.findViewById(R.id.instruction_textview)

        // Only the first product of the list is used for the title, instructions, fields and
        // enquiry.
        toolbar.setTitle(serviceList[0].product_label)
        toolbar.setOnBackButtonListener(FormBackClickListener(this))

        btnDetails = PTButton(requireContext())
        btnDetails.setUpButtonHint("Get Details")
        linearLayout.addView(btnDetails)
        // LinearLayout gives the child margin params in addView; the 40 is a top margin in pixels.
        val layoutParams = btnDetails.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, 40, 0, 0)
        btnDetails.layoutParams = layoutParams

        if (serviceList[0].product_service_info.isNotEmpty()) {
            // product_service_info is treated as HTML, so its tags are rendered rather than shown
            // as text.
            instructionView.text = Html.fromHtml(serviceList[0].product_service_info)
            instructionView.visibility = View.VISIBLE
        } else {
            instructionView.visibility = View.GONE
        }
    }

    /**
     * The fields of each product, in the order getDetail reads them.
     */
    private fun getHintList(): ArrayList<HintType> {
        // hintList is cleared and refilled in place, so getDetail always reads the list built by
        // the latest call.
        hintList.clear()
        // For "22" this yields Username, Mobile Number and Amount in that order; an id not listed
        // leaves hintList empty, so getValues returns an empty map and getDetail returns at once.
        when (serviceList[0].product_id) {
            "19", "28", "33" -> hintList.add(HintType("Customer Id", EDITTEXT, ArrayList(), "", ""))
            "29" -> hintList.add(HintType("Username", EDITTEXT, ArrayList(), "", ""))
            "36" -> hintList.add(HintType("Smart Card Id", EDITTEXT, ArrayList(), "", ""))
            "22" -> {
                hintList.add(HintType("Username", EDITTEXT, ArrayList(), "", ""))
                hintList.add(HintType("Mobile Number", EDITTEXTMOBILE, ArrayList(), "", ""))
                hintList.add(HintType("Amount", EDITTEXTNUMBER, ArrayList(), "", ""))
            }
            "39" -> {
                hintList.add(HintType("Customer Id", EDITTEXT, ArrayList(), "", ""))
                hintList.add(HintType("STB Id", EDITTEXT, ArrayList(), "", ""))
                hintList.add(HintType("Service Type", EDITTEXT, ArrayList(), "", ""))
            }
            "42" -> {
                hintList.add(HintType("Username", EDITTEXT, ArrayList(), "", ""))
                hintList.add(HintType("Customer Id", EDITTEXT, ArrayList(), "", ""))
            }
        }
        return hintList
    }

    /**
     * Rebuilds the form from hintList; each field's tag is its hint.
     */
    fun setUpFormType(hintList: ArrayList<HintType>) {
        // Old fields are removed first, so calling this again, as onViewCreated does after
        // shouldEmptyForm, yields fresh empty inputs.
        formLayout.removeAllViews()
        for (hintType in hintList) {
            when (hintType.type) {
                EDITTEXT, EDITTEXTNUMBER, EDITTEXTMOBILE -> {
                    val formInput = PTFormEditText(requireContext())
                    formInput.setUpHint(hintType.hint)
                    formInput.tag = hintType.hint
                    // EDITTEXTNUMBER and EDITTEXTMOBILE both get number input; only the mobile
                    // kind is also limited to 10 characters.
                    if (hintType.type != EDITTEXT) formInput.setInputType(formInput.INPUT_TYPE_NUMBER)
                    if (hintType.type == EDITTEXTMOBILE) formInput.setMaxLength(10)
                    formLayout.addView(formInput)
                }
                DROPDOWN -> {
                    val currentDropDown = DropdownFormView(requireContext())
                    currentDropDown.setHint(hintType.hint)
                    currentDropDown.tag = hintType.hint
                    currentDropDown.setDropDownData(hintType.dropDownValue)
                    formLayout.addView(currentDropDown)
                    // The dropdown it depends on must come earlier in hintList.
                    if (hintType.dependentHint.isNotEmpty()) {
                        // If no earlier view carries that tag, findViewWithTag returns null and
                        // this cast throws.
                        val dependentDropDown = formLayout.findViewWithTag<View>(hintType.dependentHint) as DropdownFormView
                        dependentDropDown.setOnItemSelectedListener(DependentDropdownReloadListener(this, currentDropDown))
                        currentDropDown.setOnClickListener(DependencyRequiredClickListener(dependentDropDown))
                    }
                }
            }
        }
    }

    /**
     * Values by hint. The first empty or invalid field gets an error and an empty map is returned.
     */
    fun getValues(hintList: ArrayList<HintType>): HashMap<String, String> {
        val formValues = HashMap<String, String>()
        for (hintType in hintList) {
            when (hintType.type) {
                EDITTEXT, EDITTEXTNUMBER, EDITTEXTMOBILE -> {
                    // Fields are looked up by their hint tag, so two HintTypes with the same hint
                    // would read the same view.
                    val currentEditText = formLayout.findViewWithTag<View>(hintType.hint) as PTFormEditText
                    val value = currentEditText.getInputText()
                    if (value.isEmpty()) {
                        currentEditText.setErrorText("Required")
                        // An empty map is the failure signal getDetail checks, so later fields are
                        // neither read nor marked.
                        return HashMap()
                    }
                    if (hintType.type == EDITTEXTMOBILE && !Validators.isValidPhone(value)) {
                        currentEditText.setErrorText("Invalid Format")
                        return HashMap()
                    }
                    // matches() needs the whole input to fit: with regex "\\d+", "123" passes and
                    // "12a" fails; CASE_INSENSITIVE lets letter patterns match either case.
                    if (hintType.type != EDITTEXTMOBILE && hintType.regex.isNotEmpty()
                        && !Pattern.compile(hintType.regex, Pattern.CASE_INSENSITIVE).matcher(value).matches()) {
                        currentEditText.setErrorText("Invalid Format")
                        return HashMap()
                    }
                    formValues[hintType.hint] = value
                }
                DROPDOWN -> {
                    val currentDropDown = formLayout.findViewWithTag<View>(hintType.hint) as DropdownFormView
                    val value = currentDropDown.getSelectedItem().Value
                    if (value.isEmpty()) {
                        currentDropDown.setDropDownError("Required")
                        return HashMap()
                    }
                    formValues[hintType.hint] = value
                    // Attached only after this dropdown passed the check, so its later selections
                    // clear the error shown on it.
                    currentDropDown.setOnItemSelectedListener(ClearDropdownErrorListener(currentDropDown))
                }
            }
        }
        return formValues
    }

    /**
     * Runs the bill enquiry of the product with the entered values. Subisu (22) has no enquiry: its
     * values go straight to the payment detail screen.
     */
    fun getDetail() {
        val values = getValues(hintList)
        if (values.isEmpty()) return
        val service = serviceList[0]
        // Once getValues succeeds, values holds every hint of hintList, so getValue does not
        // throw; first is the first field's value, e.g. the Customer Id for 19, 28, 33 and 39.
        val first = values.getValue(hintList[0].hint)
        when (service.product_id) {
            "22" -> {
                // This path shows no progress and makes no call: for Username "abc" and Amount
                // "500", both go into the bundle as strings and the detail screen opens at once.
                bundle.putParcelableArrayList(PRODUCT_LIST, serviceList)
                bundle.putString("USERNAME", first)
                bundle.putString("MOBILE", values.getValue(hintList[1].hint))
                bundle.putString("AMOUNT", values.getValue(hintList[2].hint))
                Navigation.findNavController(btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment, bundle)
            }
            "19" -> {
                showProgress("Please Wait...")
                // Progress is shown before each enquiry; DishHomeDetailCallback dismisses it in
                // both onSuccess and onError.
                tvViewModel.dishHomeEnquiry(service, first, DishHomeDetailCallback(this, first, requireActivity()))
            }
            "28" -> {
                showProgress("Please Wait...")
                // The SimTV and SkyTV enquiries take the product_id string, while the others take
                // the whole service object.
                tvViewModel.simtvBillEnquiry(service.product_id, first, SimTvDetailCallback(this, first, requireActivity()))
            }
            "29" -> {
                showProgress("Please Wait...")
                ispViewModel.getWlinkPlanAmount(service, first, WlinkDetailCallback(this, first, requireActivity()))
            }
            "33" -> {
                showProgress("Please Wait...")
                ispViewModel.getVianetPlanAmount(service, first, VianetDetailCallback(this, first, requireActivity()))
            }
            "36" -> {
                showProgress("Please Wait...")
                tvViewModel.meroTVEnquiry(service, first, MeroTvDetailCallback(this, first, requireActivity()))
            }
            "39" -> {
                val stbId = values.getValue(hintList[1].hint)
                val serviceType = values.getValue(hintList[2].hint)
                showProgress("Please Wait...")
                // The view model takes serviceType before stbId, while SkyTvDetailCallback takes
                // stbId first; they are the second and third field values.
                tvViewModel.skyTvBillEnquiry(service.product_id, first, serviceType, stbId,
                    SkyTvDetailCallback(this, first, stbId, serviceType, requireActivity()))
            }
            "42" -> {
                val customerId = values.getValue(hintList[1].hint)
                showProgress("Please Wait...")
                // The second field (Customer Id) is passed before the first field (Username) here,
                // which is the reverse of the form's order.
                ispViewModel.webSurferBillEnquiry(service, customerId, first,
                    WebSurferDetailCallback(this, first, customerId, requireActivity()))
            }
        }
    }
}
