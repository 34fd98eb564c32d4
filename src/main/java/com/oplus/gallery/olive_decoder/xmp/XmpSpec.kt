package com.oplus.gallery.olive_decoder.xmp

/**
 * Paths of the motion photo XMP: the items of the container directory.
 */
object XmpSpec {
    /**
     * The struct of the container directory's item at index (0-based; XMP arrays count from 1).
     */
    @JvmStatic
    fun getStructName(index: Int): String = "Container:Directory[${index + 1}]/Container:Item"
}
