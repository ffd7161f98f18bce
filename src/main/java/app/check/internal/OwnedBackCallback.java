package app.check.internal;

/** Links a back callback to its lifecycle owner. */
public final class OwnedBackCallback {
    public final androidx.lifecycle.LifecycleOwner owner;
    public final r0.a0_2 callback;

    public OwnedBackCallback(androidx.lifecycle.LifecycleOwner owner, r0.a0_2 callback) {
        this.owner = owner;
        this.callback = callback;
    }
}
