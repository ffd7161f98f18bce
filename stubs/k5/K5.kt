// Stand-in for Firestore's local mutations and overlays (not served).
package k5

/** An overlay: largest batch id [a], mutation [b]. */
class d(@JvmField val a: Int, @JvmField val b: h)

/** A set mutation of key [a]. */
open class h(@JvmField val a: j5.h, @JvmField val fields: Map<String, Any?>) {
    open fun apply(document: j5.k_2): j5.k_2 = document.withLocal(fields)
}

/** A patch mutation; it leaves a document that does not exist as it is. */
class o_2(key: j5.h, fields: Map<String, Any?>) : h(key, fields) {
    override fun apply(document: j5.k_2) = if (document.d()) document.withLocal(document.data + fields) else document
}
