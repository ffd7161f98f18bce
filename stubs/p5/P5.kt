// Stand-in for Firebase's function, listener and supplier interfaces.
package p5

interface q_2 {
    fun apply(value: Any?): Any?
}

interface r_2 {
    fun a(value: Any?)
}

interface s_2 {
    fun get(): Any?
}
