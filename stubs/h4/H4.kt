// Stand-in for FirebaseApp (not served): name and options [c].
package h4

class h(@JvmField val name: String, @JvmField val c: com.google.android.gms.internal.firebase_auth_api.j_2?) {
    @JvmField var deleted = false
    fun a() = check(!deleted) { "FirebaseApp was deleted" }
    fun g(): String = "$name+${c?.c}"
}
