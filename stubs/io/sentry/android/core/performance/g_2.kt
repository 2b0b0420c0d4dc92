// Stand-in for the error-reporting SDK's app start metrics (the served SDK lacks the members this project calls).
package io.sentry.android.core.performance

import java.util.Date

/** K is the start of the app start transaction. */
class g_2 {
    @JvmField
    var K: Date? = null

    companion object {
        private val instance = g_2()

        @JvmStatic
        fun c() = instance
    }
}
