// Stand-in for a Firestore remote serializer and for DataStore's flow operators, shrunk into one name (neither is served).
package m7

import k9.call
import k9.runWith
import n9.emit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

/**
 * `h(databaseId)` is the serializer of that database. `h(a, b, kind, flag)` is a flow operator: 12 runs the lambda
 * [a] when collecting [b] starts, 14 lets [a]'s values through while the predicate [b] holds, 13 drops them while it
 * holds, 11 runs the lambda [b] when [a] ends.
 */
class h private constructor(@JvmField val a: Any?, @JvmField val b: Any?, private val kind: Int) : Flow<Any?> {
    constructor(databaseId: Any?) : this(databaseId, null, 0)
    constructor(a: Any?, b: Any?, kind: Int, flag: Boolean) : this(a, b, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) = when (kind) {
        12 -> (b as Flow<Any?>).onStart { call(a, this) }
        14 -> (a as Flow<Any?>).takeWhile { call(b, it) as Boolean }
        13 -> (a as Flow<Any?>).dropWhile { call(b, it) as Boolean }
        else -> (a as Flow<Any?>).onCompletion { call(b, it) }
    }.collect(collector)

    fun d(collector: n9.e_2, cont: Continuation<*>): Any? = runWith(cont) { collect { collector.emit(it) } }

    override fun equals(other: Any?) = other is h && other.kind == kind && other.a == a && other.b == b
    override fun hashCode() = java.util.Objects.hash(a, b, kind)

    companion object {
        /** A read time in milliseconds as a version. */
        @JvmStatic fun p(readTime: Any?) = j5.n_2(readTime as Long)

        /** One lookup result, `{"found": {"name", "fields", "updateTime"}}` or `{"missing": name}`, as a document. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun l(result: Any?, readTime: j5.n_2): j5.k_2 {
            val found = (result as Map<String, Any?>)["found"] as Map<String, Any?>?
                ?: return j5.k_2.missing(j5.h(result["missing"] as String), readTime)
            return j5.k_2.found(j5.h(found["name"] as String), j5.n_2(found["updateTime"] as Long), readTime, found["fields"] as Map<String, Any?>)
        }
    }
}

/** Flutter's method channel (a host): it keeps the calls it gets. */
class a_2 {
    @JvmField val calls = ArrayList<Pair<String, Any?>>()
    fun e(method: String, arguments: Any?, callback: Any?) {
        calls.add(method to arguments)
    }
}

/** Flutter's reply to a method call (a host hands it in): [c] success, [b] error. */
interface i_2 {
    fun b(code: String, message: String?, details: Any?)
    fun c(result: Any?)
}
