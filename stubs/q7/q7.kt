// Stand-in for CameraX's thread checks and the camera channel's reply helper (not served under these names).
package q7

object qd {
    /** The thread check; the stand-in lets every thread pass. */
    @JvmStatic
    fun a() {}
}

object vf {
    /** The success reply list, as SelectorResolver makes it. */
    @JvmStatic
    fun a(result: Any?): List<Any?> = camera.SelectorResolver.resolve(result)
}
