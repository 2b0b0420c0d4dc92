// Stand-in for the crypto library's byte helpers (not served under this name).
package bytes

import java.nio.ByteBuffer

object ByteStrings {
    /** A read-only view of [bytes]. */
    fun wrap(bytes: ByteArray): ByteBuffer = ByteBuffer.wrap(bytes).asReadOnlyBuffer()
}
