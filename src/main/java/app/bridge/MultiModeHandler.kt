/*
 * Bundles unrelated callbacks into one class: parsing serialized AEAD keys into validated key
 * objects, configuring options, scope and event hooks for the Sentry SDK, building default values,
 * reading the app's own package metadata, and answering a camera resolution request. The only
 * stored state is the integer `mode`, fixed at construction. Methods that serve several roles
 * switch on `mode` to pick a branch, and any value not listed falls into the `else` branch. The
 * other methods ignore `mode`. No method depends on another having been called first, so calls can
 * come in any order.
 */
package app.bridge

import aead.AesEaxParameters
import aead.AesGcmParameters
import aead.AesGcmSivParameters
import aead.ChaCha20Poly1305Parameters
import aead.HmacHashType
import aead.KeyVariant
import aead.XChaCha20Poly1305Parameters
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.core.app.FrameMetricsAggregator
import builders.AesCtrHmacAeadKeyBuilder
import builders.AesCtrHmacAeadKeyFactory
import builders.ParameterBuilder
import bytes.ByteStrings
import camera.SelectorResolver
import collections.CollectionUtils
import com.google.crypto.tink.proto.AesCtrHmacAeadKey
import com.google.crypto.tink.proto.AesEaxKey
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.AesGcmSivKey
import com.google.crypto.tink.proto.ChaCha20Poly1305Key
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.proto.XChaCha20Poly1305Key
import compat.PackageFlags
import io.sentry.DataCategory
import io.sentry.Hint
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.Session
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.clientreport.ClientReportKey
import io.sentry.clientreport.DiscardReason
import io.sentry.flutter.SentryFlutterPlugin
import io.sentry.i4_2
import io.sentry.internal.debugmeta.b_2
import io.sentry.k0
import io.sentry.protocol.SentryId
import io.sentry.transport.ICurrentDateProvider
import io.sentry.util.f_2
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import keys.Key
import messaging.ValueProvider
import secrets.SecretBytes
import serialization.KeyParser
import serialization.SerializedKey

// One instance serves many callbacks; mode selects which behaviour each method performs.
class MultiModeHandler(val mode: Int) : ValueProvider, KeyParser, k0, f_2,
    Sentry.OptionsConfiguration<SentryOptions>, Scope.IWithSession, ICurrentDateProvider, i4_2, ScopeCallback,
    SentryOptions.BeforeSendCallback {

    /**
     * Instances built this way have mode 0, which matches none of the listed mode values, so every
     * mode-switched method runs its `else` branch. For example, `parseKey` expects an
     * XChaCha20Poly1305 key, and `b()` returns the counter map. The `configSource` argument is not
     * stored.
     */
    constructor(configSource: ConfigSource) : this(0)

    override fun a(transaction: ITransaction) {
        ActivityLifecycleIntegration.L
        io.sentry.android.core.performance.g_2.c().K = transaction.s()
    }

    override fun accept(session: Session) {}

    /**
     * Returns a freshly built value chosen by mode: options objects for modes 8, 9 and 12, a new
     * frame metrics aggregator for mode 14, a model-name prefix for mode 21, and a map of client
     * report counters for every other mode. The declared return type is `Any?`, so callers must
     * cast to the type their mode produces.
     */
    override fun b(): Any? {
        when (mode) {
            8 -> return SentryOptions.empty()
            9 -> return SentryOptions.empty()
            12 -> return SentryOptions.b()
            14 -> return FrameMetricsAggregator()
            21 -> {
                var modelName: String?
                try {
                    // Keeps only the text before the first space of the device model. For example,
                    // "ABC 12 Pro" gives "ABC", and a model with no space comes back whole,
                    // because split then returns a single element.
                    modelName = Build.MODEL.split(" ")[0]
                } catch (e: Throwable) {
                    // On any failure, null is returned rather than a partial string.
                    modelName = null
                }
                return modelName
            }
            else -> {
                // Builds one counter for every pairing of discard reason and data category, keyed
                // by their string forms. The entry count is therefore the product of the two
                // enums' sizes, and all counters start at zero.
                val map = ConcurrentHashMap<Any, Any>()
                for (reason in DiscardReason.values()) {
                    for (category in DataCategory.values()) {
                        map.put(
                            ClientReportKey(reason.reason, category.category),
                            AtomicLong(0L)
                        )
                    }
                }
                // Wrapping stops callers from adding or removing keys, but each `AtomicLong` value
                // can still be incremented in place. Counting therefore only works for reason and
                // category pairs created here.
                return Collections.unmodifiableMap(map)
            }
        }
    }

    override fun c(): Any? = null

    /**
     * Mode 10 passes the options straight on. Every other mode casts them to
     * `SentryAndroidOptions` first, so passing a plain `SentryOptions` in those modes throws
     * `ClassCastException`.
     */
    override fun configure(options: SentryOptions) {
        when (mode) {
            10 -> Sentry.e(options)
            else -> SentryAndroid.a(options as SentryAndroidOptions)
        }
    }

    /**
     * Uses milliseconds since boot, which keep increasing when the wall clock is changed. Values
     * can only be compared with other uptime readings, not with calendar time.
     */
    override fun d(): Long = SystemClock.uptimeMillis()

    // Output prefix ordinals: 1 selects the TINK variant, 2 and 4 the CRUNCHY variant, 3 keeps NO_PREFIX.
    @Throws(GeneralSecurityException::class)
    override fun parseKey(serializedKey: SerializedKey): Key {
        // Each mode parses one key type: 1 AES-CTR-HMAC, 2 AES-EAX, 3 AES-GCM, 4 AES-GCM-SIV, 5
        // ChaCha20Poly1305, and every other mode XChaCha20Poly1305. Every branch follows the same
        // order: check the type URL, decode the proto, require version 0, validate sizes, map the
        // prefix type to a variant, and then attach the key bytes and ID requirement.
        when (mode) {
            1 -> {
                // The type URL is checked before any bytes are decoded. A mismatch raises
                // `IllegalArgumentException`, which is not a `GeneralSecurityException`, so
                // callers catching only the latter will not intercept it.
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey")
                }
                try {
                    // Decodes with an empty extension registry, so only the fields declared on the
                    // message are read.
                    val proto = AesCtrHmacAeadKey.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    // Any version other than 0 is rejected before any size is looked at.
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    // The builder's fields are cleared and a default variant is set before
                    // validation. Only after every check passes are the validated values written
                    // in.
                    val builder = AesCtrHmacAeadKeyBuilder()
                    builder.aesKeySize = null
                    builder.hmacKeySize = null
                    builder.tagSize = null
                    builder.hashType = null
                    var variant = KeyVariant.AES_CTR_HMAC_NO_PREFIX
                    builder.variant = variant
                    val size = proto.getAesCtrKey().getKeyValue().size()
                    // For example, a 20-byte key fails here with "Invalid key size 20", and 16, 24
                    // or 32 bytes pass.
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    builder.aesKeySize = size
                    val hmacKeySize = proto.getHmacKey().getKeyValue().size()
                    // The HMAC key has only a lower bound: 15 bytes is rejected, and 16 or any
                    // larger length is accepted.
                    if (hmacKeySize < 16) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size in bytes %d; HMAC key must be at least 16 bytes",
                                hmacKeySize
                            )
                        )
                    }
                    builder.hmacKeySize = hmacKeySize
                    val tagSize = proto.getHmacKey().getParams().getTagSize()
                    // A tag of 9 bytes fails and 10 passes. No upper bound is checked here.
                    if (tagSize < 10) {
                        throw GeneralSecurityException(
                            String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize)
                        )
                    }
                    builder.tagSize = tagSize
                    // The hash type is converted from the proto enum without a separate check in
                    // this method.
                    builder.hashType = HmacHashType.fromProto(proto.getHmacKey().getParams().getHash())
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    // Tests the prefix type's enum position. Any position outside 1 to 4, such as
                    // 0, throws, and the message reports the prefix type's number.
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.AES_CTR_HMAC_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.AES_CTR_HMAC_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.AES_CTR_HMAC_TINK
                    }
                    // The variant is set again because the builder received the NO_PREFIX default
                    // before the prefix type was known.
                    builder.variant = variant
                    // The parameters must be built before the factory, because the factory takes
                    // them as its `parameters` input.
                    val parameters = builder.build()
                    val factory = AesCtrHmacAeadKeyFactory(12, false)
                    factory.aesKeyBytes = null
                    factory.hmacKeyBytes = null
                    factory.idRequirement = null
                    factory.parameters = parameters
                    // The AES and HMAC key bytes are each wrapped separately, so the finished key
                    // holds two distinct secrets.
                    val keyBytes = proto.getAesCtrKey().getKeyValue().toByteArray()
                    factory.aesKeyBytes = SecretBytes(9, ByteStrings.wrap(keyBytes))
                    val hmacKeyBytes = proto.getHmacKey().getKeyValue().toByteArray()
                    factory.hmacKeyBytes = SecretBytes(9, ByteStrings.wrap(hmacKeyBytes))
                    // The ID requirement comes from the serialized key, not from the proto
                    // payload.
                    factory.idRequirement = serializedKey.idRequirement
                    return factory.build()
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesCtrHmacAeadKey failed")
                }
            }
            2 -> {
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.AesEaxKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesEaxParameters.parseParameters")
                }
                try {
                    val proto = AesEaxKey.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = KeyVariant.AES_EAX_NO_PREFIX
                    // EAX accepts the same three AES key lengths as the CTR branch.
                    val size = proto.getKeyValue().size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val ivSize = proto.getParams().getIvSize()
                    // Unlike the other AES branches, EAX reads the IV size from the proto. Only 12
                    // or 16 is accepted, so a value of 8 throws.
                    if (ivSize != 12 && ivSize != 16) {
                        throw GeneralSecurityException(
                            String.format(
                                "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                                ivSize
                            )
                        )
                    }
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.AES_EAX_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.AES_EAX_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.AES_EAX_TINK
                    }
                    // The tag size is the constant 16 rather than a proto field, so every EAX key
                    // parsed here gets the same tag size.
                    val parameters = AesEaxParameters(size, ivSize, 16, variant)
                    val builder = ParameterBuilder(21, false)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    val keyBytes = proto.getKeyValue().toByteArray()
                    builder.keyBytes = SecretBytes(9, ByteStrings.wrap(keyBytes))
                    builder.idRequirement = serializedKey.idRequirement
                    // The builder is given the parameters before the key bytes. The key is
                    // produced by the EAX-specific build method.
                    return builder.buildAesEaxKey()
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesEaxcKey failed")
                }
            }
            3 -> {
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmParameters.parseParameters")
                }
                try {
                    val proto = AesGcmKey.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = KeyVariant.AES_GCM_NO_PREFIX
                    // AES-GCM validates only the key length. Its proto carries no IV or tag
                    // fields.
                    val size = proto.getKeyValue().size()
                    if (size != 16 && size != 24 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.AES_GCM_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.AES_GCM_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.AES_GCM_TINK
                    }
                    // The IV size 12 and tag size 16 are fixed constants, so every GCM key parsed
                    // here has identical parameters apart from key size and variant.
                    val parameters = AesGcmParameters(size, 12, 16, variant)
                    val builder = ParameterBuilder(22, false)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    val keyBytes = proto.getKeyValue().toByteArray()
                    builder.keyBytes = SecretBytes(9, ByteStrings.wrap(keyBytes))
                    builder.idRequirement = serializedKey.idRequirement
                    return builder.buildAesGcmKey()
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmKey failed")
                }
            }
            4 -> {
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.AesGcmSivKey") {
                    throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
                }
                try {
                    val proto = AesGcmSivKey.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    var variant = KeyVariant.AES_GCM_SIV_NO_PREFIX
                    val size = proto.getKeyValue().size()
                    // GCM-SIV is stricter than the other AES branches: a 24-byte key is rejected
                    // here even though the GCM and EAX branches accept it.
                    if (size != 16 && size != 32) {
                        throw InvalidAlgorithmParameterException(
                            String.format(
                                "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                                size
                            )
                        )
                    }
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.AES_GCM_SIV_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.AES_GCM_SIV_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.AES_GCM_SIV_TINK
                    }
                    // The parameters hold only the key size and variant. No IV or tag size is
                    // passed for this key type.
                    val parameters = AesGcmSivParameters(size, variant)
                    val builder = ParameterBuilder(23, false)
                    builder.keyBytes = null
                    builder.idRequirement = null
                    builder.parameters = parameters
                    val keyBytes = proto.getKeyValue().toByteArray()
                    builder.keyBytes = SecretBytes(9, ByteStrings.wrap(keyBytes))
                    builder.idRequirement = serializedKey.idRequirement
                    return builder.buildAesGcmSivKey()
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesGcmSivKey failed")
                }
            }
            5 -> {
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to ChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    // No key length check happens in this branch. The bytes go straight to
                    // `createKey` together with the variant.
                    val proto = ChaCha20Poly1305Key.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    // `variant` is declared without a default, so the raw prefix case must assign
                    // NO_PREFIX explicitly for every path to define it.
                    val variant: KeyVariant
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                variant = KeyVariant.CHACHA20_POLY1305_NO_PREFIX
                            } else {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.CHACHA20_POLY1305_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.CHACHA20_POLY1305_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.CHACHA20_POLY1305_TINK
                    }
                    val keyBytes = proto.getKeyValue().toByteArray()
                    // The key is built in one call from the variant, the wrapped key bytes and the
                    // serialized key's ID requirement.
                    return ChaCha20Poly1305Parameters.createKey(
                        variant,
                        SecretBytes(9, ByteStrings.wrap(keyBytes)),
                        serializedKey.idRequirement
                    )
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing ChaCha20Poly1305Key failed")
                }
            }
            else -> {
                // Reached by mode 0, by every mode not listed above, and therefore by instances
                // made with the `ConfigSource` constructor.
                if (serializedKey.typeUrl != "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key") {
                    throw IllegalArgumentException("Wrong type URL in call to XChaCha20Poly1305Parameters.parseParameters")
                }
                try {
                    val proto = XChaCha20Poly1305Key.parseFrom(
                        serializedKey.value,
                        com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry()
                    )
                    if (proto.getVersion() != 0) {
                        throw GeneralSecurityException("Only version 0 keys are accepted")
                    }
                    val prefixType = serializedKey.outputPrefixType
                    val ordinal = prefixType.ordinal
                    val variant: KeyVariant
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                // As in the ChaCha branch, NO_PREFIX must be assigned here
                                // explicitly because `variant` has no default value.
                                variant = KeyVariant.XCHACHA20_POLY1305_NO_PREFIX
                            } else {
                                if (ordinal != 4) {
                                    throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber())
                                }
                                variant = KeyVariant.XCHACHA20_POLY1305_CRUNCHY
                            }
                        } else {
                            variant = KeyVariant.XCHACHA20_POLY1305_CRUNCHY
                        }
                    } else {
                        variant = KeyVariant.XCHACHA20_POLY1305_TINK
                    }
                    val keyBytes = proto.getKeyValue().toByteArray()
                    return XChaCha20Poly1305Parameters.createKey(
                        variant,
                        SecretBytes(9, ByteStrings.wrap(keyBytes)),
                        serializedKey.idRequirement
                    )
                } catch (ex: com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing XChaCha20Poly1305Key failed")
                }
            }
        }
    }

    /**
     * Returns whatever the plugin call returns. For a before-send callback, a null result means
     * the event is not sent.
     */
    override fun execute(event: SentryEvent, hint: Hint): SentryEvent? {
        return SentryFlutterPlugin.d(event, hint)
    }

    /**
     * Reads facts about the calling app itself: package info (modes 16 and 17), its display label
     * (mode 18), or application info (mode 19 and every other mode). Each branch catches every
     * `Throwable`, so a lookup failure yields null instead of an exception.
     */
    fun getAppInfo(context: Context): Any? {
        when (mode) {
            16 -> {
                var info: PackageInfo? = null
                try {
                    // Asks for the flags supplied by `PackageFlags.packageInfoFlags()`, whereas
                    // mode 17 passes 0 and requests no extra data.
                    info = context.packageManager.getPackageInfo(context.packageName, PackageFlags.packageInfoFlags())
                } catch (e: Throwable) {
                }
                return info
            }
            17 -> {
                var info: PackageInfo? = null
                try {
                    info = context.packageManager.getPackageInfo(context.packageName, 0)
                } catch (e: Throwable) {
                }
                return info
            }
            18 -> {
                var s: String? = null
                try {
                    val applicationInfo = context.applicationInfo
                    val labelRes = applicationInfo.labelRes
                    // A label resource ID of 0 means no string resource is set. In that case the
                    // fixed label is used, and if there is none the package manager builds one.
                    // Otherwise the resource string is loaded in the current locale.
                    if (labelRes == 0) {
                        val nonLocalizedLabel = applicationInfo.nonLocalizedLabel
                        s = nonLocalizedLabel?.toString()
                            ?: context.packageManager.getApplicationLabel(applicationInfo).toString()
                    } else {
                        s = context.getString(labelRes)
                    }
                } catch (e: Throwable) {
                }
                return s
            }
            19 -> {
                var info: ApplicationInfo? = null
                try {
                    // Like mode 16, this takes its flags from the `PackageFlags` helper instead of
                    // a fixed constant.
                    info = context.packageManager.getApplicationInfo(context.packageName, PackageFlags.applicationInfoFlags())
                } catch (e: Throwable) {
                }
                return info
            }
            else -> {
                // This branch also serves mode 0 and any other mode not listed.
                var info: ApplicationInfo? = null
                try {
                    // GET_META_DATA makes the returned info include the manifest meta-data bundle.
                    info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                } catch (e: Throwable) {
                }
                return info
            }
        }
    }

    override fun resolveAndReply(message: Any?, result: b_2) {
        // The cast happens outside the `try`, so a message that is not a list, or whose first
        // element is not a `ResolutionSelector`, throws to the caller instead of being turned into
        // an error reply.
        val selector = (message as List<*>)[0] as ResolutionSelector
        // Either the resolver's result or an error list is produced, and both go to the same reply
        // call.
        val list = try {
            SelectorResolver.resolve(selector.a)
        } catch (e: Throwable) {
            // A `TypedException` contributes its own code, message and details, so the reply
            // preserves the error fields it already carries.
            if (e is TypedException) {
                CollectionUtils.listOf(arrayOf(e.code, e.errorMessage, e.details))
            } else {
                // Other errors become a triple of the exception's simple class name, its string
                // form, and text built from the cause and the full stack trace.
                CollectionUtils.listOf(
                    arrayOf(
                        e.javaClass.simpleName,
                        e.toString(),
                        StringJoiner.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e))
                    )
                )
            }
        }
        // Exactly one reply is sent on every path that gets past the cast.
        result.q(list)
    }

    /**
     * Applies a scope change chosen by mode: mode 26 sets the replay ID to `SentryId.EMPTY_ID`,
     * and every other mode replaces the propagation context with one built from this scope.
     */
    override fun run(scope: IScope) {
        when (mode) {
            26 -> {
                scope.setReplayId(SentryId.EMPTY_ID)
                return
            }
            else -> {
                scope.withPropagationContext(io.sentry.util.q_2(0, scope))
                return
            }
        }
    }
}
