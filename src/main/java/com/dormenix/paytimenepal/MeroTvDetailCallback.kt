/*
 * Handles the PlanAmount reply for userName. A reply with a true isSuccessful flag stores the
 * service list, the returned data and the username in the fragment's bundle and opens the payment
 * detail screen, while errors show the throwable's localized message. Both paths close the
 * progress indicator first.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

class MeroTvDetailCallback(private val fragment: FormFragment, private val userName: String, context: Context) : ApiResponse<PlanAmount>(context) {

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()
        if (result?.isSuccessful!!){

            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            // The cast throws if data is null or is not a Parcelable.
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME", userName)
            // Set before navigate, as DishHomeDetailCallback and SkyTvDetailCallback also do.
            fragment.shouldEmptyForm = true

            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }
    }


}
