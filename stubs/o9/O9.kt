// Stand-in for kotlinx-coroutines' channel flow (internal there): context, capacity, overflow and the producing block.
package o9

import kotlin.coroutines.CoroutineContext

class b_2(@JvmField val a: CoroutineContext, @JvmField val b: Int, @JvmField val c: Any?, @JvmField val d: Function2<*, *, *>)
