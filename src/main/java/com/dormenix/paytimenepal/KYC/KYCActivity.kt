/*
 * Runs a multi-step identity-verification (KYC) form and holds the state its fragments share: the
 * kyc object that each step fills in, plus kycDetail and isRejected, which the steps read to
 * prefill their fields. On creation it reads the session's KYC state. When that state is
 * "rejected", it sets isRejected and fetches the stored detail in the background, replacing
 * kycDetail only if the response is successful. Pressing back opens a confirmation dialog instead
 * of leaving at once.
 */
package com.dormenix.paytimenepal.KYC

import android.os.Bundle
import android.view.View
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.components.KYCDialog
import com.dormenix.paytimenepal.components.PTToolbar
import moc.spn.sbil.lellaw.api.OnNpsApiResult
import moc.spn.sbil.lellaw.kyc.KYCViewModel
import moc.spn.sbil.lellaw.kyc.model.Kyc
import moc.spn.sbil.lellaw.kyc.model.KycDetail
import moc.spn.sbil.lellaw.session.UserSession
import moc.spn.sbil.lellaw.utils.ModelProvider

class KYCActivity : WalletActivity() {

    private lateinit var toolbar: PTToolbar
    lateinit var kycViewModel: KYCViewModel
    /**
     * Starts as an empty Data object, so a fragment that reads it before the fetch returns sees
     * empty fields rather than null.
     */
    var kycDetail = KycDetail.Data()
    var isRejected = false

    /**
     * Shared accumulator: each form step writes its fields here before it navigates on, and the
     * last step submits the whole object.
     */
    var kyc = Kyc()

    /**
     * last and present are not read or written anywhere in the shown code.
     */
    var last: Long = 0
    var present: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_y_c)
        kycViewModel = ModelProvider.get( this, KYCViewModel::class.java)
        supportActionBar?.hide()

        toolbar = findViewById(R.id.toolbar)
        toolbar.onBackButtonListener = View.OnClickListener { onBackPressed() }

        // The state is lowercased before comparing, so "Rejected" and "REJECTED" both switch the
        // form into restore mode.
        val kycState = UserSession(this).kycState.toString().lowercase()
        if (kycState == "rejected") {
            isRejected = true
            // This fetch is asynchronous, so kycDetail may still be the empty default when the
            // first fragment starts; onError and onSessionExpired do nothing and leave it empty.
            kycViewModel.getKycDetail(object : OnNpsApiResult<KycDetail> {
                override fun onSuccess(`object`: KycDetail?) {
                    if (`object`!!.isSuccessful) {
                        kycDetail = `object`.data
                    }
                }

                override fun onError(e: Throwable?) {

                }

                override fun onSessionExpired(msg: String?) {

                }

            })
        }
    }
    /**
     * The activity finishes only through the dialog's click listener, so dismissing the dialog
     * keeps the user in the form.
     */
    override fun onBackPressed() {
        val dialog = KYCDialog.newInstance(View.OnClickListener {
            finish()
        })
        dialog.show(supportFragmentManager, "KYC")
    }
}
