// Stand-in for the media library's value holder (not served under this name).
package p3

class i(@JvmField val p: Any?)
