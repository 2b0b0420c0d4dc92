// Stand-in for one of the media library's container extractors; the parser is not rebuilt.
package b4

class c_2 : w3.o_2
