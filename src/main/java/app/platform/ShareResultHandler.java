/*
 * Handles activity results for one request code and passes the stored share selection to the
 * listener at most once.
 */
package app.platform;

import android.content.Intent;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.util.concurrent.atomic.AtomicBoolean;

import m7.i_2;

import n7.q_2;

/** Reports the share result from SharePlusPendingIntent to the listener once. */
public final class ShareResultHandler implements q_2 {

    public AtomicBoolean handled;
    public i_2 listener;

    @Override
    public final boolean a(int requestCode, int resultCode, Intent data) {
        // Other codes return false, so the result stays available to other handlers.
        if (requestCode != 22643) {
            return false;
        }
        String selected = SharePlusPendingIntent.a;
        // Later matching results skip notification but still return true.
        if (this.handled.compareAndSet(false, true)) {
            i_2 listener = this.listener;
            if (listener != null) {
                listener.c(selected);
                this.listener = null;
            }
        }
        return true;
    }
}
