// Stand-in for the error-reporting SDK's Android integrations (the served SDK lacks the members this project calls).
package io.sentry.android.core

import android.app.Activity
import io.sentry.IScope
import io.sentry.SentryOptions
import java.lang.ref.Reference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class SentryAndroidOptions : SentryOptions()

object SentryAndroid {
    /** The Android options the SDK was last configured with. */
    @JvmStatic
    var options: SentryAndroidOptions? = null
        private set

    @JvmStatic
    fun a(options: SentryAndroidOptions) {
        this.options = options
    }

    /** Sets [started] once the scope holds a session that has started. */
    @JvmStatic
    fun b(started: AtomicBoolean, scope: IScope) {
        if (scope.session?.p != null) {
            started.set(true)
        }
    }
}

object ActivityLifecycleIntegration {
    /** Lock of the activity transactions. */
    @JvmField
    val L = Any()
}

object SentryPerformanceProvider {
    /** Lock of the app start measurement. */
    @JvmField
    val u = Any()
}

/** Opens the feedback form on a shake: t the current activity, r the form's options, s whether it is enabled. */
class FeedbackShakeIntegration(
    @JvmField val t: Reference<Activity>?,
    @JvmField val r: Any?,
    @JvmField val s: Boolean,
) {
    /** Whether [activity] is going away. */
    fun a(activity: Activity) = activity.isFinishing || activity.isDestroyed
}

/** Whether the feedback form is suppressed, s; t is the shared instance. */
class j0_2 {
    @JvmField
    var s: Boolean? = null

    companion object {
        @JvmField
        val t = j0_2()
    }
}

/** p is the start of the first session, in epoch milliseconds, or 0. */
class d1_2 {
    @JvmField
    val p = AtomicLong()
}

interface w1_2 {
    fun a()
}
