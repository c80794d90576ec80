package com.dormenix.paytimenepal

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import moc.spn.sbil.lellaw.session.NpsInfo

/**
 * Applies the app's settings at start: where the wallet backend is and the client's credentials
 * (NpsInfo), and the options of the default FirebaseApp.
 */
class WalletApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        NpsInfo.Builder(this)
            .setUrl(getString(R.string.api_url))
            .setUsername(getString(R.string.api_username))
            .setPassword(getString(R.string.api_password))
            .setPrivateKey(getString(R.string.api_private_key))
            .build()
            .apply()

        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(
            this, FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.firebase_application_id))
                .setApiKey(getString(R.string.firebase_api_key))
                .setProjectId(getString(R.string.firebase_project_id))
                .setGcmSenderId(getString(R.string.firebase_sender_id))
                .build()
        )
    }
}
