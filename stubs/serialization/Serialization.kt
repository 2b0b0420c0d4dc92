// Stand-in for the crypto library's key serialization types (not served under these names).
package serialization

import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import keys.Key

/** A key as it is stored: the type URL, the key proto's bytes, the output prefix and the id requirement. */
class SerializedKey(
    val typeUrl: String,
    val value: ByteString,
    val outputPrefixType: OutputPrefixType,
    val idRequirement: Int?,
)

interface KeyParser {
    fun parseKey(serializedKey: SerializedKey): Key
}
