// Stand-in for Firestore's index backfiller state (not served): budget [a], local store [d] and [e].
package g2

class f_2(@JvmField val a: Int, @JvmField val d: Any?, @JvmField val e: Any?)
