/*
 * Packs a per-process element-type number and a position into one Int: each new type string gets
 * the next index in a shared list, so the first registered type is 0 and the order of first use
 * fixes each type's number.
 */
package com.oplus.gallery.business_lib.timeline.view

object VirtualViewIndexSpec {
    private val elementTypes: MutableList<String> = ArrayList()
    private const val ELEMENT_TYPE_MASK = 0xF0000000.toInt()
    private const val ELEMENT_INDEX_MASK = 0xFFFFFFF
    private const val ELEMENT_TYPE_OFFSET = 28

    /**
     * Packs the registration index of [elementType] into the upper 4 bits and [position] into the lower 28 bits.
     */
    fun makeIndexSpec(position: Int, elementType: String): Int {
        if (elementType !in elementTypes) {
            elementTypes.add(elementType)
        }
        val typeIndex = elementTypes.indexOf(elementType)
        return position + (typeIndex shl ELEMENT_TYPE_OFFSET)
    }

    fun getIndex(indexSpec: Int): Int {
        return indexSpec and ELEMENT_INDEX_MASK
    }

    /**
     * The type bits are masked but not shifted down, so position 5 of the second type gives
     * 0x10000005, getIndex 5 and getType 0x10000000.
     */
    fun getType(indexSpec: Int): Int {
        return indexSpec and ELEMENT_TYPE_MASK
    }
}
