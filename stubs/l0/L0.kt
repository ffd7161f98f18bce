// Stand-in for androidx DataStore's preferences key (not served).
package l0

data class d(@JvmField val a: String)
