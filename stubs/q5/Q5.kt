// Stand-in for Firebase's heartbeat controller and a shrunk enum companion (not served).
package q5

import android.content.Context
import java.util.concurrent.Executor

data class c_2(val context: Context, val persistenceKey: String, val consumers: Set<*>, val userAgent: r5.b_2, val executor: Executor)

class d(kind: Int)
