// Stand-in for the camera channel's image helpers (not served under this name).
package e9

import java.nio.ByteBuffer

object a_2 {
    /** The NV21 bytes of a width x height image from its Y, U and V planes, packed one byte a pixel. */
    @JvmStatic
    fun p(width: Long, height: Long, planes: List<ByteBuffer>): ByteArray {
        val lumaSize = (width * height).toInt()
        val nv21 = ByteArray(lumaSize + lumaSize / 2)
        planes[0].duplicate().get(nv21, 0, lumaSize)
        val u = planes[1].duplicate()
        val v = planes[2].duplicate()
        for (i in lumaSize until nv21.size step 2) {
            nv21[i] = v.get()
            nv21[i + 1] = u.get()
        }
        return nv21
    }
}
