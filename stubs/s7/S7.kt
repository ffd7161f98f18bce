// Stand-in for FlutterFire App Check's messages (not served): the error, the token result and the token stream handler.
package s7

class e_2(@JvmField val code: String, message: String?) : Throwable(message)

data class g_2(@JvmField val a: String, @JvmField val b: Long?)

/** A token stream with its sink [a]. */
class h(@JvmField val a: n7.g_2)
