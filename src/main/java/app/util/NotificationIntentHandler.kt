/*
 * Forwards a notification tap from the launcher intent to the running foreground service, calling
 * e on its u (cast to m7.a_2) with the string and two nulls, unless ForegroundService.D is null or
 * its a flag is set.
 */
package app.util

import android.content.Intent
import android.util.Log
import com.pravera.flutter_foreground_task.service.ForegroundService

object NotificationIntentHandler {

    fun handleLaunchIntent(intent: Intent?) {
        try {
            // Check if the launch intent is valid and corresponds to the main activity
            if (intent != null && intent.action == Intent.ACTION_MAIN &&
                intent.categories?.contains(Intent.CATEGORY_LAUNCHER) == true) {

                val intentData = intent.getStringExtra("intentData")
                // Only the exact extra onNotificationPressed triggers the call; a missing extra
                // reads as null and does nothing.
                if (intentData == "onNotificationPressed") {
                    ForegroundService.D?.let {
                        if (!it.a) {
                            (it.u as m7.a_2).e(intentData, null, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast, is logged and swallowed, so the method
            // returns normally.
            Log.e("ForegroundService", e.message, e)
        }
    }
}
