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

    override fun onError(p0: Throwable?) {
        fragment.dismissProgress()
        fragment.showAlert(p0?.localizedMessage)
    }

    override fun onSuccess(p0: PlanAmount?) {
        fragment.dismissProgress()
        if (p0?.isSuccessful!!){
            fragment.bundle.putParcelableArrayList("PRODUCT_LIST",fragment.serviceList)
            fragment.bundle.putParcelable("USER_RESPONSE", p0.data as Parcelable)
            fragment.bundle.putString("USERNAME",username)
            // Put in the shared bundle, so it stays for later navigations from this fragment
            // unless replaced.
            fragment.bundle.putString("CUSTOMER_ID",customerId)

            Navigation.findNavController(fragment.btnDetails).navigate(R.id.action_formFragment_to_paymentDetailFragment,fragment.bundle)
        }
    }
}
