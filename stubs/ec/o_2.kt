// Stand-in for a replay flag holder of the app (not served under this name).
package ec

class o_2 {
    @JvmField
    var p = false
}
