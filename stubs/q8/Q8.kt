// Stand-in for kotlin-stdlib's Unit, Result, Lazy and Pair under their shrunk names (kotlin-stdlib does the work where it can).
package q8

object i_2 {
    @JvmField val a: Any = Unit
}

/** A result box: the value, or an [e_2] failure. */
class f_2(@JvmField val a: Any?) {
    companion object {
        @JvmStatic fun a(value: Any?): Throwable? = (value as? e_2)?.a
    }
}

class e_2(@JvmField val a: Throwable)

class g_2(initializer: () -> Any?) {
    private val value by lazy(initializer)
    fun a(): Any? = value
}

class d(@JvmField val a: Any?, @JvmField val b: Any?)
