/*
 * Shows two transfer-type cards, wallet and bank, and opens SendMoneyActivity with the chosen
 * type. onViewCreated first calls initViews to bind the cards and toolbar and set their icons and
 * backgrounds, then attaches a click listener to each card. Each tap writes TRANSFER_TYPE into the
 * shared bundle field and sends that bundle under SEND_BUNDLE, which SendMoneyActivity reads.
 */
package com.dormenix.paytimenepal.sendmoney

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.TransferCardView
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment

/**
 * These key strings must equal the ones SendMoneyActivity declares privately with the same names,
 * or the chosen type would not reach it.
 */
private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val SEND_BUNDLE = "SEND_BUNDLE"

class ChooseTransferMoneyFragment : BaseFragment() {

    private lateinit var bankCard: TransferCardView
    private lateinit var walletCard: TransferCardView
    private lateinit var toolbar: PTToolbar
    /**
     * The same bundle is reused for every tap, so a later putString replaces the earlier
     * TRANSFER_TYPE and only the latest choice is sent.
     */
    var bundle: Bundle = Bundle()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_choose_transfer_money, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the listeners are set, because the card fields are lateinit and stay
        // unassigned until initViews.
        initViews(view)

        walletCard.setOnLayoutClickListener {
            // Only the TRANSFER_TYPE string travels; SendMoneyActivity copies it into its
            // navigation graph arguments.
            bundle.putString(TRANSFER_TYPE,"wallet")
            val intent = Intent(requireContext(), SendMoneyActivity::class.java)
            intent.putExtra(SEND_BUNDLE,bundle)
            startActivity(intent)
            }

        bankCard.setOnLayoutClickListener {
            bundle.putString(TRANSFER_TYPE,"bank")
            val intent = Intent(requireContext(), SendMoneyActivity::class.java)
            intent.putExtra(SEND_BUNDLE,bundle)
            startActivity(intent)
        }

    }

    private fun initViews(view: View) {
        bankCard = view.findViewById<TransferCardView>(R.id.bank_card_view)
        walletCard = view.findViewById<TransferCardView>(R.id.wallet_card_view)
        toolbar = view.findViewById<PTToolbar>(R.id.toolbar)

        // Back is handed to the host activity's own back handling rather than popped here.
        toolbar.setOnBackButtonListener {
            this.requireActivity().onBackPressed()
        }
        requireContext()?.resources?.getDrawable(R.drawable.ic_wallet_01)?.let { walletCard.setCardIcon(it) }
        requireContext()?.resources?.getDrawable(R.drawable.ic_bank_01)?.let { bankCard.setCardIcon(it) }
        bankCard.setScrollYVal(32)
        requireContext()?.resources?.getDrawable(
            R.drawable.wallet_card_background
        )?.let { walletCard.setCardBackgroundDrawable(it) }
        requireContext()?.resources?.getDrawable(
            R.drawable.bank_card_background
        )?.let { bankCard.setCardBackgroundDrawable(it) }
    }
}
