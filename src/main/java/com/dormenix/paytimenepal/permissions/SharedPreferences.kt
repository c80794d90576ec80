/*
 * Reads and writes boolean flags, each in a preference file named by prefName, and opens this
 * app's system settings page.
 */
package com.dormenix.paytimenepal.permissions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Permission flags kept in small preference files (e.g. "camera permanently denied"), and the
 * jump to this app's settings page.
 */
object SharedPreferences {

    fun getFromPref(context: Context, key: String, prefName: String): Boolean {
        // A key that was never saved reads as false.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, false)
    }

    fun saveToPreferences(context: Context, key: String, value: Boolean, prefName: String) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    fun startInstalledAppDetailsActivity(context: Context?) {
        if (context == null) return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + context.packageName)
        // NEW_TASK is needed when the context is not an activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
