/*
 * Copies an array of any values into a read-only list.
 */
package collections

object CollectionUtils {
    fun listOf(items: Array<out Any?>): List<Any?> = items.toList()
}
