// Stand-in for Firestore's App Check and Auth credentials providers (not served).
package e5

/** A token listener of the App Check provider [a]. */
class a_2(@JvmField val a: b_2)

/** App Check provider: change listener [a], App Check [b], its token listener [d]. */
class b_2 {
    @JvmField var a: p5.r_2? = null
    @JvmField var b: o4.a_2? = null
    @JvmField val d = a_2(this)
}

/** Auth provider: Auth [b], its id-token listener [a]; [c] reads the current user, [a] drops the token. */
class e_2 {
    @JvmField var b: u4.a_2? = null
    @JvmField var user: String? = null
    @JvmField var changes = 0
    @JvmField var tokenInvalidated = false
    @JvmField val a = Runnable { c() }

    @Synchronized fun c() {
        user = b?.uid
        changes++
    }

    fun a() {
        tokenInvalidated = true
    }
}
