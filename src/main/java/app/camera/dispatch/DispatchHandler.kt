/*
 * Handles calls from several callback interfaces in one class, where the selector fixed at
 * construction picks what each method does. apply maps its input to a result or null, and c builds
 * a one-element array of o_2 objects. invoke reacts to events from a sink: it first checks that
 * the event is still the sink's current one, then updates a flag or posts work to a listener's
 * handler. k unpacks a message list, runs one operation and always answers through the reply
 * object. Each method uses its else branch for any selector it does not list, so every selector
 * does something in all four methods. The selector is the only state the class holds.
 */
package app.camera.dispatch

import a3.i0_2
import a3.j0_2
import a3.o0_2
import a3.p0_2
import a3.p_2
import a3.q0_2
import android.hardware.camera2.CaptureRequest
import android.os.SystemClock
import android.util.Log
import b8.h0_2
import b8.y0_2
import d0.a1_2
import d0.h1_2
import d0.n1_2
import d5.b0_2
import d5.g0_2
import app.bridge.TypedException
import u2.e0_2
import w3.o_2
import w3.r_2

class DispatchHandler(val selector: Int) : p.a_2, u2.j_2<Any?>, a8.d_2<Any?>, r_2, ab.b_2 {

    /**
     * The second argument is ignored, so this builds the same instance as the primary constructor.
     */
    constructor(selector: Int, unused: Any?) : this(selector)

    /**
     * The input type and the result both depend on the selector, and each branch casts o to the
     * type it expects, so a wrong input type throws ClassCastException.
     */
    override fun apply(o: Any?): Any? {
        when (selector) {
            // Selectors 0 and 11 only check that the input is a list or null, then return null.
            0 -> {
                o as List<*>?
                return null
            }

            8 -> {
                return h0_2.r((o as p3.i).p)
            }

            11 -> {
                o as List<*>?
                a1_2.B
                return null
            }

            else -> {
                // This branch covers every selector other than 0, 8 and 11; e() runs on the item
                // before its X.b field is read and wrapped.
                val item = o as e3.q_2
                item.e()
                return h0_2.n(b8.q_2.u(item.X.b, k4.g_2(8)))
            }
        }
    }

    override fun c(): Array<o_2> {
        // Every selector gets an array of exactly one element; any selector not listed gets an
        // e5.d_2.
        return when (selector) {
            9 -> arrayOf<o_2>(b4.c_2())
            10 -> arrayOf<o_2>(c4.b_2())
            12 -> arrayOf<o_2>(d5.a_2())
            13 -> arrayOf<o_2>(d5.c_2())
            14 -> arrayOf<o_2>(d5.d_2(0))
            15 -> arrayOf<o_2>(b0_2())
            16 -> {
                // Selector 16 builds its single element from a u2.c0_2 made with 0L and a d5.f_2
                // made with 0 and the y0_2.t default, plus the shared t4.j_2.m instance.
                val adjuster = u2.c0_2(0L)
                h0_2.q
                val defaultValue = y0_2.t
                val reader = d5.f_2(0, defaultValue)
                val sharedInstance = t4.j_2.m
                arrayOf<o_2>(g0_2(1, 1, sharedInstance, adjuster, reader))
            }
            else -> arrayOf<o_2>(e5.d_2())
        }
    }

    override fun invoke(o: Any?) {
        when (selector) {
            3 -> {
                // Selectors 3 to 6 expect a j0_2 event whose b field is the sink the event belongs
                // to.
                val event = o as j0_2
                // The counter is decremented before the listener is checked, so it drops by one
                // even when no listener is set or no handler exists.
                o0_2.c0.getAndDecrement()
                val listener = event.b.n
                if (listener != null) {
                    event.a.a
                    val released = p0_2()
                    val dispatcher = (listener.q as q0_2).W0
                    val handler = dispatcher.a
                    if (handler != null) {
                        // Handler.post queues the runnable on the handler's looper thread, so the
                        // listener is notified later and not on the calling thread. With no
                        // handler the notification is dropped.
                        handler.post(a3.q_2(dispatcher, released, 0))
                    }
                }
                return
            }
            4 -> {
                val event = o as j0_2
                val sink = event.b
                // The event must still be the sink's current j, so events from an earlier j are
                // ignored; a null listener also skips the report.
                if (event == sink.j && sink.n != null) {
                    val config = sink.p
                    val frameSize = config.q
                    // Unknown frame size leaves the duration unset
                    val duration: Long = if (frameSize != -1) {
                        // The frame count is the buffer size divided by the frame size, for
                        // example 19200 / 4 = 4800 frames, which e0_2.Q then combines with the
                        // output's sample rate.
                        val frames = ((config.t as p_2).f / frameSize).toLong()
                        e0_2.Q(frames, sink.t.a.sampleRate)
                    } else {
                        -9223372036854775807L
                    }
                    // SystemClock.elapsedRealtime counts milliseconds since boot, so this is the
                    // milliseconds passed since the time stored in sink.W.
                    val elapsed = SystemClock.elapsedRealtime() - sink.W
                    val listener = sink.n
                    val bufferSize = (sink.p.t as p_2).f
                    val convertedDuration = e0_2.X(duration)
                    val dispatcher = (listener.q as q0_2).W0
                    val handler = dispatcher.a
                    if (handler != null) {
                        // The buffer size, the converted duration and the elapsed time go out
                        // together in one runnable on the listener's handler.
                        handler.post(a3.q_2(dispatcher, bufferSize, convertedDuration, elapsed))
                    }
                }
                return
            }
            5 -> {
                val event = o as j0_2
                val sink = event.b
                // Selector 5 calls the wakeup listener only when the event is current, a listener
                // exists and sink.O is set.
                if (event == sink.j) {
                    val listener = sink.n
                    if (listener != null && sink.O) {
                        val wakeupListener = (listener.q as q0_2).X
                        if (wakeupListener != null) {
                            wakeupListener.a()
                        }
                    }
                }
                return
            }
            6 -> {
                val event = o as j0_2
                val sink = event.b
                // Selector 6 sets sink.N only for the current event, so a late event from an
                // earlier j cannot change the flag.
                if (event == sink.j) {
                    sink.N = true
                }
                return
            }
            else -> {
                // The else branch expects an i0_2, not a j0_2, and reads the listener from its a
                // field.
                val listener = (o as i0_2).a.n
                if (listener != null) {
                    val renderer: y2.a_2 = listener.q as q0_2
                    // G is read while holding renderer.p, and its f field is read while holding
                    // selectorState.c, so the reads follow the same locks as any other code that
                    // uses those monitors.
                    val selectorState = synchronized(renderer.p) {
                        renderer.G
                    }
                    if (selectorState != null) {
                        synchronized(selectorState.c) {
                            selectorState.f!!
                        }
                    }
                }
                return
            }
        }
    }

    /**
     * Every branch sends exactly one reply, either a success result or a three-item error list.
     * For TypedException the list is its code, errorMessage and details; otherwise it is the class name, toString() and the cause
     * with stack trace. Throwable is caught, so Errors raised inside the try are replied to as
     * well.
     */
    override fun k(message: Any?, reply: io.sentry.internal.debugmeta.b_2) {
        when (selector) {
            20 -> {
                // In each branch the argument casts run before the try, so only failures inside
                // the try become error replies.
                val camera = (message as List<*>)[0] as d0.m_2
                val result: List<Any?> = try {
                    // Selector 20 replies with whatever b() returns for the camera, wrapped by
                    // q7.vf.a as the success form.
                    q7.vf.a(camera.b())
                } catch (e: Throwable) {
                    // TypedException carries its own three reply fields, so they are passed through as they
                    // are instead of being built from the exception.
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            21 -> {
                val info = (message as List<*>)[0] as j0.e0_2
                val result: List<Any?> = try {
                    // Selectors 21 and 22 use the same wrapper and differ only in the source, j()
                    // or t(), and in the tag, CAMERA_STATE or ZOOM_STATE.
                    q7.vf.a(fb.c0_2(info.j(), fb.d0_2.CAMERA_STATE))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            22 -> {
                val info = (message as List<*>)[0] as j0.e0_2
                val result: List<Any?> = try {
                    q7.vf.a(fb.c0_2(info.t(), fb.d0_2.ZOOM_STATE))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            23 -> {
                val arguments = message as List<*>
                val options = arguments[0] as c0.i
                val key = arguments[1] as CaptureRequest.Key<*>
                val result: List<Any?> = try {
                    // The CaptureRequest key is first converted to a j0.g_2 config key, and then
                    // read from options.L with null as the fallback, so a key that is not set
                    // gives a success reply holding null.
                    val configKey: j0.g_2 = v.b_2.v(key)
                    q7.vf.a(options.L.g(configKey, null))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            24 -> {
                val image = (message as List<*>)[0] as h1_2
                val result: List<Any?> = try {
                    // asList wraps the array returned by d() without copying its elements, so the
                    // reply holds a list view of that array.
                    q7.vf.a(image.d().asList())
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            25 -> {
                val image: AutoCloseable = (message as List<*>)[0] as h1_2
                val result: List<Any?> = try {
                    // The image is closed before the reply is built. A successful close replies
                    // with a wrapped null, and an exception from close becomes the three-item
                    // error list.
                    image.close()
                    q7.vf.a(null)
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            26 -> {
                val arguments = message as List<*>
                val first = arguments[0] as Long
                val second = arguments[1] as Long
                @Suppress("UNCHECKED_CAST")
                val planes = arguments[2] as List<Nothing>
                val result: List<Any?> = try {
                    q7.vf.a(e9.a_2.p(first, second, planes))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            27 -> {
                val point = (message as List<*>)[0] as n1_2
                val result: List<Any?> = try {
                    q7.vf.a(point.c.toDouble())
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            28 -> {
                val arguments = message as List<*>
                val factory = arguments[0] as d0.c0_2
                val x = arguments[1] as Double
                val y = arguments[2] as Double
                // The message carries doubles, which are narrowed to float for the factory, for
                // example 0.5 becomes 0.5f.
                val pointX = x.toFloat()
                val pointY = y.toFloat()
                val result: List<Any?> = try {
                    // Selector 28 has no size argument and always passes 0.15f as the size.
                    q7.vf.a(factory.a(pointX, pointY, 0.15f))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
            else -> {
                val arguments = message as List<*>
                val factory = arguments[0] as d0.c0_2
                val x = arguments[1] as Double
                val y = arguments[2] as Double
                // The else branch expects a fourth argument, the size, so its list is one element
                // longer than the one selector 28 takes. A three-element list makes this index
                // throw before the try, and no reply is sent.
                val size = arguments[3] as Double
                val pointX = x.toFloat()
                val pointY = y.toFloat()
                val pointSize = size.toFloat()
                val result: List<Any?> = try {
                    q7.vf.a(factory.a(pointX, pointY, pointSize))
                } catch (e: Throwable) {
                    if (e is TypedException) {
                        listOf(e.code, e.errorMessage, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}"
                        )
                    }
                }
                reply.q(result)
                return
            }
        }
    }
}
