package net.dorletia.app.zetacore.common

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.security.KeyStore
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

import net.dorletia.app.zetacore.logger.ZTLogger

/**
 * Singleton utility object for managing keys in the Android KeyStore.
 * This object provides methods to create, delete, and check the existence of keys
 * using the Android KeyStore system.
 */
internal object ZTSecureKeyStore {

    /** Constant representing the name of the Android KeyStore. */
    const val KEY_STORE_NAME = "AndroidKeyStore"

    /**
     * Must match the GCM block mode and no-padding set in createKey, or Cipher.init rejects the
     * KeyStore key.
     */
    private const val TRANSFORMATION = "AES/GCM/NoPadding"


    /**
     * Creates a new AES-GCM key in the Android KeyStore with the specified alias.
     *
     * @param alias The alias for the key to create.
     */
    fun createKey(alias: String) {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE_NAME)
        // Randomized encryption is turned off so encryptData can pass its own IV through
        // GCMParameterSpec; otherwise the KeyStore refuses a caller-supplied IV.
        val parameterSpec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(false) // We're providing IV manually
            .build()
        keyGenerator.init(parameterSpec)
        keyGenerator.generateKey()
    }

    /**
     * Deletes a key from the Android KeyStore with the given alias.
     *
     * @param alias The alias for the key to delete.
     */
    fun deleteKey(alias: String) {
        val keyStore = KeyStore.getInstance(KEY_STORE_NAME)
        // The AndroidKeyStore instance must be loaded with null before any entry can be read or
        // deleted.
        keyStore.load(null)
        keyStore.deleteEntry(alias)
    }

    /**
     * Encrypts the provided data using the key identified by [alias].
     *
     * @param alias The alias of the key in the KeyStore.
     * @param value The plaintext data to encrypt.
     * @return A pair containing the base64-encoded encrypted data and IV.
     */
    fun encryptData(alias: String, value: String): Pair<String, String> {
        val keyStore = KeyStore.getInstance(KEY_STORE_NAME)
        keyStore.load(null)

        // getKey returns null for an unknown alias and this cast then throws. Nothing here catches
        // it, so the key must exist before encrypting.
        val secretKey = keyStore.getKey(alias, null) as SecretKey

        // A fresh random IV on every call, because one IV must not be reused with the same GCM
        // key. It is returned with the ciphertext so decryptData can rebuild the spec.
        val iv = ByteArray(12) // GCM standard IV length is 12 bytes
        SecureRandom().nextBytes(iv)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The tag length must equal the 128 used in decryptData.
        val gcmSpec = GCMParameterSpec(128, iv) // 128-bit auth tag
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec)

        // The output is the ciphertext followed by the 16-byte tag, e.g. a 5-byte plaintext gives
        // 21 bytes.
        val encryptedBytes = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        // NO_PADDING drops the trailing '=' characters, so decryptData must decode with the same
        // flag. For example, 21 bytes give 28 characters and the 12-byte IV gives 16.
        val encodedData = Base64.encodeToString(encryptedBytes, Base64.NO_PADDING)
        val encodedIV = Base64.encodeToString(iv, Base64.NO_PADDING)

        return Pair(encodedData, encodedIV)
    }

    /**
     * Decrypts the provided encrypted data using the key identified by [alias].
     *
     * @param alias          The alias of the key in the KeyStore.
     * @param encryptedData  The base64-encoded encrypted data.
     * @param iv             The base64-encoded initialization vector (IV).
     * @return The decrypted plaintext data, or an empty string if decryption fails.
     */
    fun decryptData(alias: String, encryptedData: String, iv: String): String {
        // Any failure (missing key, bad Base64, or a tag mismatch from altered data or a wrong IV)
        // is logged and yields "". Callers then cannot tell a failure from an empty plaintext.
        try {
            val keyStore = KeyStore.getInstance(KEY_STORE_NAME)
            keyStore.load(null)

            val secretKey = keyStore.getKey(alias, null) as SecretKey
            val cipher = Cipher.getInstance(TRANSFORMATION)
            val gcmSpecIV = Base64.decode(iv, Base64.NO_PADDING)
            val gcmSpec = GCMParameterSpec(128, gcmSpecIV)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)

            // doFinal checks the tag and throws AEADBadTagException on a mismatch, before any
            // plaintext is returned.
            val decryptedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_PADDING))
            return String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            ZTLogger.log(message = "Error decrypting data: ${e.javaClass.simpleName}: ${e.message}")
            return ""
        }
    }

    /**
     * Checks if a key with the specified alias already exists in the Android KeyStore.
     *
     * @param key The alias of the key to check.
     * @return `true` if the key exists, `false` otherwise.
     */
    fun isKeyExisting(key: String): Boolean {
        val keyStore = KeyStore.getInstance(KEY_STORE_NAME)
        keyStore.load(null)
        // Aliases are scanned one by one, and a match must be exact and case-sensitive.
        val keyStoreList = keyStore.aliases()

        while (keyStoreList.hasMoreElements()) {
            val existingKey = keyStoreList.nextElement()
            if (key.contentEquals(existingKey)) return true
        }
        return false
    }
}
