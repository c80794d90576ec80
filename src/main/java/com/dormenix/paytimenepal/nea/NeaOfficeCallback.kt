package com.dormenix.paytimenepal.nea

import android.app.Activity
import android.view.View
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.model.NameValues
import moc.spn.sbil.lellaw.gov.model.NeaOffice

/**
 * Fills the fragment's office list from the NEA office reply, shows the counter field and lets a
 * tap on it open the office search.
 */
internal class NeaOfficeCallback(val fragment: NeaFormFragment, context: Activity) : ApiResponse<NeaOffice>(context) {

    override fun onSuccess(result: NeaOffice?) {
        if (result?.isSuccessful!!) {
            fragment.data.clear()
            for (office in result.data) {
                fragment.data.add(NameValues(office.text, office.value))
            }
            fragment.counterLayout.visibility = View.VISIBLE
            fragment.counter.setOnClickListener(OfficeSearchClickListener(this))
        }
    }

    override fun onError(throwable: Throwable?) {
        fragment.showAlert(throwable?.localizedMessage)
    }
}
