/*
 * Shows a summary of a merchant payment built from fragment arguments, asks for the MPIN and
 * submits the payment through MerchantViewModel. onCreate copies the argument strings into fields.
 * onViewCreated then binds the views, sets the toolbar title and fills the detail card. The
 * proceed button opens the confirm dialog, and its PIN callback starts doMerchantPayment. A
 * successful response opens a SuccessTransactionFragment dialog with a detail list, while a failed
 * one shows an alert with the server message or the error text.
 */
package com.dormenix.paytimenepal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.components.billdetail.DetailBillCardViewCurved
import com.dormenix.paytimenepal.components.billdetail.model.BillItem
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.MerchantResponse
import moc.spn.sbil.lellaw.utils.ModelProvider

// Argument keys read by MerchantReceiptFragment
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_NAME = "MerchantName"
private const val AMOUNT = "Amount"
private const val REMARKS = "Remarks"
private const val PRODUCT_LABEL= "Productlabel"
private const val PRODUCT_DESCRIPTION= "ProductDescription"
private const val SNO= "Sno"

class MerchantReceiptFragment : BaseFragment() {

    private lateinit var toolbar: PTToolbar
    private lateinit var detailCardView: DetailBillCardViewCurved
    private lateinit var btnProceed: PTButton

    private lateinit var     merchantViewModel: MerchantViewModel

    /**
     * These fields start as empty strings so later code can use them as non-null values, and
     * onCreate overwrites them only when arguments exist.
     */
    private var merchantId = ""
    private var merchantName = ""
    var amount = ""
    private var remarks = ""
    private var selectedSno= ""
    private var selectedProductLabel= ""
    private var selectedProductDetail= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            merchantId = it.getString(MERCHANT_ID).orEmpty()
            // Unlike the other keys, a missing name falls back to "Merchant", which then appears
            // in the toolbar, the detail card and the receipt list.
            merchantName = it.getString(MERCHANT_NAME, "Merchant")
            amount = it.getString(AMOUNT).orEmpty()
            remarks = it.getString(REMARKS).orEmpty()
            selectedSno = it.getString(SNO).orEmpty()
            selectedProductLabel = it.getString(PRODUCT_LABEL).orEmpty()
            selectedProductDetail = it.getString(PRODUCT_DESCRIPTION).orEmpty()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_merchant_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is set here, before any click can reach doMerchantPayment, because that
        // method reads this lateinit field.
        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)
        // initViews must run before toolbar, detailCardView and btnProceed are used below, because
        // those lateinit fields throw if they are read before they are assigned.
        initViews(view)


        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }

        toolbar.title = merchantName
        setUpDetailCard()

        btnProceed.setOnButtonClickListener {
            // The host activity must be a WalletActivity, or this cast throws. The amount string
            // is passed to the confirm dialog, and the PIN typed there is forwarded to
            // doMerchantPayment.
            PaymentManager.showConfirmDialog(requireActivity() as WalletActivity,amount,object : MpinDialogFragment.OnPinReceiver{
                override fun onReceived(pin: String) {
                    doMerchantPayment(pin)

                }

            })
        }
    }

    /**
     * Progress is shown first, then the merchant id, the selected sno, the amount, the remarks and
     * the PIN are sent in that order. Both callbacks dismiss the progress before they show any
     * result.
     */
    fun doMerchantPayment(pin: String){
        showProgress("Please Wait...")
        merchantViewModel.merchantPayment(merchantId,selectedSno,amount,remarks,pin,object:ApiResponse<MerchantResponse>(requireActivity()){
            override fun onSuccess(result: MerchantResponse?) {
                dismissProgress()
                // This check chooses between the receipt dialog and an alert showing
                // result.message.
                if(result?.isSuccessful()!!){
                    // The receipt gets an empty first argument, "Success", the transaction
                    // message, the amount and rows built from the response's transaction id and
                    // message. It is shown on the activity's fragment manager under the tag
                    // completeDialog.
                    SuccessTransactionFragment.newInstanceTransaction(
                        "",
                        "Success",
                        result!!.data!!.transaction_message,
                        amount,
                        getDetailList(result.data.transaction_id,result.data.transaction_message)
                    )
                        .show(requireActivity().supportFragmentManager,"completeDialog")
                }else{
                    showAlert(result!!.message)
                }

            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                // localizedMessage is null when the throwable or its message is null, and that
                // null is passed straight to showAlert.
                showAlert(throwable?.localizedMessage)
            }

        })
    }

    /**
     * Receipt rows come in a fixed order: merchant name, then product name only when the label is
     * non-empty, then transaction id, amount and message. With an empty label this gives four rows
     * instead of five.
     */
    private fun getDetailList(transactionId: String, transactionMessage: String): ArrayList<CompleteModel> {
        val list = ArrayList<CompleteModel>()
        list.add(CompleteModel("Merchant Name",merchantName))
        if(selectedProductLabel.isNotEmpty()){
            list.add(CompleteModel("Product Name",selectedProductLabel))
        }


        list.add(CompleteModel("Transaction Id",transactionId))
        list.add(CompleteModel("Amount",amount))
        list.add(CompleteModel("Message",transactionMessage))
        return list;

    }

    /**
     * The card lists the merchant name, then the product name and description, each only if
     * non-empty, then the remarks even when they are empty. The total is "Rs. " followed by the
     * raw amount string, so an amount of "150" shows as "Rs. 150".
     */
    private fun setUpDetailCard() {
        detailCardView.setUpBillOperator("Merchant Payment")
        val list = ArrayList<BillItem>()
        list.add(BillItem("Merchant Name", merchantName))



        if(selectedProductLabel.isNotEmpty()){
            list.add(BillItem("Product Name", selectedProductLabel))
        }
        if(selectedProductDetail.isNotEmpty()){
            list.add(BillItem("Product Description", selectedProductDetail))
        }
        list.add(BillItem("Remarks", remarks))



        detailCardView.setUpBillTotal("Rs. $amount")
        detailCardView.setUpRecycler(requireContext(), list)
    }

    /**
     * Binds the three lateinit views from the inflated layout, and onViewCreated calls it before
     * any of them is used.
     */
    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        detailCardView = view.findViewById(R.id.detail_curve_view)
        btnProceed = view.findViewById(R.id.btn_proceed)
    }



}
