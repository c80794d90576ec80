/*
 * On click, opens SearchActivity with the callback fragment's data and waits for a result under
 * request code 100.
 */
package com.dormenix.paytimenepal.nea

import android.content.Intent
import android.view.View
import com.dormenix.paytimenepal.components.SearchActivity

internal class OfficeSearchClickListener(val callback: NeaOfficeCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        val  intent = Intent(callback.fragment.requireContext(), SearchActivity::class.java)
        // Brings an existing SearchActivity to the front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra(Intent.EXTRA_TITLE, "Search")
        // SearchActivity reads the list back as a Parcelable list.
        intent.putParcelableArrayListExtra("SEARCH_DATA_LIST", callback.fragment.data)
        intent.putExtra("REQUEST_CODE", 100)
        // The fragment starts it, so the result comes back through the fragment with code 100,
        // matching the REQUEST_CODE extra.
        callback.fragment.startActivityForResult(intent, 100)
    }
}
