// Stand-in for Firebase classes shrunk into this package (not served): options, the local documents view, the memory component provider.
package com.google.android.gms.internal.firebase_auth_api

import java.util.TreeMap

/** Firebase options: app id [c], project id [d_2], API key [h]. */
class j_2(@JvmField val c: String, @JvmField val d_2: String, @JvmField val h: String?)

/** Local documents view over the overlay cache [b] and the remote document cache [c]. */
class g_2(@JvmField val b: i5.b_2, @JvmField val c: i5.z_2) {
    /** Adds the stored overlay of each key that has none yet. */
    fun D(overlays: MutableMap<j5.h, k5.d>, keys: Set<j5.h>) {
        for (key in keys) if (key !in overlays) b.overlays[key]?.let { overlays[key] = it }
    }

    /** The documents with their overlays applied. */
    fun e(documents: Map<j5.h, j5.k_2>, overlays: Map<j5.h, k5.d>, ignored: Set<*>): x4.c_2 =
        x4.c_2(documents.mapValuesTo(TreeMap()) { (key, document) -> overlays[key]?.b?.apply(document) ?: document })
}

/** Memory-cache component provider for [a]. */
class a2_2(@JvmField val a: d5.m0_2)
