// Stand-in for the message channel's handler and reply types (not served under these names).
package ab

import io.sentry.internal.debugmeta.b_2 as Reply

/** Handles a message that arrives on a channel and answers through [reply]. */
interface b_2 {
    fun k(message: Any?, reply: Reply)
}

/** Receives the reply to a message sent on a channel. */
fun interface c_2 {
    fun q(arguments: Any?)
}
