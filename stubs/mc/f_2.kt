// Stand-in for a string helper of the app (not served under this name).
package mc

object f_2 {
    /** The part of [name] after its last '.', or [fallback] when it has none. */
    @JvmStatic
    fun q(name: String, fallback: String): String = name.substringAfterLast('.', fallback)
}
