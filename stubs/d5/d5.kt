// Stand-in for the media library's container extractors; the parsers are not rebuilt, each keeps its arguments.
package d5

class a_2 : w3.o_2

class c_2 : w3.o_2

class d_2(@JvmField val a: Int) : w3.o_2

class b0_2 : w3.o_2

/** Payload reader factory: flags and the formats it was made with. */
class f_2(@JvmField val a: Int, @JvmField val b: List<Any?>)

/** Transport stream extractor. */
class g0_2(
    @JvmField val a: Int,
    @JvmField val b: Int,
    @JvmField val c: t4.j_2,
    @JvmField val d: u2.c0_2,
    @JvmField val e: f_2,
) : w3.o_2
