// Stand-in for androidx navigationevent's back inputs and handler stack (not served).
package z0

import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

/** An input attached to a dispatcher; [b] hears whether any handler is enabled; [send] delivers a completed back. */
abstract class d {
    @JvmField var attached: u4.w_2? = null
    @JvmField var priority = 1

    abstract fun b(hasEnabledHandlers: Boolean)

    fun send() = attached!!.dispatch()
}

/** The platform's back callback at a platform priority, registered while a handler is enabled. */
class h(private val platform: OnBackInvokedDispatcher, private val platformPriority: Int) : d() {
    private val callback = OnBackInvokedCallback { send() }
    private var registered = false

    override fun b(hasEnabledHandlers: Boolean) {
        if (hasEnabledHandlers == registered) return
        if (hasEnabledHandlers) platform.registerOnBackInvokedCallback(platformPriority, callback) else platform.unregisterOnBackInvokedCallback(callback)
        registered = hasEnabledHandlers
    }
}

/** A back handler; [c] is its dispatcher once registered. */
abstract class Handler {
    @JvmField var c: u4.w_2? = null
    abstract fun b(active: Boolean)
    abstract fun enabled(): Boolean
    abstract fun onBack()
    abstract fun cancel()
}

/** The handlers, newest first ([e]); [b] tells the inputs whether any is enabled. */
class e_2 {
    @JvmField val e = java.util.ArrayDeque<Handler>()
    @JvmField var owner: u4.w_2? = null

    @Suppress("UNCHECKED_CAST")
    fun b() {
        val enabled = e.any { it.enabled() }
        for (input in owner?.d as Set<d>? ?: emptySet()) input.b(input.priority == 1 && enabled)
    }
}
