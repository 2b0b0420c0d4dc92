// Stand-in for the camera channel's typed values (not served under these names).
package fb

/** A value a and the type b it goes as. */
data class c0_2(val a: Any?, val b: d0_2)

enum class d0_2 { CAMERA_STATE, ZOOM_STATE }
