// Stand-in for the error-reporting SDK's session replay strategy (the served SDK lacks the members this project calls).
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/** A capture strategy: b() its replay id, m the screen it records. */
interface d_2 {
    fun b(): SentryId

    val m: o_2.Screen
}

/** A strategy with options a and the executor e; [onScreen] hears each change of screen. */
class o_2(
    @JvmField val a: SentryOptions,
    @JvmField val e: ExecutorService,
    private val replayId: SentryId,
    onScreen: (String?, String?) -> Unit,
) : d_2 {
    override fun b() = replayId

    override val m = Screen(this, onScreen)

    /** a the current screen name, b the strategy, c what hears a change. */
    class Screen(@JvmField val b: o_2, @JvmField val c: (String?, String?) -> Unit) {
        @JvmField
        val a = AtomicReference<String?>()
    }
}

/** Tells c of the change from screen a to b; d is its kind. */
class a_2(
    private val a: String?,
    private val b: String?,
    private val c: (String?, String?) -> Unit,
    private val d: Int,
) : () -> Unit {
    override fun invoke() = c(a, b)
}
