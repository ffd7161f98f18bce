package app.check.internal

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.n_2
import androidx.lifecycle.t_2
import androidx.lifecycle.v_2

/** An activity that owns a lifecycle and a back dispatcher. */
open class LifecycleActivity : Activity(), t_2 {
    private val lifecycle = v_2()
    val backDispatcher = BackDispatcher { super.onBackPressed() }

    override fun k(): v_2 = lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 33) backDispatcher.registerCallbacks(onBackInvokedDispatcher)
        lifecycle.d(n_2.CREATED)
    }

    override fun onStart() {
        super.onStart()
        lifecycle.d(n_2.STARTED)
    }

    override fun onResume() {
        super.onResume()
        lifecycle.d(n_2.RESUMED)
    }

    override fun onPause() {
        lifecycle.d(n_2.STARTED)
        super.onPause()
    }

    override fun onStop() {
        lifecycle.d(n_2.CREATED)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.d(n_2.DESTROYED)
        super.onDestroy()
    }

    @Deprecated("Routed through the back dispatcher")
    override fun onBackPressed() = backDispatcher.getDispatcher().send()
}
