/*
 * Declares how observers of activity results are registered and unregistered.
 */
package com.dormenix.paytimenepal.components.intent_result_controller

interface ActivityResultObservable {
    fun addObserver(activityResultObserver: ActivityResultObserver)

    fun removeObserver(activityResultObserver: ActivityResultObserver)
}
