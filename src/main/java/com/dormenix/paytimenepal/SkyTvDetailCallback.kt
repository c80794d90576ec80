/*
 * Handles the PlanAmount reply for userName, stbId and serviceType. When the reply is flagged
 * successful, it closes the progress indicator, fills the fragment's bundle with the service list,
 * the data, the username, stbId as CUSTOMER_ID and serviceType as load_type, marks the form for
 * emptying and opens the payment detail screen. onError closes the progress indicator and shows
 * the message.
 */
package com.dormenix.paytimenepal

import android.content.Context
import android.os.Parcelable

import androidx.navigation.Navigation

import com.dormenix.paytimenepal.apiclass.ApiResponse

import moc.spn.sbil.lellaw.isp.model.PlanAmount

class SkyTvDetailCallback(private val fragment: FormFragment, private val userName: String, private val stbId: String, private val serviceType: String, context: Context) :
    ApiResponse<PlanAmount>(context) {

    override fun onError(throwable: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(throwable?.localizedMessage)
    }

    override fun onSuccess(result: PlanAmount?) {
        fragment.dismissProgress()
        if (result?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", result.data as Parcelable)
            fragment.bundle.putString("USERNAME",userName)
            // stbId goes under CUSTOMER_ID, the same key WebSurferDetailCallback fills with
            // customerId.
            fragment.bundle.putString("CUSTOMER_ID",stbId)
            // No other detail callback here writes load_type.
            fragment.bundle.putString("load_type", serviceType)
            fragment.shouldEmptyForm = true
            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }
    }
}
