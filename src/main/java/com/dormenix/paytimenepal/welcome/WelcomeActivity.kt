/*
 * Shows the welcome screens and hands over to login.
 */
package com.dormenix.paytimenepal.welcome

import android.content.Intent
import android.os.Bundle
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.login.LoginActivity

/**
 * Hosts the welcome graph: WelcomeFragment, then the tutorial slides, then login.
 */
class WelcomeActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
    }

    /**
     * Fragments of the welcome graph call this to move on; finish removes this activity, so back
     * from login does not return here.
     */
    fun navigateToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
