/*
 * Serializable record of an item's key, its positions in a block and a node, and four pixel ints.
 * Equality and hashing use only itemKey.
 */
package com.oplus.gallery.foundation.cache.diskcache

import java.io.Serializable
import java.util.Objects

class Item(
    var indexInBlock: Int = 0,
    val indexInNode: Int,
    val itemKey: Long
) : Serializable {
    var pixels = intArrayOf(0, 0, 0, 0)

    override fun equals(other: Any?): Boolean {
        return other is Item && (this === other || itemKey == other.itemKey)
    }

    override fun hashCode(): Int = Objects.hash(itemKey)

    /**
     * mediaId is the low 32 bits of itemKey, as toInt truncates the Long.
     */
    override fun toString(): String = "Item{" +
            itemKey + ", mediaId:" + itemKey.toInt() +
            ", idxInBlock:" + indexInBlock +
            ", idxInNode:" + indexInNode +
            '}'
}
