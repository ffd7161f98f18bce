// Stand-in for Firestore's remote datastore (not served): serializer [a], credentials [c].
package o5

class i_2(@JvmField val a: m7.h, @JvmField val c: e5.e_2)
