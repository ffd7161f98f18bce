// Stand-in for Firestore's wire messages (not served): a Value and a batch lookup response.
package y5

/** A value: a String, a Long, a Boolean, a list of Doubles, or null. */
data class w2_2(@JvmField var value: Any?) {
    class Builder {
        @JvmField var b = w2_2(null)
        fun d() { b = b.copy() }
        fun b(): w2_2 = b
    }

    companion object {
        @JvmStatic fun d0() = Builder()
        @JvmStatic fun C(text: String, message: w2_2) { message.value = text }
    }
}

/** A lookup response: read time [u] in milliseconds and [x] results. */
class m_2(private val readTime: Long, private val results: List<Map<String, Any?>>) {
    fun u() = readTime
    fun x() = results.size
    fun w(index: Int) = results[index]
}
