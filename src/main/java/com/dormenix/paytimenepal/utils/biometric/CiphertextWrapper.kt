/*
 * Pairs encrypted MPIN bytes with the IV needed to decrypt them.
 */
package com.dormenix.paytimenepal.utils.biometric

data class CiphertextWrapper(
    val ciphertext: ByteArray,
    val initializationVector: ByteArray
)
