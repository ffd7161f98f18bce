// Stand-in for Flutter's key-event response handler (a host) and androidx.window's layout consumer (kind 1: send into the producer).
package c7

import java.util.function.Consumer

interface x_2 {
    fun c(handled: Boolean)
}

class m_2(private val producer: m9.p_2, kind: Int) : Consumer<Any?> {
    override fun accept(layout: Any?) {
        producer.b.trySend(layout)
    }
}
