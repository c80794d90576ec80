/*
 * Checks phone numbers and email addresses; null input fails both checks.
 */
package com.dormenix.paytimenepal.utils

import android.util.Patterns

object Validators {

    /**
     * A mobile number is exactly 10 digits.
     */
    fun isValidPhone(phone: String?): Boolean {
        // For example 9801234567 passes, while 980123456 has nine characters and fails.
        return phone != null && phone.length == 10 && phone.all { it.isDigit() }
    }

    fun isValidEmail(email: String?): Boolean {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
