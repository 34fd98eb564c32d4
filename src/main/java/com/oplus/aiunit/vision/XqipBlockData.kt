package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.cache.diskcache.Item

/**
 * 块数据结构
 */

data class XqipBlockData(
        // 日期值
        val dateKey: Int,

        //日期所属节点中块索引值
        val blockIndexInNode: Int,

        // 文件map，key:mediaId, value: Item
        val itemMap: HashMap<Long?, Item?> = HashMap()
) {
    /**
     * Prints as BlockData rather than XqipBlockData and lists every map entry, so output grows with
     * the map.
     */
    override fun toString(): String {
        return "BlockData(dateKey=$dateKey, blockIndexInNode=$blockIndexInNode, itemMap=$itemMap)"
    }
}
