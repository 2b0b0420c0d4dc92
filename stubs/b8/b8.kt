// Stand-in for the media library's immutable list helpers (not served under these names).
package b8

object h0_2 {
    @JvmField
    val q: List<Any?> = emptyList()

    /** A list of the one [element]. */
    @JvmStatic
    fun r(element: Any?): List<Any?> = listOf(element)

    /** A copy of [elements]. */
    @JvmStatic
    fun n(elements: List<Any?>): List<Any?> = elements.toList()
}

object y0_2 {
    @JvmField
    val t: List<Any?> = emptyList()
}

object q_2 {
    /** [list] with [function] applied to each element. */
    @JvmStatic
    fun u(list: List<Any?>, function: p.a_2): List<Any?> = list.map(function::apply)
}
