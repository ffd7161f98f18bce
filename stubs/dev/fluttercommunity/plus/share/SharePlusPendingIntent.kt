// Stand-in for the share plug-in's chooser receiver (not served): [a] is the target the user chose.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        a = (app.platform.PlatformCompat.getChosenComponent(intent) as ComponentName?)?.flattenToString() ?: ""
    }

    companion object {
        @JvmField var a: String = ""
    }
}
