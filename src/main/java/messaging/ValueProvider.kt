package messaging

import io.sentry.internal.debugmeta.b_2

/** Answers a channel message through its reply. */
interface ValueProvider {
    fun resolveAndReply(message: Any?, result: b_2)
}
