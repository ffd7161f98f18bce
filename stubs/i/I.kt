// Stand-in for the share plug-in's Share (not served): context [a], attached activity [b], dispatcher [e].
package i

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineDispatcher

class o0_2(@JvmField val a: Context, @JvmField var b: Activity?, @JvmField val e: CoroutineDispatcher) {
    companion object {
        /** Starts the chooser: for result 22643 from the attached activity, else as a new task. */
        @JvmStatic fun a(share: o0_2, intent: Intent?) {
            val activity = share.b
            if (activity != null) activity.startActivityForResult(intent, 22643) else share.a.startActivity(intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
