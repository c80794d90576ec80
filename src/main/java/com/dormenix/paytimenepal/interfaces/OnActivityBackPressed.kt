/*
 * Declares a single back-press callback that returns a Boolean.
 */
package com.dormenix.paytimenepal.interfaces

interface OnActivityBackPressed {
    fun onBackPressed(): Boolean
}
