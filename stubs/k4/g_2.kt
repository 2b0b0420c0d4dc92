// Stand-in for the media library's function object (not served under this name); it keeps its kind and hands each value on.
package k4

class g_2(@JvmField val a: Int) : p.a_2 {
    override fun apply(o: Any?): Any? = o
}
