// Stand-in for Firestore's core query, transaction, view snapshot and persistent component provider (not served).
package g5

/** A query on collection path [f] with equality filters. */
class d0_2(@JvmField val f: j5.m_2, @JvmField val filters: Map<String, Any?>) {
    fun f(document: j5.k_2): Boolean = document.a.a.substringBeforeLast('/') == f.i() && document.matches(filters)
}

/** A transaction: the version of each document read, [b]. */
class p0_2 {
    @JvmField val b = HashMap<j5.h, j5.n_2>()
}

data class v0_2(@JvmField val a: d0_2, @JvmField val b: List<j5.k_2>)

/** Persistent-cache component provider for [a]. */
class j0_2(@JvmField val a: d5.m0_2)
