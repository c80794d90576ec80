/*
 * Shows merchants in a three-column grid that can be searched, inside a host WalletActivity. On
 * view creation the fragment gets its view model, finds its views and builds the adapter over
 * merchantList. If that list is still empty, it asks the view model for merchants under a progress
 * message. It keeps only entries whose status is not "n" and refreshes the adapter. Search text
 * goes to the adapter's filter, and the toolbar's back button hands off to the host activity.
 */
package com.dormenix.paytimenepal.merchant

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.model.ModelBank

import java.util.Locale

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.Merchant
import moc.spn.sbil.lellaw.utils.ModelProvider

class MerchantListFragment : BaseFragment() {
    private lateinit var merchantAdapter: MerchantListAdapter
    private var title: String? = null
    private var bankList = ArrayList<ModelBank>()
    private var walletActivity: WalletActivity? = null
    /**
     * Lives as long as the fragment instance, not the view, so a recreated view reuses the loaded
     * merchants instead of fetching again.
     */
    val merchantList = ArrayList<Merchant.Data>()
    private lateinit var merchantViewModel: MerchantViewModel
    private lateinit var merchantRecyclerView: RecyclerView
    private lateinit var toolbar: PTToolbar
    private lateinit var searchView: SearchView

    private object Messages {
        const val PLEASE_WAIT = "Please wait..."
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    /**
     * walletActivity stays null when the host is not a WalletActivity; the back button's safe call
     * then does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WalletActivity)
            walletActivity = context
        if (activity is WalletActivity)
            walletActivity = activity as WalletActivity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_merchant_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)
        // initView must run before initRecycler and the listeners below, because they read the
        // lateinit views it assigns.
        initView(view)
        initRecycler()
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                walletActivity?.onBackPressed()
            }
        })
        title?.let { toolbar.setTitle(it) }
        searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Each keystroke is passed to the adapter's filter; returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                merchantAdapter.filter.filter(newText)
                merchantAdapter.notifyDataSetChanged()
                return false
            }

        })
    }

    private fun initRecycler() {
        merchantAdapter = MerchantListAdapter(requireContext(),merchantList,merchantList)
        merchantRecyclerView.adapter = merchantAdapter
        merchantRecyclerView.layoutManager = GridLayoutManager(requireContext(),3)
        // A fetch happens only on an empty list, for example the first time the fragment shows. A
        // fragment that already holds 12 merchants skips the request.
        if (merchantList.size == 0){
            // The progress message is posted to run 2 ms later rather than shown directly, while
            // the request starts at once.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    showProgress(Messages.PLEASE_WAIT)
                }
            },2)
            merchantViewModel.getMerchantList(object : ApiResponse<Merchant>(requireActivity()) {
                override fun onSuccess(response: Merchant?) {
                    // Clearing first means a repeated success replaces the list instead of
                    // appending duplicates.
                    merchantList.clear()
                    // Merchants whose status is "n" are left out of the list
                    for (m in response?.data!!){
                        // Lowercasing with Locale.ROOT drops both "N" and "n" whatever the device
                        // locale; a status such as "Y" is kept.
                        if (m.merchant_status.lowercase(Locale.ROOT) != "n"){
                            merchantList.addAll(listOf(m))
                        }
                    }
                    merchantAdapter.notifyDataSetChanged()
                    dismissProgress()
                }

                // On failure the progress is removed and the error text is shown; merchantList
                // stays empty, so the next initRecycler call fetches again.
                override fun onError(throwable: Throwable?) {
                    dismissProgress()
                    showAlert(throwable?.localizedMessage)
                }
            })
        }
    }

    private fun initView(view: View) {
        merchantRecyclerView = view.findViewById<RecyclerView>(R.id.merchant_recycler_view)
        toolbar = view.findViewById(R.id.toolbar)
        searchView = view.findViewById(R.id.search_view)
    }
}
