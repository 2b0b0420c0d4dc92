// Stand-in for one of the media library's container extractors; the parser is not rebuilt.
package c4

class b_2 : w3.o_2
