// Stand-in for ML Kit's component registry (an on-device model's library, not under these names) and an enum companion.
package e6

/** The process-wide registry; [a] gives the component of a class. */
class g_2 private constructor() {
    private val components = mapOf<Class<*>, Any>(k6.f_2::class.java to k6.f_2())

    fun a(type: Class<*>): Any = components.getValue(type)

    companion object {
        private val instance = g_2()
        @JvmStatic fun c(): g_2 = instance
    }
}

class b_2
