// Stand-in for CameraX's resolution selector (CameraX is not served here).
package androidx.camera.core.resolutionselector

/** A resolution selector: a the preference, b the strategy, c the filter. */
class ResolutionSelector(@JvmField val a: w0.a_2, @JvmField val b: w0.c_2?, @JvmField val c: Any?)
