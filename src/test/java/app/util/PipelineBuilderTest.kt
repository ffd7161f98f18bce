/*
 * Checks how PipelineBuilder turns a list of stage maps into pipeline objects, comparing each
 * built value by equality with a hand-built expected one. Small helpers build the input maps (st,
 * f, by) and the expected stages (F, up, down, es). The first map must be a source, each later map
 * becomes one stage in the same order, and a nested union pipeline is built the same way.
 * Execution runs on a worker thread. Refused input raises IllegalArgumentException with an exact
 * message, and the tests check that message.
 */
package app.util

import com.google.android.gms.internal.firebase_auth_api.j_2
import com.google.firebase.firestore.FirebaseFirestore
import java.util.concurrent.FutureTask
import l5.*
import l5.z_2.ASCENDING
import l5.z_2.DESCENDING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import y5.w2_2

@RunWith(RobolectricTestRunner::class)
class PipelineBuilderTest {
    private val fs = FirebaseFirestore("projects/p/databases/(default)", null)
    private val src = st("collection", "path" to "products")
    /**
     * The expected source stage built from src, reused wherever src leads the stage list.
     */
    private val source = k_2(j5.m_2.q("products"), m7.h(fs.c), w_2.b)

    private fun st(name: String, vararg args: Pair<String, Any?>) = mapOf("stage" to name, "args" to mapOf(*args))
    private fun f(path: String) = mapOf("field" to path)
    /**
     * Only the exact lowercase "asc" gives ascending order. A missing direction and "ASC" both
     * come out descending, as the expected sort stages below show: by("price") becomes
     * down("price") and by("b", "ASC") becomes down("b").
     */
    private fun by(path: String, dir: String? = null) = mapOf("expression" to f(path), "order_direction" to dir)
    private fun F(path: String) = o_2.h(path)
    private fun up(path: String) = a0_2(F(path), ASCENDING)
    private fun down(path: String) = a0_2(F(path), DESCENDING)
    private fun es(name: String, vararg e: Any) = ExpressionStage(name, e.toList())
    /**
     * Builds on the given instance, which defaults to fs, and asserts the exact
     * IllegalArgumentException message.
     */
    private fun fails(stages: List<Map<String, Any>>, message: String, on: FirebaseFirestore = fs) =
        assertEquals(message, assertThrows(IllegalArgumentException::class.java) { PipelineBuilder.buildPipeline(on, stages) }.message)

    @Test
    fun buildsEveryLaterStageOntoTheSource() {
        val eq = mapOf("function" to "equal", "args" to listOf(f("kind"), mapOf("constant" to "milk")))
        val two = mapOf("alias" to "two", "expression" to mapOf("constant" to 2))
        val sum = mapOf("alias" to "total", "function" to "sum", "args" to listOf(f("price")))
        // Numbers are cut down to whole values: limit 20.9 becomes 20L, limit 5.8 becomes 5, and
        // sample 12.9 becomes 12 documents. A "percentage" sample keeps 0.5, and a sample without
        // a type counts documents.
        val built = PipelineBuilder.buildPipeline(fs, listOf(src,
            st("where", "expression" to eq),
            st("search", "query_type" to "string", "query" to "oat", "sort" to listOf(by("price", "asc")), "add_fields" to listOf(f("a"), two),
                "language_code" to "de", "limit" to 20.9, "offset" to 2, "retrieval_depth" to 50),
            st("search", "query_type" to "expression", "query" to eq, "sort" to listOf(by("a", "asc"), by("b")), "add_fields" to listOf(f("c"))),
            st("sort", "orderings" to listOf(by("price"))),
            st("sort", "orderings" to listOf(by("a", "asc"), by("b", "ASC"), by("c", "asc"))),
            st("distinct", "expressions" to listOf(f("brand"), f("size"))),
            st("replace_with", "expression" to f("info")),
            st("remove_fields", "field_paths" to listOf("a", "b.c")),
            st("add_fields", "expressions" to listOf(two)),
            st("sample", "type" to "percentage", "value" to 0.5),
            st("sample", "value" to 12.9),
            st("union", "pipeline" to listOf(st("collection_group", "path" to "offers"))),
            st("unnest", "expression" to f("tags"), "index_field" to "idx"),
            st("unnest", "expression" to f("tags")),
            st("limit", "limit" to 5.8),
            st("offset", "offset" to 3),
            st("select", "expressions" to listOf(f("name"), two)),
            st("aggregate", "aggregate_functions" to listOf(sum)),
            st("aggregate_with_options", "options" to mapOf("x" to 1), "aggregate_stage" to mapOf(
                "accumulators" to listOf(sum, mapOf("alias" to "n", "function" to "count")), "groups" to listOf(f("brand"), f("size")))),
            st("find_nearest", "vector_field" to "v", "vector_value" to listOf(1, 2.5), "distance_measure" to "cosine", "limit" to 3),
            st("find_nearest", "vector_field" to "v", "vector_value" to listOf(1), "distance_measure" to "dotProduct"),
        ))
        // The expected form of the "equal" map, reused for the where stage and the expression
        // search, whose query is used unchanged.
        val eqE = i_2("equal", m5.e0_2.b, F("kind"), o_2.f("milk"))
        val twoE = Aliased("two", p_2(w2_2(2)))
        val sumD = d("total", i_2("sum", m5.e0_2.b, F("price")))
        // A string search becomes a document_matches call on the query constant. Its language
        // "de", retrieval depth 50L, sort, offset 2L, limit 20L and added fields go into the
        // stage. find_nearest turns [1, 2.5] into doubles, puts limit 3 into its options as 3L,
        // and uses empty options when no limit is given.
        assertEquals(d5.b1_2(fs, fs.h, listOf(source,
            r0_2(eqE, w_2.b),
            j0_2(i_2("document_matches", m5.e0_2.b, o_2.f("oat")), "de", 50L, listOf(up("price")), 2L, 20L, listOf(F("a"), twoE), w_2.b),
            j0_2(eqE, null, null, listOf(up("a"), down("b")), null, null, listOf(F("c")), w_2.b),
            es("sort", down("price")),
            es("sort", up("a"), down("b"), up("c")),
            es("distinct", F("brand"), F("size")),
            g0_2(F("info"), f0_2.b),
            es("remove_fields", F("a"), F("b.c")),
            es("add_fields", twoE),
            i0(0.5, h0_2.c),
            i0(12, h0_2.b),
            p0_2(d5.b1_2(fs, fs.h, listOf(j_2("offers", w_2.b)))),
            q0_2(F("tags"), w_2(mapOf("index_field" to w2_2("idx")))),
            q0_2(F("tags"), w_2.b),
            x_2(5, w_2.b),
            y_2(3),
            es("select", F("name"), twoE),
            c_2(listOf(sumD), emptyList(), w_2.b),
            c_2(listOf(sumD, d("n", i_2("count", m5.e0_2.b))), listOf(F("brand"), F("size")), w_2.b),
            t_2(F("v"), p_2(w2_2(listOf(1.0, 2.5))), s_2.c, d5.y0_2(w_2(mapOf("limit" to w2_2(3L))))),
            t_2(F("v"), p_2(w2_2(listOf(1.0))), s_2.d, d5.y0_2(w_2.b)),
        )), built)
    }

    @Test
    fun executeSendsTheStagesAndOptionsToTheBackend() {
        val stages = listOf(src, st("limit", "limit" to 2))
        // A limit of 2 is expected to reach the backend as an integer stage with empty options.
        val sent = listOf(source, x_2(2, w_2.b))
        // Tasks.await refuses the main thread.
        val run = { options: Map<String, Any>? ->
            FutureTask { PipelineBuilder.executePipeline(fs, stages, options) }.also { Thread(it).start() }.get()
        }
        // indexMode "Recommended" is sent as index_mode "recommended", "eager" adds no option, and
        // null options stay null.
        assertEquals(d5.z0_2(sent, w_2(mapOf("index_mode" to w2_2("recommended")))), run(mapOf("indexMode" to "Recommended")))
        assertEquals(d5.z0_2(sent, w_2.b), run(mapOf("indexMode" to "eager")))
        assertEquals(d5.z0_2(sent, null), run(null))
    }

    @Test
    fun documentsAndDatabaseSourcesAndReferencesFromAnotherInstance() {
        // The documents source keeps the given order, c/d2 before c/d1.
        val docs = st("documents", "documents" to listOf(mapOf("path" to "c/d2"), mapOf("path" to "c/d1")))
        assertEquals(listOf(n_2(listOf(j5.m_2.q("c/d2"), j5.m_2.q("c/d1")), w_2.b)), PipelineBuilder.buildPipeline(fs, listOf(docs))!!.stages)
        // The database source is accepted without any args map.
        assertEquals(listOf(l_2("database", w_2.b)), PipelineBuilder.buildPipeline(fs, listOf(mapOf("stage" to "database")))!!.stages)

        // Instances handing out references of another database or app, as a caller with a foreign reference would.
        val app = { key: String -> h4.h("a", j_2("app", "p", key)) }
        // A FirebaseFirestore subclass whose b and d return references made by owner, so the
        // builder receives references that belong to an instance other than the one it builds on.
        val foreign = { ownApp: h4.h?, owner: FirebaseFirestore -> object : FirebaseFirestore(fs.c, ownApp) {
            override fun b(path: String) = owner.b(path)
            override fun d(path: String?) = owner.d(path)
        } }
        // Same project, different database: the collection reference's instance no longer matches
        // the pipeline's.
        val otherDb = foreign(null, FirebaseFirestore("projects/p/databases/other", null))
        val collection = "Invalid CollectionReference. The Firestore instance of the CollectionReference must match the Firestore instance of the PipelineSource."
        fails(listOf(src), collection, otherDb)
        // Same database path but different app keys, k1 against k2, also counts as a different
        // instance.
        fails(listOf(src), collection, foreign(app("k1"), FirebaseFirestore(fs.c, app("k2"))))
        // The documents source checks each reference as well, with a message of its own.
        fails(listOf(docs), "Provided document reference is from a different Firestore instance.", otherDb)
    }

    @Test
    fun refusedStagesRaiseTheirMessage() {
        // Common prefix of the first-stage error; the rejected stage's name is appended to it.
        val first = "First stage must be one of: collection, collection_group, documents, database. Got: "
        fails(emptyList(), "Pipeline must have at least one stage (source).")
        fails(listOf(mapOf("args" to mapOf("path" to "c"))), "Stage must have a 'stage' field")
        fails(listOf(st("where")), first + "where")
        // A source stage with no "args" key is refused before it is built.
        fails(listOf(mapOf("stage" to "collection")), "Stage args must not be null for stage: collection")
        // Each stage follows a valid src. A source name such as "collection" is unknown after the
        // first position. st with no pairs gives an empty args map, so the rule on required lists
        // applies. A plain "search" map has no args at all. Query types and distance measures are
        // matched exactly, so "text" and "Cosine" are refused.
        listOf(
            st("collection") to "Unknown pipeline stage: collection",
            st("sort") to "'sort' requires at least one ordering",
            st("distinct") to "'distinct' requires at least one expression",
            st("remove_fields") to "'remove_fields' requires at least one field path",
            st("add_fields") to "'add_fields' requires at least one expression",
            st("select") to "'select' requires at least one expression",
            st("aggregate") to "'aggregate' requires at least one aggregate function",
            st("aggregate_with_options", "aggregate_stage" to mapOf<String, Any>()) to "AggregateStage must have at least one accumulator",
            mapOf("stage" to "search") to "'search' requires arguments",
            st("search", "query_type" to "text", "query" to "oat") to "'search' requires query_type to be either 'string' or 'expression'",
            st("find_nearest") to "'find_nearest' requires a 'distance_measure' argument",
            st("find_nearest", "distance_measure" to "Cosine") to "Unknown distance measure: Cosine. Expected: cosine, euclidean, or dotProduct",
            st("union") to "'union' requires a non-empty 'pipeline' argument",
            // A refused nested pipeline raises its own message.
            st("union", "pipeline" to listOf(st("limit"))) to first + "limit",
        ).forEach { (stage, message) -> fails(listOf(src, stage), message) }
    }
}
