/*
 * Turns a PlanAmount reply into navigation: on a successful flag it stores the service list, the
 * data and the username in the fragment's bundle and opens the payment detail screen, and on error
 * it shows the message. The progress indicator is dismissed first on both paths.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

/**
 * Same flow as DishHomeDetailCallback, but shouldEmptyForm is never set.
 */
class SimTvDetailCallback(private val fragment: FormFragment, private val userName: String, context: Context) :ApiResponse<PlanAmount>(context) {

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()


        if (result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME",userName)
            // btnDetails only anchors the NavController lookup, which throws if that view has no
            // NavController.
            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }


    }

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }
}
