/*
 * Stand-in for the device's Android Keystore, which Robolectric lacks: an in-memory JCA provider
 * named "AndroidKeyStore" with a KeyStore over a map and an AES KeyGenerator that keeps each key
 * under its KeyGenParameterSpec alias. That is what security-crypto's MasterKey and Tink's
 * AndroidKeystoreKmsClient need on the host. Call AndroidKeyStoreProvider.install() before use.
 */
package stubs.keystore

import android.security.keystore.KeyGenParameterSpec

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

private val store = ConcurrentHashMap<String, Key>()

@Suppress("DEPRECATION")
class AndroidKeyStoreProvider : Provider("AndroidKeyStore", 1.0, "In-memory AndroidKeyStore stand-in") {

    init {
        putService(service("KeyStore", "AndroidKeyStore") { MapKeyStore() })
        putService(service("KeyGenerator", "AES") { AesKeyGenerator() })
    }

    private fun service(type: String, algorithm: String, create: () -> Any): Provider.Service {
        val provider = this
        return object : Provider.Service(provider, type, algorithm, provider.javaClass.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = create()
        }
    }

    companion object {
        /** Registers the provider once; later calls do nothing. */
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(AndroidKeyStoreProvider())
        }
    }
}

class MapKeyStore : KeyStoreSpi() {
    override fun engineGetKey(alias: String, password: CharArray?): Key? = store[alias]
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    /**
     * Returns the time of the call, not when the key was stored, unlike the Android Keystore,
     * which reports the entry's creation date.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (store.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        store[alias] = key
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
        throw UnsupportedOperationException()
    }
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
        throw UnsupportedOperationException()
    }
    override fun engineDeleteEntry(alias: String) {
        store.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = store.keys()
    override fun engineContainsAlias(alias: String): Boolean = store.containsKey(alias)
    override fun engineSize(): Int = store.size
    override fun engineIsKeyEntry(alias: String): Boolean = store.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    /**
     * Saving and loading do nothing here, so keys live only in the process-wide map and vanish
     * when the JVM exits.
     */
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
}

class AesKeyGenerator : KeyGeneratorSpi() {
    private val aes = KeyGenerator.getInstance("AES", "SunJCE")
    private var alias = ""

    override fun engineInit(random: SecureRandom?) {}
    override fun engineInit(keysize: Int, random: SecureRandom?) = aes.init(keysize)
    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        val spec = params as KeyGenParameterSpec
        alias = spec.keystoreAlias
        aes.init(spec.keySize)
    }
    /**
     * The key is a plain SunJCE key whose material is readable, unlike Android Keystore keys,
     * which return null from getEncoded.
     */
    override fun engineGenerateKey(): SecretKey = aes.generateKey().also { store[alias] = it }
}
