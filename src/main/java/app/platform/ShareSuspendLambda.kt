/*
 * Runs several coroutine bodies from one continuation class. The body is chosen by caseId, and
 * invokeSuspend resumes it through a label state machine. invoke makes a fresh instance through
 * create, which copies the captured r1, r2 and r3, places the lambda argument in the slot the
 * chosen case reads, and then starts invokeSuspend with Unit. Each case stores its next label
 * before a suspending call and returns COROUTINE_SUSPENDED when that call suspends. On resumption
 * it reads saved slots back instead of recomputing them. Case 0 builds a share Intent on a
 * dispatcher and reports failures, case 2 sends a message through a store's actor and awaits a
 * deferred, and the others collect flows or channels or run an edit.
 */
package app.platform

import android.app.Activity
import android.content.Intent
import h0.a1_2
import h0.b1_2
import h0.g0_2
import h0.q_2
import h0.r0_2
import h0.r_2
import h0.s0_2
import h0.t0
import i.o0_2
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import k9.f0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.MutableStateFlow
import m9.j_2
import n9.s_2
import p3.j9_2
import p3.m7_2

/**
 * Several suspend lambda bodies share this class; [caseId] selects which one runs.
 */
class ShareSuspendLambda : v8.h, Function2<Any?, Any?, Any?> {

    /**
     * Resume point of the state machine: 0 on first entry, then the value stored just before each
     * suspending call; a value a case does not expect ends in the 'resume before invoke' error.
     */
    var label = 0
    /**
     * Fixed at construction; create copies it into each new instance so the copy runs the same
     * body, and any value other than 0 to 4 runs the last branch.
     */
    val caseId: Int
    /**
     * Captured values and saved locals whose meaning depends on caseId; in case 1, for example, r1
     * holds the collector and r3 the state across the label-2 suspension.
     */
    var r1: Any? = null
    val r2: Any?
    var r3: Any? = null

    /**
     * Builds case 2 with the store in r1 and the update function in r2; r3 stays null until create
     * stores the scope argument in it.
     */
    constructor(store: g0_2?, function: Function2<*, *, *>?, completion: Continuation<*>?) : super(2, completion) {
        caseId = 2
        r1 = store
        r2 = function
    }

    /**
     * Returns a new instance with the same captured values, so each invoke gets its own label and
     * saved locals; the argument lands in r1 for case 1 and in r3 for cases 2 to 4, while cases 0
     * and 5 ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        when (caseId) {
            // r3 is passed as the first argument because the five-argument constructor stores its
            // first value in r3, so every slot keeps its place.
            0 -> return ShareSuspendLambda(r3, r1, r2, completion, 0)
            1 -> {
                // The two-argument constructor puts the store back in r2; the argument, read later
                // as the collector, then goes into r1.
                val lambda = ShareSuspendLambda(r2 as g0_2?, completion)
                lambda.r1 = value
                return lambda
            }
            2 -> {
                val lambda = ShareSuspendLambda(r1 as g0_2?, r2 as Function2<*, *, *>?, completion)
                lambda.r3 = value
                return lambda
            }
            3 -> {
                val lambda = ShareSuspendLambda(r1, r2, completion, 3)
                lambda.r3 = value
                return lambda
            }
            4 -> {
                val lambda = ShareSuspendLambda(r1, r2, completion, 4)
                lambda.r3 = value
                return lambda
            }
            else -> return ShareSuspendLambda(r3, r1, r2, completion, 5)
        }
    }

    /**
     * Unit is passed as the initial result, and the label-0 branch of every case checks it with
     * j9_2.b.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        // The cast is needed because create is declared to return a plain Continuation.
        return (create(value, completion as Continuation<*>) as ShareSuspendLambda).invokeSuspend(Unit)
    }

    /**
     * Runs the body selected by caseId from the current label; o is the value the last suspended
     * call resumed with, or Unit on first entry.
     */
    override fun invokeSuspend(o: Any?): Any? {
        when (caseId) {
            0 -> {
                // The holder in r1 supplies the method result used for error reports and the
                // controller whose result handler is reset on failure.
                val holder = r1 as l9.d
                val methodResult = holder.c as m7.i_2
                val controller = holder.b as ShareController
                val share = r3 as o0_2
                val unit: Any = Unit
                var failure: Throwable? = null
                var outcome = o
                // Label 1 means the dispatcher call suspended and has now resumed with the Intent
                // or its failure.
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        j9_2.b(outcome)
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the coroutine is cancelled instead of being
                        // reported as a share failure.
                        throw e
                    } catch (t: Throwable) {
                        failure = t
                    }
                } else {
                    j9_2.b(outcome)
                    try {
                        // the intent is built on the share's dispatcher
                        val dispatcher = share.e as CoroutineDispatcher
                        val block = SuspendBlockLambda(share, r2 as Map<*, *>?, null, 0)
                        // label is set before the call so that a later resumption enters the
                        // label-1 branch.
                        label = 1
                        outcome = f0_2.y(dispatcher, block, this)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        failure = t
                    }
                    // Only a call that suspended without failing returns here; an immediate result
                    // falls through and the Intent is used at once.
                    if (failure == null && outcome === COROUTINE_SUSPENDED) {
                        return outcome
                    }
                }
                if (failure == null) {
                    try {
                        // The built Intent is passed with the share to o0_2.a; if q8.f_2.a then
                        // yields an error, the handler is marked handled and loses its listener
                        // before the error goes to the method result as 'Share failed'.
                        o0_2.a(share, outcome as Intent?)
                        val error = q8.f_2.a(unit)
                        if (error == null) {
                            return unit
                        }
                        val handler = controller.resultHandler as ShareResultHandler
                        handler.handled.set(true)
                        handler.listener = null
                        methodResult.b("Share failed", error.message, error)
                        return unit
                    } catch (e: CancellationException) {
                        throw e
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                // Any caught failure is wrapped with q8.e_2 and reported the same way as above.
                val error = q8.f_2.a(q8.e_2(failure))
                if (error == null) {
                    return unit
                }
                val handler = controller.resultHandler as ShareResultHandler
                handler.handled.set(true)
                handler.listener = null
                methodResult.b("Share failed", error.message, error)
                return unit
            }

            1 -> {
                val store = r2 as g0_2
                val unit: Any = Unit
                val suspended = COROUTINE_SUSPENDED
                val state: a1_2
                val collector: n9.e_2
                // Label 2 resumes after the collector took the first state's value, so the saved
                // state and collector are restored and the operator chain is built next.
                if (label == 2) {
                    state = r3 as h0.e_2
                    collector = r1 as n9.e_2
                    j9_2.b(o)
                } else {
                    var outcome = o
                    when (label) {
                        0 -> {
                            j9_2.b(outcome)
                            collector = r1 as n9.e_2
                            r1 = collector
                            label = 1
                            // On label 0 the store's state is first obtained through h0.p_2 on the
                            // store's own coroutine context.
                            val next = f0_2.y(store.c.coroutineContext, h0.p_2(store, null, 2), this)
                            if (next === suspended) {
                                return suspended
                            }
                            outcome = next
                        }
                        1 -> {
                            collector = r1 as n9.e_2
                            j9_2.b(outcome)
                        }
                        // Label 3 resumes after the whole chain has been collected, so the body
                        // ends.
                        3 -> {
                            j9_2.b(outcome)
                            return unit
                        }
                        else -> {
                            error("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    state = outcome as a1_2
                    // An h0.e_2 state has its value b emitted first; b1_2 raises an error, t0
                    // rethrows its stored throwable, r0_2 ends without emitting, and any other
                    // state goes straight to the chain.
                    if (state is h0.e_2) {
                        r1 = collector
                        r3 = state
                        label = 2
                        if (collector.b(state.b, this) === suspended) {
                            return suspended
                        }
                    } else {
                        if (state is b1_2) {
                            error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                            return null
                        }
                        if (state is t0) {
                            throw state.b
                        }
                        if (state is r0_2) {
                            return unit
                        }
                    }
                }
                // chain of flow operators over the store's state, emitted into the collector
                val stateFlow = store.v.b as MutableStateFlow<*>
                val readStep = h0.p_2(store, null, 0)
                val step1 = m7.h(readStep, stateFlow, 12, false)
                val filterStep = q_2(2, null)
                val step2 = m7.h(step1, filterStep, 14, false)
                val stateStep = SuspendBlockLambda(state, null, 2)
                val step3 = m7.h(step2, stateStep, 13, false)
                val step4 = u5.d(step3, 10)
                val finalStep = r_2(store, null)
                val step5 = m7.h(step4, finalStep, 11, false)
                // Saved locals are cleared before the last suspension because label 3 does not
                // read them.
                r1 = null
                r3 = null
                label = 3
                // An s_2 collector throws its stored value a instead of being collected into.
                if (collector is s_2) {
                    throw collector.a
                }
                val next = step5.d(collector, this)
                if (next !== suspended) {
                    return unit
                }
                return suspended
            }

            2 -> {
                val store = r1 as g0_2
                // Label 1 resumes with the deferred's value, which becomes the result of this
                // body.
                if (label != 0) {
                    if (label == 1) {
                        j9_2.b(o)
                        return o
                    }
                    error("call to 'resume' before 'invoke' with coroutine")
                } else {
                    j9_2.b(o)
                    val scope = r3 as CoroutineScope
                    val deferred = f0_2.a()
                    val current = store.v.n()
                    // The message carries the update function in r2, the deferred to complete, the
                    // value from store.v.n() and the caller's coroutine context.
                    val message = s0_2(r2 as Function2<*, *, *>?, deferred, current, scope.coroutineContext)
                    val actor = store.z
                    val sendResult = (actor.b as m9.c_2).b(message)
                    // A closed channel throws its close cause, or ClosedSendChannelException when it
                    // was closed without one.
                    if (sendResult is m9.h) {
                        val cause = sendResult.a
                        throw cause ?: ClosedSendChannelException("Channel was closed normally")
                    }
                    // An m9.i_2 send result ends in the 'Check failed.' error; any other result
                    // continues.
                    if (sendResult !is m9.i_2) {
                        // only the first pending message starts the consumer
                        if (((actor.e as b5.c_2).b as AtomicInteger).getAndIncrement() == 0) {
                            f0_2.q(actor.c as CoroutineScope, h0.f_2(actor, null, 3))
                        }
                        label = 1
                        // Suspends until the deferred completes; its value is returned on the
                        // label-1 resumption.
                        return deferred.h(this)
                    }
                    error("Check failed.")
                }
                return null
            }

            3 -> {
                // r1 holds the tracker, r2 the Activity, and r3 the producer that create stored
                // from the lambda argument.
                val tracker = r1 as n1.b_2
                if (label != 0) {
                    if (label != 1) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    j9_2.b(o)
                } else {
                    j9_2.b(o)
                    val producer = r3 as m9.p_2
                    val consumer = c7.m_2(producer, 1)
                    (tracker.b as o1.a_2).a(r2 as Activity?, b1.d(), consumer)
                    // consumer wraps the producer and is registered with tracker.b for the
                    // activity; onClose pairs the tracker with that same consumer and is passed
                    // with the producer to j_2.b, in which the body suspends.
                    val onClose = j0.a_2(2, tracker, consumer)
                    label = 1
                    val next = j_2.b(producer, onClose, this)
                    val suspended = COROUTINE_SUSPENDED
                    if (next === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            4 -> {
                // Stays Unit unless the call below suspends, and becomes null only after the
                // unexpected-label error.
                var result: Any? = Unit
                if (label != 0) {
                    if (label == 1) {
                        j9_2.b(o)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    j9_2.b(o)
                    val scope = r3 as CoroutineScope
                    val collector = r1 as n9.e_2
                    val channelFlow = r2 as o9.b_2
                    val context = channelFlow.a
                    val declaredCapacity = channelFlow.b
                    // capacity -3 is replaced by -2
                    val capacity = if (declaredCapacity == -3) -2 else declaredCapacity
                    val overflow = channelFlow.c
                    val body = h0.f_2(channelFlow, null, 5)
                    // A channel is built with the adjusted capacity and the flow's overflow
                    // setting, and the producer runs body over it in the context that f0_2.r
                    // builds from the scope and the flow's context.
                    val channel = j_2.a(capacity, overflow, 4)
                    val producerContext = f0_2.r(scope, context)
                    val producer = m9.p_2(producerContext, channel)
                    producer.R(CoroutineStart.ATOMIC, producer, body)
                    // r3 is dropped before suspending because label 1 never reads the scope again.
                    r3 = null
                    label = 1
                    // The collector and producer are handed to n9.q_2.b with true as its flag.
                    val next = n9.q_2.b(collector, producer, true, this)
                    val suspended = COROUTINE_SUSPENDED
                    if (next === suspended) {
                        result = suspended
                    }
                }
                return result
            }

            else -> {
                if (label != 0) {
                    if (label == 1) {
                        j9_2.b(o)
                    } else {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    j9_2.b(o)
                    // The data store is field c of r3, and the edit is built from r1 and r2 with
                    // b8.j_2; m7_2.a's result, or COROUTINE_SUSPENDED, is returned directly.
                    val dataStore = (r3 as y4.b_2).c
                    val edit = b8.j_2(r1 as l0.d?, r2 as Long?, null, 1)
                    label = 1
                    return m7_2.a(dataStore, edit, this)
                }
                // On resumption o is returned unchanged as the body's result.
                return o
            }
        }
    }

    /**
     * Case 1 constructor: only the store is captured, in r2, and r1 is filled by create.
     */
    constructor(store: g0_2?, completion: Continuation<*>?) : super(2, completion) {
        caseId = 1
        r2 = store
    }

    /**
     * The first value goes into r3, matching how create passes r3 first for cases 0 and 5.
     */
    constructor(third: Any?, first: Any?, second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        r3 = third
        r1 = first
        r2 = second
    }

    /**
     * Used for cases 3 and 4, whose r3 is filled afterwards by create from the lambda argument.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        r1 = first
        r2 = second
    }
}
