// Stand-in for kotlin-stdlib's suspend-lambda base (BaseContinuationImpl), whose own class is internal.
package v8

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

abstract class h(arity: Int, @JvmField val completion: Continuation<*>?) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion!!.context

    open fun create(value: Any?, completion: Continuation<*>): Continuation<*> = throw UnsupportedOperationException("create")

    abstract fun invokeSuspend(o: Any?): Any?

    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Any?>) {
        val done = completion as Continuation<Any?>
        val outcome = try {
            invokeSuspend(result.exceptionOrNull()?.let { q8.e_2(it) } ?: result.getOrNull())
        } catch (t: Throwable) {
            done.resumeWith(Result.failure(t))
            return
        }
        // Completion is resumed by a direct call here, unlike kotlin-stdlib, which unrolls nested
        // completions in a loop.
        if (outcome !== kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) done.resumeWith(Result.success(outcome))
    }
}
