/*
 * Builds the handler's u4.w_2 with a type-0 TaskCallback over the given BackDispatcher, a z0.e_2
 * registry and two empty sets, and passes the handler itself to its a method.
 */
package app.check.internal;

import java.util.LinkedHashSet;

public final class BackCallbackHandler extends z0.d {
    public final u4.w_2 dispatcher;

    public BackCallbackHandler(BackDispatcher backDispatcher) {
        super();
        TaskCallback taskCallback = new TaskCallback(backDispatcher, 0);
        u4.w_2 dispatcher = new u4.w_2();
        dispatcher.a = taskCallback;
        dispatcher.b = new z0.e_2();
        dispatcher.c = new LinkedHashSet();
        dispatcher.d = new LinkedHashSet();
        // This runs before the field is assigned, so code reached through this call still sees the
        // dispatcher field as null.
        dispatcher.a(this);
        this.dispatcher = dispatcher;
    }

    @Override
    public final void b(boolean willBeEnabled) {
    }
}
