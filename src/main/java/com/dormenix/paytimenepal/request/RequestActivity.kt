/*
 * Hosts the request-money screen: an activity that inflates the request layout and hides the
 * action bar.
 */
package com.dormenix.paytimenepal.request

import android.os.Bundle
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

class RequestActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)
        supportActionBar?.hide()
    }
}
