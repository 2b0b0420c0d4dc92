package camera

/** Turns a result into the channel's success reply, the list [result]. */
object SelectorResolver {
    fun resolve(result: Any?): List<Any?> = listOf(result)
}
