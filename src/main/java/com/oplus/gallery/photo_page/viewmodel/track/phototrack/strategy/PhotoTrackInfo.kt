/*
 * Builds an insertion-ordered map of named report sections; a repeated name keeps its last map.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy

fun photoTrackReportOf(vararg pairs: Pair<String, MutableMap<String, Any>>): MutableMap<String, MutableMap<String, Any>> =
    linkedMapOf<String, MutableMap<String, Any>>().apply {
        putAll(pairs)
    }
