// Stand-in for a task class of the app's fragment library (not served under this name).
package androidx.fragment.app

/** Runs the function b; a is its kind. */
class o_2(private val a: Int, private val b: () -> Unit) : Runnable {
    override fun run() = b()
}
