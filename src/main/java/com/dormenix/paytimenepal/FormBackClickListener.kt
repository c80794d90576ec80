/*
 * Routes a click to the host activity's onBackPressed, and does nothing when the fragment is
 * detached.
 */
package com.dormenix.paytimenepal

import android.view.View

class FormBackClickListener(private val fragment: FormFragment) : View.OnClickListener{

    override fun onClick(v: View?) {

        fragment.activity?.onBackPressed()

    }
}
