// Stand-in for CameraX's capture options and the error-reporting SDK's transaction callback (not served under these names).
package c0

import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import j0.g_2 as Key

/** Capture-request options; L looks an option up by its key. */
class i(options: Map<Key, Any?>) {
    @JvmField
    val L = Options(options)

    class Options(private val options: Map<Key, Any?>) {
        fun g(key: Key, fallback: Any?): Any? = options.getOrDefault(key, fallback)
    }
}

/**
 * Binds a transaction to the scope c when it has none: kind 11 binds a, the activity's transaction;
 * others bind the transaction of a, the gesture listener.
 */
class g_2(private val a: Any?, private val b: Int, private val c: IScope) : Scope.IWithTransaction {
    override fun accept(transaction: ITransaction?) {
        if (transaction == null) {
            c.transaction = if (b == 11) a as ITransaction else (a as io.sentry.android.core.internal.gestures.g_2).a
        }
    }
}
