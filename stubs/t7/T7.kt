// Stand-in for FlutterFire Auth's error (not served).
package t7

class l_2(@JvmField val code: String, message: String?, @JvmField val details: Any?) : Throwable(message)
