// Stand-in for CameraX's take-picture request in flight (not served under this name).
package i0

import d0.b1_2
import java.util.concurrent.Executor

/** A request: a its id, h the capture it waits on. */
class n_2(@JvmField val a: Int, @JvmField val h: Pending)

/** A waiting capture: a the capture, g set once it is aborted, e the errors it heard, b the captures sent back. */
class Pending(@JvmField val a: Capture) {
    @JvmField
    var g = false

    @JvmField
    val e = Errors()

    @JvmField
    val b = Retries()

    /** Aborts the capture. */
    fun a() {
        g = true
    }

    class Errors : ArrayList<b1_2>() {
        fun c(error: b1_2) {
            add(error)
        }
    }

    class Retries : ArrayList<Capture>() {
        fun d(capture: Capture) {
            add(capture)
        }
    }
}

/** A capture: a its remaining retries, c the executor its result is delivered on. */
class Capture(@JvmField var a: Int, @JvmField val c: Executor)
