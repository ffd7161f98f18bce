// Stand-in for the picker messages' null-safe equality and hash.
package h6

object b_2 {
    @JvmStatic fun a(first: Any?, second: Any?): Boolean = java.util.Objects.equals(first, second)
    @JvmStatic fun b(value: Any?): Int = java.util.Objects.hashCode(value)
}
