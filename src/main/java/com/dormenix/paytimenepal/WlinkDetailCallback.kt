/*
 * Handles the PlanAmount reply for userName in the same order as the other detail callbacks: it
 * dismisses the progress indicator, then on a true isSuccessful flag puts the service list, the
 * data and the username in the fragment's bundle and opens the payment detail screen. onError
 * shows the localized message.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

class WlinkDetailCallback(private val fragment: FormFragment, private val userName: String, context: Context) : ApiResponse<PlanAmount>(context) {

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()

        if (result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList )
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
