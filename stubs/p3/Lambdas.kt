// Stand-in for kotlin-stdlib's Result.throwOnFailure under its shrunk name.
package p3

object j9_2 {
    @JvmStatic fun b(outcome: Any?) {
        if (outcome is q8.e_2) throw outcome.a
    }
}

/** Preferences edit: the store's data copied, [edit] run on the copy, the result stored through the update actor. */
object m7_2 {
    @JvmStatic fun a(store: Any?, edit: Function2<*, *, *>, cont: kotlin.coroutines.Continuation<*>): Any? = k9.runWith(cont) {
        (store as h0.g0_2).update(object : Function2<Any?, Any?, Any?> {
            override fun invoke(data: Any?, c: Any?): Any? =
                k9.runWith(c as kotlin.coroutines.Continuation<*>) { HashMap(data as Map<*, *>).also { k9.call(edit, it) }.toMap() }
        })
    }
}

/** An aggregate stage of these accumulators, without groups. */
object r7 {
    @JvmStatic fun a(first: l5.d, vararg rest: l5.d) = l5.c_2(listOf(first, *rest), emptyList(), l5.w_2.b)
}

/** Firestore's assertion failure. */
object q8_2 {
    @JvmStatic fun a(message: String): Nothing = throw AssertionError("INTERNAL ASSERTION FAILED: $message")
}

/** Firestore's log. */
object s8_2 {
    @JvmStatic fun a(level: Int, tag: String, format: String, vararg args: Any?) {
        android.util.Log.d("Firestore", "$tag: ${String.format(format, *args)}")
    }
}
