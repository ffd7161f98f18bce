// Stand-in for ML Kit's text recognizer (an on-device model): the text it reads from a camera image is the sign that image shows.
package k6

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.ar.core.CameraImage
import java.util.concurrent.Executor
import java.util.function.Supplier

/** A recognized text. */
class Text(val text: String)

/** The recognizer for one set of options. */
class a_2(private val options: l6.a_2) {
    fun recognize(input: g6.a_2): Text = Text(requireNotNull((input.image as? CameraImage)?.signText) { "No text found" })
}

/** The recognizer factory: recognizers per options ([a]) and the executor they run on ([b]). */
class f_2 {
    class Recognizers {
        private val recognizers = HashMap<l6.a_2, a_2>()
        @Synchronized fun b(options: l6.a_2): a_2 = recognizers.getOrPut(options) { a_2(options) }
    }

    class Executors {
        @JvmField val a = Supplier<Executor> { Executor { it.run() } }
    }

    @JvmField val a = Recognizers()
    @JvmField val b = Executors()
}

/** The client: [l] recognizes an image on the executor. */
class e_2(private val recognizer: a_2, private val executor: Executor, private val logTag: String, private val options: l6.a_2) {
    @Volatile var closed = false
        private set

    fun l(input: g6.a_2): Task<Text> = Tasks.call(executor) {
        check(!closed) { "Recognizer closed" }
        recognizer.recognize(input)
    }

    fun close() {
        closed = true
        Log.d(logTag, "text recognizer closed")
    }
}
