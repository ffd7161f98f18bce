// Stand-in for Firestore's sorted document map (not served).
package x4

class c_2(@JvmField val a: java.util.SortedMap<j5.h, j5.k_2>) : Iterable<Map.Entry<j5.h, j5.k_2>> {
    override fun iterator() = a.entries.iterator()
    fun size() = a.size
}
