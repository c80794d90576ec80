/*
 * Shows a searchable, three-column grid of banks for one banking mode. The mode string arrives in
 * the fragment arguments and is read in onCreate. It is used as the toolbar title and decides
 * which bank type is kept when the view model's bank list request returns. The adapter is created
 * only after a successful load with at least one match, so the search listener checks that it
 * exists before filtering. A progress dialog is shown before the request, and each callback
 * dismisses it.
 */
package com.dormenix.paytimenepal.transfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.dorroza.BankListRecyclerAdapter
import com.dormenix.paytimenepal.model.ModelBank
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.dorroza.DorroZaViewModel
import moc.spn.sbil.lellaw.dorroza.model.Bank
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * Key under which newInstance stores the mode name and onCreate reads it back.
 */
private const val ARG_DORROZA = "ARG_DORROZA"

class BankListFragment : BaseFragment() {

    private var modeName: String? = null
    /**
     * Set in onAttach only when the host is a WalletActivity; if it stays null, the toolbar back
     * button does nothing.
     */
    private var activity: WalletActivity? = null
    private lateinit var dorroZaViewModel: DorroZaViewModel
    private lateinit var bankRecyclerView: RecyclerView
    private lateinit var adapter: BankListRecyclerAdapter
    private lateinit var toolbar: PTToolbar
    /**
     * Holds only the banks matching the mode, and is cleared on each successful response so a
     * repeated load does not duplicate entries.
     */
    private var bankList: ArrayList<ModelBank> = ArrayList()
    private lateinit var searchView: SearchView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            modeName = it.getString(ARG_DORROZA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_bank_list, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WalletActivity)
            activity = context
        if (getActivity() is WalletActivity)
            activity = getActivity() as WalletActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before initRecycler, which calls getBankList on it straight away.
        dorroZaViewModel = ModelProvider.get(this, DorroZaViewModel::class.java)
        // initView assigns the lateinit views that initRecycler and the listeners below use, so it
        // has to run first.
        initView(view)
        initRecycler()
        toolbar.setOnBackButtonListener {
            activity?.onBackPressed()
        }
        // Set ModeName
        modeName?.let {
            toolbar.setTitle(it)
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filtering runs on every keystroke, once the banks have loaded. Returning false
                // leaves SearchView's default handling in place.
                if (!::adapter.isInitialized) return false
                adapter.filter.filter(newText)
                adapter.notifyDataSetChanged()
                return false
            }
        })
    }

    private fun initRecycler() {
        // Every callback below dismisses this progress, including the session-expired one.
        showProgress("Please wait...")
        dorroZaViewModel.getBankList(object :
            OnNpsApiResult<Bank> {
            override fun onSuccess(result: Bank?) {
                // A null or unsuccessful result skips both the list update and the alert; only the
                // progress is dismissed.
                if (result?.isSuccessful == true) {
                    bankList.clear()
                    for (data in result.data) {
                        // modeName selects the BankType to keep, ignoring case: "Internet Banking"
                        // keeps "ebanking" and "Mobile Banking" keeps "mbanking". Any other value
                        // keeps nothing, so the alert below is shown.
                        when (modeName) {
                            "Internet Banking" -> {
                                if (data.BankType.lowercase() == "ebanking")
                                    bankList.add(ModelBank.getInstance(data))
                            }
                            "Mobile Banking" -> {
                                if (data.BankType.lowercase() == "mbanking")
                                    bankList.add(ModelBank.getInstance(data))
                            }
                        }
                    }
                    // For example, with mode "Mobile Banking" and BankTypes "MBanking", "eBanking"
                    // and "mbanking", two banks are kept and the grid is shown; with no match, the
                    // alert appears instead.
                    if (bankList.size > 0) {
                        modeName?.let {
                            // modeName cannot be null here, because a null mode keeps no banks and
                            // falls into the else branch. bankList is passed as both list
                            // arguments, so both refer to the same ArrayList.
                            adapter =
                                BankListRecyclerAdapter(
                                    requireContext(),
                                    bankList,
                                    bankList,
                                    it
                                )
                        }
                        bankRecyclerView.adapter = adapter
                        // The grid has three columns per row.
                        bankRecyclerView.layoutManager =
                            GridLayoutManager(requireContext(), 3)
                    } else {
                        showAlert("Something went wrong.")
                    }
                }
                dismissProgress()
            }

            // A session expiry only dismisses the progress, with no alert and no list.
            override fun onSessionExpired(message: String?) {
                dismissProgress()
            }

            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
            }
        })
    }

    /**
     * Initialize View Objects
     * */
    private fun initView(view: View) {
        bankRecyclerView = view.findViewById(R.id.bank_recycler_view)
        toolbar = view.findViewById(R.id.toolbar)
        searchView = view.findViewById(R.id.search_view)
    }
    companion object {

        /**
         * Builds the fragment with the mode name in its arguments, for onCreate to read back.
         */
        @JvmStatic
        fun newInstance(modeName: String, param2: String) =
            BankListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DORROZA, modeName)
                }
            }
    }
}
