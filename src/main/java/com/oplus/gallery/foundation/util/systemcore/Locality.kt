package com.oplus.gallery.foundation.util.systemcore

/**
 * Locality of this region.
 *
 */
data class Locality(val countryCode: String, val idPart: Pair<Int, Int>, val adminArea: String, val locality: String)
