/*
 * Hands each activity result to every observer registered through addObserver, in the order they
 * were added, after the base class has handled it. The observer list belongs to the activity, and
 * observers keep getting results until removeObserver is called.
 */
package com.dormenix.paytimenepal.components.intent_result_controller

import android.content.Intent

import com.dormenix.paytimenepal.apiclass.BaseActivity

import java.util.ArrayList

abstract class ActivityResultObservableActivity : BaseActivity(), ActivityResultObservable {
    /**
     * A plain list, so adding the same observer twice delivers each result to it twice, and remove
     * drops one occurrence.
     */
    private val activityObserverList: ArrayList<ActivityResultObserver> = ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityObserverList.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun addObserver(activityResultObserver: ActivityResultObserver) {
        activityObserverList.add(activityResultObserver)
    }

    override fun removeObserver(activityResultObserver: ActivityResultObserver) {
        activityObserverList.remove(activityResultObserver)
    }
}
