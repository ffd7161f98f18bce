// Stand-in for FlutterFire Auth's error and plugin state (not served).
package t7

class l_2(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message)

object n_2 {
    @JvmField val w = HashMap<String, Any?>()
}
