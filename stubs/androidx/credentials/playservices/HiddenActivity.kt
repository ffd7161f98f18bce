// Stand-in for the Credential Manager's hidden activity: only its static counter is read.
package androidx.credentials.playservices

object HiddenActivity {
    @JvmField var c = 0
}
