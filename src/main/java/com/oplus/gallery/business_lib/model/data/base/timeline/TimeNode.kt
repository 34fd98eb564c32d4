package com.oplus.gallery.business_lib.model.data.base.timeline

import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * 时间轴上的一个节点（某天、某月或某年）：[id] 是日期键（如 "20240105"），[itemRange] 是它的
 * 条目在整个相册中的下标范围，[timeRange] 是拍摄时间的范围。
 */
class TimeNode(
    val id: String,
    var position: Int,
    val timestamp: Long,
    val timeRange: LongRange,
    val itemRange: IntRange,
    var blockRange: IntRange = IntRange.EMPTY,
    var locationList: MutableList<String>? = null,
    var geoRoute: ConfigAddress? = null,
    var festival: String? = null
) {
    /**
     * 节点真实的条目数；[itemRange] 可能只含其中显示的部分
     */
    var itemCount: Int = itemRange.count()

    /**
     * 含相似图在内的总数
     */
    var totalCount: Int = itemCount

    var coverIndex: Int = itemRange.first

    var highestScoreIndex: Int = itemRange.first

    /**
     * 是否由多个节点合并而成
     */
    var isPicMerge: Boolean = false

    /**
     * 绘制时缓存的标题等数据
     */
    internal val extraInfo: ExtraMap = ExtraMap()

    /**
     * 未显示出来的条目数
     */
    val remainCount: Int
        get() = itemCount - itemRange.count()

    /**
     * Drops the titles measured from the location or the place of residence, so the next draw
     * measures them again.
     */
    fun resetExtraInfo(locationDirty: Boolean = true, stationDirty: Boolean = true) {
        if (locationDirty || stationDirty) {
            extraInfo.clear()
        }
    }

    override fun toString(): String =
        "TimeNode(id=$id, position=$position, itemRange=$itemRange, itemCount=$itemCount, totalCount=$totalCount)"

    companion object {
        /**
         * Whether two node lists lay out the same: same length and, node by node, the same date key, item range
         * and item count. The reload publishes the new nodes only when they differ.
         */
        @JvmStatic
        fun isTimeNodesEquals(newNodes: List<TimeNode>, oldNodes: List<TimeNode>): Boolean =
            newNodes.size == oldNodes.size && newNodes.indices.all { index ->
                val newNode = newNodes[index]
                val oldNode = oldNodes[index]
                newNode.id == oldNode.id && newNode.itemRange == oldNode.itemRange && newNode.itemCount == oldNode.itemCount
            }
    }
}
