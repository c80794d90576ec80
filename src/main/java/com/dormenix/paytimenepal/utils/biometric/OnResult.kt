/*
 * Callback pair reporting a request's outcome, keyed by its request code.
 */
package com.dormenix.paytimenepal.utils.biometric

interface OnResult {

    fun onSuccess(requestCode : Int , message : String)

    fun onFailed(requestCode : Int , error : String)

}
