// Stand-in for a string helper shrunk into this package.
package androidx.datastore.preferences.protobuf

object c_2 {
    @JvmStatic fun l(a: String?, b: String?, c: String?, d: String?, e: String?): String = a + b + c + d + e
}
