// Stand-in for the media library's fallback container extractor; the parser is not rebuilt.
package e5

class d_2 : w3.o_2
