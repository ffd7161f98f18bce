// Stand-in for Firestore (firebase-firestore is not served): an instance of database [c]; its backend is a server and executes pipelines as a plain stand-in.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class FirebaseFirestore(@JvmField val c: String, @JvmField val g: h4.h?) {
    @JvmField val h = UserDataReader(c)
    @JvmField val k = ClientProvider()

    open fun b(path: String) = d5.f1_2(g5.d0_2(j5.m_2.q(path), emptyMap()), this)
    open fun d(path: String?) = d5.p_2(j5.h(requireNotNull(path) { "Provided document path must not be null." }), this)

    class UserDataReader(val databaseId: String)

    /** Starts the client once; the backend behind it answers with what reached it. */
    class ClientProvider {
        @JvmField var started = false
        fun P() { started = true }
        fun execute(stages: List<Any>, options: l5.w_2?): Task<d5.z0_2> =
            if (started) Tasks.forResult(d5.z0_2(stages, options)) else Tasks.forException(IllegalStateException("The client is not started"))
    }
}

/** Builds a Firestore instance for the container's app. */
object FirestoreRegistrar {
    @JvmStatic fun a(container: v4.u): Any {
        val app = container.a(h4.h::class.java) as h4.h
        return FirebaseFirestore("projects/${app.c?.d_2}/databases/(default)", app)
    }
}
