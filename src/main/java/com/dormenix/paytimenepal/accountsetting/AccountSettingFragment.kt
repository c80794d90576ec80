/*
 * Shows the account settings menu as a vertical list. onViewCreated binds the RecyclerView and
 * toolbar first, then wires the toolbar back button to the host activity, then fills the list.
 * initRecycler builds AccountSetting entries (icon, title, description, toggle flag). It hands
 * them to AccountSettingRecyclerAdapter together with this fragment and its FragmentManager.
 */
package com.dormenix.paytimenepal.accountsetting

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.accountsetting.adapter.AccountSettingRecyclerAdapter
import com.dormenix.paytimenepal.components.PTToolbar

import java.util.ArrayList

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment

class AccountSettingFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView;
    private lateinit var toolbar: PTToolbar;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view);

        // The cast assumes AccountSettingActivity hosts this fragment; in any other activity the
        // click throws ClassCastException.
        toolbar.setOnBackButtonListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as AccountSettingActivity).onBackPressed();

            }

        })
        initRecycler();
    }

    private fun initRecycler() {
        // List order is display order: password, MPIN, then the two fingerprint options.
        val accountSettingList = ArrayList<AccountSetting>();
        val context: Context = requireContext();
        accountSettingList.add(
            AccountSetting(
                context.resources.getDrawable(R.drawable.ic_change_password),
                "Change Password",
                "Change your old password here",
                false
            )
        );
        accountSettingList.add(
            AccountSetting(
                context.resources.getDrawable(R.drawable.ic_newmpin),
                "Change MPIN",
                "Change your old MPIN here",
                false
            )
        );

        // Both fingerprint entries pass true for isToogle and the first two pass false; the
        // adapter receives this flag for each row.
        accountSettingList.add(
            AccountSetting(
                context.resources.getDrawable(R.drawable.ic_fingerprint),
                "Enable Login Touch ID",
                "Set your fingerprint for login",
                true
            )
        );

        accountSettingList.add(
            AccountSetting(
                context.resources.getDrawable(R.drawable.ic_fingerprint),
                "Enable Transaction Touch ID",
                "Set your fingerprint for transaction",
                true
            )
        );

        // fragmentManager is null when the fragment is not attached; the adapter then stays null
        // and the RecyclerView shows no rows.
        val fragmentManager = fragmentManager;
        var adapter: AccountSettingRecyclerAdapter? = null;
        if (fragmentManager != null) {
            adapter = AccountSettingRecyclerAdapter(
                context,
                this,
                accountSettingList,
                fragmentManager
            )
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view);
        toolbar = view.findViewById(R.id.toolbar)
    }

    /**
     * One row of the settings list: an icon, a title, a description and the isToogle flag, all
     * passed through to the adapter.
     */
    class AccountSetting(
        var drawable: Drawable,
        var mainText: String,
        var secondaryText: String,
        var isToogle: Boolean
    )
}
