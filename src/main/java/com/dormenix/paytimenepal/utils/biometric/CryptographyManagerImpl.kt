/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore and keeps the result
 * in SharedPreferences. Both cipher getters go through getOrCreateSecretKey, so the first call for
 * a key name creates the key and later calls reuse it. Encryption pairs the ciphertext with the IV
 * the cipher chose in a CiphertextWrapper, which is stored as JSON. Decryption reads that wrapper
 * back and must pass its IV to the decryption getter before decryptData.
 */
package com.dormenix.paytimenepal.utils.biometric

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * AES/GCM with a key kept in the AndroidKeyStore. The key needs user authentication for every
 * use, so a cipher works only inside a BiometricPrompt.CryptoObject.
 */
@RequiresApi(Build.VERSION_CODES.M)
class CryptographyManagerImpl : CryptographyManager {

    override fun getInitializedCipherForEncryption(keyName: String): Cipher {
        val cipher = getCipher()
        // No IV is given here: the cipher generates one, and encryptData reads it back via
        // cipher.iv.
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName))
        return cipher
    }

    /**
     * Null when the key was invalidated, e.g. because the enrolled biometrics changed.
     */
    override fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher? {
        val cipher = getCipher()
        return try {
            // The IV must be the one stored with the ciphertext; GCM_TAG_LENGTH gives the tag size
            // in bits.
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName), GCMParameterSpec(GCM_TAG_LENGTH, initializationVector))
            cipher
        } catch (e: KeyPermanentlyInvalidatedException) {
            null
        }
    }

    override fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper {
        // The GCM tag is appended to the output, so a 10-byte plaintext yields 26 bytes of
        // ciphertext.
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charset.forName("UTF-8")))
        return CiphertextWrapper(ciphertext, cipher.iv)
    }

    override fun decryptData(ciphertext: ByteArray, cipher: Cipher): String {
        // UTF-8 here matches encryptData, so the original string comes back; a wrong IV or altered
        // bytes make doFinal throw instead.
        return String(cipher.doFinal(ciphertext), Charset.forName("UTF-8"))
    }

    override fun persistCiphertextWrapperToSharedPrefs(
        ciphertextWrapper: CiphertextWrapper,
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ) {
        val json = Gson().toJson(ciphertextWrapper)
        context.getSharedPreferences(filename, mode).edit().putString(prefKey, json).apply()
    }

    override fun getCiphertextWrapperFromSharedPrefs(
        context: Context,
        filename: String,
        mode: Int,
        prefKey: String
    ): CiphertextWrapper? {
        val json = context.getSharedPreferences(filename, mode).getString(prefKey, null)
        return Gson().fromJson(json, CiphertextWrapper::class.java)
    }

    private fun getCipher(): Cipher {
        return Cipher.getInstance("$ENCRYPTION_ALGORITHM/$ENCRYPTION_BLOCK_MODE/$ENCRYPTION_PADDING")
    }

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        // The AndroidKeyStore must be loaded before any lookup; it takes no stream or password.
        keyStore.load(null)
        // An existing key is returned as is, so its settings are fixed when it is first created.
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }

        val keyGenParams = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(ENCRYPTION_BLOCK_MODE)
            .setEncryptionPaddings(ENCRYPTION_PADDING)
            .setKeySize(KEY_SIZE)
            .setUserAuthenticationRequired(true)
            .build()
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator.init(keyGenParams)
        return keyGenerator.generateKey()
    }

    companion object {
        private const val KEY_SIZE = 256
        private const val GCM_TAG_LENGTH = 128
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val ENCRYPTION_BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM
        /**
         * GCM works as a stream mode and needs no padding.
         */
        private const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
        private const val ENCRYPTION_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
    }
}
