/*
 * Passes each click straight to the fragment's getDetail, ignoring the view.
 */
package com.dormenix.paytimenepal

import android.view.View

class GetDetailsClickListener(private val fragment: FormFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        fragment.getDetail()

    }

}
