// Stand-in for the media library's base renderer (not served under this name).
package y2

open class a_2 {
    /** Lock that guards G. */
    @JvmField
    val p = Any()

    @JvmField
    var G: State? = null

    /** Renderer state: f is guarded by the lock c. */
    class State(@JvmField var f: Any?) {
        @JvmField
        val c = Any()
    }
}
