// Stand-in for a DataStore map step and a Firebase user-agent type under shrunk names.
package u5

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/** Kind 10: a store's states become their values; a read failure is rethrown. */
class d(private val upstream: Any?, kind: Int) : Flow<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        (upstream as Flow<Any?>).map { if (it is h0.t0) throw it.b else (it as h0.e_2).b }.collect(collector)
}

class c_2
