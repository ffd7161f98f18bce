// Stand-in for androidx DataStore (not served): an in-memory store with its state cache and update actor.
package h0

import k9.call
import k9.runWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.withContext

abstract class a1_2

/** Not read yet. */
class b1_2 : a1_2()

/** Data [b] at version [c]. */
class e_2(@JvmField val b: Any?, @JvmField val c: Int) : a1_2()

/** The read failed with [b]. */
class t0(@JvmField val b: Throwable) : a1_2()

/** The store is closed. */
class r0_2 : a1_2()

class StateCache(initial: a1_2) {
    @JvmField val b = MutableStateFlow<Any?>(initial)
    fun n(): a1_2 = b.value as a1_2
}

/** Update messages ([b]), their count ([e]) and the scope the consumer runs in ([c]). */
class UpdateActor(@JvmField val c: CoroutineScope, @JvmField val consume: suspend (Any?) -> Unit) {
    @JvmField val b = m9.c_2(Channel(Channel.UNLIMITED))
    @JvmField val e = b5.c_2()
}

/** An update: transform [a], result [b], the state it was sent with [c], the caller's context [d]. */
class s0_2(@JvmField val a: Function2<*, *, *>?, @JvmField val b: k9.Deferred, @JvmField val c: a1_2, @JvmField val d: CoroutineContext)

class g0_2(@JvmField val c: CoroutineScope, initial: a1_2) {
    @JvmField val v = StateCache(initial)
    @JvmField var collectors = 0
    @JvmField val z = UpdateActor(c) { apply(it as s0_2) }

    /** Runs [transform] through the update actor and returns the new data. */
    suspend fun update(transform: Function2<*, *, *>): Any? =
        call(app.platform.ShareSuspendLambda(this, transform, null), CoroutineScope(currentCoroutineContext()))

    private suspend fun apply(update: s0_2) {
        update.b.value.completeWith(runCatching {
            val current = v.n()
            if (current is t0) throw current.b
            val data = (current as e_2).b
            val next = withContext(update.d) { call(update.a, data) }
            if (next != data) v.b.value = e_2(next, current.c + 1)
            next
        })
    }
}

/** Kind 2 reads the current state; kind 0 counts a new collector. */
class p_2(private val store: g0_2, completion: Continuation<*>?, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, cont: Any?): Any? = if (kind == 2) store.v.n() else Unit.also { store.collectors++ }
}

/** Lets states through until the store is closed. */
class q_2(kind: Int, completion: Continuation<*>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(state: Any?, cont: Any?): Any? = state !is r0_2
}

/** Counts a collector gone. */
class r_2(private val store: g0_2, completion: Continuation<*>?) : Function2<Any?, Any?, Any?> {
    override fun invoke(cause: Any?, cont: Any?): Any? = Unit.also { store.collectors-- }
}

/** Kind 3: the actor's consumer, one message at a time; kind 5: a channel flow's block run with the producer. */
class f_2(private val target: Any?, completion: Continuation<*>?, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, cont: Any?): Any? = runWith(cont as Continuation<*>) {
        if (kind == 5) return@runWith call((target as o9.b_2).d, value)
        val actor = target as UpdateActor
        do actor.consume(actor.b.a.receive()) while (actor.e.b.decrementAndGet() != 0)
    }
}
