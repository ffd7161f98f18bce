// Stand-in for kotlinx-coroutines' flow collector and emitAll under their shrunk names.
package n9

import k9.runWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** A flow collector: [b] emits one value. */
interface e_2 {
    fun b(value: Any?, cont: Continuation<*>): Any?
}

suspend fun e_2.emit(value: Any?): Any? = suspendCoroutineUninterceptedOrReturn { b(value, it) }

/** A collector that already failed with [a]. */
class s_2(@JvmField val a: Throwable) : e_2 {
    override fun b(value: Any?, cont: Continuation<*>): Any? = throw a
}

object q_2 {
    /** Emits every element of the producer's channel into [collector]; with [consume] the channel is cancelled at the end. */
    @JvmStatic fun b(collector: e_2, producer: m9.p_2, consume: Boolean, cont: Continuation<*>): Any? = runWith(cont) {
        try {
            for (value in producer.b) collector.emit(value)
        } finally {
            if (consume) producer.b.cancel()
        }
    }
}
