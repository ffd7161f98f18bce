// Stand-in for the holder of a preferences DataStore.
package y4

class b_2(@JvmField val c: Any?)
