package com.dormenix.paytimenepal.utils.biometric

import android.content.Context
import android.os.Build
import javax.crypto.Cipher

/**
 * Encryption and decryption must use the same key name. A cipher made for one mode cannot serve
 * the other.
 */
interface CryptographyManager {

    /**
     * Returns a Cipher initialized with the key named [keyName] in
     * [ENCRYPT_MODE][Cipher.ENCRYPT_MODE].
     */
    fun getInitializedCipherForEncryption(keyName: String): Cipher

    /**
     * Returns a Cipher initialized with the key named [keyName] in
     * [DECRYPT_MODE][Cipher.DECRYPT_MODE], or null if it cannot be initialized.
     */
    fun getInitializedCipherForDecryption(
        keyName: String,
        initializationVector: ByteArray
    ): Cipher?

    /**
     * The Cipher created with [getInitializedCipherForEncryption] is used here
     */
    fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper

    /**
     * The Cipher created with [getInitializedCipherForDecryption] is used here
     */
    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String

    /**
     * Stores the wrapper under prefKey in the named preferences file. The same filename, mode and
     * key are needed to read it back.
     */
    fun persistCiphertextWrapperToSharedPrefs(
        ciphertextWrapper: CiphertextWrapper,
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    )

    /**
     * Takes the same values used when persisting. A null result means no wrapper was read back.
     */
    fun getCiphertextWrapperFromSharedPrefs(
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ): CiphertextWrapper?
}

/**
 * Returns null below API 23, so callers must check for null before use.
 */
fun CryptographyManager(): CryptographyManager? = if (Build.VERSION.SDK_INT >= 23) {
    CryptographyManagerImpl()
} else {
    null
}
