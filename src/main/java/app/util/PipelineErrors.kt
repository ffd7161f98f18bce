/*
 * Throws IllegalArgumentException with the message; returning Nothing lets callers use it as an
 * expression.
 */
package app.util

object PipelineErrors {
    fun raise(message: String): Nothing = throw IllegalArgumentException(message)
}
