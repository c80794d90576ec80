package com.dormenix.paytimenepal.dorroza

import android.os.Bundle

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

class DorroZaActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden, and DorroZaListFragment draws its own PTToolbar instead.
        setContentView(R.layout.activity_load_fund)
        supportActionBar?.hide()
    }
}
