/*
 * Shows the outcome of a transaction as a dialog fragment. newInstanceTransaction packs the type,
 * title, description, amount and a list of CompleteModel into the arguments. onCreate reads them
 * back, onViewCreated binds them to the views that initViews looks up, and the button sends the
 * user on to another activity based on its hint text. Title, amount, type and description are
 * stored in the companion object, so every instance shares them and they hold whatever values were
 * read last.
 */
package com.dormenix.paytimenepal.final_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.CommonCompleteModuleAdapter
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.dash.DashActivity
import com.dormenix.paytimenepal.dorroza.DorroZaActivity
import com.dormenix.paytimenepal.model.CompleteModel
import java.util.Locale
import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment
import moc.spn.sbil.lellaw.transfer.TransferViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

class SuccessTransactionFragment : BaseDialogFragment() {
    private var activity: DashActivity? = null

    private lateinit var successTitle: AppCompatTextView
    private lateinit var successDescription: AppCompatTextView
    private lateinit var totalAmount: AppCompatTextView
    private lateinit var recyclerview: RecyclerView
    private lateinit var listCard: CardView
    private lateinit var btnHome: PTButton
    private lateinit var imageView: AppCompatImageView
    var completeModel: ArrayList<CompleteModel>? = null
    private lateinit var transferViewModel: TransferViewModel

    /**
     * If the context is a DashActivity it is stored; the second check then replaces it with
     * getActivity() whenever that is a DashActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DashActivity) {
            this.activity = context
        }
        if (getActivity() is DashActivity) {
            this.activity = getActivity() as DashActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // These assignments go to the shared companion fields, so creating a second instance
            // overwrites the values for every instance that is still alive.
            title = requireArguments().getString(KEY_TITLE)
            amount = requireArguments().getString(KEY_AMOUNT)
            type = requireArguments().getString(KEY_TYPE)
            description = requireArguments().getString(KEY_DESCRIPTION)
            // This stays null when no list was put under KEY_LIST.
            completeModel = requireArguments().getParcelableArrayList(KEY_LIST)

        }
        // The fullscreen flag is set on the host activity's window, not on the dialog's own
        // window.
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_success_transaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        transferViewModel =
            ModelProvider.get(
                this,
                TransferViewModel::class.java
            )

        successTitle.text = title
        successDescription.text = description
        // Here amount must be non-null. A value of "500" is shown as "Rs.500", while "Rs. 500" is
        // left as it is because it already contains "Rs.".
        if (amount!!.contains("Rs.")) {
            totalAmount.text = amount
        } else {
            totalAmount.text = "Rs.$amount"
        }

        // The card is hidden only when the list is non-null and empty. Any other case reaches the
        // else branch, which needs a non-null list for the adapter.
        if ((completeModel != null) && (completeModel!!.size == 0)) {
            listCard.visibility = View.GONE

        } else {
            recyclerview.layoutManager = LinearLayoutManager(requireActivity())
            recyclerview.setHasFixedSize(true)
            recyclerview.adapter = CommonCompleteModuleAdapter(completeModel!!)
        }


        // With "Success" or any unrecognised type, the defaults from the layout stay in place.
        // "insufficientBalance" changes only the button hint, and "KYC" changes only the image.
        if (type != "Success") {
            if (type == "insufficientBalance") {
                btnHome.setUpButtonHint("Load fund")

            } else if (type == "KYC") {
                Glide.with(requireContext())
                    .load(resources.getDrawable(R.drawable.ic_kyc_verification))
                    .into(imageView)
            }
        }
        btnHome.setOnClickListener {
            // The hint is lowercased before matching, so "Load fund" matches "load fund". A hint
            // that matches neither branch makes the click do nothing. finishAffinity closes every
            // activity in the task, so pressing back does not return to this screen.
            when (btnHome.buttonHint.lowercase(Locale.ROOT)) {
                "dashboard" -> {
                    startActivity(Intent(requireContext(), DashActivity::class.java))
                    (requireContext() as Activity).finishAffinity()
                }
                "load fund" -> {
                    startActivity(Intent(requireContext(), DorroZaActivity::class.java))
                    (requireContext() as Activity).finishAffinity()

                }
            }
        }

    }

    /**
     * This must run before any of the lateinit view fields is read. Otherwise reading them throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        successTitle = view.findViewById(R.id.title_success)
        successDescription = view.findViewById(R.id.description_success)
        totalAmount = view.findViewById(R.id.total_amount)
        recyclerview = view.findViewById(R.id.recyclerview)
        listCard = view.findViewById(R.id.listCard)
        btnHome = view.findViewById(R.id.btn_home)
        imageView = view.findViewById(R.id.imageView)
    }

    companion object {
        private const val KEY_TITLE = "TITLE"
        private const val KEY_AMOUNT = "AMOUNT"
        private const val KEY_DESCRIPTION = "KEY_DESCRIPTION"
        private const val KEY_TYPE = "TYPE"
        private const val KEY_LIST = "LIST"
        var title: String? = null
        var amount: String? = null
        var type: String? = null
        var description: String? = null
        /**
         * The values travel in the arguments Bundle, so they are available again in onCreate when
         * the fragment is recreated.
         */
        fun newInstanceTransaction(
            type: String?,
            title: String?,
            description: String?,
            amount: String?, list: ArrayList<CompleteModel>
        ): SuccessTransactionFragment {
            val args = Bundle()
            args.putString(KEY_TITLE, title)
            args.putString(KEY_DESCRIPTION, description)
            args.putString(KEY_AMOUNT, amount)
            args.putString(KEY_TYPE, type)
            args.putParcelableArrayList(KEY_LIST, list)
            val fragment = SuccessTransactionFragment()
            fragment.arguments = args
            return fragment
        }


    }
}
