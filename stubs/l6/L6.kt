// Stand-in for ML Kit's text recognizer options (Latin script).
package l6

class a_2 private constructor() {
    fun b(): String = "text-recognition"

    companion object {
        @JvmField val c = a_2()
    }
}
