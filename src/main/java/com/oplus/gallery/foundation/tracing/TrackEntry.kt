/*
 * Pairs a track type and event with a mutable item map, empty by default.
 */
package com.oplus.gallery.foundation.tracing

data class TrackEntry(
    val type: String,
    val event: String,
    val trackItems: MutableMap<String, Any> = HashMap(),
)
