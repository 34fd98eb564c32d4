package com.oplus.gallery.foundation.util.mask

/**
 * Object extending RegularDataMask to provide functionality for masking all characters in a string.
 */
object MaskAllMask : RegularDataMask() {
    const val NAME = "MaskAllMask"

    /**
     * Masks every character, so the result keeps the input's length.
     */
    override fun replace(value: String): List<Pair<Int, Int>> {
        return listOf(Pair(0,value.length))
    }
}
