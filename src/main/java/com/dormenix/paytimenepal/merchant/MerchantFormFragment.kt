/*
 * Shows a merchant's payment form and hands the completed order to the receipt screen. The
 * merchant id, name and QR text arrive as fragment arguments in onCreate. Once the view exists,
 * initViews binds the widgets, and two view-model requests fetch the merchant detail (logo, web
 * address, HTML description) and the product list. The product list sets the form's mode: when
 * products can be selected, a dropdown fills the amount and locks it unless the manual checkbox is
 * ticked; when there are none, or the request fails, the amount is typed freely. Continue runs
 * valid() and, if it passes, navigates with a bundle of the chosen values.
 */
package com.dormenix.paytimenepal.merchant

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.DropdownFormView
import com.dormenix.paytimenepal.components.DropdownFormView.NameValue
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.MerchantDetail
import moc.spn.sbil.lellaw.merchant.model.MerchantProductList
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * These key strings match the argument keys read in onCreate and the bundle keys written when
 * navigating to the receipt screen.
 */
private const val SNO = "Sno"
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_IMG = "MerchantImg"
private const val MERCHANT_QR = "MerchantQr"
private const val PRODUCT_LABEL = "Productlabel"
private const val PRODUCT_DESCRIPTION = "ProductDescription"
private const val AMOUNT = "Amount"
private const val REMARKS = "Remarks"

class MerchantFormFragment : BaseFragment() {

    /**
     * Dropdown entries built from the products that are not excluded; its size decides whether
     * valid() requires a product choice.
     */
    val productArray = arrayListOf<DropdownFormView.NameValue>()
    private lateinit var merchantViewModel: MerchantViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var amount: PTFormEditText
    private lateinit var remarks: PTFormEditText
    private lateinit var btnContinue: PTButton
    private lateinit var merchantDescription: TextView
    private lateinit var productDropDown: DropdownFormView
    private lateinit var merchantName: TextView
    private lateinit var merchantLogo: ImageView
    private lateinit var showQR: TextView


    /**
     * Filled from the arguments in onCreate, before the view exists, so initViews and both
     * requests can read them.
     */
    private var merchantNameStr: String = ""
    private var merchantId: String = ""
    private var merchantDetails: String = ""
    private var merchantImage: String = ""
    /**
     * Set only by a dropdown selection; it stays empty until a product is picked, and valid()
     * checks that while dropdown entries exist.
     */
    private var selectedSNo: String = ""
    private var selectedProductDetail: String = ""
    private var selectedProductLabel: String = ""
    private var merchantQr: String = ""
    private lateinit var manualInputLayout: LinearLayout
    private lateinit var checkBox: CheckBox
    private lateinit var merchantUrl: TextView


    /**
     * Every product the server returned, excluded ones included, so a selection can look up its
     * description by s_no.
     */
    val merchantProductList: ArrayList<MerchantProductList.Data> = arrayListOf()

    val bundle: Bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to defaults: the name becomes "Merchant", and an empty id is
        // still sent to both requests.
        arguments?.apply {
            merchantId = getString("MerchantId", "")
            merchantNameStr = getString("MerchantName", "Merchant")
            merchantDetails = getString("MerchantDescription", "")
            merchantImage = getString("MerchantImg", "")
            merchantQr = getString("MerchantQr", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_merchant_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before getMerchantDetail and getProductList run below, because both
        // call it.
        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)

        // initViews has to run first, since the callbacks and listeners below write to the
        // lateinit views it binds.
        initViews(view)
        getMerchantDetail()
        getProductList()

        // Ticking the box unlocks the amount for manual entry, and unticking locks it again.
        checkBox.setOnCheckedChangeListener() { _, isChecked ->
            amount.setEnable(isChecked)
        }

        productDropDown.setOnItemSelectedListener(object :
            DropdownFormView.ItemSelectionListener {
            // NameValue carries the label in Name, s_no in Value and the price in Id; for example,
            // product "Tea" with s_no "3" and amount "500" sets the amount field to "500",
            // selectedSNo to "3" and the label to "Tea " with its trailing space.
            override fun onItemSelected(nameValue: NameValue) {
                productDropDown.setDropDownError("")
                amount.setInputText(nameValue.Id)
                selectedSNo = nameValue.Value
                selectedProductLabel = nameValue.Name
                // Scans all products, not only the dropdown ones; if several share an s_no the
                // last match wins, and with no match the previous description is kept.
                for (data in merchantProductList) {
                    if (nameValue.Value == data.s_no)
                        selectedProductDetail = data.product_description
                }
            }
        })

        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })
        toolbar.setTitle(merchantNameStr)

        btnContinue.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (valid()) {
                    // A new bundle is built on each tap, and the amount is whatever the field
                    // holds, so an amount edited manually replaces the product price.
                    val bundle = Bundle()
                    bundle.putString("MerchantName", merchantNameStr)
                    bundle.putString("MerchantId", merchantId)
                    bundle.putString("Amount", amount.getInputText())
                    bundle.putString("Remarks", remarks.getInputText())
                    bundle.putString("Sno", selectedSNo)
                    bundle.putString("Productlabel", selectedProductLabel)
                    bundle.putString("ProductDescription", selectedProductDetail)



                    // The nav controller is looked up from the button's view hierarchy.
                    Navigation.findNavController(btnContinue)
                        .navigate(
                            R.id.action_merchantDetailFragment_to_merchantReceiptFragment,
                            bundle
                        )
                }
            }
        })
    }

    /**
     * Only a response that reports success touches the logo, web address and description; on error
     * the progress indicator is simply dismissed.
     */
    private fun getMerchantDetail() {
        showProgress("Please wait...")
        merchantViewModel.getMerchantDetail(merchantId,
            object : ApiResponse<MerchantDetail>(requireActivity()) {
                override fun onSuccess(response: MerchantDetail?) {
                    dismissProgress()
                    // A null body is thrown as a NullPointerException inside the callback.
                    if (response == null) throw NullPointerException()
                    if (response.isSuccessful()) {
                        // merchant_url may be null, so it is checked with isNullOrEmpty; when it
                        // is absent, the label keeps its layout text.
                        if (!response.data.merchant_url.isNullOrEmpty()) {
                            merchantUrl.text =
                                "Web Url: " + response.data.merchant_url
                        }
                        if (response.data.merchant_logo.isNotEmpty()) {
                            Glide.with(requireActivity())
                                .load(response.data.merchant_logo)
                                .into(merchantLogo)
                        }

                        if (response.data.merchant_description.isEmpty()) {
                            merchantDescription.visibility = View.GONE
                        } else {
                            // fromHtml with a mode flag exists from API 24 (N), so older devices
                            // use the single-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                merchantDescription.text =
                                    Html.fromHtml(
                                        response.data.merchant_description,
                                        Html.FROM_HTML_MODE_COMPACT
                                    )
                            } else {
                                merchantDescription.text =
                                    Html.fromHtml(response.data.merchant_description)
                            }
                            merchantDescription.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    dismissProgress()
                }
            })
    }

    /**
     * Loads the merchant's products and switches the form between dropdown mode and free amount
     * entry.
     */
    private fun getProductList() {
        showProgress("Please wait...")
        merchantViewModel.getMerchantProductList(
            merchantId,
            object : ApiResponse<MerchantProductList>(requireActivity()) {
                override fun onSuccess(response: MerchantProductList?) {
                    dismissProgress()
                    if (response == null) throw NullPointerException()
                    if (response.isSuccessful()) {
                        // Both lists are cleared so that a repeated load replaces the entries
                        // instead of appending to them.
                        productArray.clear()
                        merchantProductList.clear()
                        if (response.data.size > 0) {
                            merchantProductList.addAll(response.data)
                            for (data in response.data) {
                                // products with status "n" are left out of the dropdown
                                if (data.product_status.toString().lowercase() != "n")
                                    productArray.add(
                                        NameValue(
                                            data.product_label + " ",
                                            data.s_no,
                                            data.amount
                                        )
                                    )
                            }
                            // For example, three products of which two have status "n" leave one
                            // entry, so the dropdown shows and the amount locks; if all three were
                            // "n", the manual layout would hide and the amount would stay
                            // editable.
                            if (productArray.size > 0) {
                                manualInputLayout.visibility = View.VISIBLE
                                productDropDown.setDropDownData(productArray)
                                productDropDown.visibility = View.VISIBLE
                                amount.setEnable(false)
                            } else {
                                manualInputLayout.visibility = View.GONE
                                amount.setEnable(true)
                                productDropDown.visibility = View.GONE
                            }
                        } else {
                            manualInputLayout.visibility = View.GONE
                            amount.setEnable(true)
                            productDropDown.visibility = View.GONE
                        }
                    }
                }

                // On failure the form falls back to free amount entry with no product choice.
                override fun onError(throwable: Throwable) {
                    dismissProgress()
                    amount.setEnable(true)
                    productDropDown.visibility = View.GONE
                    manualInputLayout.visibility = View.GONE
                }
            })
    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that field: the
     * product selection (only while the dropdown has entries), then the amount, then the remarks.
     */
    private fun valid(): Boolean {


        if (productArray.size > 0 && selectedSNo.isEmpty()) {
            productDropDown.setDropDownError("Please select product")
            return false
        }

        // The string template turns a null input into the text "null", so only an empty non-null
        // amount fails this check.
        if ("${amount.getInputText()}".isEmpty()) {
            amount.setErrorText("Please enter amount")
            return false
        }
        if (remarks.getInputText().isNullOrEmpty()) {
            remarks.setErrorText("Please enter remarks")
            return false
        }
        return true
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        amount = view.findViewById(R.id.amount)
        remarks = view.findViewById(R.id.remarks)
        btnContinue = view.findViewById(R.id.btn_continue)
        merchantDescription = view.findViewById(R.id.merchant_description)
        productDropDown = view.findViewById(R.id.product_drop_down)
        merchantName = view.findViewById(R.id.merchant_name)
        merchantLogo = view.findViewById(R.id.merchant_img)
        showQR = view.findViewById(R.id.show_qr)
        manualInputLayout = view.findViewById(R.id.manual_input_layout)
        checkBox = view.findViewById(R.id.manual_checkbox)
        merchantUrl = view.findViewById(R.id.web_url)

        // The hint labels the dropdown until a product is chosen.
        productDropDown.setHint("Product List")
        // The number input type brings up a numeric keypad for the amount.
        amount.setInputType(amount.INPUT_TYPE_NUMBER)
        merchantName.text = merchantNameStr
        showQR.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The QR dialog opens only when the arguments supplied QR text; otherwise the tap
                // does nothing.
                if (merchantQr.isNotEmpty())
                    MerchantQrDialogFragment.newInstance(merchantQr)
                        .show(requireActivity().supportFragmentManager, "MERCHANT")


            }
        })
    }
}
