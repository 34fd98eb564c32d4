/*
 * Data class pairing an optional filter path with a Float strength that defaults to 0.8.
 */
package com.oplus.gallery.framework.abilities.videoedit.data

data class FilterInfo(
    val filePath: String? = null,
    val defaultStrength: Float = 0.8f
)
