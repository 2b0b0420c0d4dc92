/*
 * Holds one class that implements several callback interfaces at once; each instance carries an
 * integer kind and a captured target, and whichever interface method the caller invokes casts the
 * target to the type that branch expects and does one small job on it. Methods a, apply, c and e
 * ignore kind, while b, k, q and run branch on it, so a kind value gives the intended behaviour
 * only through the method it was created for, and a mismatched target throws ClassCastException.
 * The jobs cover Sentry scope callbacks, lazy creation of a breadcrumbs queue file, transaction
 * finish checks, image-reader failure handling and replies on Flutter pigeon channels. Apart from
 * the two constructor fields no state is kept here; every change lands on the target or on objects
 * reached through it.
 */
package app.bridge

import android.app.Activity
import android.util.Log
import androidx.camera.core.resolutionselector.ResolutionSelector

import io.sentry.CompositePerformanceCollector
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.Session
import io.sentry.TransactionOptions
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.android.core.w1_2
import io.sentry.b4_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.e4_2
import io.sentry.f3_2
import io.sentry.h2_2
import io.sentry.protocol.SentryId
import io.sentry.y3_2
import io.sentry.z3

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.Reference
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.jvm.internal.Ref

import q7.qd

/**
 * Callback adapter for several interfaces; [kind] selects the behaviour and
 * [target] is the captured object it works on.
 */
class DispatchAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    ab.b_2, ab.c_2, p.a_2, j0.k1_2, e4_2, ScopeCallback,
    w1_2, io.sentry.util.f_2
{
    // Posts a task built with tag 25 to the activity's UI thread only when every guard passes: the
    // referenced activity still exists, field r is non-null, flag s is true, a(activity) returns
    // false and the flag read from j0_2 is not true.
    override fun a() {
        val integration = target as FeedbackShakeIntegration
        val activityRef: Reference<*>? = integration.t
        // The activity is held through a java.lang.ref.Reference, so it may already be cleared; a
        // null reference or a cleared one both give null here and skip the work.
        val activity: Activity? = activityRef?.get() as Activity?
        val suppressed = io.sentry.android.core.j0_2.t.s
        if (activity != null && integration.r != null && integration.s && !integration.a(activity) && suppressed != true) {
            val task = h1.q_2(integration, 25, activity)
            activity.runOnUiThread(task)
        }
    }
    
    // The incoming value is cast to Long? before forwarding, so any non-Long argument throws
    // ClassCastException instead of reaching o.
    override fun apply(value: Any?): Any? =
        (target as h1.c0_2).o(value as Long?)
    
    // Returns a value chosen by kind: 20 returns the target, 25 a serializer, 26 a breadcrumbs
    // queue and any other kind the result of a class-name lookup.
    override fun b(): Any? {
        return when (kind) {
            20 -> {
                val instance = target as f3_2
                // Reading this static field forces SentryPerformanceProvider to be initialised if
                // it is not already; the value read is discarded and the target itself is the
                // result.
                SentryPerformanceProvider.u
                
                instance
            }
            
            // Kind 25 returns the serializer reached through the target's p field, without
            // creating anything.
            25 -> {
                (target as io.sentry.cache.a_2).p.serializer
            }
            
            // Kind 26 lazily builds the queue that backs persisted breadcrumbs inside the scope
            // cache directory of the observer's options.
            26 -> {
                val observer = target as PersistingScopeObserver
                val options: SentryOptions = observer.a
                // b resolves the ".scope-cache" folder for these options; a null result means no
                // cache directory is configured.
                val cacheDir = io.sentry.cache.b_2.b(".scope-cache", options)
                if (cacheDir == null) {
                    options.logger.J(
                        SentryLevel.INFO,
                        "Cache dir is not set, cannot store in scope cache"
                    )
                    // With no cache directory, a fresh tape.b_2 from its no-argument constructor
                    // is returned instead, so callers still receive a value and the INFO log is
                    // the only signal.
                    io.sentry.cache.tape.b_2()
                } else {
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    // A queue file that cannot be opened is deleted and opened once more.
                    val queueFile: io.sentry.cache.tape.h_2 = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        // R opens the file first, and the queue constructor then takes ownership
                        // of the RandomAccessFile; if that constructor throws, the file is closed
                        // below so the descriptor is not leaked.
                        val raf: RandomAccessFile = io.sentry.cache.tape.h_2.R(breadcrumbsFile, false)
                        try {
                            io.sentry.cache.tape.h_2(
                                breadcrumbsFile,
                                raf,
                                maxBreadcrumbs,
                                false
                            )
                        } catch (e: Throwable) {
                            // The original throwable is rethrown after closing; an IOException
                            // then reaches the outer handler, while any other throwable leaves b.
                            raf.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        try {
                            // The result of delete is ignored; if the file cannot be removed or
                            // reopened, the resulting IOException is caught just below.
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            // Same open-then-construct sequence as the first attempt, with the
                            // same close-on-failure rule; this is the final attempt.
                            val raf: RandomAccessFile = io.sentry.cache.tape.h_2.R(breadcrumbsFile, false)
                            try {
                                io.sentry.cache.tape.h_2(
                                    breadcrumbsFile,
                                    raf,
                                    maxBreadcrumbs,
                                    false
                                )
                            } catch (e1: Throwable) {
                                raf.close()
                                throw e1
                            }
                        } catch (e1: IOException) {
                            options.logger.w(
                                SentryLevel.ERROR,
                                "Failed to create breadcrumbs queue",
                                e1
                            )
                            // This returns from b itself, not only from the try expression, so the
                            // converter wrapping below is skipped and an ERROR is logged.
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    // The converter is built from tag 7 and the observer, and tape.c_2 pairs it
                    // with the opened queue; that wrapper is the result for kind 26.
                    val converter = h2.a_2(7, observer)
                    io.sentry.cache.tape.c_2(queueFile, converter)
                }
            }
            
            else -> {
                // Any kind other than 20, 25 and 26 passes the fixed class name and the target
                // logger to g_2.z and returns whatever that call returns.
                val logger = target as ILogger
                io.sentry.util.g_2.z(
                    "androidx.core.app.FrameMetricsAggregator",
                    logger
                )
            }
        }
    }
    
    // Runs for a span of the target transaction: the span goes to the performance collector when
    // one is set, then the transaction may be finished. Example: with options.v set, u true and
    // three children where one has f false and b null, the loop returns early and o is not called.
    override fun c(span: b4_2) {
        val transaction = target as z3
        val collector: CompositePerformanceCollector? = transaction.q
        if (collector != null) {
            collector.b(span)
        }
        // finishState pairs a flag a with a value b; both are used only on the path where
        // options.v is null.
        val finishState: y3_2 = transaction.f
        val options: TransactionOptions = transaction.r
        // With no v configured the children are never inspected; the transaction finishes through
        // u only if finishState.a is already true.
        if (options.v == null) {
            if (finishState.a) {
                transaction.u(finishState.b, null)
            }
            return
        }
        // When u is false the child check is skipped entirely and o runs at once.
        if (options.u) {
            val iterator = transaction.c.listIterator()
            while (iterator.hasNext()) {
                val child = iterator.next() as b4_2
                // A child counts as done when f is true or b is non-null; the first child failing
                // both ends the method without finishing.
                if (!child.f && child.b == null) {
                    return
                }
            }
        }
        // Reached only when v is set and either u is false or every child passed the check above.
        transaction.o()
    }
    
    // The target here is itself a DispatchAdapter whose own target must be a DebugMetaOwner; both
    // casts must succeed before bind runs.
    fun processDebugMeta(meta: DebugMeta) {
        val outer = target as DispatchAdapter
        DebugMetaBinder.bind(meta, outer.target as DebugMetaOwner)
    }
    
    // A non-null image goes to node.n; a null image or an IllegalStateException from the reader
    // fails the request currently in flight with error code 2, the exception case adding the
    // exception as cause.
    override fun e(reader: j0.l1_2) {
        val node = target as n8.n_2
        try {
            val image: d0.h1_2? = reader.acquireLatestImage()
            if (image != null) {
                node.n(image)
            } else {
                // No image available: fail the request that is still in flight.
                val request = node.p as i0.n_2?
                if (request != null) {
                    // The request id is captured before qd.a() runs, so the check below acts only
                    // if the same request is still current after that call.
                    val requestId = request.a
                    val error = d0.b1_2(2, "Failed to acquire latest image", null)
                    qd.a()
                    val current = node.p as i0.n_2?
                    if (current != null && current.a == requestId) {
                        val pending = current.h
                        val capture = pending.a
                        qd.a()
                        // Nothing happens once pending.g is true, so a request already marked that
                        // way is neither failed again nor retried.
                        if (!pending.g) {
                            qd.a()
                            val remaining = capture.a
                            val retry: Boolean
                            // capture.a is a retry budget. Example: with a at 2 it drops to 1 and
                            // the capture is resubmitted through pending.b.d; with a at 0 no retry
                            // happens and the error is posted on capture.c with tag 18.
                            if (remaining > 0) {
                                capture.a = remaining - 1
                                retry = true
                            } else {
                                retry = false
                            }
                            if (!retry) {
                                qd.a()
                                capture.c.execute(h1.q_2(capture, 18, error))
                            }
                            // pending.a() and the error delivery to pending.e run in both cases,
                            // and always before any resubmission.
                            pending.a()
                            pending.e.c(error)
                            if (retry) {
                                pending.b.d(capture)
                            }
                        }
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // Same handling as the null-image path above, except the caught exception travels as
            // the error's cause.
            val request = node.p as i0.n_2?
            if (request != null) {
                val requestId = request.a
                val error = d0.b1_2(2, "Failed to acquire latest image", e)
                qd.a()
                val current = node.p as i0.n_2?
                if (current != null && current.a == requestId) {
                    val pending = current.h
                    val capture = pending.a
                    qd.a()
                    if (!pending.g) {
                        qd.a()
                        val remaining = capture.a
                        var retry = false
                        if (remaining > 0) {
                            capture.a = remaining - 1
                            retry = true
                        }
                        if (!retry) {
                            qd.a()
                            capture.c.execute(h1.q_2(capture, 18, error))
                        }
                        pending.a()
                        pending.e.c(error)
                        if (retry) {
                            pending.b.d(capture)
                        }
                    }
                }
            }
        }
    }
    
    // Handles an incoming call: kind 0 registers a ResolutionSelector under the given identifier,
    // any other kind registers a ProxyInstance. The reply list is [null] on success, [code,
    // message, details] for a TypedException, or [class name, toString, cause and stack trace] for
    // any other throwable.
    override fun k(arguments: Any?, result: io.sentry.internal.debugmeta.b_2) {
        when (kind) {
            0 -> {
                val api: ConfigSource = target as ConfigSource
                // These casts run outside the try, so a malformed argument list throws out of k
                // and result.q is not called for it.
                val args = arguments as List<*>
                val identifier: Long = args[0] as Long
                // Expected argument order is identifier, filter, strategy, preference; only a null
                // preference gets a default, w0.a_2.c, while null filter and strategy pass
                // through.
                val filter = args[1] as SelectionFilter?
                val strategy = args[2] as w0.c_2?
                val preference = args[3] as w0.a_2?
                val list: Any =
                    try {
                        api.registrar.instances.add(
                            identifier, ResolutionSelector(
                                (preference ?: w0.a_2.c),
                                strategy, filter,
                            )
                        )
                        // A one-element list holding null is the success reply.
                        listOf(null)
                    } catch (e: Throwable) {
                        // A TypedException keeps its own code, message and details; any other
                        // throwable is described by its class name, text, cause and full stack
                        // trace.
                        if (e is TypedException) {
                            listOf(e.code, e.errorMessage, e.details)
                        } else {
                            listOf(
                                e.javaClass.simpleName,
                                e.toString(),
                                StringJoiner.concat(
                                    "Cause: ",
                                    e.cause,
                                    ", Stacktrace: ",
                                    Log.getStackTraceString(e),
                                ),
                            )
                        }
                    }
                // The reply is sent once per call, whichever branch of the try produced it.
                result.q(list)
            }
            
            else -> {
                // Any kind other than 0 takes only the identifier from the argument list and
                // stores a ProxyInstance built around the target.
                val api: ConfigSource = target as ConfigSource
                val identifier = (arguments as List<*>)[0] as Long
                val list = try {
                    api.registrar.instances.add(
                        identifier, ProxyInstance(api)
                    )
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            StringJoiner.concat(
                                "Cause: ",
                                e.cause,
                                ", Stacktrace: ",
                                Log.getStackTraceString(e),
                            ),
                        )
                    }
                }
                result.q(list)
            }
        }
    }
    
    // Handles the reply to a pigeon_newInstance call; kinds differ only in channel name, label and
    // target type: 1 ResolutionStrategy, 2 UseCase, 3 VideoCapture, 4 VideoOutput, 5
    // VideoRecordEvent, 6 VideoRecordEventFinalize, 8 VideoRecordEventStart, and 7 or any other
    // kind ZoomState.
    override fun q(arguments: Any?) {
        when (kind) {
            1 -> {
                val callback = (target as SingleChannel).callback
                // A reply that is not a list is reported as a "channel-error", naming the channel
                // that could not be reached.
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_newInstance'.",
                        "",
                        "ResolutionStrategy",
                        callback,
                    )
                } else {
                    // A list of zero or one element, such as [null], reports nothing; longer lists
                    // are read as code, message and details.
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        // The third element may be null and is passed as the error details.
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "ResolutionStrategy", callback
                        )
                    }
                }
            }
            
            2 -> {
                val callback = (target as SingleChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.UseCase.pigeon_newInstance'.",
                        "",
                        "UseCase",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "UseCase", callback
                        )
                    }
                }
            }
            
            3 -> {
                val callback = (target as TypedChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoCapture.pigeon_newInstance'.",
                        "",
                        "VideoCapture",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "VideoCapture", callback
                        )
                    }
                }
            }
            
            4 -> {
                val callback = (target as TypedChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoOutput.pigeon_newInstance'.",
                        "",
                        "VideoOutput",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "VideoOutput", callback
                        )
                    }
                }
            }
            
            5 -> {
                val callback = (target as TypedChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEvent.pigeon_newInstance'.",
                        "",
                        "VideoRecordEvent",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "VideoRecordEvent", callback
                        )
                    }
                }
            }
            
            6 -> {
                val callback = (target as TypedChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventFinalize.pigeon_newInstance'.",
                        "",
                        "VideoRecordEventFinalize",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "VideoRecordEventFinalize", callback
                        )
                    }
                }
            }
            
            8 -> {
                val callback = (target as SingleChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance'.",
                        "",
                        "VideoRecordEventStart",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "VideoRecordEventStart", callback
                        )
                    }
                }
            }
            
            else -> {
                val callback = (target as SingleChannel).callback
                if (arguments !is List<*>) {
                    StringJoiner.reportError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.",
                        "",
                        "ZoomState",
                        callback,
                    )
                } else {
                    if (arguments.size > 1) {
                        val code = arguments[0] as String
                        val message: String = arguments[1] as String
                        StringJoiner.reportFailure(
                            TypedException(
                                code,
                                message,
                                arguments[2] as String?,
                            ), "ZoomState", callback
                        )
                    }
                }
            }
        }
    }

    // Runs against a Sentry scope; kind picks which scope data is read or changed, with the target
    // supplying the object to update or report into.
    override fun run(scope: IScope) {
        when (kind) {
            
            16 -> {
                val transaction: ITransaction = target as ITransaction
                ActivityLifecycleIntegration.L
                // Kind 16 hands withTransaction a c0.g_2 callback built from tag 11, the target
                // transaction and this scope.
                scope.withTransaction(
                    c0.g_2(
                        transaction,
                        11,
                        scope
                    )
                )
            }
            
            18 -> {
                val sessionStart: AtomicLong = (target as io.sentry.android.core.d1_2).p
                // The start time is recorded only while the counter is still 0, so the first call
                // that finds a session with a start date stores its epoch milliseconds and later
                // calls leave it; without a session or date it stays 0 for a later try.
                if (sessionStart.get() == 0L) {
                    val session: Session? = scope.session
                    if (session != null) {
                        val started: Date? = session.p
                        if (started != null) {
                            sessionStart.set(started.time)
                        }
                    }
                }
            }
            
            19 -> {
                // Kind 19 delegates entirely to SentryAndroid.b with the target flag and this
                // scope.
                SentryAndroid.b(target as AtomicBoolean, scope)
            }
            
            21 -> {
                val gestureTarget = target as io.sentry.android.core.internal.gestures.g_2
                // Kind 21 works like kind 16 but builds the callback with tag 14 around the
                // gesture target.
                scope.withTransaction(
                    c0.g_2(
                        gestureTarget,
                        14,
                        scope
                    )
                )
            }
            
            22 -> {
                val holder: Array<ITransaction?> =
                    (target as Array<ITransaction?>)
                // The scope's current transaction, possibly null, is stored in slot 0 of the
                // target array, overwriting whatever was there.
                holder[0] = scope.transaction
            }
            
            23 -> {
                val ref: Ref.ObjectRef<Any?> = target as Ref.ObjectRef<Any?>
                // Copies the breadcrumbs into a new ArrayList so the stored list does not change
                // when the scope's breadcrumbs change later.
                ref.element = ArrayList(scope.breadcrumbs)
            }
            
            24 -> {
                val strategy: io.sentry.android.replay.capture.d_2 =
                    target as io.sentry.android.replay.capture.o_2
                // Kind 24 first writes the strategy's b() value as the scope's replay id, then
                // maps the scope's screen through mc.f_2.q, passing the screen as both arguments.
                scope.replayId = strategy.b()
                val screen: String? = scope.screen
                val screenName = if (screen != null) mc.f_2.q(
                    screen,
                    screen
                ) else null
                val screenProperty = strategy.m
                // getAndSet swaps in the new name and yields the old one atomically, so each
                // change is seen exactly once by the comparison below.
                val previous = screenProperty.a.getAndSet(screenName)
                // Kotlin's != on strings compares contents, so an unchanged name, including null
                // to null, schedules no task.
                if (previous != screenName) {
                    val task =
                        io.sentry.android.replay.capture.a_2(previous, screenName, screenProperty.c, 3)
                    val owner = screenProperty.b
                    val options: SentryOptions = owner.a
                    // When threadChecker.c() returns true the task goes to the owner's executor e;
                    // otherwise it runs inline on this thread and any throwable is logged at ERROR
                    // instead of propagating.
                    if (options.threadChecker.c()) {
                        owner.e.submit(
                            io.sentry.android.replay.util.h_2(
                                androidx.fragment.app.o_2(
                                    17,
                                    task,
                                ),
                                "CaptureStrategy.runInBackground",
                            )
                        )
                    } else {
                        try {
                            task.invoke()
                        } catch (throwable: Throwable) {
                            options.logger.w(
                                SentryLevel.ERROR,
                                "Failed to execute task CaptureStrategy.runInBackground",
                                throwable,
                            )
                        }
                    }
                }
            }
            
            27 -> {
                val flag = target as ec.o_2
                // Kind 27 sets p to true exactly when the scope's replay id equals
                // SentryId.EMPTY_ID, and to false otherwise.
                flag.p =
                    scope.replayId == SentryId.EMPTY_ID
            }
            
            else -> {
                // Any kind not listed above hands withPropagationContext an h2_2 callback built
                // from this scope, the target context and tag 1.
                val propagationContext: PropagationContext =
                    target as PropagationContext
                scope.withPropagationContext(
                    h2_2(
                        scope,
                        propagationContext,
                        1
                    )
                )
            }
        }
    }
    
    // The first argument is discarded; only kind and target are kept, exactly as with the primary
    // constructor.
    constructor(outer: Any?, kind: Int, target: Any?) : this(kind, target)
}
