// Stand-in for androidx.lifecycle's owner, lifecycle and states (not served), and the observer that ties a back handler to a lifecycle.
package androidx.lifecycle

import java.util.concurrent.CopyOnWriteArrayList

interface t_2 {
    fun k(): v_2
}

enum class n_2 { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

abstract class o_2 {
    abstract fun b(observer: f_2)
}

/** A lifecycle in state [c]; its owner moves it with [d]. */
class v_2 : o_2() {
    @JvmField var c = n_2.INITIALIZED
    private val observers = CopyOnWriteArrayList<f_2>()

    fun a(observer: f_2) {
        observers.add(observer)
        observer.onState(c)
    }

    override fun b(observer: f_2) {
        observers.remove(observer)
    }

    fun d(state: n_2) {
        c = state
        for (observer in observers) observer.onState(state)
    }
}

/** Enables the back handler while its owner is started; removes it when the owner is destroyed. */
class f_2(private val handler: z0.Handler, dispatcher: Any?, private val lifecycle: v_2) {
    fun onState(state: n_2) {
        if (state == n_2.DESTROYED) {
            handler.cancel()
            lifecycle.b(this)
        } else {
            handler.b(state >= n_2.STARTED)
        }
    }
}
