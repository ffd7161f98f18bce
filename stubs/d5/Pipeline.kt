// Stand-in for Firestore's pipeline API (not served): a pipeline is its stages; executing hands them to the backend stand-in.
package d5

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore

data class b1_2(@JvmField val firestore: FirebaseFirestore, @JvmField val userDataReader: Any?, @JvmField val stages: List<Any>) {
    fun b(stage: Any) = copy(stages = stages + stage)
    fun a(first: l5.o_2, vararg rest: l5.o_2) = b(l5.ExpressionStage("add_fields", listOf(first, *rest)))
    fun c(first: l5.o_2, vararg rest: l5.o_2) = b(l5.ExpressionStage("distinct", listOf(first, *rest)))
    fun e(first: l5.o_2, vararg rest: l5.o_2) = b(l5.ExpressionStage("remove_fields", listOf(first, *rest)))
    fun f(first: l5.o_2, vararg rest: l5.o_2) = b(l5.ExpressionStage("select", listOf(first, *rest)))
    fun g(first: l5.a0_2, vararg rest: l5.a0_2) = b(l5.ExpressionStage("sort", listOf(first, *rest)))
    fun d(options: l5.w_2?): Task<z0_2> = firestore.k.execute(stages, options)
}

/** Options [a]. */
data class y0_2(@JvmField val a: l5.w_2)

/** What an execution got: its stages and options. */
data class z0_2(@JvmField val stages: List<Any>, @JvmField val options: l5.w_2?)
