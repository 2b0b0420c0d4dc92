// Stand-in for tasks of the error-reporting SDK and CameraX (not served under these names); their bodies are not rebuilt.
package h1

/** A task on a, of kind b, with the argument c. */
class q_2(@JvmField val a: Any?, @JvmField val b: Int, @JvmField val c: Any?) : Runnable {
    override fun run() {}
}

/** Keeps the last value handed to o. */
class c0_2 {
    @JvmField
    var a: Long? = null

    fun o(value: Long?) {
        a = value
    }
}
