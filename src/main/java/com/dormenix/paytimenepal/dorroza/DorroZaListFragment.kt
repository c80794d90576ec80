/*
 * Lists the three ways to load funds and hands taps to DorrozaRecyclerAdadpter, which routes them
 * by row position. In onViewCreated, initViews must fill the two lateinit view fields before the
 * toolbar listener and the adapter use them. Reading either field earlier throws
 * UninitializedPropertyAccessException. The rows are built fresh on each view creation from
 * drawables and fixed strings.
 */
package com.dormenix.paytimenepal.dorroza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.accountsetting.AccountSettingFragment.AccountSetting
import com.dormenix.paytimenepal.components.PTToolbar

class DorroZaListFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: PTToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_load_fund_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the toolbar and recycler setup, which read the fields it assigns.
        initViews(view)
        // This cast needs the fragment to be hosted by DorroZaActivity, or it throws
        // ClassCastException.
        toolbar.setOnBackButtonListener(View.OnClickListener { (activity as DorroZaActivity).onBackPressed() })
        initRecycler()
    }

    private fun initRecycler() {
        // Order matters because DorrozaRecyclerAdadpter routes taps by position: 0 and 1 open the
        // bank list, and 2 opens the amount screen directly. A false flag shows the arrow instead
        // of a switch.
        val list: ArrayList<AccountSetting> = arrayListOf()
        // The title given here is also what the adapter passes on under ARG_DORROZA when this row
        // is tapped.
        list.add(
            AccountSetting(
                requireContext().resources.getDrawable(R.drawable.ic_internet_banking),
                "Internet Banking",
                "Load fund to PayTime by logging into your bank account",
                false
            )
        )
        list.add(
            AccountSetting(
                requireContext().resources.getDrawable(R.drawable.ic_mbanking),
                "Mobile Banking",
                "Load fund to PayTime by using your mobile banking app.",
                false
            )
        )
        list.add(
            AccountSetting(
                requireContext().resources.getDrawable(R.drawable.ic_connect_ips),
                "Connect IPS",
                "Use Connect IPS to load your desire amount to PayTime.",
                false
            )
        )

        // The adapter keeps this list as its data, so the row count is whatever was added above,
        // three here.
        val adadpter = DorrozaRecyclerAdadpter(requireContext(), list)
        recyclerView.adapter = adadpter
        // A LinearLayoutManager lays the rows out vertically in the order they were added.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        toolbar = view.findViewById(R.id.toolbar)
    }
}
