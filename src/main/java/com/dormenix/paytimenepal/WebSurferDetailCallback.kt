/*
 * Handles the PlanAmount reply for username and customerId. Errors close the progress indicator
 * and show the message. On success it closes the indicator and, on a true isSuccessful flag, fills
 * the fragment's bundle with the service list, the data, the username and CUSTOMER_ID before
 * opening the payment detail screen.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

/**
 * Like DishHomeDetailCallback plus a CUSTOMER_ID entry, but shouldEmptyForm is not set.
 */
class WebSurferDetailCallback(private val fragment: FormFragment, private val username: String, private val customerId: String, context: Context) :ApiResponse<PlanAmount>(context) {

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()
        // A false flag stays on the form without an alert, and a null result throws at the !!
        // operator.
        if (result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME",username)
            fragment.bundle.putString("CUSTOMER_ID",customerId)

            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }
    }
}
