package app.util

/** The log tag of an ML Kit library. */
object MlKitLogTag {
    @JvmStatic fun of(library: String): String = "MLKit.$library"
}
