/*
 * Tests TaskCallback and Failures bound to local Firestore pieces: index backfill in budgeted
 * runs, lookups turned into document and query snapshots, version checks on transaction reads,
 * decoding of lookup responses, matching against queries and filters, cache reads, and choosing a
 * cache from the settings. Helpers build found documents from a version and a read time and chain
 * continuations on a same-thread executor.
 */
package app.check

import app.check.internal.TaskCallback
import app.picker.Failures
import com.google.android.gms.internal.firebase_auth_api.a2_2
import com.google.android.gms.internal.firebase_auth_api.g_2
import com.google.android.gms.internal.firebase_auth_api.j_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import d5.i1_2
import d5.j0_2
import d5.k0_2
import d5.m0_2
import d5.r_2
import j5.b_2
import j5.h
import j5.k_2
import j5.n_2
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class FirestoreLocalTest {
    /**
     * Runs each continuation at once on the calling thread, so results are ready without idling a
     * looper.
     */
    private val now = Executor(Runnable::run)
    private val fs = FirebaseFirestore("projects/p/databases/(default)", null)
    /**
     * readTime defaults to the version, so most documents here are read at their own version.
     */
    private fun doc(key: String, version: Long, readTime: Long = version, data: Map<String, Any?> = emptyMap()) = k_2.found(h(key), n_2(version), n_2(readTime), data)
    private fun Task<*>.then(cb: Any) = (this as Task<Any?>).continueWith(now, cb as Continuation<Any?, Any?>)
    private fun Task<*>.thenTask(cb: Any) = (this as Task<Any?>).continueWithTask(now, cb as Continuation<Any?, Task<Any?>>)
    private fun failed(code: j0_2) = Tasks.forException<Any>(k0_2("lookup failed", code))

    @Test
    fun backfillIndexesGroupsUntilTheBudgetIsSpent() {
        val index = i5.f_2()
        val remote = i5.z_2()
        val overlays = i5.b_2()
        val store = i5.e_2(i5.StorePieces(index, g_2(overlays, remote)))
        // Group a starts with an offset at version 5 after a/0, so only later reads count for it;
        // b starts with no offset.
        index.f("a", b_2(n_2(5), h("a/0"), 1))
        index.f("b", b_2.NONE)
        for (d in listOf(doc("a/0", 5), doc("a/1", 10), doc("a/4", 3, data = mapOf("x" to 1)), doc("b/1", 8), doc("b/2", 9), doc("b/3", 7))) remote.documents[d.a] = d
        overlays.overlays[h("a/3")] = k5.d(2, k5.h(h("a/3"), mapOf("y" to 2)))
        overlays.overlays[h("a/4")] = k5.d(3, k5.o_2(h("a/4"), mapOf("y" to 2)))
        overlays.overlays[h("a/9")] = k5.d(1, k5.h(h("a/9"), emptyMap()))
        overlays.overlays[h("b/5")] = k5.d(4, k5.h(h("b/5"), emptyMap()))
        // "a": a/1 after the offset plus the overlay-only a/3 and a/4; "b": the two earliest reads use up the budget
        assertEquals(5, TaskCallback(g2.f_2(5, store, store), 2).get())
        // a's offset moves to a/1 at version 10; its 3 matches the highest overlay batch among a/3
        // and a/4.
        assertEquals(b_2(n_2(10), h("a/1"), 3), index.p("a"))
        // b takes b/3 (read at 7) and b/1 (read at 8) in read order, leaving b/2 and the b/5
        // overlay for the next run.
        assertEquals(b_2(n_2(8), h("b/1"), -1), index.p("b"))
        assertEquals(listOf("a/1", "a/3", "a/4", "b/1", "b/3"), index.indexed.keys.map { it.a })
        // a/4 is indexed with its remote field and its overlay's field merged.
        assertEquals(mapOf("x" to 1, "y" to 2), index.indexed[h("a/4")]!!.data)
        // "a" has nothing new, "b" its last read and overlay, then "a" comes round again and ends the run
        assertEquals(2, TaskCallback(g2.f_2(50, store, store), 2).get())
        // b's offset reaches b/2 at version 9 with 4, the batch of the b/5 overlay, while a's
        // offset is unchanged.
        assertEquals(listOf(b_2(n_2(10), h("a/1"), 3), b_2(n_2(9), h("b/2"), 4)), listOf(index.p("a"), index.p("b")))
    }

    @Test
    fun lookupsBecomeSnapshots() {
        val found = doc("c/1", 4)
        val pending = found.withLocal(mapOf("n" to 1))
        val ref = d5.p_2(h("c/1"), fs)
        // The fourth flag is true for all three reference lookups here; the fifth is true only for
        // the document with local data.
        assertEquals(r_2(fs, h("c/1"), pending, true, true), Tasks.forResult(pending).then(TaskCallback(ref, 7)).result)
        assertEquals(r_2(fs, h("c/1"), found, true, false), Tasks.forResult(found).then(TaskCallback(ref, 7)).result)
        // A null lookup still gives a snapshot, one with no document.
        assertEquals(r_2(fs, h("c/1"), null, true, false), Tasks.forResult<Any>(null).then(TaskCallback(ref, 7)).result)

        val query = d5.f1_2(g5.d0_2(j5.m_2.q("c"), emptyMap()), fs)
        val view = g5.v0_2(query.a, listOf(found))
        val snapshot = Tasks.forResult(view).then(TaskCallback(query, 8)).result as i1_2
        assertEquals(listOf(query.a, fs, view, fs), listOf(snapshot.a.a, snapshot.a.b, snapshot.b, snapshot.c))

        val single = TaskCallback(d5.q1_2(fs), 9)
        // Type 9 needs exactly one document: a missing document gives a snapshot without data.
        assertEquals(r_2(fs, h("c/1"), found, false, false), Tasks.forResult(listOf(found)).then(single).result)
        assertEquals(r_2(fs, h("c/2"), null, false, false), Tasks.forResult(listOf(k_2.missing(h("c/2"), n_2(6)))).then(single).result)
        // Two documents, or a single k_2.h document, fail with AssertionError.
        for (docs in listOf(listOf(found, found), listOf(k_2.h(h("c/3"))))) assertThrows(AssertionError::class.java) { Tasks.forResult(docs).then(single) }
        val failure = failed(j0_2.UNAVAILABLE)
        // A failed lookup passes its exception through unchanged.
        assertSame(failure.exception, failure.then(single).exception)
    }

    @Test
    fun transactionReadsKeepTheirVersions() {
        val tx = g5.p0_2()
        // Type 12 records the version of each document it reads in tx.b.
        val reads = TaskCallback(tx, 12)
        val first = Tasks.forResult(listOf(doc("c/1", 4), k_2.missing(h("c/2"), n_2(6))))
        assertSame(first.result, first.thenTask(reads).result)
        // The missing c/2 is recorded as n_2.b, not as its read time of 6.
        assertEquals(mapOf(h("c/1") to n_2(4), h("c/2") to n_2.b), tx.b)
        assertEquals(true, Tasks.forResult(listOf(doc("c/1", 4))).thenTask(reads).isSuccessful)
        // A re-read of c/1 at version 5 fails with ABORTED, and the first recorded version, 4, is
        // kept.
        assertEquals(j0_2.ABORTED, (Tasks.forResult(listOf(doc("c/1", 5))).thenTask(reads).exception as k0_2).a)
        assertEquals(n_2(4), tx.b[h("c/1")])
        val failure = failed(j0_2.UNAVAILABLE)
        assertSame(failure.exception, failure.thenTask(reads).exception)
    }

    @Test
    fun lookupResponsesDecodeAndUnauthenticatedDropsTheToken() {
        val auth = e5.e_2()
        val lookup = TaskCallback(o5.i_2(m7.h("projects/p/databases/(default)"), auth), 20)
        val response = y5.m_2(6L, listOf(mapOf("found" to mapOf("name" to "c/1", "fields" to mapOf("n" to 1L), "updateTime" to 4L)), mapOf("missing" to "c/2")))
        val docs = Tasks.forResult(response).then(lookup).result as List<k_2>
        // The response's read time, 6, becomes the read time of every document. The found c/1
        // takes its update time, 4, as its version, while the missing c/2 gets 6.
        assertEquals(listOf(listOf(h("c/1"), n_2(4), n_2(6), true), listOf(h("c/2"), n_2(6), n_2(6), false)), docs.map { listOf(it.a, it.c, it.readTime, it.d()) })
        // Only UNAUTHENTICATED drops the auth token; the failure itself passes through in both
        // cases.
        for ((code, dropped) in listOf(j0_2.UNAVAILABLE to false, j0_2.UNAUTHENTICATED to true)) {
            val failure = failed(code)
            assertSame(failure.exception, failure.then(lookup).exception)
            assertEquals(dropped, auth.tokenInvalidated)
        }
    }

    @Test
    fun queriesFiltersAndCacheReadsMatchDocuments() {
        val found = doc("c/1", 4, data = mapOf("n" to 1))
        val query = TaskCallback(g5.d0_2(j5.m_2.q("c"), mapOf("n" to 1)), 14)
        // Type 14 matches by collection and field value: d/1 is in another collection and c/2 has
        // n equal to 2.
        assertEquals(listOf(true, false, false), listOf(found, doc("d/1", 4, data = mapOf("n" to 1)), doc("c/2", 4, data = mapOf("n" to 2))).map { query.apply(it) })
        val filter = TaskCallback(d5.k1_2(mapOf("n" to 1)), 13)
        // The missing c/1 doesn't match, although its key is the same.
        assertEquals(listOf(true, false), listOf(found, k_2.missing(h("c/1"), n_2(4))).map { filter.apply(it) })

        val cache = Failures(0)
        // Used as a continuation, Failures(0) reads the cache result: a found document comes back,
        // a missing one gives null, and k_2.h fails with UNAVAILABLE.
        assertSame(found, Tasks.forResult(found).then(cache).result)
        assertNull(Tasks.forResult(k_2.missing(h("c/2"), n_2(4))).then(cache).result)
        val unknown = Tasks.forResult(k_2.h(h("c/3"))).then(cache).exception as k0_2
        assertEquals(j0_2.UNAVAILABLE, unknown.a)
        assertEquals(true, unknown.message!!.startsWith("Failed to get document from cache."))
    }

    @Test
    fun settingsPickTheCacheAndTheRegistrarBuildsFirestore() {
        val factory = Failures(0)
        // In these cases, an x0_2 with false or null with true gives a g5.j0_2; a u0_2 with true
        // or null with false gives an a2_2.
        for (s in listOf(m0_2(d5.x0_2(), false), m0_2(null, true))) assertSame(s, (factory.apply(s) as g5.j0_2).a)
        for (s in listOf(m0_2(object : d5.u0_2 {}, true), m0_2(null, false))) assertSame(s, (factory.apply(s) as a2_2).a)
        val app = h4.h("[DEFAULT]", j_2("1:app", "demo", null))
        val firestore = factory.f(v4.u(mapOf(v4.s_2.a(h4.h::class.java) to app))) as FirebaseFirestore
        // The database path comes from the app's project, demo, and the default database.
        assertEquals(listOf("projects/demo/databases/(default)", app), listOf(firestore.c, firestore.g))
    }
}
