package com.dormenix.paytimenepal.utils

import android.content.Context
import android.content.Intent
import com.dormenix.paytimenepal.login.LoginActivity
import moc.spn.sbil.lellaw.session.AuthSession

object NavigationUtils {

    /**
     * Ends the session on this device and opens the login screen on a fresh task.
     */
    @JvmStatic
    fun logout(context: Context?) {
        if (context == null) return
        AuthSession(context).logout()
        val intent = Intent(context, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
