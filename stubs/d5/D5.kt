// Stand-in for Firestore's public API classes (not served): references, snapshots, settings, errors.
package d5

import com.google.firebase.firestore.FirebaseFirestore

enum class j0_2 { OK, ABORTED, UNAUTHENTICATED, UNAVAILABLE }

class k0_2(message: String, @JvmField val a: j0_2) : Exception(message)

/** A document reference: key [a] in [b]. */
class p_2(@JvmField val a: j5.h, @JvmField val b: FirebaseFirestore) {
    fun d(): String = a.a
}

/** A query [a] on [b]. */
class f1_2(@JvmField val a: g5.d0_2, @JvmField val b: FirebaseFirestore)

data class i1_2(@JvmField val a: f1_2, @JvmField val b: g5.v0_2, @JvmField val c: FirebaseFirestore)

data class r_2(@JvmField val a: FirebaseFirestore, @JvmField val b: j5.h, @JvmField val c: j5.k_2?, @JvmField val d: Boolean, @JvmField val e: Boolean)

/** A transaction on [b]. */
class q1_2(@JvmField val b: FirebaseFirestore)

/** Keeps the documents whose fields equal [a]. */
class k1_2(@JvmField val a: Map<String, Any?>) {
    fun a(documents: List<*>): List<*> = documents.filter { (it as j5.k_2).matches(a) }
}

interface u0_2

class x0_2 : u0_2

/** Settings: cache [f], persistence flag [c]. */
class m0_2(@JvmField val f: u0_2?, @JvmField val c: Boolean)
