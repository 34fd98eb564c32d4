package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy

/**
 * Keeps the pairs in argument order, and a repeated key keeps its last value.
 */
fun photoTrackReportOf(vararg pairs: Pair<String, Map<String, Any>>): Map<String, Map<String, Any>> =
    linkedMapOf<String, Map<String, Any>>().apply {
        putAll(pairs)
    }
