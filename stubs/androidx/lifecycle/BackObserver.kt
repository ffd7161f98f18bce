// Stand-in for androidx.activity's observer that ties a back handler to a lifecycle (androidx.activity is not served).
package androidx.lifecycle

/** Enables the back handler while its owner is started; removes it when the owner is destroyed. */
class f_2(private val handler: z0.Handler, dispatcher: Any?, private val lifecycle: Lifecycle) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            handler.cancel()
            lifecycle.removeObserver(this)
        } else {
            handler.b(event.targetState.isAtLeast(Lifecycle.State.STARTED))
        }
    }
}
