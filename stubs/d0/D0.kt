// Stand-in for the Credential Manager's result callback (a host hands it in).
package d0

class c_2(private val callback: (Any?) -> Unit) {
    fun invoke(result: Any?) = callback(result)
}
