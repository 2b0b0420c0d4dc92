// Stand-in for the media library's utilities (not served under these names).
package u2

interface j_2<T> {
    fun invoke(o: T)
}

/** Timestamp adjuster; keeps the first sample timestamp it was made with. */
class c0_2(@JvmField val a: Long)

object e0_2 {
    /** Duration in microseconds of [frames] at [sampleRate]. */
    @JvmStatic
    fun Q(frames: Long, sampleRate: Int): Long = frames * 1_000_000L / sampleRate

    /** Microseconds to milliseconds; the unset time stays as it is. */
    @JvmStatic
    fun X(us: Long): Long = if (us == -9223372036854775807L) us else us / 1000
}
