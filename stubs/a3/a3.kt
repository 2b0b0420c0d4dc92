// Stand-in for the media player's audio renderer and sink (not served under these names); the player is not rebuilt.
package a3

import android.media.AudioFormat
import android.os.Handler
import java.util.concurrent.atomic.AtomicInteger

/** The audio sink: n its listener, j its current track event, p its configuration, t its output. */
class o0_2(@JvmField val n: Listener?, @JvmField val p: Config, @JvmField val t: Output) {
    @JvmField
    var j: Any? = null

    /** Time of the last feed, from SystemClock.elapsedRealtime(). */
    @JvmField
    var W = 0L

    @JvmField
    var O = false

    @JvmField
    var N = false

    class Listener(@JvmField val q: Any?)

    /** Frame size q in bytes (-1 when unknown) and the buffer t. */
    class Config(@JvmField val q: Int, @JvmField val t: Any?)

    class Output(@JvmField val a: AudioFormat)

    companion object {
        /** Number of tracks that are not yet released. */
        @JvmField
        val c0 = AtomicInteger()
    }
}

/** A buffer of f bytes. */
class p_2(@JvmField val f: Int)

/** The notice that a track was released. */
class p0_2

/** An event of the sink's track: a holds the track, b the sink. */
class j0_2(@JvmField val a: Track, @JvmField val b: o0_2) {
    class Track(@JvmField val a: Any?)
}

/** An event of the sink a. */
class i0_2(@JvmField val a: o0_2)

/** The audio renderer: W0 dispatches its events, X is its wakeup listener. */
class q0_2(@JvmField val W0: Dispatcher, @JvmField val X: Wakeup?) : y2.a_2() {
    /** Runs events on the handler a; b holds each event the listener heard, in order. */
    class Dispatcher(@JvmField val a: Handler?) {
        @JvmField
        val b = ArrayList<List<Any?>>()
    }

    fun interface Wakeup {
        fun a()
    }
}

/** An event posted to a dispatcher; it hands its values to the dispatcher's listener when run. */
class q_2 private constructor(private val dispatcher: q0_2.Dispatcher, private val values: List<Any?>) : Runnable {
    constructor(dispatcher: q0_2.Dispatcher, released: p0_2, kind: Int) : this(dispatcher, listOf(released, kind))

    constructor(dispatcher: q0_2.Dispatcher, bufferSize: Int, durationMs: Long, elapsedMs: Long) :
        this(dispatcher, listOf(bufferSize, durationMs, elapsedMs))

    override fun run() {
        dispatcher.b.add(values)
    }
}
