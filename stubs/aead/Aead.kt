// Stand-in for the crypto library's AEAD parameters (not served under these names).
package aead

import com.google.crypto.tink.proto.HashType
import keys.Key
import secrets.SecretBytes
import java.security.GeneralSecurityException

enum class KeyVariant {
    AES_CTR_HMAC_TINK, AES_CTR_HMAC_CRUNCHY, AES_CTR_HMAC_NO_PREFIX,
    AES_EAX_TINK, AES_EAX_CRUNCHY, AES_EAX_NO_PREFIX,
    AES_GCM_TINK, AES_GCM_CRUNCHY, AES_GCM_NO_PREFIX,
    AES_GCM_SIV_TINK, AES_GCM_SIV_CRUNCHY, AES_GCM_SIV_NO_PREFIX,
    CHACHA20_POLY1305_TINK, CHACHA20_POLY1305_CRUNCHY, CHACHA20_POLY1305_NO_PREFIX,
    XCHACHA20_POLY1305_TINK, XCHACHA20_POLY1305_CRUNCHY, XCHACHA20_POLY1305_NO_PREFIX,
}

enum class HmacHashType {
    SHA1, SHA224, SHA256, SHA384, SHA512;

    companion object {
        @JvmStatic
        fun fromProto(hash: HashType): HmacHashType = when (hash) {
            HashType.SHA1 -> SHA1
            HashType.SHA224 -> SHA224
            HashType.SHA256 -> SHA256
            HashType.SHA384 -> SHA384
            HashType.SHA512 -> SHA512
            else -> throw GeneralSecurityException("Unable to parse HashType: $hash")
        }
    }
}

/**
 * Unlike Tink, whose parameter builders throw on key sizes they do not support, these data classes
 * take any size.
 */
data class AesCtrHmacAeadParameters(
    val aesKeySizeBytes: Int,
    val hmacKeySizeBytes: Int,
    val tagSizeBytes: Int,
    val hashType: HmacHashType,
    val variant: KeyVariant,
)

data class AesEaxParameters(val keySizeBytes: Int, val ivSizeBytes: Int, val tagSizeBytes: Int, val variant: KeyVariant)

data class AesGcmParameters(val keySizeBytes: Int, val ivSizeBytes: Int, val tagSizeBytes: Int, val variant: KeyVariant)

data class AesGcmSivParameters(val keySizeBytes: Int, val variant: KeyVariant)

data class ChaCha20Poly1305Parameters(val variant: KeyVariant) {
    companion object {
        @JvmStatic
        fun createKey(variant: KeyVariant, keyBytes: SecretBytes, idRequirement: Int?): Key =
            chaChaKey(ChaCha20Poly1305Parameters(variant), variant, keyBytes, idRequirement)
    }
}

data class XChaCha20Poly1305Parameters(val variant: KeyVariant) {
    companion object {
        @JvmStatic
        fun createKey(variant: KeyVariant, keyBytes: SecretBytes, idRequirement: Int?): Key =
            chaChaKey(XChaCha20Poly1305Parameters(variant), variant, keyBytes, idRequirement)
    }
}

/** A ChaCha key needs 32 bytes, and an id requirement exactly when its variant writes a prefix. */
private fun chaChaKey(parameters: Any, variant: KeyVariant, keyBytes: SecretBytes, idRequirement: Int?): Key {
    if (keyBytes.size() != 32) {
        throw GeneralSecurityException("$parameters key must be 32 bytes, not ${keyBytes.size()}")
    }
    if (variant.name.endsWith("NO_PREFIX") != (idRequirement == null)) {
        throw GeneralSecurityException("ID requirement $idRequirement does not fit $variant")
    }
    return Key(parameters, listOf(keyBytes), idRequirement)
}
