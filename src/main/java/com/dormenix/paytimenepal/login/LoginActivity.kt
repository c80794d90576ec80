/*
 * Hosts the login screens, marking the user as no longer first-time each time it is created.
 */
package com.dormenix.paytimenepal.login

import android.content.Intent
import android.os.Bundle
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import moc.spn.sbil.lellaw.session.AppSession

class LoginActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        AppSession(this).setIsFirstTimeUser(false)
        supportActionBar?.hide()
    }

    /**
     * Starts a fresh LoginActivity and finishes this one, resetting the login flow.
     */
    fun navigateToLogin(){
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }


}
