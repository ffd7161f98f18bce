// Stand-in for Firestore's document model (not served): keys, versions, documents and index offsets.
package j5

data class h(@JvmField val a: String) : Comparable<h> {
    /**
     * Keys are ordered as whole strings, unlike Firestore, which compares paths segment by
     * segment: "a.b/c" sorts before "a/b" here, because '.' precedes '/', but after it in
     * Firestore.
     */
    override fun compareTo(other: h) = a.compareTo(other.a)
    fun collectionGroup(): String = a.split('/').let { it[it.size - 2] }
}

data class n_2(@JvmField val a: Long) : Comparable<n_2> {
    override fun compareTo(other: n_2) = a.compareTo(other.a)

    companion object {
        @JvmField val b = n_2(0)
    }
}

/** A document: key [a], version [c], read time, state and fields. */
class k_2(@JvmField val a: h, @JvmField val c: n_2, @JvmField val readTime: n_2, private val state: Int, @JvmField val data: Map<String, Any?>, private val pending: Boolean) {
    fun c(): Boolean = pending
    fun d(): Boolean = state == FOUND
    fun e(): Boolean = state == MISSING
    fun withLocal(fields: Map<String, Any?>) = k_2(a, c, readTime, FOUND, fields, true)
    fun matches(filters: Map<String, Any?>) = d() && filters.all { data[it.key] == it.value }
    override fun toString() = "Document($a, $c, state=$state, $data)"

    companion object {
        private const val FOUND = 1
        private const val MISSING = 2
        @JvmStatic fun found(key: h, version: n_2, readTime: n_2, data: Map<String, Any?>) = k_2(key, version, readTime, FOUND, data, false)
        @JvmStatic fun missing(key: h, readTime: n_2) = k_2(key, readTime, readTime, MISSING, emptyMap(), false)
        @JvmStatic fun h(key: h) = k_2(key, n_2.b, n_2.b, 0, emptyMap(), false)
    }
}

/** An index offset: read time [a], key [b], largest batch id [c]. */
data class b_2(@JvmField val a: n_2, @JvmField val b: h, @JvmField val c: Int) {
    fun a(other: b_2): Int = compareValuesBy(this, other, { it.a }, { it.b }, { it.c })

    companion object {
        @JvmField val NONE = b_2(n_2.b, h(""), -1)
        @JvmStatic fun b(document: k_2) = b_2(document.readTime, document.a, -1)
    }
}

/** A slash-separated resource path. */
data class m_2(@JvmField val segments: List<String>) {
    fun i(): String = segments.joinToString("/")

    companion object {
        @JvmStatic fun q(path: String) = m_2(path.split('/').filter { it.isNotEmpty() })
    }
}

/** Value encoders. */
object s_2 {
    @JvmStatic fun j(value: Int) = y5.w2_2(value.toLong())
    @JvmStatic fun o(value: String) = y5.w2_2(value)
    @JvmStatic fun s(value: DoubleArray) = y5.w2_2(value.toList())
}
