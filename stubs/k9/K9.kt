// Stand-in for kotlinx-coroutines' builders and deferred called with an explicit continuation, under shrunk names; kotlinx-coroutines does the work.
package k9

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A value to wait for; [h] waits with an explicit continuation. */
class Deferred(@JvmField val value: CompletableDeferred<Any?> = CompletableDeferred()) {
    fun h(cont: Continuation<*>): Any? = runWith(cont) { value.await() }
}

object f0_2 {
    @JvmStatic fun y(context: CoroutineContext, block: Function2<*, *, *>, cont: Continuation<*>): Any? =
        runWith(cont) { withContext(context) { call(block, this) } }

    @JvmStatic fun a(): Deferred = Deferred()

    @JvmStatic fun q(scope: CoroutineScope, block: Function2<*, *, *>) = scope.launch { call(block, this) }

    @JvmStatic fun r(scope: CoroutineScope, context: CoroutineContext): CoroutineContext = scope.coroutineContext + context
}

/** Runs a suspending block as if called with [cont]: its value, or COROUTINE_SUSPENDED and [cont] resumed later. */
@Suppress("UNCHECKED_CAST")
fun <T> runWith(cont: Continuation<*>, block: suspend () -> T): Any? =
    block.startCoroutineUninterceptedOrReturn(cont as Continuation<T>)

/** Calls a two-argument suspend lambda (`(value, continuation)`) from suspending code. */
@Suppress("UNCHECKED_CAST")
suspend fun call(lambda: Any?, value: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { (lambda as (Any?, Any?) -> Any?).invoke(value, it) }
