// Stand-in for the media library's one-argument listener (not served under this name).
package a8

interface d_2<T> {
    fun invoke(o: T)
}
