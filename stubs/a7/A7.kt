// Stand-in for a merged lambda of androidx.activity (kind 2: create the back dispatcher's input).
package a7

class b_2(private val target: Any?, kind: Int) : () -> Any? {
    override fun invoke(): Any? = app.check.internal.BackCallbackHandler(target as app.check.internal.BackDispatcher)
}
