// Stand-in for Firebase's deferred provider interfaces.
package r5

interface a_2 {
    fun a(provider: b_2)
}

interface b_2 {
    fun get(): Any?
}
