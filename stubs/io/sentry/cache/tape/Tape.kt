// Stand-in for the error-reporting SDK's file-backed queue (the served SDK lacks the members this project calls).
package io.sentry.cache.tape

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * A queue in [file]: a 4-byte element count, then each element as a 4-byte length and its bytes.
 * A new file gets an empty queue; one that does not hold such a queue throws IOException.
 */
class h_2(@JvmField val file: File, raf: RandomAccessFile, @JvmField val maxElements: Int, @JvmField val legacy: Boolean) {
    val size: Int

    init {
        if (raf.length() == 0L) {
            raf.writeInt(0)
        }
        raf.seek(0)
        // readInt throws EOFException, an IOException, on a file that ends too early.
        size = raf.readInt()
        if (size < 0) throw IOException("Invalid element count $size in $file")
        repeat(size) {
            val length = raf.readInt()
            if (length < 0 || raf.filePointer + length > raf.length()) throw IOException("Element past the end of $file")
            raf.seek(raf.filePointer + length)
        }
    }

    companion object {
        /** Opens [file] for reading and writing. */
        @JvmStatic
        fun R(file: File, forceLegacy: Boolean): RandomAccessFile = RandomAccessFile(file, "rwd")
    }
}

/** The queue that holds nothing. */
class b_2

/** The queue a whose elements the converter b turns into objects. */
class c_2(@JvmField val a: h_2, @JvmField val b: Any?)
