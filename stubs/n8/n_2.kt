// Stand-in for CameraX's capture node (not served under this name).
package n8

import d0.h1_2

/** Takes the images of the request p in flight. */
class n_2 {
    @JvmField
    var p: Any? = null

    val images = ArrayList<h1_2>()

    fun n(image: h1_2) {
        images.add(image)
    }
}
