// Stand-in for the error-reporting SDK's client report types (the served SDK lacks the members this project calls).
package io.sentry.clientreport

/** Counts discarded items by reason and category; two keys with the same values are equal. */
data class ClientReportKey(val reason: String, val category: String)

enum class DiscardReason(val reason: String) {
    QUEUE_OVERFLOW("queue_overflow"),
    NETWORK_ERROR("network_error"),
    SAMPLE_RATE("sample_rate"),
    BEFORE_SEND("before_send"),
    EVENT_PROCESSOR("event_processor"),
    RATELIMIT_BACKOFF("ratelimit_backoff"),
}
