// Stand-in for a Flutter reply function (a host): it hands the result box to the function it was built with.
package a8

class h(private val reply: (q8.f_2) -> Unit) {
    fun invoke(result: Any?) = reply(result as q8.f_2)
}
