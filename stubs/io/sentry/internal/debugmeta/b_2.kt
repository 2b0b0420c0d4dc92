// Stand-in for the message channel's reply type (not served under this name).
package io.sentry.internal.debugmeta

/** Receives the reply to a channel message. */
fun interface b_2 {
    fun q(reply: Any?)
}
