// Stand-in for Firebase's component container (not served): components looked up by class or by qualifier.
package v4

interface d {
    fun f(container: u): Any?
}

/** A qualified type: [qualifier] (an annotation class, or none) and [type]. */
data class s_2(val qualifier: Class<*>?, val type: Class<*>) {
    companion object {
        @JvmStatic fun a(type: Class<*>) = s_2(null, type)
    }
}

class u(private val components: Map<Any, Any?>) {
    fun a(type: Class<*>): Any? = d(s_2.a(type))
    fun d(key: s_2): Any? = components[key]
    fun f(type: Class<*>): r5.b_2 = object : r5.b_2 {
        override fun get() = a(type)
    }
    fun g(key: s_2): Set<*> = components[key] as? Set<*> ?: emptySet<Any>()
}
