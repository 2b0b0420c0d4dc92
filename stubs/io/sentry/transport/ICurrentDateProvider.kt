// Stand-in for the error-reporting SDK's clock (the served SDK lacks the members this project calls).
package io.sentry.transport

interface ICurrentDateProvider {
    fun d(): Long
}
