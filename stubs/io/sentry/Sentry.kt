// Stand-in for the error-reporting SDK's core types (the served SDK lacks the members this project calls).
package io.sentry

import android.os.Looper
import android.util.Log
import java.util.Date

object Sentry {
    fun interface OptionsConfiguration<T> {
        fun configure(options: T)
    }

    /** The options the SDK was last configured with. */
    @JvmStatic
    var options: SentryOptions? = null
        private set

    @JvmStatic
    fun e(options: SentryOptions) {
        this.options = options
    }
}

enum class SentryLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    ERROR(Log.ERROR),
}

interface ILogger {
    fun J(level: SentryLevel, message: String)

    fun w(level: SentryLevel, message: String, throwable: Throwable?)
}

open class SentryOptions {
    /** Writes to logcat under the tag "Sentry". */
    @JvmField
    var logger: ILogger = object : ILogger {
        override fun J(level: SentryLevel, message: String) {
            Log.println(level.priority, "Sentry", message)
        }

        override fun w(level: SentryLevel, message: String, throwable: Throwable?) {
            Log.println(level.priority, "Sentry", message + "\n" + Log.getStackTraceString(throwable))
        }
    }

    var maxBreadcrumbs = 100
    var serializer: Any? = null
    var cacheDirPath: String? = null

    /** c() tells whether the calling thread is the main thread. */
    @JvmField
    var threadChecker = ThreadChecker { Looper.getMainLooper().isCurrentThread }

    fun interface ThreadChecker {
        fun c(): Boolean
    }

    fun interface BeforeSendCallback {
        fun execute(event: SentryEvent, hint: Hint): SentryEvent?
    }

    companion object {
        @JvmStatic
        fun empty() = SentryOptions()

        @JvmStatic
        fun b() = SentryOptions()
    }
}

class SentryEvent

class Hint

/** A session; p is when it started. */
class Session(@JvmField val p: Date?)

class PropagationContext

fun interface ScopeCallback {
    fun run(scope: IScope)
}

interface ITransaction {
    /** The start date. */
    fun s(): Date
}

/** Options of a transaction: v its idle timeout, u whether it waits for its children. */
class TransactionOptions {
    @JvmField
    var v: Long? = null

    @JvmField
    var u = false
}

/** Hears of every span that finishes. */
open class CompositePerformanceCollector {
    val spans = ArrayList<b4_2>()

    fun b(span: b4_2) {
        spans.add(span)
    }
}

/** A span: f set once it is finished, b its status. */
class b4_2 {
    @JvmField
    var f = false

    @JvmField
    var b: Any? = null
}

/** Hears that a span finished. */
interface e4_2 {
    fun c(span: b4_2)
}

/** How a transaction is to finish: a whether it is finishing, b with what status. */
class y3_2 {
    @JvmField
    var a = false

    @JvmField
    var b: Any? = null
}

/**
 * A transaction: q its collector, f its finish state, r its options, c its child spans. It finishes through
 * u(status, timestamp), or o() schedules its finish after the idle timeout.
 */
class z3(@JvmField val r: TransactionOptions, private val start: Date) : ITransaction {
    @JvmField
    var q: CompositePerformanceCollector? = null

    @JvmField
    val f = y3_2()

    @JvmField
    val c = ArrayList<b4_2>()

    var finished = false
        private set
    var status: Any? = null
        private set
    var finishScheduled = false
        private set

    override fun s() = start

    fun u(status: Any?, timestamp: Date?) {
        finished = true
        this.status = status
    }

    fun o() {
        finishScheduled = true
    }
}

class f3_2

/** Puts context b on the scope a. */
class h2_2(private val a: IScope, private val b: PropagationContext, private val c: Int) : Scope.IWithPropagationContext {
    override fun accept(propagationContext: PropagationContext?) {
        a.setPropagationContext(b)
    }
}

interface i4_2 {
    fun c(): Any?
}

interface k0 {
    fun a(transaction: ITransaction)
}

enum class DataCategory(val category: String) {
    Default("default"),
    Error("error"),
    Session("session"),
    Attachment("attachment"),
    Transaction("transaction"),
    Replay("replay"),
}
