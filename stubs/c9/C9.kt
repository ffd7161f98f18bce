// Stand-in for kotlin-stdlib's function types under their shrunk names.
package c9

interface a_2<out R> : () -> R

interface p_2<in P1, in P2, out R> : (P1, P2) -> R
