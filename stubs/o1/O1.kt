// Stand-in for androidx.window's window backend (not served; the layout comes from the device): a consumer per activity gets that activity's window bounds.
package o1

import android.app.Activity
import java.util.concurrent.Executor
import java.util.function.Consumer

class a_2 {
    @JvmField val consumers = LinkedHashMap<Consumer<Any?>, Activity?>()

    fun a(activity: Activity?, executor: Executor, consumer: Consumer<Any?>) {
        consumers[consumer] = activity
        executor.execute { consumer.accept(activity?.windowManager?.currentWindowMetrics?.bounds) }
    }

    fun b(consumer: Consumer<Any?>) {
        consumers.remove(consumer)
    }
}
