/*
 * Saves and reads whether the balance is shown, in the private SETTING preference file; the flag
 * reads false until it is set.
 */
package com.dormenix.paytimenepal.pref

import android.content.Context
import android.content.SharedPreferences

private const val NAME = "USER_PREF"
private const val SETTING = "Setting"
private const val BALANCEVIEW = "BALANCE_VIEW"

class UserPref(var context: Context) {
    fun setBalanceView(boolean: Boolean) {
        val editor = context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
        editor.putBoolean(BALANCEVIEW, boolean)
        // apply() writes in the background, but a read made right after it already sees the new
        // value.
        editor.apply()
    }
    fun getUserBalanceViewStatus(): Boolean {
        return sharedPrefs().getBoolean(BALANCEVIEW, false)
    }

    fun sharedPrefs(): SharedPreferences =
        context.getSharedPreferences(SETTING, Context.MODE_PRIVATE)

    companion object {
        var showKycInExplore: Boolean = true

    }
}
