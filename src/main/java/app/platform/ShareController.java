package app.platform;

import java.util.concurrent.atomic.AtomicBoolean;

/** Holds the share result handler; nothing is pending until a share sets its reply. */
public final class ShareController {
    public final ShareResultHandler resultHandler = new ShareResultHandler();

    public ShareController() {
        resultHandler.handled = new AtomicBoolean(true);
    }
}
