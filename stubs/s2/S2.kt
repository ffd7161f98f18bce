// Stand-in for Play services' preconditions.
package s2

object x_2 {
    @JvmStatic fun <T> h(value: T?): T = value ?: throw NullPointerException("null reference")
    @JvmStatic fun e(value: String?): String = if (value.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null") else value
    @JvmStatic fun f(value: String?, message: Any): String = if (value.isNullOrEmpty()) throw IllegalArgumentException(message.toString()) else value
}
