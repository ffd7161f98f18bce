// Stand-in for App Check's debug provider (not served): the app's options [a].
package l4

class c_2(@JvmField val a: com.google.android.gms.internal.firebase_auth_api.j_2) {
    fun c(): String = "https://console.firebase.google.com/project/${a.d_2}/appcheck/apps"
}
