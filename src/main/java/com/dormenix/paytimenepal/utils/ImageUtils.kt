package com.dormenix.paytimenepal.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {
    private const val MAX_SIDE = 1280

    /**
     * Shrinks a bitmap whose longer side exceeds 1280 px to that size, keeping its proportions.
     * Smaller bitmaps come back unchanged.
     */
    fun scaleDownLargeBitmap(bitmap: Bitmap): Bitmap {
        val longer = maxOf(bitmap.width, bitmap.height)
        if (longer <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longer
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache folder and returns its file:// uri.
     */
    @Throws(IOException::class)
    fun saveBitmapAndGetUri(context: Context?, bitmap: Bitmap, fileName: String): Uri {
        val dir = context?.cacheDir ?: throw IOException("No context to save the image")
        val file = File(dir, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }
}
