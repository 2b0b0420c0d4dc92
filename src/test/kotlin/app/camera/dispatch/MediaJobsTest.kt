/*
 * Checks DispatchHandler, whose int argument selects what it does: apply maps a payload or media
 * item to a list, c() builds the extractors for a container, and invoke acts on sink events. All
 * audio events go through one renderer whose dispatcher posts to the main looper, so heard() idles
 * that looper before reading what arrived, in order. An event counts as the sink's current one
 * only after current() stores it in sink.j, and the underrun, wakeup and flag tests show that
 * other events are ignored. The release count c0 is static and shared by every test, so its test
 * sets it first.
 */
package app.camera.dispatch

import a3.i0_2
import a3.j0_2
import a3.o0_2
import a3.p0_2
import a3.p_2
import a3.q0_2
import android.media.AudioFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    /**
     * A real Handler on the main looper, so posted events wait until heard() idles it.
     */
    private val dispatcher = q0_2.Dispatcher(Handler(Looper.getMainLooper()))
    private var wakeups = 0
    /**
     * Counts the wakeups, so a test can see how many invoke asked for.
     */
    private val renderer = q0_2(dispatcher) { wakeups++ }

    private fun sink(frameSize: Int = 4, renderer: q0_2 = this.renderer) = o0_2(
        o0_2.Listener(renderer),
        o0_2.Config(frameSize, p_2(9602)),
        o0_2.Output(AudioFormat.Builder().setSampleRate(48000).build()),
    )

    private fun current(sink: o0_2) = j0_2(j0_2.Track(null), sink).also { sink.j = it }

    private fun heard(): List<List<Any?>> {
        shadowOf(Looper.getMainLooper()).idle()
        return dispatcher.b
    }

    @Test
    fun applyGivesNullThePayloadOrTheItemsTracks() {
        assertNull(DispatchHandler(0).apply(listOf<Any>()))
        assertNull(DispatchHandler(11).apply(null))
        assertEquals(listOf("payload"), DispatchHandler(8).apply(p3.i("payload")))
        assertEquals(listOf("a", "b"), DispatchHandler(1).apply(e3.q_2(e3.q_2.Tracks(listOf("a", "b")))))
    }

    @Test
    fun extractorsFollowTheSelector() {
        val expected = mapOf(
            9 to b4.c_2::class, 10 to c4.b_2::class, 12 to d5.a_2::class, 13 to d5.c_2::class,
            14 to d5.d_2::class, 15 to d5.b0_2::class, 16 to d5.g0_2::class, 99 to e5.d_2::class,
        )
        for ((selector, type) in expected) {
            val extractors = DispatchHandler(selector).c()
            assertEquals(1, extractors.size)
            assertEquals(type, extractors[0]::class)
        }
        val ts = DispatchHandler(16).c()[0] as d5.g0_2
        assertSame(t4.j_2.m, ts.c)
        assertEquals(0L, ts.d.a)
        assertEquals(0, ts.e.a)
    }

    @Test
    fun releaseCountsDownEveryEventAndPostsOnlyWithAHandler() {
        // 2 leaves room for both releases below, since each takes one off, with or without a
        // handler.
        o0_2.c0.set(2)
        DispatchHandler(3).invoke(j0_2(j0_2.Track(null), sink()))
        assertEquals(1, o0_2.c0.get())
        assertTrue(heard().single()[0] is p0_2)

        val silent = q0_2(q0_2.Dispatcher(null), null)
        DispatchHandler(3).invoke(j0_2(j0_2.Track(null), sink(renderer = silent)))
        assertEquals(0, o0_2.c0.get())
        assertTrue(silent.W0.b.isEmpty())
    }

    @Test
    fun underrunReportsBufferWholeFrameDurationAndTimeSinceFeedForTheCurrentEventOnly() {
        val sink = sink()
        // Last feed 7 ms ago; Robolectric's clock stands still here, so the report says exactly 7.
        sink.W = SystemClock.elapsedRealtime() - 7
        DispatchHandler(4).invoke(j0_2(j0_2.Track(null), sink))
        assertTrue(heard().isEmpty())

        DispatchHandler(4).invoke(current(sink))
        val unknownFrames = sink(frameSize = -1)
        unknownFrames.W = SystemClock.elapsedRealtime()
        DispatchHandler(4).invoke(current(unknownFrames))
        // 9602 bytes / 4 per frame = 2400 whole frames, and 2400 / 48000 Hz = 50 ms; with frame
        // size -1 the duration is Long.MIN_VALUE + 1 instead.
        assertEquals(listOf(listOf<Any>(9602, 50L, 7L), listOf<Any>(9602, -9223372036854775807L, 0L)), heard())
    }

    @Test
    fun wakeupAndFlagOnlyForTheCurrentEvent() {
        val sink = sink()
        val late = j0_2(j0_2.Track(null), sink)
        val event = current(sink)
        DispatchHandler(5).invoke(event)
        assertEquals(0, wakeups)
        // Set before the late events, so their lack of effect cannot come from O being false.
        sink.O = true
        DispatchHandler(5).invoke(late)
        DispatchHandler(6).invoke(late)
        assertEquals(0, wakeups)
        assertFalse(sink.N)
        DispatchHandler(5).invoke(event)
        DispatchHandler(6).invoke(event)
        assertEquals(1, wakeups)
        assertTrue(sink.N)
    }

    @Test
    fun otherSelectorsReadTheRendererStateAndFailWithoutItsValue() {
        val sink = sink()
        // With G never set the call completes; only a State holding null throws below.
        DispatchHandler(7).invoke(i0_2(sink))
        renderer.G = y2.a_2.State("value")
        DispatchHandler(7).invoke(i0_2(sink))
        renderer.G = y2.a_2.State(null)
        try {
            DispatchHandler(7).invoke(i0_2(sink))
            throw AssertionError("expected NullPointerException")
        } catch (expected: NullPointerException) {
        }
    }
}
