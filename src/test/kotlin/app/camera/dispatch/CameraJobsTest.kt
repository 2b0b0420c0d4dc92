/*
 * Sends camera channel messages to DispatchHandler and checks its replies. It also drives
 * DispatchAdapter and MultiModeHandler over image nodes, resolution selectors and reply callbacks.
 * reply() requires exactly one reply, and that reply must be a list. A job that replies twice or
 * not at all therefore fails the helper. In these tests a successful reply is a one-element list,
 * and an error is a three-element list.
 */
package app.camera.dispatch

import android.hardware.camera2.CaptureRequest
import app.bridge.ConfigSource
import app.bridge.DispatchAdapter
import app.bridge.MultiModeHandler
import app.bridge.ProxyInstance
import app.bridge.SingleChannel
import app.bridge.TypedChannel
import app.bridge.TypedException
import androidx.camera.core.resolutionselector.ResolutionSelector
import d0.h1_2
import i0.Capture
import i0.Pending
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    private fun reply(handler: ab.b_2, message: Any?): List<*> {
        val replies = ArrayList<Any?>()
        handler.k(message) { replies.add(it) }
        return replies.single() as List<*>
    }

    /**
     * The planes hold 4, 1 and 1 bytes. These values let the NV21 test show the order in which the
     * planes are copied.
     */
    private fun planes() = arrayOf(ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4)), ByteBuffer.wrap(byteArrayOf(5)), ByteBuffer.wrap(byteArrayOf(6)))

    @Test
    fun cameraQueriesReplyWithTheirResult() {
        val info = j0.e0_2("open", 0.5f)
        // Mode 20 replies with the object it is given. Modes 21 and 22 reply with its state and
        // zoom values, each tagged with its state kind.
        assertEquals(listOf(info), reply(DispatchHandler(20), listOf(d0.m_2(info))))
        assertEquals(listOf(fb.c0_2("open", fb.d0_2.CAMERA_STATE)), reply(DispatchHandler(21), listOf(info)))
        assertEquals(listOf(fb.c0_2(0.5f, fb.d0_2.ZOOM_STATE)), reply(DispatchHandler(22), listOf(info)))
        // Mode 23 looks up one capture request key in the options and replies with its value, here
        // 1.
        val options = c0.i(mapOf(v.b_2.v(CaptureRequest.CONTROL_AE_MODE) to 1))
        assertEquals(listOf(1), reply(DispatchHandler(23), listOf(options, CaptureRequest.CONTROL_AE_MODE)))
    }

    @Test
    fun imageJobsReplyWithPlanesNullOnCloseAndNv21Bytes() {
        val planes = planes()
        val image = h1_2(planes)
        assertEquals(listOf(planes.asList()), reply(DispatchHandler(24), listOf(image)))
        // For a 2x2 image with planes [1,2,3,4], [5] and [6], the result is the first plane
        // followed by 6 then 5. The third plane's byte comes before the second's.
        val nv21 = reply(DispatchHandler(26), listOf(2L, 2L, planes.asList()))[0] as ByteArray
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 6, 5), nv21)
        // Mode 25 closes the image and replies [null]. After that, mode 24 replies with the simple
        // class name, the exception's toString and a text that begins with its cause and stack
        // trace.
        assertEquals(listOf(null), reply(DispatchHandler(25), listOf(image)))

        val closed = reply(DispatchHandler(24), listOf(image))
        assertEquals("IllegalStateException", closed[0])
        assertEquals("java.lang.IllegalStateException: Image is already closed", closed[1])
        assertTrue((closed[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"))
    }

    @Test
    fun meteringPointsTakeTheirSizeFromTheMessageOrDefaultTo015() {
        // Mode 27 replies with the point's third value as a Double, 0.25.
        assertEquals(listOf(0.25), reply(DispatchHandler(27), listOf(d0.n1_2(0f, 0f, 0.25f))))
        // Mode 28 makes a point at the given coordinates with size 0.15. Mode 29 takes the size
        // from the fourth element, here 0.3.
        val fixed = reply(DispatchHandler(28), listOf(d0.c0_2(), 0.5, 0.25))[0] as d0.n1_2
        assertEquals(listOf(0.5f, 0.25f, 0.15f), listOf(fixed.a, fixed.b, fixed.c))
        assertEquals(0.3f, (reply(DispatchHandler(29), listOf(d0.c0_2(), 0.5, 0.25, 0.3))[0] as d0.n1_2).c)
    }

    @Test
    fun channelErrorsReplyWithTheirFieldsAndABadMessageThrowsBeforeAnyReply() {
        val failing = object : h1_2(planes()) {
            // A TypedException from close() is answered with its code, message and details, not
            // with the three-string form.
            override fun close() = throw TypedException("camera-error", "closed twice", "details")
        }
        assertEquals(listOf("camera-error", "closed twice", "details"), reply(DispatchHandler(25), listOf(failing)))
        try {
            // A message of the wrong type throws ClassCastException out of k before any reply. The
            // callback throws, so any reply would fail the test.
            DispatchHandler(20).k(listOf("not a camera")) { throw AssertionError("replied") }
            throw AssertionError("expected ClassCastException")
        } catch (expected: ClassCastException) {
        }
    }

    private fun request(retries: Int): Pair<n8.n_2, Pending> {
        // delivered::add receives whatever is delivered, and the retries value decides whether a
        // failure retries or is delivered.
        val pending = Pending(Capture(retries, delivered::add))
        return n8.n_2().apply { p = i0.n_2(1, pending) } to pending
    }

    private val delivered = ArrayList<Runnable>()

    @Test
    fun aReadyImageGoesToTheNode() {
        val image = h1_2(planes())
        val node = n8.n_2()
        // Two images are handed over, and only the second is expected in node.images.
        DispatchAdapter(0, node).e(j0.l1_2(h1_2(planes()), image))
        assertEquals(listOf(image), node.images)
    }

    @Test
    fun aMissingImageRetriesWhileRetriesRemainThenDeliversTheError() {
        // With one retry, a missing image retries instead of being delivered. The error "Failed to
        // acquire latest image" is recorded and delivered stays empty.
        val (node, pending) = request(retries = 1)
        DispatchAdapter(0, node).e(j0.l1_2())
        assertEquals(0, pending.a.a)
        assertEquals(listOf(pending.a), pending.b)
        assertEquals("Failed to acquire latest image", pending.e.single().message)
        assertTrue(delivered.isEmpty())
        assertTrue(pending.g)

        // A second call on the same node records no further error.
        DispatchAdapter(0, node).e(j0.l1_2())
        assertEquals(1, pending.e.size)

        // With no retries left, the thrown exception becomes the cause of the recorded error. One
        // task is delivered with the request, 18 and that error, and nothing is queued again.
        val (last, exhausted) = request(retries = 0)
        val failure = IllegalStateException("reader closed")
        DispatchAdapter(0, last).e(object : j0.l1_2() {
            override fun acquireLatestImage() = throw failure
        })
        val task = delivered.single() as h1.q_2
        assertEquals(listOf(exhausted.a, 18, exhausted.e.single()), listOf(task.a, task.b, task.c))
        assertSame(failure, exhausted.e.single().cause)
        assertTrue(exhausted.b.isEmpty())
    }

    @Test
    fun registeredSelectorsAndProxiesAnswerWithWhatTheyWereGiven() {
        val api = ConfigSource()
        val preference = w0.a_2()
        val replies = ArrayList<Any?>()
        // Mode 0 registers a resolution selector under the identifier in the message, and mode 1
        // registers a ProxyInstance for the api. Each call replies [null].
        DispatchAdapter(0, api).k(listOf(1L, null, w0.c_2(), preference), replies::add)
        DispatchAdapter(0, api).k(listOf(2L, null, null, null), replies::add)
        DispatchAdapter(1, api).k(listOf(3L), replies::add)
        assertEquals(List(3) { listOf(null) }, replies)
        assertSame(api, (api.registrar.instances[3L] as ProxyInstance).api)

        val resolved = ArrayList<Any?>()
        // The first selector resolves to the preference it was built with. The second, built from
        // nulls, resolves to w0.a_2.c.
        MultiModeHandler(api).resolveAndReply(listOf(api.registrar.instances[1L]), resolved::add)
        MultiModeHandler(api).resolveAndReply(listOf(api.registrar.instances[2L] as ResolutionSelector), resolved::add)
        assertEquals(listOf(listOf(preference), listOf(w0.a_2.c)), resolved)
    }

    @Test
    fun repliesReportAChannelErrorOrTheErrorTheyCarry() {
        val failures = ArrayList<Throwable>()
        val callback: (Result<Unit>) -> Unit = { failures.add(it.exceptionOrNull()!!) }
        // A reply that isn't a list fails the callback with a channel-error naming the channel. A
        // three-element list comes back as its TypedException. Mode 7's one-element list adds no
        // failure, as the final count of two shows.
        DispatchAdapter(1, SingleChannel(callback)).q("no list")
        DispatchAdapter(3, TypedChannel(callback)).q(listOf("code", "message", "details"))
        DispatchAdapter(7, SingleChannel(callback)).q(listOf("only one"))
        val channelError = failures[0] as TypedException
        assertEquals("channel-error", channelError.code)
        assertEquals(
            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ResolutionStrategy.pigeon_newInstance'.",
            channelError.errorMessage,
        )
        val carried = failures[1] as TypedException
        assertEquals(listOf("code", "message", "details"), listOf(carried.code, carried.errorMessage, carried.details))
        assertEquals(2, failures.size)
    }
}
