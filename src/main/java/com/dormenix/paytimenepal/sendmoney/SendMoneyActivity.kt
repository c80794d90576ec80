/*
 * Hosts the send-money navigation graph and builds its start arguments from whichever extra
 * launched the activity. A SEND_BUNDLE extra either carries just a transfer type from
 * ChooseTransferMoneyFragment or, when flagged isFromRequestNotif, also an amount and subscriber
 * number. Without SEND_BUNDLE, a QRSCAN extra supplies a subscriber number. The collected bundle
 * is then given to setGraph as the start fragment's arguments.
 */
package com.dormenix.paytimenepal.sendmoney

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

private const val TRANSFER_TYPE = "TRANSFER_TYPE"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_ID = "MerchantId"
private const val NUMBER = "NUMBER"
private const val AMOUNT = "AMOUNT"
private const val SEND_BUNDLE = "SEND_BUNDLE"

class SendMoneyActivity : WalletActivity() {
    private lateinit var navController: NavController
    val bundle : Bundle = Bundle()
    private  var isFromNotif : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_money)
        supportActionBar?.hide()

        // SEND_BUNDLE wins; QRSCAN is only checked when it is absent, and with neither extra the
        // graph starts with an empty bundle.
        if (intent.getBundleExtra(SEND_BUNDLE) != null) {
            // getString yields null when the key is missing, so TRANSFER_TYPE is stored as null in
            // that case.
            bundle.putString(TRANSFER_TYPE,intent.getBundleExtra(SEND_BUNDLE)!!.getString(TRANSFER_TYPE))
            isFromNotif = intent.getBundleExtra(SEND_BUNDLE)!!.getBoolean("isFromRequestNotif",false)
            // For a request notification the incoming keys "amt" and "subscriber_no" are renamed
            // to AMOUNT and NUMBER, and the type is forced to "wallet" whatever was sent.
            if (isFromNotif){
                bundle.putString(AMOUNT,intent.getBundleExtra(SEND_BUNDLE)!!.getString("amt"))
                bundle.putString(NUMBER,intent.getBundleExtra(SEND_BUNDLE)!!.getString("subscriber_no"))
                bundle.putString(TRANSFER_TYPE, "wallet")
                bundle.putBoolean("isFromRequestNotif",true)
            }
        }
        else{
            if (intent.getBundleExtra("QRSCAN")!= null){
                bundle.putString(NUMBER,intent.getBundleExtra("QRSCAN")!!.getString("subscriber_no"))
                // The QR path leaves the amount blank and sets the same isFromRequestNotif flag as
                // the notification path.
                bundle.putString(AMOUNT, "")
                bundle.putString(TRANSFER_TYPE, "wallet")
                bundle.putBoolean("isFromRequestNotif",true)
            }
        }

        navController = Navigation.findNavController(this, R.id.fragment8)
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.nav_transfer_money)
        // The start destination is set here, and setGraph must come after so that
        // sendMoneyFormFragment receives the bundle as its arguments.
        graph.startDestination = R.id.sendMoneyFormFragment
        navController.setGraph(graph, bundle)
    }
}
