// Stand-in for the media library's function interface (not served under this name).
package p

fun interface a_2 {
    fun apply(o: Any?): Any?
}
