// Stand-in for the error-reporting SDK's utilities (the served SDK lacks the members this project calls).
package io.sentry.util

import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.SentryLevel

object g_2 {
    /** Whether the class [className] can be loaded; a class that can't is logged at DEBUG. */
    @JvmStatic
    fun z(className: String, logger: ILogger): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            logger.J(SentryLevel.DEBUG, "Class not available: $className")
            false
        }
}

interface f_2 {
    fun b(): Any?
}

/** Puts a fresh propagation context on the scope b. */
class q_2(private val a: Int, private val b: IScope) : Scope.IWithPropagationContext {
    override fun accept(propagationContext: PropagationContext?) {
        b.setPropagationContext(PropagationContext())
    }
}
