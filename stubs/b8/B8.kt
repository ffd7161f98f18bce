// Stand-in for the preferences edit block (kind 1: key = value).
package b8

import kotlin.coroutines.Continuation

class j_2(private val key: l0.d?, private val value: Long?, completion: Continuation<*>?, kind: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(preferences: Any?, cont: Any?): Any? {
        (preferences as MutableMap<Any?, Any?>)[key] = value
        return Unit
    }
}
