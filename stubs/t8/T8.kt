// Stand-in for kotlin-stdlib's Continuation under its shrunk name.
package t8

typealias c_2<T> = kotlin.coroutines.Continuation<T>
