// Stand-in for FlutterFire's pipeline expression parser (not served). Expression maps:
//   {"field": "a.b"}                               a field
//   {"constant": value}                            a constant (String, Number, Boolean, null)
//   {"function": "name", "args": [expression...]}  a function call; boolean expressions are functions
//   {"alias": "n", "expression": expression}       an aliased expression (a selectable)
//   {"alias": "n", "function": "sum", "args": [...]} an aggregate with its alias
// The "documents" source takes {"documents": [{"path": "c/d"}, ...]}.
package a8

import com.google.firebase.firestore.FirebaseFirestore

class o_2(private val firestore: FirebaseFirestore, kind: Int) {
    fun r(map: Map<String, Any?>?): l5.o_2 = t(map)

    fun t(map: Map<String, Any?>?): l5.o_2 {
        requireNotNull(map) { "Expression must not be null" }
        map["field"]?.let { return l5.o_2.h(it as String) }
        if ("constant" in map) return l5.p_2(y5.w2_2(map["constant"]))
        map["alias"]?.let { return l5.Aliased(it as String, t(map["expression"] as Map<String, Any?>?)) }
        map["function"]?.let { name -> return l5.i_2(name as String, m5.e0_2.b, (map["args"] as List<*>? ?: emptyList<Any>()).map { t(it as Map<String, Any?>?) }) }
        throw IllegalArgumentException("Unknown expression: $map")
    }

    fun x(map: Map<String, Any?>?): l5.o_2 = t(map).also {
        require(it is l5.Field || it is l5.Aliased) { "A selectable needs a field or an alias: $map" }
    }

    fun l(map: Map<String, Any?>): l5.d =
        l5.d(requireNotNull(map["alias"] as String?) { "An aggregate needs an alias: $map" }, t(map - "alias"))
}
