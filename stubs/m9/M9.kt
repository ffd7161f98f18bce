// Stand-in for kotlinx-coroutines' channels, producer and awaitClose under their shrunk names; kotlinx-coroutines does the work.
package m9

import k9.runWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** A refused send. */
open class i_2

/** A send to a closed channel; [a] is the close cause. */
class h(@JvmField val a: Throwable?) : i_2()

/** A channel's sending side; [b] offers without waiting (closed: the close cause, null when closed normally). */
class c_2(@JvmField val a: Channel<Any?>) {
    @Volatile private var cause: Throwable? = null

    init {
        a.invokeOnClose { cause = it }
    }

    fun b(message: Any?): Any? {
        val sent = a.trySend(message)
        return if (sent.isClosed) h(cause) else if (sent.isFailure) i_2() else sent.getOrNull()
    }
}

/** A producer coroutine that owns the channel [b]. */
class p_2(@JvmField val a: CoroutineContext, @JvmField val b: Channel<Any?>) {
    fun R(start: CoroutineStart, receiver: Any?, block: Function2<*, *, *>) {
        CoroutineScope(a).launch(start = start) { k9.call(block, receiver) }.invokeOnCompletion { b.close(it) }
    }
}

object j_2 {
    @JvmStatic fun a(capacity: Int, overflow: Any?, mask: Int): Channel<Any?> = Channel(capacity, overflow as BufferOverflow)

    /** Waits until the producer's channel is closed or the wait is cancelled, then runs [onClose]. */
    @JvmStatic fun b(producer: p_2, onClose: () -> Any?, cont: Continuation<*>): Any? = runWith(cont) {
        try {
            suspendCancellableCoroutine<Unit> { waiting -> producer.b.invokeOnClose { waiting.resume(Unit) } }
        } finally {
            onClose()
        }
    }
}
