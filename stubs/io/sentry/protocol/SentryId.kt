// Stand-in for the error-reporting SDK's event id (the served SDK lacks the members this project calls).
package io.sentry.protocol

data class SentryId(val id: String) {
    companion object {
        @JvmField
        val EMPTY_ID = SentryId("00000000000000000000000000000000")
    }
}
