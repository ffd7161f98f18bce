// Stand-in for Firebase Auth (a sign-in service, not rebuilt): the signed-in user and the sign-in methods result.
package u4

/** Auth: the user [uid] and the registered id-token listeners. */
class a_2(@JvmField var uid: String?) {
    @JvmField val listeners = ArrayList<Any?>()
    fun c(listener: Any?) {
        listeners.add(listener)
    }
}

/** Sign-in methods [a]. */
class j_2(@JvmField val a: List<*>?)

/** Back dispatcher: fallback [a], handler stack [b], handlers [c], inputs [d]. */
@Suppress("UNCHECKED_CAST")
class w_2 {
    @JvmField var a: p5.s_2? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null

    fun a(input: z0.d) = b(input, 1)

    fun b(input: z0.d, priority: Int) {
        input.attached = this
        input.priority = priority
        (d as MutableSet<z0.d>).add(input)
        (b as z0.e_2).owner = this
        (b as z0.e_2).b()
    }

    /** The newest enabled handler gets the back; with none, the fallback runs. */
    fun dispatch() {
        val handler = (b as z0.e_2).e.firstOrNull { it.enabled() }
        if (handler != null) handler.onBack() else a!!.get()
    }

    fun remove(handler: z0.Handler) {
        (c as MutableSet<z0.Handler>).remove(handler)
        (b as z0.e_2).e.remove(handler)
        handler.c = null
        (b as z0.e_2).b()
    }
}
