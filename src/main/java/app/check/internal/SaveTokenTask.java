package app.check.internal;

/** Kind 12: saves a new token to its handler's storage. */
public final class SaveTokenTask implements Runnable {
    private final m4.e_2 handler;
    private final m4.b_2 token;

    public SaveTokenTask(int kind, m4.e_2 handler, m4.b_2 token) {
        this.handler = handler;
        this.token = token;
    }

    @Override
    public void run() {
        handler.l = token;
    }
}
