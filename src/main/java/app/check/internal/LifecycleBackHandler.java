/*
 * Adapts one back callback to z0.Handler. enabled() is true only while the flag last passed to b
 * is set and the callback's b is also true. onBack forwards to handleOnBackPressed, and cancel
 * removes this handler from c, when c is set, and from the callback's a.
 */
package app.check.internal;

/** The back handler of one callback; active while its owner is started. */
public final class LifecycleBackHandler extends z0.Handler {
    private final r0.a0_2 callback;
    public final OwnedBackCallback observer;
    private boolean active;

    public LifecycleBackHandler(r0.a0_2 callback, OwnedBackCallback observer) {
        this.callback = callback;
        this.observer = observer;
    }

    @Override
    public void b(boolean active) {
        this.active = active;
        // The flag is stored before c.b's b() runs, so anything that reads enabled() during that
        // call sees the new value.
        if (c != null) {
            ((z0.e_2) c.b).b();
        }
    }

    @Override
    public boolean enabled() {
        return active && callback.b;
    }

    @Override
    public void onBack() {
        callback.handleOnBackPressed();
    }

    @Override
    public void cancel() {
        if (c != null) {
            c.remove(this);
        }
        callback.a.remove(this);
    }
}
