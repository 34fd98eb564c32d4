/*
 * Holds the tracing setup as an immutable data class where every field has a default, so
 * TrackConfig() alone gives an empty type map and NoTrackAdapter.
 */
package com.oplus.gallery.foundation.tracing

import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.tracing.adapter.NoTrackAdapter
import com.oplus.gallery.foundation.tracing.adapter.TrackAdapter
import com.oplus.gallery.foundation.tracing.template.TrackTemplate

/**
 * netCheckFunc can be null, so callers must treat null apart from its default, which always
 * returns true.
 */
data class TrackConfig(
    val classTypeMap: Map<String, TypeToken<out TrackTemplate<*>>> = emptyMap(),
    val trackAdapter: TrackAdapter = NoTrackAdapter,
    val constantsFunc: () -> Map<String, String> = { emptyMap() },
    val netCheckFunc: (() -> Boolean)? = { true },
)
