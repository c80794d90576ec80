/*
 * Runs a merchant payment form for a scanned QR code, prefilled with the merchant's name and id
 * taken from the fragment arguments. onCreate copies those arguments into qrName and qrCode, and
 * initViews later writes them into the form, so arguments must be read before the view is built.
 * Pressing proceed checks the required fields, then PaymentManager shows a confirmation and MPIN
 * dialog. The PIN it returns is passed to payMerchant, which calls the merchant view model. The
 * reply then opens a success dialog or shows an alert.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.PaymentManager
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel

import java.util.ArrayList

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.MerchantResponse
import moc.spn.sbil.lellaw.qr.QrViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_QR = "MerchantQr"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_IMG = "MerchantImg"

class QrPaymentFragment : BaseFragment() {

    private lateinit var amount: PTFormEditText

    /**
     * Set in onCreate from the "qrCode" argument and stays null when the fragment has no
     * arguments.
     */
    var code: String? = null

    var transactionId: String? = null
    private lateinit var merchantName: PTFormEditText
    private lateinit var merchantCode: PTFormEditText
    private lateinit var remarks: PTFormEditText
    private lateinit var btnProceed: PTButton
    private lateinit var toolbar: PTToolbar

    private lateinit var qrViewModel: QrViewModel
    private lateinit var merchantViewModel: MerchantViewModel

    /**
     * Assigned only when the attaching context is a WalletActivity; otherwise it stays null and
     * the toolbar back button does nothing.
     */
    private var activity: WalletActivity? = null
    /**
     * Both start empty and are filled in onCreate; a missing argument key makes toString() store
     * the text "null".
     */
    var qrName = ""
    var qrCode = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WalletActivity) {
            activity = context
        }
        val baseActivity = activity
        if (baseActivity is WalletActivity) {
            activity = baseActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            code = requireArguments().getString("qrCode")
            qrName = it.getString("MerchantName").toString()
            qrCode = it.getString("MerchantId").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qr_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view models are obtained before the click listener is set, so payMerchant can always
        // reach merchantViewModel.
        qrViewModel = ModelProvider.get(this, QrViewModel::class.java)
        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)
        initViews(view)
        btnProceed.setOnButtonClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (valid()) {
                    // The typed amount is shown in the confirmation, and only a received PIN leads
                    // on to the payment call.
                    PaymentManager.showConfirmDialog(requireActivity() as WalletActivity,
                        amount.getInputText().toString(),
                        object : MpinDialogFragment.OnPinReceiver {
                            override fun onReceived(pin: String?) {
                                payMerchant(pin)
                            }
                        })
                }
            }

        })
    }

    // to validate the fields of the fragment
    internal fun valid(): Boolean {
        // Fields are checked in order name, amount, remarks, and checking stops at the first empty
        // one, so only that field shows an error. The name is prefilled and disabled, so it fails
        // only when qrName was empty.
        if (merchantName.getInputText().isNullOrEmpty()) {
            merchantName.setErrorText("Required")
            return false
        }
        if (amount.getInputText().isNullOrEmpty()) {
            amount.setErrorText("Required")
            return false
        }
        if (remarks.getInputText().isNullOrEmpty()) {
            remarks.setErrorText("Required")
            return false
        }

        return true
    }

    internal fun payMerchant(pin: String?) {
        showProgress("Transaction is being proceed")
        // The merchant code comes from the hidden field holding qrCode, not from the code
        // property.
        val code = merchantCode.getInputText()
        // This local shadows the amount field, so the success callback reaches the field through
        // this@QrPaymentFragment.
        val amount = amount.getInputText()
        // Progress is dismissed in both callbacks, so every reply, good or failed, closes the
        // dialog shown above.
        merchantViewModel.merchantPayment(
            code,
            "",
            amount,
            remarks.getInputText(),
            pin, object : ApiResponse<MerchantResponse?>(requireActivity()) {
                override fun onSuccess(t: MerchantResponse?) {
                    dismissProgress()
                    // A reply that arrives but is marked unsuccessful shows the server's message
                    // instead of the success dialog.
                    if (t?.isSuccessful!!) {
                        val transactionMessage = t.data.transaction_message
                        // The success dialog receives the server's message, the entered amount and
                        // four detail rows built from the reply.
                        SuccessTransactionFragment.newInstanceTransaction(
                            "",
                            "Success",
                            transactionMessage,
                            this@QrPaymentFragment.amount.getInputText(),
                            getDetailList(t.data.transaction_id, t.data.transaction_message)
                        )
                            .show(requireActivity().supportFragmentManager, "completeDialog")
                    } else {
                        showAlert(t.message)
                    }

                }

                // Network or parsing failures land here and show the exception's localized
                // message.
                override fun onError(e: Throwable?) {
                    dismissProgress()
                    showAlert(e?.localizedMessage)
                }


            })
    }

    private fun initViews(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        merchantCode = view.findViewById(R.id.merchant_code)
        merchantName = view.findViewById(R.id.merchant_name)
        amount = view.findViewById(R.id.amount)
        remarks = view.findViewById(R.id.remarks)
        btnProceed = view.findViewById(R.id.btn_proceed)

        // Restricts the amount to numeric input; the value is still read and sent as text.
        amount.setInputType(amount.INPUT_TYPE_NUMBER)
        merchantName.setInputText(qrName)
        merchantCode.setInputText(qrCode)
        merchantName.setEnable(false)
        // The code field is hidden, yet payMerchant still reads it as the payment code.
        merchantCode.visibility = View.GONE
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Returns the rows Name, Transaction Id, Amount and Message in that order. Name and amount are
     * read from the form at call time.
     */
    private fun getDetailList(
        transactionId: String,
        transactionMessage: String
    ): ArrayList<CompleteModel> {
        val arrayList = ArrayList<CompleteModel>()
        arrayList.add(CompleteModel("Name", merchantName.getInputText()))
        arrayList.add(CompleteModel("Transaction Id", transactionId))
        arrayList.add(CompleteModel("Amount", amount.getInputText()))
        arrayList.add(CompleteModel("Message", transactionMessage))
        return arrayList
    }

}
