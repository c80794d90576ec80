package com.dormenix.paytimenepal.splash

import android.os.Bundle
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

/**
 * The launcher: its layout hosts SplashFragment, which routes to the welcome, login or dashboard.
 */
class SplashActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
