// Stand-in for Firebase App Check's core (not served): token, token handler, refresh manager and refresher.
package m4

import android.util.Base64
import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/** A token [a], received at [b], valid for [c] milliseconds. */
data class b_2(@JvmField val a: String, @JvmField val b: Long, @JvmField val c: Long) {
    companion object {
        /** A token from its raw JWT, timed by its `iat` and `exp` claims. */
        @JvmStatic fun b(raw: String): b_2 {
            val claims = JSONObject(String(Base64.decode(raw.split('.')[1], Base64.URL_SAFE)))
            val issuedAt = claims.getLong("iat") * 1000
            return b_2(raw, issuedAt, claims.getLong("exp") * 1000 - issuedAt)
        }
    }
}

/** A token result holding [a]. */
class c_2(@JvmField val a: Any?)

/** The App Check instance: executor [i], current token [m], stored token [l], refresh manager [f], event sinks [d], change listeners [c]. */
class e_2(@JvmField val i: Executor, @JvmField val f: k_2) : o4.a_2 {
    @JvmField @Volatile var m: b_2? = null
    @JvmField @Volatile var l: b_2? = null
    @JvmField val d = java.util.concurrent.CopyOnWriteArrayList<s7.h>()
    @JvmField val c = java.util.concurrent.CopyOnWriteArrayList<e5.a_2>()

    fun a(listener: e5.a_2) {
        c.add(listener)
    }
}

/** Refresh manager: next refresh time [e]; [b] says whether auto-refresh is on. */
class k_2(@JvmField val a: f_2, @JvmField var autoRefresh: Boolean) {
    @JvmField var e = 0L
    fun b() = autoRefresh
}

/** Refresher: back-off [e] in seconds (−1 before the first failure), pending refresh [d] on [c]; [g] fetches a token. */
class f_2(@JvmField val c: ScheduledExecutorService, private val fetch: Callable<Task<*>>) {
    @JvmField var e = -1L
    @JvmField var d: ScheduledFuture<*>? = null

    fun a() {
        d?.cancel(false)
    }

    fun b(delayMillis: Long) {
        a()
        e = -1
        d = c.schedule(androidx.lifecycle.e0_2(this, 14), maxOf(0, delayMillis), TimeUnit.MILLISECONDS)
    }

    fun g() {
        fetch.call().addOnFailureListener(app.check.internal.TaskCallback(this, 1))
    }
}
