/*
 * Runs the error-reporting jobs of DispatchAdapter and MultiModeHandler against Sentry objects
 * under Robolectric. Each handler is built from a mode number or a target object, and the tests
 * check the state each job leaves behind or the value it returns. Log output is read through
 * logged(), which looks only at the "Sentry" tag. Transactions come from transaction(), which
 * always passes Date(1000) so that results do not hang on the clock. Most tests build their own
 * options, scopes and transactions. configure() and the looper clock act on static state instead.
 */
package app.bridge

import android.app.Activity
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.app.FrameMetricsAggregator
import io.sentry.CompositePerformanceCollector
import io.sentry.DataCategory
import io.sentry.Hint
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import io.sentry.Session
import io.sentry.TransactionOptions
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.b4_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.clientreport.ClientReportKey
import io.sentry.clientreport.DiscardReason
import io.sentry.protocol.SentryId
import io.sentry.z3
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ErrorReportingJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * This is true when any "Sentry" log line has exactly this level and begins with message.
     * Matching on the prefix lets a test ignore any detail after the fixed text.
     */
    private fun logged(level: Int, message: String) =
        ShadowLog.getLogsForTag("Sentry").any { it.type == level && it.msg.startsWith(message) }

    /**
     * Both parameters have defaults, so most tests get a transaction with a null idleTimeout and
     * waitForChildren set to false.
     */
    private fun transaction(idleTimeout: Long? = null, waitForChildren: Boolean = false) =
        z3(TransactionOptions().apply { v = idleTimeout; u = waitForChildren }, Date(1000))

    /**
     * The check passes when block throws T or a subclass of T. Any other throwable is rethrown
     * unchanged so that its own stack trace shows. A block that returns normally fails with the
     * name of the expected type.
     */
    private inline fun <reified T : Throwable> fails(block: () -> Unit) {
        try {
            block()
        } catch (expected: Throwable) {
            if (expected is T) return
            throw expected
        }
        throw AssertionError("expected ${T::class.simpleName}")
    }

    @Test
    fun feedbackTaskIsPostedToTheUiThreadOnlyWhenEveryConditionHolds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reference = WeakReference(activity)
        // posted() runs a() on a new thread and joins it, so anything the job posts waits on the
        // paused main looper. A looper that is not idle afterwards means a task was posted.
        // Calling idle() runs that task so the next check starts from an empty queue.
        fun posted(integration: FeedbackShakeIntegration): Boolean {
            Thread { DispatchAdapter(0, integration).a() }.apply { start() }.join()
            val looper = shadowOf(Looper.getMainLooper())
            return !looper.isIdle.also { looper.idle() }
        }
        // Each of these three cases breaks one condition: no activity reference, a null second
        // argument, or a false flag. None of them may post.
        assertFalse(posted(FeedbackShakeIntegration(null, Any(), true)))
        assertFalse(posted(FeedbackShakeIntegration(reference, null, true)))
        assertFalse(posted(FeedbackShakeIntegration(reference, Any(), false)))
        // Setting this static to true also blocks the post. It must go back to null before the
        // positive case, or that case would fail too.
        io.sentry.android.core.j0_2.t.s = true
        assertFalse(posted(FeedbackShakeIntegration(reference, Any(), true)))
        io.sentry.android.core.j0_2.t.s = null
        assertTrue(posted(FeedbackShakeIntegration(reference, Any(), true)))
        // Once the activity is finishing, the same integration no longer posts, even though its
        // reference and arguments are unchanged.
        activity.finish()
        assertFalse(posted(FeedbackShakeIntegration(reference, Any(), true)))
    }

    @Test
    fun applyHandsTheValueOn() {
        val target = h1.c0_2()
        // The target is checked only by reading 5L back, so apply must pass the Long on as it
        // came.
        DispatchAdapter(0, target).apply(5L)
        assertEquals(5L, target.a)
    }

    @Test
    fun bGivesTheInstanceTheSerializerOrWhetherTheAggregatorLoads() {
        val instance = io.sentry.f3_2()
        // Mode 20 returns the very object it wraps.
        assertSame(instance, DispatchAdapter(20, instance).b())
        val options = SentryOptions().apply { serializer = "json" }
        // Mode 25 reads the serializer from the options held by the cache object, here "json".
        assertEquals("json", DispatchAdapter(25, io.sentry.cache.a_2(options)).b())
        // In mode 0, b() on the options' logger gives true.
        assertEquals(true, DispatchAdapter(0, options.logger).b())
    }

    @Test
    fun breadcrumbsQueueOpensReopensACorruptFileOnceAndFallsBackAfterTwoFailures() {
        val options = SentryOptions()
        val observer = PersistingScopeObserver(options)
        // With no cache dir set, mode 26 gives a tape.b_2 and logs at INFO that the scope cache
        // can't be stored.
        assertTrue(DispatchAdapter(26, observer).b() is io.sentry.cache.tape.b_2)
        assertTrue(logged(Log.INFO, "Cache dir is not set, cannot store in scope cache"))

        // Once a cache dir is set, the same observer gives a tape.c_2 whose file is
        // .scope-cache/breadcrumbs.json under that dir.
        options.cacheDirPath = folder.root.path
        val file = File(folder.root, ".scope-cache/breadcrumbs.json")
        val queue = DispatchAdapter(26, observer).b() as io.sentry.cache.tape.c_2
        assertEquals(file, queue.a.file)
        // After these eight bytes are written over the file, asking again must still give a
        // tape.c_2. That queue must have size 0 rather than the call failing.
        file.writeBytes(byteArrayOf(0, 0, 0, 1, 0, 0, 0, 9))
        assertEquals(0, (DispatchAdapter(26, observer).b() as io.sentry.cache.tape.c_2).a.size)

        // A directory now sits where the file was, so the queue can't be opened. Mode 26 is
        // expected to give tape.b_2 again and to log the failure at ERROR.
        file.delete()
        File(file, "entry").mkdirs()
        assertTrue(DispatchAdapter(26, observer).b() is io.sentry.cache.tape.b_2)
        assertTrue(logged(Log.ERROR, "Failed to create breadcrumbs queue"))
    }

    @Test
    fun finishedSpansFinishTheTransactionByItsOptions() {
        val collector = CompositePerformanceCollector()
        val span = b4_2()
        // Each c(span) on plain must record the span with the collector, whether or not the
        // transaction finishes. Two calls therefore leave two entries.
        val plain = transaction().apply { q = collector }
        DispatchAdapter(0, plain).c(span)
        assertFalse(plain.finished)
        // After f.a is set to true and f.b to "ok", the same call that left plain open now
        // finishes it with status "ok".
        plain.f.a = true
        plain.f.b = "ok"
        DispatchAdapter(0, plain).c(span)
        assertTrue(plain.finished)
        assertEquals("ok", plain.status)
        assertEquals(listOf(span, span), collector.spans)

        // This transaction has an idle timeout of 1000 and waits for children. While its second
        // child has no b value, the call schedules nothing. Once that child's b is "cancelled",
        // the call schedules a finish.
        val waiting = transaction(1000, waitForChildren = true)
        waiting.c.add(b4_2().apply { f = true })
        waiting.c.add(b4_2())
        DispatchAdapter(0, waiting).c(span)
        assertFalse(waiting.finishScheduled)
        waiting.c[1].b = "cancelled"
        DispatchAdapter(0, waiting).c(span)
        assertTrue(waiting.finishScheduled)

        // With no waitForChildren, an idle timeout is enough for the call to schedule a finish
        // despite a default child. The transaction is not finished at once.
        val idle = transaction(1000).apply { c.add(b4_2()) }
        DispatchAdapter(0, idle).c(span)
        assertTrue(idle.finishScheduled)
        assertFalse(idle.finished)
    }

    @Test
    fun debugMetaIsBoundToTheOwner() {
        val owner = DebugMetaOwner()
        val meta = DebugMeta()
        // The adapters are nested, and the meta must end up on the owner held by the inner
        // adapter.
        DispatchAdapter(0, DispatchAdapter(0, owner)).processDebugMeta(meta)
        assertSame(meta, owner.debugMeta)
    }

    @Test
    fun transactionsAreBoundToAScopeThatHasNone() {
        val scope = Scope()
        val holder = arrayOf<ITransaction?>(transaction())
        // Mode 22 copies the scope's transaction into holder[0]. The fresh scope has none, so the
        // earlier value is replaced with null.
        DispatchAdapter(22, holder).run(scope)
        assertNull(holder[0])
        val activityTransaction = transaction()
        // Modes 16 and 21 both offer a transaction to the same scope. The final check shows that
        // mode 16's transaction stays and mode 21 does not replace it.
        DispatchAdapter(16, activityTransaction).run(scope)
        DispatchAdapter(21, io.sentry.android.core.internal.gestures.g_2(transaction())).run(scope)
        DispatchAdapter(22, holder).run(scope)
        assertSame(activityTransaction, holder[0])

        val gestureTransaction = transaction()
        val other = Scope()
        // On a scope that has no transaction yet, mode 21 does set the transaction held by its
        // gestures g_2.
        DispatchAdapter(21, io.sentry.android.core.internal.gestures.g_2(gestureTransaction)).run(other)
        assertSame(gestureTransaction, other.transaction)
    }

    @Test
    fun firstSessionStartIsKeptAndStartedSessionsAreFlagged() {
        val scope = Scope()
        val start = io.sentry.android.core.d1_2()
        val started = AtomicBoolean()
        scope.session = Session(null)
        // A session with a null start date leaves start.p at 0 and the flag false.
        DispatchAdapter(18, start).run(scope)
        DispatchAdapter(19, started).run(scope)
        assertEquals(0L, start.p.get())
        assertFalse(started.get())
        // The first dated session sets start.p to 1000 and sets the flag. The later session at
        // 2000 leaves 1000 in place, so only the first start is kept.
        scope.session = Session(Date(1000))
        DispatchAdapter(18, start).run(scope)
        DispatchAdapter(19, started).run(scope)
        scope.session = Session(Date(2000))
        DispatchAdapter(18, start).run(scope)
        assertEquals(1000L, start.p.get())
        assertTrue(started.get())
    }

    @Test
    fun breadcrumbsReplayIdsAndPropagationContexts() {
        val scope = Scope()
        scope.breadcrumbs.add("crumb")
        val copy = Ref.ObjectRef<Any?>()
        // Mode 23 stores a copy of the breadcrumbs, not a live view, so "later" does not appear in
        // copy.
        DispatchAdapter(23, copy).run(scope)
        scope.breadcrumbs.add("later")
        assertEquals(listOf("crumb"), copy.element)

        val flag = ec.o_2()
        // Mode 27 leaves flag.p true while the scope has no replay id, and false once one is set.
        DispatchAdapter(27, flag).run(scope)
        assertTrue(flag.p)
        scope.replayId = SentryId("1")
        DispatchAdapter(27, flag).run(scope)
        assertFalse(flag.p)
        // MultiModeHandler(26) puts SentryId.EMPTY_ID back as the replay id.
        MultiModeHandler(26).run(scope)
        assertSame(SentryId.EMPTY_ID, scope.replayId)

        val context = PropagationContext()
        // Mode 0 installs this exact context on the scope. MultiModeHandler(0) then swaps in a
        // different instance.
        DispatchAdapter(0, context).run(scope)
        assertSame(context, scope.propagationContext)
        MultiModeHandler(0).run(scope)
        assertNotSame(context, scope.propagationContext)
    }

    @Test
    fun replayRecordsEachScreenChangeInTheBackgroundOrOnTheCallingThread() {
        val changes = ArrayList<Pair<String?, String?>>()
        val executor = Executors.newSingleThreadExecutor()
        val options = SentryOptions()
        // The callback records each (previous, new) screen pair. The expected list shows screens
        // cut to their simple class name, and the first change starts from null.
        val strategy = io.sentry.android.replay.capture.o_2(options, executor, SentryId("replay")) { from, to ->
            changes.add(from to to)
        }
        val scope = Scope().apply { screen = "com.example.MainActivity" }
        // The scope is run twice on the same screen, and only one change may be recorded. The
        // scope also takes the strategy's replay id. shutdown and awaitTermination wait for the
        // executor's queued work before anything is checked.
        DispatchAdapter(24, strategy).run(scope)
        DispatchAdapter(24, strategy).run(scope)
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(SentryId("replay"), scope.replayId)

        // With a thread checker that answers false, the change to "Settings" is still recorded.
        // The list ends with exactly two pairs.
        options.threadChecker = SentryOptions.ThreadChecker { false }
        scope.screen = "Settings"
        DispatchAdapter(24, strategy).run(scope)
        assertEquals(listOf(null to "MainActivity", "MainActivity" to "Settings"), changes)

        // An exception from the callback does not reach the test. It is logged at ERROR under the
        // CaptureStrategy.runInBackground task name.
        val failing = io.sentry.android.replay.capture.o_2(options, executor, SentryId("replay")) { _, _ -> error("boom") }
        DispatchAdapter(24, failing).run(scope)
        assertTrue(logged(Log.ERROR, "Failed to execute task CaptureStrategy.runInBackground"))
    }

    @Test
    fun transactionStartGoesToTheAppStartMetrics() {
        val transaction = transaction()
        // The object returned by the transaction's s() must become K on the instance from
        // performance.g_2.c(). assertSame means the same object, not a copy.
        MultiModeHandler(0).a(transaction)
        assertSame(transaction.s(), io.sentry.android.core.performance.g_2.c().K)
    }

    @Test
    fun sessionsAreIgnoredAndCGivesNull() {
        // accept on a session must have no visible effect, and mode 3's c() must give null.
        MultiModeHandler(0).accept(Session(Date()))
        assertNull(MultiModeHandler(3).c())
    }

    @Test
    fun bMakesNewOptionsTheAggregatorTheModelOrTheCounters() {
        for (mode in listOf(8, 9, 12)) {
            // In modes 8, 9 and 12, each call to b() builds new SentryOptions, so two calls never
            // share an instance.
            assertNotSame(MultiModeHandler(mode).b() as SentryOptions, MultiModeHandler(mode).b())
        }
        assertTrue(MultiModeHandler(14).b() is FrameMetricsAggregator)
        ShadowBuild.setModel("Pixel 7 Pro")
        // Mode 21 is expected to give a shortened form of the shadowed model string.
        assertEquals("Pixel", MultiModeHandler(21).b())

        @Suppress("UNCHECKED_CAST")
        val counters = MultiModeHandler(0).b() as Map<ClientReportKey, AtomicLong>
        assertEquals(DiscardReason.values().size * DataCategory.values().size, counters.size)
        // An increment shows on a later lookup because the map gives back the same AtomicLong for
        // an equal key.
        counters.getValue(ClientReportKey("sample_rate", "error")).incrementAndGet()
        assertEquals(1L, counters.getValue(ClientReportKey("sample_rate", "error")).get())
        fails<UnsupportedOperationException> { (counters as MutableMap).put(ClientReportKey("a", "b"), AtomicLong()) }
    }

    @Test
    fun configureStartsTheSdkOrTheAndroidSdk() {
        val options = SentryOptions()
        // Mode 10 makes the given options Sentry's static options, and mode 0 does the same for
        // SentryAndroid. Mode 0 needs SentryAndroidOptions, so plain SentryOptions fail with
        // ClassCastException.
        MultiModeHandler(10).configure(options)
        assertSame(options, Sentry.options)
        val androidOptions = SentryAndroidOptions()
        MultiModeHandler(0).configure(androidOptions)
        assertSame(androidOptions, SentryAndroid.options)
        fails<ClassCastException> { MultiModeHandler(0).configure(options) }
    }

    @Test
    fun clockCountsUptime() {
        // The first read must equal SystemClock.uptimeMillis(). Idling the main looper for five
        // seconds moves Robolectric's clock, so the second read is exactly 5000 ms later.
        val before = MultiModeHandler(0).d()
        assertEquals(SystemClock.uptimeMillis(), before)
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertEquals(before + 5000, MultiModeHandler(0).d())
    }

    @Test
    fun eventsGoThroughThePlugin() {
        val event = SentryEvent()
        // execute must give back the same event it was given.
        assertSame(event, MultiModeHandler(0).execute(event, Hint()))
    }

    @Test
    fun appInfoLookupsAndLabelRoutesGiveNullWhenTheyFail() {
        val app = RuntimeEnvironment.getApplication()
        // Modes 16 and 17 give a PackageInfo for the context's package, and modes 19 and 0 give an
        // ApplicationInfo.
        for (mode in listOf(16, 17)) {
            assertEquals(app.packageName, (MultiModeHandler(mode).getAppInfo(app) as PackageInfo).packageName)
        }
        for (mode in listOf(19, 0)) {
            assertEquals(app.packageName, (MultiModeHandler(mode).getAppInfo(app) as ApplicationInfo).packageName)
        }
        // A package name that the package manager doesn't know makes all four modes give null
        // rather than throw.
        val unknown = object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.package"
        }
        for (mode in listOf(16, 17, 19, 0)) {
            assertNull(MultiModeHandler(mode).getAppInfo(unknown))
        }

        // info is the application's own object, so the label lookup in mode 18 sees each change. A
        // label resource wins first, then nonLocalizedLabel, then the package manager's label.
        val info = app.applicationInfo
        info.labelRes = android.R.string.ok
        assertEquals(app.getString(android.R.string.ok), MultiModeHandler(18).getAppInfo(app))
        info.labelRes = 0
        info.nonLocalizedLabel = "Plain label"
        assertEquals("Plain label", MultiModeHandler(18).getAppInfo(app))
        info.nonLocalizedLabel = null
        assertEquals(app.packageManager.getApplicationLabel(info).toString(), MultiModeHandler(18).getAppInfo(app))
        // When the label resource id doesn't resolve, mode 18 gives null instead of throwing.
        info.labelRes = 0x7f0fffff
        assertNull(MultiModeHandler(18).getAppInfo(app))
    }
}
