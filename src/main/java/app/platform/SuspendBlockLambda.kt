package app.platform

import android.app.PendingIntent
import android.content.Intent
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import h0.e_2
import i.o0_2
import kotlin.coroutines.Continuation
import p3.j9_2

/**
 * Two suspend lambda bodies; [kind] selects which one runs. Kind 0 builds the share chooser from [target] (the share) and
 * [args] (the argument map); kind 2 is true for a state no newer than [target], the state already read.
 */
class SuspendBlockLambda(private val target: Any?, private val args: Any?, completion: Continuation<*>?, private val kind: Int) : v8.h(2, completion), Function2<Any?, Any?, Any?> {
    private var value: Any? = null

    constructor(target: Any?, completion: Continuation<*>?, kind: Int) : this(target, null, completion, kind)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> =
        SuspendBlockLambda(target, args, completion, kind).also { it.value = value }

    override fun invoke(value: Any?, completion: Any?): Any? =
        (create(value, completion as Continuation<*>) as SuspendBlockLambda).invokeSuspend(Unit)

    override fun invokeSuspend(o: Any?): Any? {
        j9_2.b(o)
        if (kind == 2) {
            val state = value
            return state is e_2 && state.c <= (target as e_2).c
        }
        val share = target as o0_2
        val arguments = args as Map<*, *>
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, arguments["text"] as String?)
            .putExtra(Intent.EXTRA_SUBJECT, arguments["subject"] as String?)
        val chosen = PendingIntent.getBroadcast(share.a, 0, Intent(share.a, SharePlusPendingIntent::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        return Intent.createChooser(send, null, chosen.intentSender)
    }
}
