// Stand-in for an unchecked wrapper exception.
package b4

class k_2(cause: Throwable) : RuntimeException(cause)
