/*
 * Encrypts text with RSA-OAEP using SHA-256 under a Base64 X.509 public key and returns Base64
 * ciphertext with no line breaks.
 */
package io.dorderia.checkoutsdk.common.utils

import android.util.Base64

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

internal object RsaEncryptionUtil {
    fun encrypt(publicKey: String, textToBeEncrypted: String): String {
        val pubKeyBytes = Base64.decode(publicKey, Base64.NO_WRAP)
        val pubKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(pubKeyBytes))
        // This asks for the BC provider by name, and getInstance throws if that provider is not
        // registered.
        val cipher: Cipher = Cipher.getInstance("RSA/None/OAEPWithSHA256AndMGF1Padding","BC")
        cipher.init(Cipher.ENCRYPT_MODE, pubKey)
        // doFinal encrypts a single RSA block, so the text's bytes must fit within the key's OAEP
        // size limit.
        val cipherText =  cipher.doFinal(textToBeEncrypted.toByteArray())
        return Base64.encodeToString(cipherText, Base64.NO_WRAP)
    }

}
