/*
 * Implements the key lookup, key removal and combination rules of a single coroutine context
 * element as standalone functions that take the element explicitly; plus uses minusKey on each
 * fold step to drop duplicate keys.
 */
package app.util

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object CoroutineContextUtil {

    fun getElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
        if (element.key == key) return element
        return null
    }

    fun minusKey(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
        return if (element.key == key) EmptyCoroutineContext else element
    }

    // Folds the context onto the element, keeping a continuation interceptor last
    fun plus(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
        // Adding the empty context returns the element itself without folding.
        if (context === EmptyCoroutineContext) return element
        return context.fold<CoroutineContext>(element) { acc, ctx ->
            val removed = acc.minusKey(ctx.key)
            // If removing ctx's key left nothing, ctx alone becomes the accumulator, e.g. folding
            // in an element with the same key yields only the new one.
            if (removed == EmptyCoroutineContext) {
                ctx
            } else {
                // An interceptor is taken out and re-added after ctx so it ends up last.
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) removed + ctx
                else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    if (left == EmptyCoroutineContext) ctx + interceptor
                    else left + ctx + interceptor
                }
            }
        }
    }
}
