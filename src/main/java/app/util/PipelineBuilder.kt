/*
 * Turns a list of stage maps, each with a stage name and optional args, into a Firestore pipeline
 * and runs it. buildPipeline requires the first map to choose a source (collection,
 * collection_group, documents or database), which creates the d5.b1_2 value, and applies every
 * later map to that value through its methods, with a8.o_2 converting nested expression, ordering
 * and aggregate maps. A validation failure calls PipelineErrors.raise and makes the build return
 * null, while a missing or wrongly typed arg usually throws from a cast or !! instead.
 * executePipeline builds the pipeline, optionally adds an index_mode option and blocks on the
 * resulting task.
 */
package app.util

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore

object PipelineBuilder {

    /**
     * union calls this function recursively for its nested stage list, so nested pipelines follow
     * the same source-first rules.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildPipeline(
        firestore: FirebaseFirestore,
        stages: List<Map<String, Any?>>
    ): d5.b1_2? {
        // An empty list has no source stage, so nothing can be built.
        if (stages.isEmpty()) {
            PipelineErrors.raise("Pipeline must have at least one stage (source).")
            return null
        }

        // Created once and shared by all stages; its r, t, x and l methods turn the nested maps of
        // later stages into arguments.
        val parser = a8.o_2(firestore, 27)
        // Null until index 0 assigns it; the first stage either sets it or returns, so the
        // result!! calls in later stages hold.
        var result: d5.b1_2? = null
        val clientProvider = firestore.k
        // databaseId is compared against resolved references, and userDataReader goes to every
        // source constructor.
        val databaseId = firestore.c
        val userDataReader = firestore.h
        clientProvider.P()

        // Index 0 is treated as the source, every later index as a step applied to the current
        // result.
        for (i in stages.indices) {
            val stageMap = stages[i]
            // A missing or null stage name aborts the whole build; a non-string value throws from
            // the cast.
            val stageName = stageMap["stage"] as String?
            if (stageName == null) {
                PipelineErrors.raise("Stage must have a 'stage' field")
                return null
            }
            // Only the database source tolerates missing args; most later stages dereference args
            // with !! and throw NullPointerException, while search raises instead.
            val args = stageMap["args"] as Map<String, Any?>?

            if (i == 0) {
                // Example: {stage: database} with no args passes, but {stage: collection} without
                // args raises here.
                if (args == null && "database" != stageName) {
                    PipelineErrors.raise("Stage args must not be null for stage: $stageName")
                    return null
                }

                when (stageName) {
                    "collection" -> {
                        val path = args!!["path"] as String
                        // The path is resolved through firestore.b; a missing path throws from the
                        // cast on the line above.
                        val ref = firestore.b(path)
                        // Both the reference's database id and the value reached through its g
                        // chain must match this instance's, otherwise the source is rejected.
                        if (ref.b.c != databaseId ||
                            ref.b.g?.let { it.a(); it.c?.h } != firestore.g?.let { it.a(); it.c?.h }
                        ) {
                            PipelineErrors.raise("Invalid CollectionReference. The Firestore instance of the CollectionReference must match the Firestore instance of the PipelineSource.")
                            return null
                        }
                        // The source is a single l5.k_2 stage built from the reference's path and
                        // the database id, with l5.w_2.b, the same base value other stages use for
                        // options.
                        result = d5.b1_2(
                            firestore,
                            userDataReader,
                            listOf(
                                l5.k_2(
                                    j5.m_2.q(ref.a.f.i()),
                                    m7.h(databaseId),
                                    l5.w_2.b
                                )
                            )
                        )
                    }

                    "collection_group" -> {
                        // The path string is used directly; no reference is resolved or compared
                        // as in the collection case.
                        val path = args!!["path"] as String
                        result = d5.b1_2(
                            firestore, userDataReader,
                            listOf(l5.j_2(path, l5.w_2.b))
                        )
                    }

                    "documents" -> {
                        // Each entry's path is resolved to a document reference; an entry without
                        // path passes null to firestore.d.
                        val documentRefs = (args!!["documents"] as List<Map<String, Any>>).map { refMap ->
                            firestore.d(refMap["path"] as String?)
                        }
                        // Only the database id is compared here, not the g chain checked for
                        // collections.
                        for (docRef in documentRefs) {
                            if (docRef.b.c != databaseId) {
                                PipelineErrors.raise("Provided document reference is from a different Firestore instance.")
                                return null
                            }
                        }
                        // Keys keep the list order; repeated paths stay repeated.
                        val keys = documentRefs.map { j5.m_2.q(it.d()) }.toTypedArray()
                        result = d5.b1_2(
                            firestore, userDataReader,
                            listOf(
                                l5.n_2(keys, l5.w_2.b)
                            )
                        )
                    }

                    "database" -> {
                        // Takes no args; the literal name database is passed with the base
                        // options.
                        result = d5.b1_2(
                            firestore, userDataReader,
                            listOf(l5.l_2(
                                "database",
                                l5.w_2.b
                            ))
                        )
                    }

                    else -> {
                        // Any other name, e.g. where as the first entry, is rejected here.
                        PipelineErrors.raise("First stage must be one of: collection, collection_group, documents, database. Got: $stageName")
                        return null
                    }
                }
            } else {
                when (stageName) {
                    "where" -> {
                        // The expression map is converted with parser.r, wrapped in an l5.r0_2
                        // stage and appended with result.b, whose return value replaces result.
                        val expr = parser.r(args!!["expression"] as Map<String, Any?>?)
                        result = result!!.b(l5.r0_2(expr, l5.w_2.b))
                    }

                    "search" -> {
                        // search is the only later stage that checks args for null and raises
                        // rather than throwing.
                        if (args != null) {
                            val queryType = args["query_type"] as String?
                            val queryValue = args["query"]

                            // query_type string wraps the query text in a document_matches call on
                            // l5.o_2.f(query); expression converts a map with parser.r; the six
                            // middle positions start null.
                            var searchStage: l5.j0_2 = if ("string" == queryType) {
                                l5.j0_2(
                                    l5.i_2("document_matches", m5.e0_2.b, l5.o_2.f(queryValue as String)),
                                    null, null, null, null,
                                    null, null, l5.w_2.b
                                )
                            } else if ("expression" == queryType) {
                                l5.j0_2(
                                    parser.r(queryValue as Map<String, Any?>?)!!, null, null, null, null,
                                    null, null, l5.w_2.b
                                )
                            } else {
                                PipelineErrors.raise("'search' requires query_type to be either 'string' or 'expression'")
                                return null
                            }

                            // Sort entries follow the sort stage's rules: only order_direction asc
                            // uses expr.a(), any other or missing value gives DESCENDING.
                            val sort = args["sort"] as List<Map<String, Any?>>?
                            if (!sort.isNullOrEmpty()) {
                                val firstSort = sort[0]
                                val firstExpr = parser.t(firstSort["expression"] as Map<String, Any?>?)
                                val firstDirection = if ("asc" == firstSort["order_direction"] as String?) {
                                    firstExpr.a()
                                } else {
                                    l5.a0_2(firstExpr, l5.z_2.DESCENDING)
                                }

                                if (sort.size == 1) {
                                    searchStage = searchStage.f(firstDirection)
                                } else {
                                    // The vararg method needs the first ordering separately, so
                                    // e.g. three sort entries give firstDirection plus an array
                                    // built from indexes 1 and 2.
                                    val rest = Array(sort.size - 1) { idx ->
                                        val sortItem = sort[idx + 1]
                                        val expr = parser.t(sortItem["expression"] as Map<String, Any?>?)
                                        val dir = sortItem["order_direction"] as String?
                                        if ("asc" == dir) {
                                            expr.a()
                                        } else {
                                            l5.a0_2(expr, l5.z_2.DESCENDING)
                                        }
                                    }
                                    searchStage = searchStage.f(firstDirection, *rest)
                                }
                            }

                            // Each add_fields entry goes through parser.x and is attached with
                            // searchStage.e, the first passed separately and the rest spread.
                            val addFields = args["add_fields"] as List<Map<String, Any?>>?
                            if (!addFields.isNullOrEmpty()) {
                                val first = parser.x(addFields[0])
                                if (addFields.size == 1) {
                                    searchStage = searchStage.e(first)
                                } else {
                                    val rest = Array(addFields.size - 1) { idx ->
                                        parser.x(addFields[idx + 1])
                                    }
                                    searchStage = searchStage.e(first, *rest)
                                }
                            }

                            val languageCode = args["language_code"] as String?
                            if (languageCode != null) {
                                // Each option builds a new j0_2 copying all eight fields and
                                // replacing one: language code in the second position (d_2),
                                // retrieval depth third (e), offset fifth (g), limit sixth (h_2).
                                searchStage = l5.j0_2(
                                    searchStage.c, languageCode, searchStage.e, searchStage.f,
                                    searchStage.g, searchStage.h_2, searchStage.i, searchStage.b
                                )
                            }

                            // limit, offset and retrieval_depth accept any Number and are narrowed
                            // with toLong, so 2.9 becomes 2.
                            val limit = args["limit"] as Number?
                            if (limit != null) {
                                searchStage = l5.j0_2(
                                    searchStage.c, searchStage.d_2, searchStage.e, searchStage.f,
                                    searchStage.g, limit.toLong(), searchStage.i, searchStage.b
                                )
                            }

                            val offset = args["offset"] as Number?
                            if (offset != null) {
                                searchStage = l5.j0_2(
                                    searchStage.c, searchStage.d_2, searchStage.e, searchStage.f,
                                    offset.toLong(), searchStage.h_2, searchStage.i, searchStage.b
                                )
                            }

                            val retrievalDepth = args["retrieval_depth"] as Number?
                            if (retrievalDepth != null) {
                                searchStage = l5.j0_2(
                                    searchStage.c, searchStage.d_2, retrievalDepth.toLong(), searchStage.f,
                                    searchStage.g, searchStage.h_2, searchStage.i, searchStage.b
                                )
                            }

                            // The search stage is appended once, after all options are applied in
                            // the order above.
                            result = result!!.b(searchStage)
                        } else {
                            PipelineErrors.raise("'search' requires arguments")
                            return null
                        }
                    }

                    "sort" -> {
                        // A missing or empty orderings list raises; a missing args map throws at
                        // !! before that check.
                        val orderings = args!!["orderings"] as List<Map<String, Any>>?
                        if (!orderings.isNullOrEmpty()) {
                            val firstOrder = orderings[0]
                            val firstExpr = parser.t(firstOrder["expression"] as Map<String, Any?>?)
                            // Only the exact lower-case asc means ascending; ASC, desc or a
                            // missing direction all give DESCENDING.
                            val firstDirection = if ("asc" == firstOrder["order_direction"] as String?) {
                                firstExpr.a()
                            } else {
                                l5.a0_2(firstExpr, l5.z_2.DESCENDING)
                            }

                            if (orderings.size == 1) {
                                result = result!!.g(firstDirection)
                            } else {
                                // Example: three orderings produce firstDirection plus an array of
                                // the converted entries at indexes 1 and 2, passed to result.g.
                                val rest = Array(orderings.size - 1) { idx ->
                                    val order = orderings[idx + 1]
                                    val expr = parser.t(order["expression"] as Map<String, Any?>?)
                                    val dir = order["order_direction"] as String?
                                    if ("asc" == dir) {
                                        expr.a()
                                    } else {
                                        l5.a0_2(expr, l5.z_2.DESCENDING)
                                    }
                                }
                                result = result!!.g(firstDirection, *rest)
                            }
                        } else {
                            PipelineErrors.raise("'sort' requires at least one ordering")
                            return null
                        }
                    }

                    "distinct" -> {
                        val expressions = args!!["expressions"] as List<Map<String, Any>>?
                        if (!expressions.isNullOrEmpty()) {
                            // The first expression goes through parser.x but the rest through
                            // parser.t; select and aggregate groups split the same way.
                            val firstExpr = parser.x(expressions[0])
                            if (expressions.size == 1) {
                                result = result!!.c(firstExpr)
                            } else {
                                val rest = Array(expressions.size - 1) { idx ->
                                    parser.t(expressions[idx + 1])
                                }
                                result = result!!.c(firstExpr, *rest)
                            }
                        } else {
                            PipelineErrors.raise("'distinct' requires at least one expression")
                            return null
                        }
                    }

                    "replace_with" -> {
                        // The expression is converted with parser.t and wrapped in an l5.g0_2
                        // stage with the l5.f0_2.b constant.
                        val expr = parser.t(args!!["expression"] as Map<String, Any?>?)
                        result = result!!.b(l5.g0_2(expr, l5.f0_2.b))
                    }

                    "remove_fields" -> {
                        val fieldPaths = args!!["field_paths"] as List<String>?
                        if (!fieldPaths.isNullOrEmpty()) {
                            val firstPath = fieldPaths[0]
                            // Field paths are plain strings turned into field expressions by
                            // l5.o_2.h; no parser is involved.
                            val firstR = l5.o_2.h(firstPath)
                            if (fieldPaths.size == 1) {
                                result = result!!.e(firstR)
                            } else {
                                val rest = Array(fieldPaths.size - 1) { idx ->
                                    l5.o_2.h(fieldPaths[idx + 1])
                                }
                                result = result!!.e(firstR, *rest)
                            }
                        } else {
                            PipelineErrors.raise("'remove_fields' requires at least one field path")
                            return null
                        }
                    }

                    "add_fields" -> {
                        val expressions = args!!["expressions"] as List<Map<String, Any>>?
                        if (!expressions.isNullOrEmpty()) {
                            // Unlike distinct and select, every entry here goes through parser.x,
                            // and the stage is attached with result.a.
                            val firstExpr = parser.x(expressions[0])
                            if (expressions.size == 1) {
                                result = result!!.a(firstExpr)
                            } else {
                                val rest = Array(expressions.size - 1) { idx ->
                                    parser.x(expressions[idx + 1])
                                }
                                result = result!!.a(firstExpr, *rest)
                            }
                        } else {
                            PipelineErrors.raise("'add_fields' requires at least one expression")
                            return null
                        }
                    }

                    "sample" -> {
                        // Only type percentage reads value as a double with l5.h0_2.c; any other
                        // or missing type reads it as a document count with toInt, so 10.7 becomes
                        // 10. A missing value throws in either case.
                        val type = args!!["type"] as String?
                        if ("percentage" == type) {
                            val percentage = (args["value"] as Number).toDouble()
                            result = result!!.b(
                                l5.i0(percentage, l5.h0_2.c)
                            )
                        } else {
                            val documentsCount = (args["value"] as Number).toInt()
                            result = result!!.b(
                                l5.i0(
                                    documentsCount,
                                    l5.h0_2.b
                                )
                            )
                        }
                    }

                    "union" -> {
                        val union = args!!["pipeline"] as List<Map<String, Any>>?
                        if (!union.isNullOrEmpty()) {
                            // The nested list needs its own source stage; a null result from the
                            // nested build makes unionPipe!! throw.
                            val unionPipe = buildPipeline(firestore, union)
                            result = result!!.b(l5.p0_2(unionPipe!!))
                        } else {
                            PipelineErrors.raise("'union' requires a non-empty 'pipeline' argument")
                            return null
                        }
                    }

                    "unnest" -> {
                        val selected = parser.x(args!!["expression"] as Map<String, Any?>?)
                        // Without index_field the stage uses the base options; with it, a value
                        // built from the y5.w2_2 builder is added to them under the index_field
                        // key.
                        val indexField = args["index_field"] as String?
                        if (indexField != null) {
                            val valueBuilder = y5.w2_2.d0()
                            valueBuilder.d()
                            y5.w2_2.C(indexField, valueBuilder.b as y5.w2_2)
                            result = result!!.b(
                                l5.q0_2(
                                    selected,
                                    l5.w_2.b.b("index_field", valueBuilder.b() as y5.w2_2)
                                )
                            )
                        } else {
                            result = result!!.b(l5.q0_2(selected, l5.w_2.b))
                        }
                    }

                    "limit" -> {
                        // A missing or non-numeric limit throws from the cast; decimals are
                        // truncated by toInt.
                        val limit = (args!!["limit"] as Number).toInt()
                        result = result!!.b(l5.x_2(limit, l5.w_2.b))
                    }

                    "offset" -> {
                        val offset = (args!!["offset"] as Number).toInt()
                        // The offset stage is built from the count alone, with no options
                        // argument, unlike limit.
                        result = result!!.b(l5.y_2(offset))
                    }

                    "select" -> {
                        val expressions = args!!["expressions"] as List<Map<String, Any>>?
                        if (!expressions.isNullOrEmpty()) {
                            // First expression through parser.x, the rest through parser.t, all
                            // attached with result.f.
                            val firstExpr = parser.x(expressions[0])
                            if (expressions.size == 1) {
                                result = result!!.f(firstExpr)
                            } else {
                                val rest = Array(expressions.size - 1) { idx ->
                                    parser.t(expressions[idx + 1])
                                }
                                result = result!!.f(firstExpr, *rest)
                            }
                        } else {
                            PipelineErrors.raise("'select' requires at least one expression")
                            return null
                        }
                    }

                    "aggregate" -> {
                        val aggregateFunctions = args!!["aggregate_functions"] as List<Map<String, Any>>?
                        if (!aggregateFunctions.isNullOrEmpty()) {
                            // Each function map is converted with parser.l; p3.r7.a combines them
                            // into one stage that result.b appends.
                            val firstFunction = parser.l(aggregateFunctions[0])
                            if (aggregateFunctions.size == 1) {
                                result = result!!.b(
                                    p3.r7.a(firstFunction)
                                )
                            } else {
                                val rest = Array(aggregateFunctions.size - 1) { idx ->
                                    parser.l(aggregateFunctions[idx + 1])
                                }
                                result = result!!.b(
                                    p3.r7.a(firstFunction, *rest)
                                )
                            }
                        } else {
                            PipelineErrors.raise("'aggregate' requires at least one aggregate function")
                            return null
                        }
                    }

                    "aggregate_with_options" -> {
                        // aggregate_stage is required and throws from the cast when missing;
                        // accumulators must be non-empty, groups are optional.
                        val aggregateStage = args!!["aggregate_stage"] as Map<String, Any>
                        val accumulators = aggregateStage["accumulators"] as List<Map<String, Any>>?
                        if (accumulators.isNullOrEmpty()) {
                            PipelineErrors.raise("AggregateStage must have at least one accumulator")
                            return null
                        }

                        var aggregate: l5.c_2
                        // All accumulators are converted first, then split for the vararg call:
                        // e.g. three give the first plus a two-element array from subList(1, 3).
                        val accumulatorList = accumulators.map { parser.l(it) }
                        if (accumulatorList.size == 1) {
                            aggregate = p3.r7.a(accumulatorList[0])
                        } else {
                            aggregate = p3.r7.a(
                                accumulatorList[0],
                                *accumulatorList.subList(1, accumulatorList.size).toTypedArray()
                            )
                        }

                        val groups = aggregateStage["groups"] as List<Map<String, Any>>?
                        if (!groups.isNullOrEmpty()) {
                            // Groups are attached to the aggregate with e before the stage is
                            // appended.
                            val firstGroup = parser.x(groups[0])
                            if (groups.size == 1) {
                                aggregate = aggregate.e(firstGroup)
                            } else {
                                val rest = Array(groups.size - 1) { idx ->
                                    parser.t(groups[idx + 1])
                                }
                                aggregate = aggregate.e(firstGroup, *rest)
                            }
                        }

                        // The options are read but not applied; both branches build the same stage
                        val options = args["options"] as Map<String, Any?>?
                        if (!options.isNullOrEmpty()) {
                            result = result!!.b(
                                l5.c_2(aggregate.c, aggregate.d, l5.w_2.b)
                            )
                        } else {
                            result = result!!.b(
                                l5.c_2(aggregate.c, aggregate.d, l5.w_2.b)
                            )
                        }
                    }

                    "find_nearest" -> {
                        // Only distance_measure is checked up front; a missing vector_value throws
                        // at the !! further down.
                        val vectorField = args!!["vector_field"] as String?
                        val vectorValue = args["vector_value"] as List<Number>?
                        val distanceMeasure = args["distance_measure"] as String?
                        val limit = args["limit"] as Number?

                        if (distanceMeasure != null) {
                            // Names must match exactly, e.g. dot_product or Cosine are rejected.
                            val measure = when (distanceMeasure) {
                                "euclidean" -> l5.s_2.b
                                "cosine" -> l5.s_2.c
                                "dotProduct" -> l5.s_2.d
                                else -> {
                                    PipelineErrors.raise("Unknown distance measure: $distanceMeasure. Expected: cosine, euclidean, or dotProduct")
                                    return null
                                }
                            }

                            val values = DoubleArray(vectorValue!!.size) { vectorValue[it].toDouble() }
                            val fieldExpression = l5.o_2.h(vectorField)

                            if (limit != null) {
                                // A limit becomes an option entry through j5.s_2.j on its Int
                                // value; without one the base options are used, and the stage is
                                // built the same way otherwise.
                                val options = l5.w_2.b.b(
                                    "limit",
                                    j5.s_2.j(limit.toInt())
                                )
                                result = result!!.b(
                                    l5.t_2(
                                        fieldExpression,
                                        l5.p_2(
                                            j5.s_2.s(values)
                                        ),
                                        measure,
                                        d5.y0_2(options)
                                    )
                                )
                            } else {
                                val options = l5.w_2.b
                                result = result!!.b(
                                    l5.t_2(
                                        fieldExpression,
                                        l5.p_2(
                                            j5.s_2.s(values)
                                        ),
                                        measure,
                                        d5.y0_2(options)
                                    )
                                )
                            }
                        } else {
                            PipelineErrors.raise("'find_nearest' requires a 'distance_measure' argument")
                            return null
                        }
                    }

                    else -> {
                        PipelineErrors.raise("Unknown pipeline stage: $stageName")
                        return null
                    }
                }
            }
        }
        return result
    }

    /**
     * Blocks the calling thread in Tasks.await until the task completes, which throws if called on
     * the Android main thread or if the task fails.
     */
    fun executePipeline(
        firestore: FirebaseFirestore,
        stages: List<Map<String, Any>>,
        options: Map<String, Any>?
    ): d5.z0_2 {
        // A failed build yields null here, and pipeline!! below then throws.
        val pipeline = buildPipeline(firestore, stages)

        val task: Task<d5.z0_2>
        // Only a non-empty map adds options: indexMode recommended in any letter case, e.g.
        // Recommended, adds index_mode, while other values or keys leave the base options.
        if (options != null && options.isNotEmpty()) {
            var pipelineOptions = d5.y0_2(l5.w_2.b)

            val indexMode = options["indexMode"]
            if (indexMode is String && indexMode.equals("recommended", ignoreCase = true)) {
                val optionsMap = l5.w_2.b.b(
                    "index_mode",
                    j5.s_2.o("recommended")
                )
                pipelineOptions = d5.y0_2(optionsMap)
            }

            // pipelineOptions.a is passed cast to l5.w_2; without options d receives null.
            task = pipeline!!.d(pipelineOptions.a as l5.w_2)
        } else {
            task = pipeline!!.d(null)
        }

        return Tasks.await(task)
    }
}
