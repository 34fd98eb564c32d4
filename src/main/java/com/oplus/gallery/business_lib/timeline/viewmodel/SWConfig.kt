package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * Slot window config. The default type is "INVALID".
 *
 * @property type The timeline managed type.
 * @property nodeType The timeline managed node type. See [TimeNodeType]
 * @property columnOfBlock The number of column in hosting block. Each host is responsible for a piece data
 * which depends on [columnOfBlock] * [rowOfBlock]
 * @property rowOfBlock The number of row in hosting block. See [columnOfBlock]
 * @property pageCount The number of blocks on one page.
 * @property slotW The width of slot.
 * @property slotH The height of slot.
 * @property activeCacheSize The max size of active cache.
 * @property minLoadCount The min load count.
 * @property maxLoadCount The max load count.
 * @property blockCacheSize The max size of the block cache.
 * @property dataCacheSize Data cache size.
 * @property blockCacheIndex The index of the block cache.
 * @property supportBlockCacheWrite Is reading and writing block cache supported.
 * @property supportBlock Is a block mode supported.
 * @property supportSelection Is selection supported.
 * @property supportDiff Is diff supported.
 * @property thumbnailType The type of thumbnail for the current managed type.
 * @property recommendCacheMultiple the multiple of cache data recommended by the window.
 *
 */
class SWConfig(
    val type: String = "INVALID",
    val nodeType: TimeNodeType = TimeNodeType.DAY,
    val columnOfBlock: Int = 1,
    val rowOfBlock: Int = 1,
    val pageCount: Int = 0,
    val slotW: Int = 0,
    val slotH: Int = 0,
    val activeCacheSize: Int = 0,
    val minLoadCount: Int = 0,
    val maxLoadCount: Int = 0,
    val blockCacheSize: Int = 0,
    val dataCacheSize: Int = 0,
    val blockCacheIndex: Int = -1,
    val supportBlockCacheWrite: Boolean = true,
    val supportBlock: Boolean = false,
    val supportSelection: Boolean = true,
    val supportDiff: Boolean = false,
    val thumbnailType: Int = ThumbnailSizeUtils.getMicroThumbnailKey(),
    val recommendCacheMultiple: Int = 1
) {
    /**
     * Computed once at construction. Both factors are vals, so it never changes afterwards.
     * Example: 4 columns by 6 rows gives 24 slots per block, and the 1 by 1 default gives 1.
     */
    val maxSlotCount = columnOfBlock * rowOfBlock
    /**
     * Each config gets its own ExtraMap. It is not a constructor parameter and is not written by
     * print(), so callers fill it after construction.
     */
    val extraInfo = ExtraMap()
    /**
     * Full dump for logging. The grid is written rows first, as [rows x columns], while the slot
     * size is written [width x height]. pageCount and supportSelection are not included.
     */
    fun print() = LogMessageBuilder.newLogBuilder("type:").append(type)
        .append(",nodeType:").append(nodeType)
        .append(",[").append(rowOfBlock).append(" x ").append(columnOfBlock)
        .append("],[").append(slotW).append(" x ").append(slotH)
        .append("],active:").append(activeCacheSize)
        .append(",block:").append(blockCacheSize).append(",data:").append(dataCacheSize)
        .append(",bIndex:").append(blockCacheIndex)
        .append(",min:").append(minLoadCount)
        .append(",max:").append(maxLoadCount)
        .append(",supBlock:").append(supportBlock)
        .append(",supDiff:").append(supportDiff)
        .append(",supportWrite:").append(supportBlockCacheWrite)
        .append(",thumbnailType:").append(thumbnailType)
        .append(",recommendCacheMultiple:").append(recommendCacheMultiple).toString()

    /**
     * Returns only the type string, so a config placed in a log message shows just its name. Use
     * print() to see every field.
     */
    override fun toString(): String {
        return type
    }
}
