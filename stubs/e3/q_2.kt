// Stand-in for the media library's media item (not served under this name).
package e3

class q_2(@JvmField val X: Tracks) {
    /** The item's tracks, b. */
    class Tracks(@JvmField val b: List<Any?>)

    /** Prepares the item; the stand-in has nothing to prepare. */
    fun e() {}
}
