package app.check.internal;

/** The back handler of one callback; active while its owner is started. */
public final class p_2 extends z0.Handler {
    private final r0.a0_2 callback;
    public final q_2 observer;
    private boolean active;

    public p_2(r0.a0_2 callback, q_2 observer) {
        this.callback = callback;
        this.observer = observer;
    }

    @Override
    public void b(boolean active) {
        this.active = active;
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
