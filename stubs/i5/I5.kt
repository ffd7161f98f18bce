// Stand-in for Firestore's local store (not served): index manager, remote document cache and overlay cache, in memory.
package i5

import java.util.TreeMap

class StorePieces(@JvmField val e: f_2, @JvmField val i_3: com.google.android.gms.internal.firebase_auth_api.g_2)

class e_2(@JvmField val b: StorePieces)

/** Index manager: per collection group the backfill offset; [w] gives the least recently backfilled group. */
class f_2 {
    private val offsets = LinkedHashMap<String, j5.b_2>()
    private val backfilled = LinkedHashMap<String, Long>()
    private var clock = 0L
    @JvmField val indexed = TreeMap<j5.h, j5.k_2>()

    fun w(): String? = backfilled.entries.minByOrNull { it.value }?.key
    fun p(group: String): j5.b_2 = offsets[group] ?: j5.b_2.NONE
    fun s(documents: x4.c_2) = documents.forEach { indexed[it.key] = it.value }

    fun f(group: String, offset: j5.b_2) {
        offsets[group] = offset
        backfilled[group] = ++clock
    }
}

/** Remote document cache. */
class z_2 {
    @JvmField val documents = TreeMap<j5.h, j5.k_2>()

    /** Up to [limit] documents of [group] after [offset], by read time and key. */
    fun q(group: String, offset: j5.b_2, limit: Int): MutableMap<j5.h, j5.k_2> = documents.values
        .filter { it.a.collectionGroup() == group && j5.b_2.b(it).a(offset) > 0 }
        .sortedWith { x, y -> j5.b_2.b(x).a(j5.b_2.b(y)) }
        .take(limit).associateByTo(LinkedHashMap()) { it.a }

    fun z(key: j5.h): j5.k_2 = documents[key] ?: j5.k_2.h(key)
}

/** Document overlay cache. */
class b_2 {
    @JvmField val overlays = HashMap<j5.h, k5.d>()

    /** Up to [count] overlays of [group] with a batch id after [sinceBatchId], lowest batch first. */
    fun s(sinceBatchId: Int, count: Int, group: String): MutableMap<j5.h, k5.d> = overlays.entries
        .filter { it.key.collectionGroup() == group && it.value.a > sinceBatchId }
        .sortedBy { it.value.a }.take(count).associateTo(HashMap()) { it.key to it.value }
}

/** Local documents result: batch id [a], documents [b]. */
class g_2(@JvmField val a: Int, @JvmField val b: x4.c_2) {
    companion object {
        @JvmStatic fun a(batchId: Int, documents: x4.c_2) = g_2(batchId, documents)
    }
}
