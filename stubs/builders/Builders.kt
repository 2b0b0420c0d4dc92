// Stand-in for the crypto library's key builders (not served under these names).
package builders

import aead.AesCtrHmacAeadParameters
import aead.AesEaxParameters
import aead.AesGcmParameters
import aead.AesGcmSivParameters
import aead.HmacHashType
import aead.KeyVariant
import keys.Key
import secrets.SecretBytes
import java.security.GeneralSecurityException

class AesCtrHmacAeadKeyBuilder {
    var aesKeySize: Int? = null
    var hmacKeySize: Int? = null
    var tagSize: Int? = null
    var hashType: HmacHashType? = null
    var variant: KeyVariant? = null

    fun build() = AesCtrHmacAeadParameters(
        aesKeySize ?: throw GeneralSecurityException("AES key size is not set"),
        hmacKeySize ?: throw GeneralSecurityException("HMAC key size is not set"),
        tagSize ?: throw GeneralSecurityException("Tag size is not set"),
        hashType ?: throw GeneralSecurityException("Hash type is not set"),
        variant ?: throw GeneralSecurityException("Variant is not set"),
    )
}

/** Builds an AES-CTR-HMAC key, checking its key bytes against the sizes in the parameters. */
class AesCtrHmacAeadKeyFactory(val kind: Int, val legacy: Boolean) {
    var aesKeyBytes: SecretBytes? = null
    var hmacKeyBytes: SecretBytes? = null
    var idRequirement: Int? = null
    var parameters: AesCtrHmacAeadParameters? = null

    /**
     * Unlike Tink, whose key builders throw when a prefixed variant has no ID requirement or a
     * NO_PREFIX one has one, this build never checks idRequirement.
     */
    fun build(): Key {
        val parameters = parameters ?: throw GeneralSecurityException("Parameters are not set")
        return Key(
            parameters,
            listOf(checkSize(aesKeyBytes, parameters.aesKeySizeBytes), checkSize(hmacKeyBytes, parameters.hmacKeySizeBytes)),
            idRequirement,
        )
    }
}

/** Builds an AES key of the parameters that are set, checking the key bytes against their key size. */
class ParameterBuilder(val kind: Int, val legacy: Boolean) {
    var keyBytes: SecretBytes? = null
    var idRequirement: Int? = null
    var parameters: Any? = null

    fun buildAesEaxKey() = build(AesEaxParameters::keySizeBytes)

    fun buildAesGcmKey() = build(AesGcmParameters::keySizeBytes)

    fun buildAesGcmSivKey() = build(AesGcmSivParameters::keySizeBytes)

    /**
     * Here too idRequirement is not checked against the variant.
     */
    private inline fun <reified P> build(keySize: (P) -> Int): Key {
        val parameters = parameters as? P ?: throw GeneralSecurityException("Parameters are not set")
        return Key(parameters, listOf(checkSize(keyBytes, keySize(parameters))), idRequirement)
    }
}

private fun checkSize(keyBytes: SecretBytes?, size: Int): SecretBytes {
    keyBytes ?: throw GeneralSecurityException("Key bytes are not set")
    if (keyBytes.size() != size) {
        throw GeneralSecurityException("Key size mismatch: ${keyBytes.size()} bytes, the parameters say $size")
    }
    return keyBytes
}
