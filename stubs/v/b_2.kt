// Stand-in for CameraX's camera2 option helpers (not served under this name).
package v

import android.hardware.camera2.CaptureRequest

object b_2 {
    /** The option key of a capture-request key. */
    @JvmStatic
    fun v(key: CaptureRequest.Key<*>): j0.g_2 = j0.g_2("camera2.captureRequest.option." + key.name)
}
