// Stand-in for CameraX's core camera types (not served under these names); the camera is not rebuilt.
package d0

import java.nio.ByteBuffer

object a1_2 {
    /** Lock of the camera's use cases. */
    @JvmField
    val B = Any()
}

/** A camera; b() is its camera info. */
class m_2(private val info: j0.e0_2) {
    fun b(): j0.e0_2 = info
}

/** An image: d() gives its planes until it is closed. */
open class h1_2(private val planes: Array<ByteBuffer>) : AutoCloseable {
    private var closed = false

    fun d(): Array<ByteBuffer> {
        check(!closed) { "Image is already closed" }
        return planes
    }

    override fun close() {
        closed = true
    }
}

/** A metering point at (a, b) whose size is c. */
class n1_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float)

/** Makes metering points. */
open class c0_2 {
    fun a(x: Float, y: Float, size: Float): n1_2 = n1_2(x, y, size)
}

/** A capture error: a is its code. */
class b1_2(@JvmField val a: Int, message: String, cause: Throwable?) : Exception(message, cause)
