/*
 * Runs a two-step fund load. setDorroZa returns a merchant transaction id and a gateway URL. The
 * id is stored and the URL is opened in an external viewer. When the fragment resumes with a
 * stored id, getReceipt clears it, fetches the receipt, updates the stored balance and shows the
 * success dialog. Each request shows a progress dialog first, and both callbacks dismiss it.
 */
package com.dormenix.paytimenepal.dorroza

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.components.PTFormEditText
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment
import com.dormenix.paytimenepal.model.CompleteModel
import com.dormenix.paytimenepal.model.ModelBank
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.dorroza.DorroZaViewModel
import moc.spn.sbil.lellaw.dorroza.model.DorroZa
import moc.spn.sbil.lellaw.dorroza.model.DorroZaReceipt
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Load fund amount screen. It gets the mode name under BANK_LOAD_VIA and, after a bank was picked,
 * the bank under key_bank. Proceed starts the load and opens the gateway page; back from the
 * gateway, the receipt of that load is fetched and shown.
 */
class LoadAmountFragment : BaseFragment() {

    /**
     * Used only as the toolbar title when no bank was passed.
     */
    private var loadVia: String? = null
    /**
     * Null on the Connect IPS route, since that row passes no key_bank, so loadFund sends an empty
     * instrument code.
     */
    private var bank: ModelBank? = null
    // The load waiting for its receipt; empty when none is.
    private var merchantTxnId = ""
    private lateinit var dorroZaViewModel: DorroZaViewModel
    private lateinit var toolbar: PTToolbar
    private lateinit var amount: PTFormEditText
    private lateinit var remarks: PTFormEditText
    private lateinit var btnProceed: PTButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both fields stay null and the toolbar title falls back to an empty
        // string.
        arguments?.let {
            loadVia = it.getString("BANK_LOAD_VIA")
            bank = it.getParcelable("key_bank")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_load_amount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned here rather than in onCreate, so loadFund and getReceipt depend on the view
        // having been created.
        dorroZaViewModel = ModelProvider.get(this, DorroZaViewModel::class.java)
        toolbar = view.findViewById(R.id.toolbar)
        amount = view.findViewById(R.id.amount)
        remarks = view.findViewById(R.id.remarks)
        btnProceed = view.findViewById(R.id.btn_proceed)

        // A picked bank shows its institutionName. On the Connect IPS route the title is "Connect
        // IPS" from BANK_LOAD_VIA.
        toolbar.setTitle(bank?.institutionName ?: loadVia.orEmpty())
        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }
        amount.setInputType(amount.INPUT_TYPE_NUMBER)
        btnProceed.setOnButtonClickListener {
            if (valid()) {
                loadFund()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first display. The id is empty then, so the receipt is fetched
        // only after a load has started and the user comes back from the gateway.
        if (merchantTxnId.isNotEmpty()) {
            getReceipt()
        }
    }

    /**
     * Stops at the first empty field, so only one error shows at a time. Only emptiness is checked
     * here.
     */
    private fun valid(): Boolean {
        if (amount.getInputText().isEmpty()) {
            amount.setErrorText("Required")
            return false
        }
        if (remarks.getInputText().isEmpty()) {
            remarks.setErrorText("Required")
            return false
        }
        return true
    }

    private fun loadFund() {
        showProgress("Please Wait...")
        // Amount and remarks are sent as the raw entered text.
        dorroZaViewModel.setDorroZa(amount.getInputText(), remarks.getInputText(), bank?.instrumentCode.orEmpty(),
            object : ApiResponse<DorroZa>(requireActivity()) {
                override fun onSuccess(result: DorroZa?) {
                    dismissProgress()
                    if (result?.isSuccessful!!) {
                        // The id is stored before the gateway opens, so the onResume that follows
                        // the return can find it.
                        merchantTxnId = result.data.MerchantTxnId
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.data.GatewayUrl)))
                    } else {
                        showAlert(result.message)
                    }
                }

                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
    }

    private fun getReceipt() {
        // The id is copied and cleared before the request. A later onResume, such as after the
        // dialog, then cannot fetch the same receipt twice. If this request fails, the id is gone
        // and no retry follows.
        val txnId = merchantTxnId
        merchantTxnId = ""
        showProgress("Please Wait...")
        dorroZaViewModel.dorroZaReceipt(txnId, object : ApiResponse<DorroZaReceipt>(requireActivity()) {
            override fun onSuccess(receipt: DorroZaReceipt?) {
                dismissProgress()
                if (receipt?.isSuccessful!!) {
                    // The cached balance is updated before the dialog is shown, so screens that
                    // read UserSession afterwards see the new value.
                    UserSession(activity).setUserBalance(receipt.data.AvailableBalance)
                    val list = ArrayList<CompleteModel>()
                    // The rows appear in the dialog in the order they are added.
                    list.add(CompleteModel("Bank Name", receipt.data.BankName))
                    list.add(CompleteModel("Load Via", receipt.data.InstrumentName))
                    list.add(CompleteModel("Transaction Id", receipt.data.TransacationId))
                    list.add(CompleteModel("Date", receipt.data.Date))
                    list.add(CompleteModel("Status", receipt.data.GatewayStatus))
                    SuccessTransactionFragment.newInstanceTransaction(
                        "", "Success", "Your fund has been \nloaded successfully.", receipt.data.Amount, list
                    ).show(requireActivity().supportFragmentManager, "completeDialog")
                } else {
                    showAlert(receipt.message)
                }
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        })
    }
}
