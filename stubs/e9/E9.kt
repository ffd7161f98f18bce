// Stand-in for kotlin-stdlib's default Random under its shrunk name.
package e9

import kotlin.random.asJavaRandom

open class a_2 {
    fun a(): java.util.Random = kotlin.random.Random.asJavaRandom()
}

object d {
    @JvmField val a: a_2 = a_2()
}
