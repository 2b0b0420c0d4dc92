// Stand-in for the error-reporting SDK's named replay task (the served SDK lacks the members this project calls).
package io.sentry.android.replay.util

/** Runs a; b names the task. */
class h_2(private val a: Runnable, @JvmField val b: String) : Runnable {
    override fun run() = a.run()
}
