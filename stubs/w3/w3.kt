// Stand-in for the media library's extractor types (not served under these names).
package w3

/** A container extractor. */
interface o_2

/** Makes the extractors to try on a stream. */
interface r_2 {
    fun c(): Array<o_2>
}
