// Stand-in for the scan screen's back callback (shrunk androidx.activity code): enabled [b]; a back finishes the activity.
package r0

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

class a0_2(private val activity: Activity) {
    @JvmField val a = CopyOnWriteArrayList<Any>()
    @JvmField var b = true
    @JvmField val c = CopyOnWriteArrayList<AutoCloseable>()

    fun handleOnBackPressed() = activity.finish()
}
