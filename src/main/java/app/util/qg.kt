package app.util

/** The log tag of an ML Kit library. */
object qg {
    @JvmStatic fun a(library: String): String = "MLKit.$library"
}
