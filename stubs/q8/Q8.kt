// Stand-in for kotlin-stdlib's Result box and its failure under their shrunk names (the real ones are internal).
package q8

/** A result box: the value, or an [e_2] failure. */
class f_2(@JvmField val a: Any?) {
    companion object {
        @JvmStatic fun a(value: Any?): Throwable? = (value as? e_2)?.a
    }
}

class e_2(@JvmField val a: Throwable)
