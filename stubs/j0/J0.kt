// Stand-in for androidx.window's close action (kind 2: unregister the layout consumer).
package j0

import java.util.function.Consumer

class a_2(kind: Int, private val tracker: n1.b_2, private val consumer: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = (tracker.b as o1.a_2).b(consumer as Consumer<Any?>)
}
