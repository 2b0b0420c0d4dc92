// Stand-in for the error-reporting SDK's breadcrumb converter (not served under this name).
package h2

/** A converter of kind a for the observer b. */
class a_2(@JvmField val a: Int, @JvmField val b: Any?)
