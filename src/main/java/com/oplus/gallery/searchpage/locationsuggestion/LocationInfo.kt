/*
 * Pairs a location's display name, used as chip text, with its path.
 */
package com.oplus.gallery.searchpage.locationsuggestion

data class LocationInfo(
    val name: String,
    val path: String
)
