/*
 * Hosts the merchant navigation graph and, when the launch intent carries extras, opens the detail
 * destination first with the merchant's fields as start arguments. Five string extras are copied
 * into fields; if any of them is missing, only the id is kept and the rest become blank. Without
 * extras, this code never sets a graph.
 */
package com.dormenix.paytimenepal.merchant

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

private const val MERCHANT_ID = "MerchantId"
private const val MERCHANT_NAME = "MerchantName"
private const val MERCHANT_DESCRIPTION = "MerchantDescription"
private const val MERCHANT_IMG = "MerchantImg"
private const val MERCHANT_QR = "MerchantQr"

class MerchantListActivity : WalletActivity() {
    private lateinit var navController: NavController
    private var merchantName: String = ""
    private var merchantId: String = ""
    private var merchantDescription: String = ""
    private var merchantLogo: String = ""
    private var merchantQr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_list)
        supportActionBar?.hide()
        if (intent.extras != null) {
            // Each !! throws when its key is missing, so one absent extra sends control to the
            // catch. For example, extras holding only an id and a name end up with a blank name
            // too.
            try {
                merchantName = intent.getStringExtra(MERCHANT_NAME)!!
                merchantId = intent.getStringExtra(MERCHANT_ID)!!
                merchantLogo = intent.getStringExtra(MERCHANT_IMG)!!
                merchantDescription = intent.getStringExtra(MERCHANT_DESCRIPTION)!!
                merchantQr = intent.getStringExtra(MERCHANT_QR)!!
            } catch (e: Exception) {
                // The id still uses !!, so an intent without an id throws from inside this catch,
                // and nothing here handles that.
                merchantId = intent.getStringExtra(MERCHANT_ID)!!
                merchantName = ""
                merchantLogo = ""
                merchantQr = ""
                merchantDescription = ""
            }

            navController = Navigation.findNavController(this, R.id.merchant_fragment)
            val inflater = navController.navInflater
            val graph = inflater.inflate(R.navigation.nav_merchant)
            // The graph's start destination is replaced before setGraph, so the detail screen
            // opens in place of the declared start, and setGraph hands it the bundle as its
            // arguments.
            graph.startDestination = R.id.merchantDetailFragment
            val bundle = Bundle()
            // These keys match the ones MerchantListAdapter puts in its navigation bundle, so the
            // detail destination reads the same names on both paths.
            bundle.putString(MERCHANT_NAME, merchantName)
            bundle.putString(MERCHANT_ID, merchantId)
            bundle.putString(MERCHANT_DESCRIPTION, merchantDescription)
            bundle.putString(MERCHANT_IMG, merchantLogo)
            bundle.putString(MERCHANT_QR, merchantQr)
            navController.setGraph(graph, bundle)
        }
    }


}
