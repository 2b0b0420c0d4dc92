// Stand-in for CameraX's camera info and image reader types (not served under these names).
package j0

import d0.h1_2

/** Camera info: j() is the camera state, t() the zoom state. */
open class e0_2(private val state: Any?, private val zoom: Any?) {
    fun j(): Any? = state

    fun t(): Any? = zoom
}

/** The key of a configuration option, by its id. */
data class g_2(val a: String)

/** Hears that an image is ready on a reader. */
interface k1_2 {
    fun e(reader: l1_2)
}

/** An image reader holding the images queued on it, oldest first. */
open class l1_2(vararg queued: h1_2) {
    private val images = ArrayDeque(queued.asList())

    /** The newest image, or null; the older ones are closed and dropped. */
    open fun acquireLatestImage(): h1_2? {
        val latest = images.removeLastOrNull()
        images.forEach(h1_2::close)
        images.clear()
        return latest
    }
}
