// Stand-in for CameraX's resolution selection types (not served under these names).
package w0

/** A resolution preference; c is the default one. */
class a_2 {
    companion object {
        @JvmField
        val c = a_2()
    }
}

/** A resolution strategy. */
class c_2
