/*
 * Callback receiving an activity's request code, result code and optional result data.
 */
package com.dormenix.paytimenepal.components.intent_result_controller

import android.content.Intent

interface ActivityResultObserver {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
