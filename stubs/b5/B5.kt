// Stand-in for atomicfu's atomic int under its shrunk name.
package b5

class c_2 {
    @JvmField val b = java.util.concurrent.atomic.AtomicInteger()
}
