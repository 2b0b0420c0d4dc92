// Stand-in for the error-reporting SDK's Flutter plugin (not served here).
package io.sentry.flutter

import io.sentry.Hint
import io.sentry.SentryEvent

class SentryFlutterPlugin {
    companion object {
        /** The event to send; the stand-in sends it as it is. */
        fun d(event: SentryEvent, hint: Hint): SentryEvent? = event
    }
}
