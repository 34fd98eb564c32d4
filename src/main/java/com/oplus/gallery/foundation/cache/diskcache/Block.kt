/*
 * Records which items, keyed by token, occupy the numbered slots 0 to maxSize - 1 of one block,
 * and finds a free slot for the next item.
 */
package com.oplus.gallery.foundation.cache.diskcache

import java.io.Serializable

class Block(val dateKey: Int, val indexInNode: Int, val maxSize: Int, val isSupportLossLess: Boolean = true) : Serializable {
    // Value: Item
    val itemList = mutableMapOf<Long, Item>()

    fun addItem(token: Long, item: Item) {
        itemList[token] = item
    }

    fun findEmptyItemIndexInBlock(): Int {
        // First tries the slot equal to the item count, capped at the last slot, and scans from 0
        // if it is taken. For example, with maxSize 4 and slots 0, 1 and 3 used, slot 3 is taken
        // and the scan returns 2.
        val idx = itemList.size.coerceAtMost(maxSize - 1)
        if (containItem(idx)) {
            for (emptyItemIdx in 0 until maxSize) {
                if (!containItem(emptyItemIdx)) {
                    return emptyItemIdx
                }
            }
        }
        return idx
    }

    fun getItemIndexInBlock(token: Long): Int {
        // Returns -1 for a token that is not in this block.
        return itemList[token]?.indexInBlock ?: INVALID_VALUE
    }

    private fun containItem(idx: Int): Boolean {
        itemList.forEach { (_, item) ->
            if (item.indexInBlock == idx) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "Block{${dateKey}, idx:${indexInNode}, mapSize:${itemList.size}}"
    }

    fun getItemCount(): Int {
        return itemList.size
    }

    fun removeItem(token: Long): Item? {
        return itemList.remove(token)
    }

    companion object {
        const val PIXEL_COL_MAX = 2
        const val PIXEL_ROW_MAX = 2
        const val INVALID_VALUE = -1
    }
}
