// Stand-in for the crypto library's secret key material (not served under this name).
package secrets

import java.nio.ByteBuffer

/** Key material of the kind [kind]; two hold the same secret when their bytes are equal. */
data class SecretBytes(val kind: Int, private val bytes: ByteBuffer) {
    fun size(): Int = bytes.remaining()
}
