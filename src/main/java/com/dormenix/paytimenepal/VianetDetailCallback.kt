/*
 * Handles the Vianet plan-amount reply for FormFragment. On success it packs the service list,
 * plan data and user name into the fragment's bundle and navigates to the payment detail screen.
 * On error it shows the message in an alert.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

class VianetDetailCallback(private val fragment: FormFragment, private val userName: String, context: Context) :ApiResponse<PlanAmount>(context) {

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()
        // A null result throws here through !!. An unsuccessful result only dismisses the
        // progress.
        if(result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME",userName)
            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }

    }

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }
}
