// Stand-in for kotlin-stdlib's COROUTINE_SUSPENDED marker under its shrunk name.
package u8

object a_2 {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
