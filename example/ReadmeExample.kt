import android.media.AudioFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.bridge.MultiModeHandler
import app.camera.dispatch.DispatchHandler
import com.google.crypto.tink.proto.AesGcmKey
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import serialization.SerializedKey

/** Plays the callers' part for a few jobs on the Android host (Robolectric) and prints what comes back. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {
    @Test
    fun run() {
        // The camera channel asks for a metering point at (0.25, 0.75) of size 0.3.
        DispatchHandler(29).k(listOf(d0.c0_2(), 0.25, 0.75, 0.3)) { reply ->
            val point = (reply as List<*>)[0] as d0.n1_2
            println("camera channel: metering point at (${point.a}, ${point.b}), size ${point.c}")
        }

        // The media player's sink reports an underrun: 9602 bytes of 4-byte frames at 44100 Hz, fed 12 ms ago.
        val dispatcher = a3.q0_2.Dispatcher(Handler(Looper.getMainLooper()))
        val sink = a3.o0_2(
            a3.o0_2.Listener(a3.q0_2(dispatcher, null)),
            a3.o0_2.Config(4, a3.p_2(9602)),
            a3.o0_2.Output(AudioFormat.Builder().setSampleRate(44100).build()),
        )
        sink.W = SystemClock.elapsedRealtime() - 12
        sink.j = a3.j0_2(a3.j0_2.Track(null), sink)
        DispatchHandler(4).invoke(sink.j)
        shadowOf(Looper.getMainLooper()).idle()
        println("media player: underrun [buffer bytes, duration ms, ms since feed] = ${dispatcher.b.single()}")

        // The key registry parses a 16-byte AES-GCM key with a TINK prefix.
        val keyProto = AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(ByteArray(16) { it.toByte() })).build()
        val key = MultiModeHandler(3).parseKey(
            SerializedKey("type.googleapis.com/google.crypto.tink.AesGcmKey", keyProto.toByteString(), OutputPrefixType.TINK, 42),
        )
        println("key registry: ${key.parameters}, id requirement ${key.idRequirement}")
    }
}
