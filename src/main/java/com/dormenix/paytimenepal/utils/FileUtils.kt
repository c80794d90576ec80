package com.dormenix.paytimenepal.utils

import android.os.Environment

object FileUtils {

    /**
     * The public folder downloaded PDFs are saved in.
     */
    fun downloadPdfDestination(): String {
        return Environment.DIRECTORY_DOWNLOADS
    }
}
