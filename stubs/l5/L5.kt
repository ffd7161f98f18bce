// Stand-in for Firestore's pipeline stages, expressions and options (not served); each holds its arguments with value equality.
package l5

/** Options: a key → value map. */
data class w_2(@JvmField val options: Map<String, y5.w2_2>) {
    fun b(key: String, value: y5.w2_2) = w_2(options + (key to value))

    companion object {
        @JvmField val b = w_2(emptyMap())
    }
}

open class o_2 {
    fun a() = a0_2(this, z_2.ASCENDING)

    companion object {
        @JvmStatic fun f(value: String): o_2 = p_2(j5.s_2.o(value))
        @JvmStatic fun h(path: String?): o_2 = Field(path)
    }
}

data class Field(val path: String?) : o_2()

data class p_2(val value: y5.w2_2) : o_2()

data class i_2(val name: String, val options: m5.e0_2, val args: List<o_2>) : o_2() {
    constructor(name: String, options: m5.e0_2, vararg args: o_2) : this(name, options, args.toList())
}

data class Aliased(val alias: String, val expression: o_2) : o_2()

/** An aggregate with its alias. */
data class d(val alias: String, val function: o_2)

enum class z_2 { ASCENDING, DESCENDING }

data class a0_2(val expression: o_2, val direction: z_2)

class f0_2 private constructor(val name: String) {
    companion object {
        @JvmField val b = f0_2("full_replace")
    }
}

class h0_2 private constructor(val name: String) {
    companion object {
        @JvmField val b = h0_2("documents")
        @JvmField val c = h0_2("percent")
    }
}

class s_2 private constructor(val name: String) {
    companion object {
        @JvmField val b = s_2("euclidean")
        @JvmField val c = s_2("cosine")
        @JvmField val d = s_2("dot_product")
    }
}

data class k_2(val path: j5.m_2, val serializer: m7.h, val options: w_2)

data class j_2(val collectionId: String, val options: w_2)

data class n_2(val keys: List<j5.m_2>, val options: w_2) {
    constructor(keys: Array<j5.m_2>, options: w_2) : this(keys.toList(), options)
}

data class l_2(val name: String, val options: w_2)

data class r0_2(val condition: o_2, val options: w_2)

data class j0_2(@JvmField val c: o_2, @JvmField val d_2: String?, @JvmField val e: Long?, @JvmField val f: List<a0_2>?, @JvmField val g: Long?, @JvmField val h_2: Long?, @JvmField val i: List<o_2>?, @JvmField val b: w_2) {
    fun f(first: a0_2, vararg rest: a0_2) = copy(f = listOf(first, *rest))
    fun e(first: o_2, vararg rest: o_2) = copy(i = listOf(first, *rest))
}

data class g0_2(val expression: o_2, val mode: f0_2)

data class i0(val value: Number, val mode: h0_2)

data class p0_2(val pipeline: d5.b1_2)

data class q0_2(val selectable: o_2, val options: w_2)

data class x_2(val limit: Int, val options: w_2)

data class y_2(val offset: Int)

data class c_2(@JvmField val c: List<d>, @JvmField val d: List<o_2>, val options: w_2) {
    fun e(first: o_2, vararg rest: o_2) = copy(d = listOf(first, *rest))
}

data class t_2(val field: o_2, val vector: p_2, val measure: s_2, val options: d5.y0_2)

/** A stage that takes a list of expressions: add_fields, distinct, remove_fields, select, sort. */
data class ExpressionStage(val name: String, val expressions: List<Any>)
