/*
 * Shows the activity_account_setting layout with the action bar hidden; fragments that cast their
 * activity to this class send their toolbar back button here.
 */
package com.dormenix.paytimenepal.accountsetting

import android.os.Bundle

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

class AccountSettingActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_setting);
        this.supportActionBar?.hide();
    }
}
