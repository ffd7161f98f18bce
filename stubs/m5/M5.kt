// Stand-in for Firestore's function-expression options (not served).
package m5

class e0_2 private constructor() {
    companion object {
        @JvmField val b = e0_2()
    }
}
