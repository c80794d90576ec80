package com.dormenix.paytimenepal.utils.biometric

import android.os.Build

/**
 * Returns null below API 23, so callers must check for null before use.
 */
fun CryptographyManager(): CryptographyManager? = if (Build.VERSION.SDK_INT >= 23) {
    CryptographyManagerImpl()
} else {
    null
}
