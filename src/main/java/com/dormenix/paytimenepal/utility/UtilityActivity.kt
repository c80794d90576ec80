/*
 * Starts the utility navigation graph at a screen chosen by the utility type from the launching
 * intent. That screen gets a bundle holding a product list and a product type. onCreate reads the
 * type and the full service list from the intent extras, then lowercases the type and strips its
 * dots to pick a case. Most cases filter the list down to matching services and open the product
 * list screen. Mobile topup and landline pass the whole list to the top-up screen instead. The
 * bundle must be complete before setGraph at the end, which hands it to the start destination.
 */
package com.dormenix.paytimenepal.utility

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import moc.spn.sbil.lellaw.services.model.Services
import java.util.Locale

private const val UTILITY_TYPE = "UTILITY_TYPE"
private const val PRODUCT_TYPE = "PRODUCT_TYPE"
private const val PRODUCT_LIST = "PRODUCT_LIST"

class UtilityActivity : WalletActivity() {

    lateinit var navController : NavController
    /**
     * If no case matches, including this empty default, the graph keeps its declared start
     * destination and gets an empty bundle.
     */
    var type = ""
    var serviceList = ArrayList<Services.Data>()
    var selectedServiceList = ArrayList<Services.Data>()
    var bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utility)
        supportActionBar?.hide()
        // Requires the intent to carry an extras bundle; an empty one leaves type and serviceList
        // at their defaults.
        if (!getIntent().extras!!.isEmpty) {
            type = getIntent().extras!!.getString("UTILITY_TYPE")!!
            serviceList = getIntent().getParcelableArrayListExtra<Services.Data>("PRODUCT_LIST") as ArrayList<Services.Data>
        }
        navController = Navigation.findNavController(this, R.id.nav_host_utility)
        val graph = navController.navInflater.inflate(R.navigation.nav_utility)
        // Dots are removed only for choosing the case; for example, "Govn. Payment" becomes "govn
        // payment" and "Rc Pin" becomes "rc pin". The comparisons inside still use the type with
        // its dots.
        when (type.lowercase(Locale.ROOT).replace(".","")) {
            "water" -> {
                selectedServiceList.clear()
                for (data in serviceList) {
                    // Matches product_type against the type ignoring case, so "Water" keeps
                    // products of type "water".
                    if (data.product_type.lowercase(Locale.ROOT) == type.lowercase(Locale.ROOT))
                        selectedServiceList.add(data)
                }
                bundle.putParcelableArrayList("PRODUCT_LIST", selectedServiceList)
                bundle.putString("PRODUCT_TYPE", type)
                graph.startDestination = R.id.productServiceListFragment
            }
            "rc pin" -> {
                selectedServiceList.clear()
                for (data in serviceList) {
                    // The "rc pin" case keeps product_type "rcpin", which has no space.
                    if (data.product_type.lowercase(Locale.ROOT) == "rcpin") selectedServiceList.add(
                        data
                    )
                }
                bundle.putParcelableArrayList("PRODUCT_LIST", selectedServiceList)
                bundle.putString("PRODUCT_TYPE", type)
                graph.startDestination = R.id.productServiceListFragment
            }
            "govn payment" -> {
                selectedServiceList.clear()
                for (data in serviceList) {
                    // Government payments are chosen by product_id "110" or "111", not by
                    // product_type.
                    if (data.product_id.lowercase(Locale.ROOT) == "110" || data.product_id.lowercase(
                            Locale.ROOT) == "111") selectedServiceList.add(data)
                }
                bundle.putParcelableArrayList("PRODUCT_LIST", selectedServiceList)
                bundle.putString("PRODUCT_TYPE", type)
                graph.startDestination = R.id.productServiceListFragment
            }
            "mobile topup" -> {
                // The whole unfiltered list goes to the top-up screen, with the product type fixed
                // to "mobile".
                bundle.putParcelableArrayList("PRODUCT_LIST", serviceList)
                bundle.putString("PRODUCT_TYPE", "mobile")
                graph.startDestination = R.id.topUpFragment
            }
            "landline" -> {
                // Same as mobile topup, but the product type is fixed to "landline".
                bundle.putParcelableArrayList("PRODUCT_LIST", serviceList)
                bundle.putString("PRODUCT_TYPE", "landline")
                graph.startDestination = R.id.topUpFragment
            }
            "internet","television"-> {
                selectedServiceList.clear()
                for (data in serviceList) {
                    // Keeps products of the selected type, and also those whose type is the
                    // combined value with a literal backslash, internet\television, which both
                    // cases share.
                    if (data.product_type.lowercase(Locale.ROOT) == type.lowercase(Locale.ROOT)
                        || data.product_type.lowercase(Locale.ROOT) == "internet\\television"
                    ) selectedServiceList.add(data)
                }
                bundle.putParcelableArrayList("PRODUCT_LIST", selectedServiceList)
                bundle.putString("PRODUCT_TYPE", type)
                graph.startDestination = R.id.productServiceListFragment
            }

            "electricity" -> {
                selectedServiceList.clear()
                for (data in serviceList) {
                    if (data.product_type.lowercase(Locale.ROOT) == "electricity") selectedServiceList.add(data)
                }
                bundle.putParcelableArrayList("PRODUCT_LIST", selectedServiceList)
                bundle.putString("PRODUCT_TYPE", type)
                graph.startDestination = R.id.productServiceListFragment
            }

        }
        // The bundle becomes the start destination's arguments, so whichever fragment was chosen
        // reads PRODUCT_LIST and PRODUCT_TYPE from it.
        navController.setGraph(graph, bundle)
    }
}
