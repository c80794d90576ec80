/*
 * Receives the PlanAmount reply for userName. onSuccess closes the progress indicator and, if the
 * reply is flagged successful, fills the fragment's bundle with the service list, the returned
 * data and the username, then navigates to the payment detail screen. onError closes the progress
 * indicator and shows the throwable's message.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

class DishHomeDetailCallback(private val fragment: FormFragment, private val userName: String, context: Context):ApiResponse<PlanAmount>(context) {

    override fun onSuccess(result: PlanAmount?) {

        fragment.dismissProgress()


        // A false flag leaves the user on the form with no alert.
        if(result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME",userName)
            // Set before navigating; the SimTV, Wlink, Vianet and WebSurfer callbacks leave it untouched.
            fragment.shouldEmptyForm = true

            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }


    }

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }
}
