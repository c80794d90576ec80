/*
 * onViewCreated creates the two view models, fills the header once from UserSession, and lists
 * three rows whose clicks come back through onLayoutClick. The KYC and logout actions follow one
 * pattern: show progress, call a view model with an ApiResponse, and dismiss progress in both
 * outcomes. Success then opens a bottom sheet or navigates; failure shows an alert.
 */
package com.dormenix.paytimenepal.Profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormenix.paytimenepal.Profile.adapter.AccountRecyclerAdapter
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.accountsetting.AccountSettingActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.LogoutDialog
import com.dormenix.paytimenepal.utils.NavigationUtils

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.auth.UserViewModel
import moc.spn.sbil.lellaw.auth.model.Logout
import moc.spn.sbil.lellaw.kyc.KYCViewModel
import moc.spn.sbil.lellaw.kyc.model.KycDetail
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utils.ModelProvider

/**
 * The dashboard's "me" tab: the signed-in user's name and number, and rows that open the account
 * settings, the KYC details and the logout dialog; logout ends the session on the server.
 */
class ProfileFragment : BaseFragment(), AccountRecyclerAdapter.OnLayoutInterface {

    /**
     * Both are set in onViewCreated, before the rows that trigger their calls exist.
     */
    private lateinit var kycViewModel: KYCViewModel
    private lateinit var userViewModel: UserViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        kycViewModel = ModelProvider.get(this, KYCViewModel::class.java)
        userViewModel = ModelProvider.get(this, UserViewModel::class.java)
        // The name and number are read once when the view is created; later session changes do not
        // refresh them.
        val userSession = UserSession(requireContext())
        view.findViewById<TextView>(R.id.name).text = userSession.userName
        view.findViewById<TextView>(R.id.number).text = userSession.mobileNo

        // The adapter hands back the lowercased title, which onLayoutClick matches.
        val accountList = arrayListOf(
            AccountData("Account Setting", R.drawable.ic_change_password),
            AccountData("View KYC", R.drawable.ic_kyc_verification),
            AccountData("Logout", R.drawable.ic_row_arrow)
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // This fragment is the click receiver, so row taps arrive in onLayoutClick.
        recyclerView.adapter = AccountRecyclerAdapter(requireContext(), accountList, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * position carries the row's lowercased title, not an index. A title that matches no branch
     * does nothing, so renaming a row in accountList means changing its branch here too.
     */
    override fun onLayoutClick(view: View?, position: String?) {
        when (position) {
            "account setting" -> startActivity(Intent(requireContext(), AccountSettingActivity::class.java))
            "view kyc" -> showKyc()
            "logout" -> LogoutDialog.newInstance { logout() }.show(childFragmentManager, "logout")
        }
    }

    /** Ends the session on the server first, then opens the login screen. */
    private fun logout() {
        showProgress("Please wait...")
        userViewModel.logout(object : ApiResponse<Logout>(requireActivity()) {
            override fun onSuccess(data: Logout) {
                dismissProgress()
                // The login screen opens only after the server confirms. On error the user stays
                // on this screen with an alert.
                NavigationUtils.logout(context)
            }

            override fun onError(t: Throwable?) {
                dismissProgress()
                showAlert(t?.localizedMessage)
            }
        })
    }

    /**
     * The details are fetched again on every tap; nothing is cached between taps.
     */
    private fun showKyc() {
        showProgress("Please wait...")
        kycViewModel.getKycDetail(object : ApiResponse<KycDetail>(requireActivity()) {
            override fun onSuccess(kycDetail: KycDetail) {
                dismissProgress()
                // The bottom sheet receives only the data part of the reply.
                ViewKycBottomsheet(requireContext(), kycDetail.data).show()
            }

            // The alert shows the failure's localized message, which may be null.
            override fun onError(t: Throwable?) {
                dismissProgress()
                showAlert(t?.localizedMessage)
            }
        })
    }

    /**
     * One row: its title and an icon that Glide loads (a drawable resource id).
     */
    class AccountData(val title: String, val drawable: Int)
}
