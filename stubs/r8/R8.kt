// Stand-in for kotlin-stdlib's list helpers under their shrunk names.
package r8

object h {
    @JvmStatic fun f(list: List<*>): List<*> = list.toList()
}

object p_2 {
    @JvmField val a: List<Any?> = emptyList()
}
