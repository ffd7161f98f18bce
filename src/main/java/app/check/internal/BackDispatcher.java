/*
 * Keeps the Runnable that the type-0 TaskCallback runs, plus a BackCallbackHandler that is created
 * on first use. addCallback ties a lifecycle-bound back callback to that handler's registry and to
 * a lifecycle observer. registerCallbacks wraps a platform OnBackInvokedDispatcher twice, with 0
 * and 1000000 as the z0.h argument.
 */
package app.check.internal;

import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashSet;

import r0.a0_2;

public final class BackDispatcher {

    public final Runnable callback;

    // lazily creates the BackCallbackHandler
    public final kotlin.Lazy lazyDispatcher;

    public final BackCallbackHandler getDispatcher() {
        return (BackCallbackHandler) lazyDispatcher.getValue();
    }

    public BackDispatcher(Runnable callback) {
        this.callback = callback;
        a7.b_2 initializer = new a7.b_2(this, 2);
        lazyDispatcher = kotlin.LazyKt.lazy(initializer);
    }

    public final void registerCallbacks(final OnBackInvokedDispatcher backDispatcher) {
        getDispatcher().dispatcher.b(new z0.h(backDispatcher, 0), 1);
        getDispatcher().dispatcher.b(new z0.h(backDispatcher, 1000000), 0);
    }

    public final void addCallback(LifecycleOwner owner, a0_2 onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed lifecycle gets nothing: no observer is made, nothing is registered and
        // nothing is added to the callback's lists.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        OwnedBackCallback lifecycleEventObserver = new OwnedBackCallback(owner, onBackPressedCallback);
        LifecycleBackHandler cancellable = new LifecycleBackHandler(onBackPressedCallback, lifecycleEventObserver);
        onBackPressedCallback.a.add(cancellable);
        cancellable.b(false);
        u4.w_2 dispatcher = getDispatcher().dispatcher;
        // Only a handler new to set c reaches the registry; a repeat skips that step but still
        // gets an observer below.
        if (((LinkedHashSet) dispatcher.c).add(cancellable)) {
            z0.e_2 registry = (z0.e_2) dispatcher.b;
            if (cancellable.c != null) {
                throw new IllegalArgumentException("Handler '" + cancellable + "' is already registered with a dispatcher");
            }
            // The newest handler goes to the front of registry.e, and field c then records which
            // dispatcher owns it before b() is called on the registry.
            registry.e.addFirst(cancellable);
            cancellable.c = dispatcher;
            registry.b();
        }
        androidx.lifecycle.f_2 observer = new androidx.lifecycle.f_2(cancellable, this, lifecycle);
        lifecycle.addObserver(observer);
        // Closing this entry in the callback's list c removes the observer that was added just
        // above.
        AutoCloseable closeable = () -> lifecycle.removeObserver(observer);
        onBackPressedCallback.c.add(closeable);
    }
}
