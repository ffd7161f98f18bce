package app.platform

import android.app.PendingIntent
import android.content.Intent
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import h0.e_2
import i.o0_2
import kotlin.coroutines.Continuation
import p3.j9_2

/**
 * Two suspend lambda bodies; [kind] selects which one runs. Kind 0 builds the share chooser from [a] (the share) and
 * [b] (the argument map); kind 2 is true for a state no newer than [a], the state already read.
 */
class SuspendBlockLambda(private val a: Any?, private val b: Any?, completion: Continuation<*>?, private val kind: Int) : v8.h(2, completion), Function2<Any?, Any?, Any?> {
    private var value: Any? = null

    constructor(a: Any?, completion: Continuation<*>?, kind: Int) : this(a, null, completion, kind)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> =
        SuspendBlockLambda(a, b, completion, kind).also { it.value = value }

    override fun invoke(value: Any?, completion: Any?): Any? =
        (create(value, completion as Continuation<*>) as SuspendBlockLambda).invokeSuspend(Unit)

    override fun invokeSuspend(o: Any?): Any? {
        j9_2.b(o)
        if (kind == 2) {
            val state = value
            return state is e_2 && state.c <= (a as e_2).c
        }
        val share = a as o0_2
        val args = b as Map<*, *>
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, args["text"] as String?)
            .putExtra(Intent.EXTRA_SUBJECT, args["subject"] as String?)
        val chosen = PendingIntent.getBroadcast(share.a, 0, Intent(share.a, SharePlusPendingIntent::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        return Intent.createChooser(send, null, chosen.intentSender)
    }
}
