// Stand-in for androidx.window's layout tracker (not served): it holds the window backend.
package n1

class b_2(@JvmField val b: Any?)
