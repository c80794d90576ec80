/*
 * Hosts the QR payment navigation graph and, on creation, forwards the qrCode extra from its
 * starting intent to the nav_qr_payment destination.
 */
package com.dormenix.paytimenepal.QR

import android.os.Bundle

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

class QrPaymentActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_payment)
        val intent = intent
        if (intent != null) {
            // setContentView must come first, because the nav controller is looked up from the
            // qrPaymentFragment view in that layout.
            val navController = Navigation.findNavController(this, R.id.qrPaymentFragment)
            // If the extra is missing, null is passed on under the same key.
            val qrCode = intent.getStringExtra("qrCode")
            val args = Bundle().apply {
                putString("qrCode", qrCode)
            }
            navController.navigate(R.id.nav_qr_payment, args)


        }
    }
}
