// Stand-in for the media library's subtitle parser factory (not served under this name).
package t4

class j_2 {
    companion object {
        /** The instance every extractor shares. */
        @JvmField
        val m = j_2()
    }
}
