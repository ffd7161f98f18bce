/*
 * Makes a plain platform Activity a LifecycleOwner by moving a LifecycleRegistry from its own
 * callbacks, and sends back presses through a BackDispatcher. The registry state is raised after
 * each super call on the way up and lowered before each super call on the way down. From API 33,
 * onCreate registers the dispatcher with the platform's onBackInvokedDispatcher, and the legacy
 * onBackPressed forwards to the dispatcher as well.
 */
package app.check.internal

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** An activity that owns a lifecycle and a back dispatcher. */
open class LifecycleActivity : Activity(), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    /**
     * The lambda must call super: calling onBackPressed here would route back into the dispatcher
     * again.
     */
    val backDispatcher = BackDispatcher { super.onBackPressed() }

    override val lifecycle: Lifecycle get() = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onBackInvokedDispatcher only exists from API 33, so older versions skip this
        // registration.
        if (Build.VERSION.SDK_INT >= 33) backDispatcher.registerCallbacks(onBackInvokedDispatcher)
        registry.currentState = Lifecycle.State.CREATED
    }

    override fun onStart() {
        super.onStart()
        registry.currentState = Lifecycle.State.STARTED
    }

    override fun onResume() {
        super.onResume()
        registry.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        registry.currentState = Lifecycle.State.STARTED
        super.onPause()
    }

    override fun onStop() {
        registry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    override fun onDestroy() {
        registry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

    @Deprecated("Routed through the back dispatcher")
    override fun onBackPressed() = backDispatcher.getDispatcher().send()
}
