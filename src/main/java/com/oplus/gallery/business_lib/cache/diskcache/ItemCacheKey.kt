/*
 * Identifies one item inside a block cache by cache type, date key, a 64-bit item key, and the
 * item's block and slot positions within its node. Equality is by value over all five fields.
 */
package com.oplus.gallery.business_lib.cache.diskcache

data class ItemCacheKey(
    val type: BlockCacheManagerService.BlockCacheType,
    val dateKey: Int,
    val itemKey: Long,
    val blockIndexInNode: Int,
    val itemIndexInNode: Int
) {
    override fun toString(): String {
        // mediaId is the low 32 bits of itemKey read as a signed Int: itemKey 0x100000005 prints
        // 5, and low bits 0xFFFFFFFF print -1.
        return StringBuilder("ItemKey{").append(type).append(", ").append(dateKey)
            .append(", ").append(itemKey).append(", mediaId:").append((itemKey and 0xFFFFFFFF).toInt())
            .append(", blockInNode:").append(blockIndexInNode).append(", idxInNode:").append(itemIndexInNode)
            .append('}').toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ItemCacheKey) {
            return false
        }
        if (this.type != other.type) {
            return false
        }
        if (this.dateKey != other.dateKey) {
            return false
        }
        if (this.itemKey != other.itemKey) {
            return false
        }
        if (this.blockIndexInNode != other.blockIndexInNode) {
            return false
        }
        if (this.itemIndexInNode != other.itemIndexInNode) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A multiply-by-31 fold over the same five fields that equals compares, so equal keys
        // always hash alike.
        var result = type.hashCode() * 31
        result = (dateKey.hashCode() + result) * 31
        result = (itemKey.hashCode() + result) * 31
        result = (blockIndexInNode.hashCode() + result) * 31
        return itemIndexInNode.hashCode() + result
    }
}
