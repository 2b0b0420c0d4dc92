/*
 * Parses serialized Tink AEAD keys through MultiModeHandler and compares the parsed Key, or the
 * exception thrown, with what is expected. Mode 1 handles AesCtrHmacAead, 2 AesEax, 3 AesGcm, 4
 * AesGcmSiv and 5 ChaCha20Poly1305. The handler built from a ConfigSource handles
 * XChaCha20Poly1305. Key bytes always count up from 0, so an expected secret can be rebuilt from
 * its size alone. The output prefix type picks the expected variant: LEGACY gives CRUNCHY, and RAW
 * gives NO_PREFIX with a null id requirement.
 */
package app.bridge

import aead.AesCtrHmacAeadParameters
import aead.AesEaxParameters
import aead.AesGcmParameters
import aead.AesGcmSivParameters
import aead.ChaCha20Poly1305Parameters
import aead.HmacHashType
import aead.KeyVariant
import aead.XChaCha20Poly1305Parameters
import bytes.ByteStrings
import com.google.crypto.tink.proto.AesCtrHmacAeadKey
import com.google.crypto.tink.proto.AesCtrKey
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesEaxParams
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.AesGcmSivKey
import com.google.crypto.tink.proto.ChaCha20Poly1305Key
import com.google.crypto.tink.proto.HashType
import com.google.crypto.tink.proto.HmacKey
import com.google.crypto.tink.proto.HmacParams
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.proto.XChaCha20Poly1305Key
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.MessageLite
import keys.Key
import org.junit.Assert.assertEquals
import org.junit.Test
import secrets.SecretBytes
import serialization.SerializedKey
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

class KeyParsingTest {
    private fun bytes(size: Int) = ByteString.copyFrom(ByteArray(size) { it.toByte() })

    /**
     * These are the same counting bytes as bytes(size), so a parsed secret compares equal to the
     * expected one.
     */
    private fun secret(size: Int) = SecretBytes(9, ByteStrings.wrap(ByteArray(size) { it.toByte() }))

    /**
     * A ByteString passes through as it is, so malformed bytes can be fed in. A proto is
     * serialized first. The type URL is the Tink proto prefix followed by the type name.
     */
    private fun parse(handler: MultiModeHandler, type: String, key: Any, prefix: OutputPrefixType, id: Int?): Key {
        val value = key as? ByteString ?: (key as MessageLite).toByteString()
        return handler.parseKey(SerializedKey("type.googleapis.com/google.crypto.tink.$type", value, prefix, id))
    }

    /**
     * The defaults make a valid key: 16-byte AES, 32-byte HMAC with SHA256, a 16-byte tag and
     * version 0. Each failure case changes exactly one of these.
     */
    private fun ctrHmac(aesSize: Int = 16, hmacSize: Int = 32, tagSize: Int = 16, version: Int = 0) =
        AesCtrHmacAeadKey.newBuilder().setVersion(version)
            .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(bytes(aesSize)))
            .setHmacKey(
                HmacKey.newBuilder().setKeyValue(bytes(hmacSize))
                    .setParams(HmacParams.newBuilder().setHash(HashType.SHA256).setTagSize(tagSize)),
            ).build()

    private fun eax(ivSize: Int = 16) =
        AesEaxKey.newBuilder().setKeyValue(bytes(16)).setParams(AesEaxParams.newBuilder().setIvSize(ivSize)).build()

    private fun gcm(size: Int) = AesGcmKey.newBuilder().setKeyValue(bytes(size)).build()

    @Test
    fun aesCtrHmacKeyWithTinkPrefix() {
        // The expected parameters repeat the proto's sizes. The secrets list holds the 16 AES key
        // bytes before the 32 HMAC key bytes, and the id requirement is the 7 passed to parse.
        val expected = AesCtrHmacAeadParameters(16, 32, 16, HmacHashType.SHA256, KeyVariant.AES_CTR_HMAC_TINK)
        assertEquals(
            Key(expected, listOf(secret(16), secret(32)), 7),
            parse(MultiModeHandler(1), "AesCtrHmacAeadKey", ctrHmac(), OutputPrefixType.TINK, 7),
        )
    }

    @Test
    fun aesEaxKeyWithLegacyPrefixIsCrunchy() {
        // All three expected sizes are 16, and the LEGACY prefix maps to the CRUNCHY variant.
        assertEquals(
            Key(AesEaxParameters(16, 16, 16, KeyVariant.AES_EAX_CRUNCHY), listOf(secret(16)), 7),
            parse(MultiModeHandler(2), "AesEaxKey", eax(), OutputPrefixType.LEGACY, 7),
        )
    }

    @Test
    fun aesGcmKeyWithRawPrefixHasNoPrefix() {
        // The expected parameters for a 32-byte key also hold 12 and 16, which no field of the
        // proto sets. RAW gives NO_PREFIX and a null id.
        assertEquals(
            Key(AesGcmParameters(32, 12, 16, KeyVariant.AES_GCM_NO_PREFIX), listOf(secret(32)), null),
            parse(MultiModeHandler(3), "AesGcmKey", gcm(32), OutputPrefixType.RAW, null),
        )
    }

    @Test
    fun aesGcmSivKeyWithCrunchyPrefix() {
        assertEquals(
            Key(AesGcmSivParameters(16, KeyVariant.AES_GCM_SIV_CRUNCHY), listOf(secret(16)), 5),
            parse(MultiModeHandler(4), "AesGcmSivKey", AesGcmSivKey.newBuilder().setKeyValue(bytes(16)).build(), OutputPrefixType.CRUNCHY, 5),
        )
    }

    @Test
    fun chaCha20Poly1305Key() {
        val key = ChaCha20Poly1305Key.newBuilder().setKeyValue(bytes(32)).build()
        assertEquals(
            Key(ChaCha20Poly1305Parameters(KeyVariant.CHACHA20_POLY1305_TINK), listOf(secret(32)), 9),
            parse(MultiModeHandler(5), "ChaCha20Poly1305Key", key, OutputPrefixType.TINK, 9),
        )
    }

    @Test
    fun xChaCha20Poly1305KeyThroughTheConfigSourceHandler() {
        val key = XChaCha20Poly1305Key.newBuilder().setKeyValue(bytes(32)).build()
        assertEquals(
            Key(XChaCha20Poly1305Parameters(KeyVariant.XCHACHA20_POLY1305_NO_PREFIX), listOf(secret(32)), null),
            parse(MultiModeHandler(ConfigSource()), "XChaCha20Poly1305Key", key, OutputPrefixType.RAW, null),
        )
    }

    /**
     * The thrown class must match exactly. A subclass such as InvalidAlgorithmParameterException
     * does not pass a GeneralSecurityException check.
     */
    private fun fails(type: Class<out Throwable>, parse: () -> Any): Throwable {
        try {
            parse()
        } catch (e: Throwable) {
            assertEquals(type, e.javaClass)
            return e
        }
        throw AssertionError("expected ${type.simpleName}")
    }

    @Test
    fun refusedKeysThrowTheirErrors() {
        val garbage = ByteString.copyFrom(byteArrayOf(0x12, 0x05))
        val gcm = MultiModeHandler(3)
        // The same malformed bytes fail differently by handler. Mode 2 throws
        // IllegalArgumentException. The GCM handler throws GeneralSecurityException with a message
        // that names the key type.
        fails(IllegalArgumentException::class.java) { parse(MultiModeHandler(2), "AesGcmKey", garbage, OutputPrefixType.TINK, 1) }
        assertEquals(
            "Parsing AesGcmKey failed",
            fails(GeneralSecurityException::class.java) { parse(gcm, "AesGcmKey", garbage, OutputPrefixType.TINK, 1) }.message,
        )
        assertEquals(
            "Only version 0 keys are accepted",
            fails(GeneralSecurityException::class.java) {
                // Only version 0 is accepted, so version 1 is refused with this message.
                parse(MultiModeHandler(1), "AesCtrHmacAeadKey", ctrHmac(version = 1), OutputPrefixType.TINK, 1)
            }.message,
        )
        // UNKNOWN_PREFIX is refused, and its number appears in the message.
        assertEquals(
            "Unable to parse OutputPrefixType: 0",
            fails(GeneralSecurityException::class.java) { parse(gcm, "AesGcmKey", gcm(16), OutputPrefixType.UNKNOWN_PREFIX, 1) }.message,
        )
    }

    @Test
    fun refusedSizesThrow() {
        val ctr = MultiModeHandler(1)
        // A 20-byte AES key and an 8-byte HMAC key fail with InvalidAlgorithmParameterException. A
        // 9-byte tag fails with plain GeneralSecurityException.
        fails(InvalidAlgorithmParameterException::class.java) { parse(ctr, "AesCtrHmacAeadKey", ctrHmac(aesSize = 20), OutputPrefixType.TINK, 1) }
        fails(InvalidAlgorithmParameterException::class.java) { parse(ctr, "AesCtrHmacAeadKey", ctrHmac(hmacSize = 8), OutputPrefixType.TINK, 1) }
        fails(GeneralSecurityException::class.java) { parse(ctr, "AesCtrHmacAeadKey", ctrHmac(tagSize = 9), OutputPrefixType.TINK, 1) }
        // An 8-byte EAX IV is refused.
        fails(GeneralSecurityException::class.java) { parse(MultiModeHandler(2), "AesEaxKey", eax(ivSize = 8), OutputPrefixType.TINK, 1) }
        // A 20-byte GCM key and a 24-byte GCM-SIV key are refused.
        fails(InvalidAlgorithmParameterException::class.java) { parse(MultiModeHandler(3), "AesGcmKey", gcm(20), OutputPrefixType.TINK, 1) }
        fails(InvalidAlgorithmParameterException::class.java) {
            parse(MultiModeHandler(4), "AesGcmSivKey", AesGcmSivKey.newBuilder().setKeyValue(bytes(24)).build(), OutputPrefixType.TINK, 1)
        }
        fails(GeneralSecurityException::class.java) {
            // A 16-byte ChaCha20Poly1305 key is refused with plain GeneralSecurityException.
            parse(MultiModeHandler(5), "ChaCha20Poly1305Key", ChaCha20Poly1305Key.newBuilder().setKeyValue(bytes(16)).build(), OutputPrefixType.TINK, 1)
        }
    }
}
