/*
 * Keeps an ordered list of time nodes, each covering a run of media items, a run of layout blocks
 * and a time range, and maps between item indices, block indices, times and node keys. A
 * ReentrantReadWriteLock guards the node list: every lookup takes the read lock and setTimeNodes
 * swaps the whole list under the write lock. Node lookups cache the last hit index so that nearby
 * repeated queries skip the search. Two fixed-size ring buffers hold reusable block and view data
 * by index modulo their size, and activeDataMap mirrors the view buffer by id. Setting
 * focusNodeIndex to a new value notifies at most one registered listener.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNode
import com.oplus.gallery.business_lib.timeline.data.BlockData
import com.oplus.gallery.business_lib.timeline.data.TimeViewData
import com.oplus.gallery.foundation.util.math.isInvalid
import com.oplus.gallery.foundation.util.math.length
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sign

/**
 * The block, item and focus lookups assume timeNodes is sorted with contiguous, increasing
 * itemRange and blockRange values, with the first node starting at 0.
 */
class TimelineInfo(
    /** 配置信息 */
    var swConfig: SWConfig = SWConfig(),

    /** 时间布局的节点列表 */
    internal val timeNodes: MutableList<TimeNode> = mutableListOf(),

    /** 可复用的布局列表 */
    val activeBlockArray: Array<BlockData?> = emptyArray(),

    /** 可复用的数据列表 */
    val activeViewArray: Array<TimeViewData?> = emptyArray(),

    /** 是否正在计算差异 */
    var isDiffCalculating: Boolean = false,

    /** 是否反转布局方向 */
    var revertLayoutDirection: Boolean = true,
) {
    companion object {
        /** 用于保存包含相似项的总数 */
        const val EXTRA_KEY_TOTAL_COUNT_CONTAIN_SIMILAR = "totalCountContainSimilar"

        /**
         * One Calendar shared by the companion functions, created in the default time zone.
         * Because each call mutates it through timeInMillis, every read is wrapped in
         * synchronized(calendar).
         */
        private val calendar = Calendar.getInstance()

        /**
         * 将时间戳降维成YYYYMMDD方便比较大小的数字
         */
        fun computeTimeWeight(timestamp: Long): Int {
            // Calendar.MONTH is zero-based, so the packed value is year*10000 + monthIndex*100 +
            // day. A month index of 2 with day 15 adds 215. Larger values mean later days, which
            // keeps comparisons correct.
            return synchronized(calendar) {
                calendar.timeInMillis = timestamp
                calendar.get(Calendar.YEAR) * 10000 +
                    calendar.get(Calendar.MONTH) * 100 +
                    calendar.get(Calendar.DAY_OF_MONTH) * 1
            }
        }

        /**
         * 将时间戳降维成YYYYMM方便比较大小的数字
         */
        fun computeTimeYMWeight(timestamp: Long): Int {
            // Same packing without the day term. The result always ends in 00, so all timestamps
            // in one calendar month give an equal value.
            return synchronized(calendar) {
                calendar.timeInMillis = timestamp
                calendar.get(Calendar.YEAR) * 10000 +
                    calendar.get(Calendar.MONTH) * 100
            }
        }

        /**
         * 将时间戳换算成本地时区下的天序号
         */
        private fun computeDayWeight(timestamp: Long): Long {
            // The offset is taken at the instant itself, so daylight saving is included. floorDiv
            // rounds toward negative infinity, which keeps pre-epoch times in the right day. For
            // example, an offset of 28,800,000 ms and a timestamp of 57,600,000 give 86,400,000 /
            // 86,400,000 = day 1.
            val offset = TimeZone.getDefault().getOffset(timestamp)
            return Math.floorDiv(timestamp + offset, TimeUnit.DAYS.toMillis(1))
        }
    }

    /** 是否有时间节点变化 */
    var isTimeNodeChanged: Boolean = false

    /** 读写锁 */
    private val lock = ReentrantReadWriteLock()

    /** 激活的数据Map */
    private val activeDataMap = ConcurrentHashMap<String, TimeViewData>()

    /** 额外的信息 */
    val extraInfo: MutableMap<String, Int> = ConcurrentHashMap()

    /**
     * Callback from the focusNodeIndex setter. It runs on the thread that assigns the new index.
     */
    interface OnFocusNodeChangeListener {
        fun onFocusNodeChanged(timeNodeIndex: Int)
    }

    /** 焦点节点变化监听器 */
    private var focusNodeChangeListener: OnFocusNodeChangeListener? = null

    /** 焦点节点的索引 */
    var focusNodeIndex: Int = -1
        set(value) {
            // Only a real change notifies, so assigning the same index twice fires the callback
            // once.
            if (field != value) {
                field = value
                focusNodeChangeListener?.onFocusNodeChanged(value)
            }
        }

    /**
     * 设置焦点节点变化监听器
     * @param listener 监听器
     */
    fun setOnFocusNodeChangeListener(listener: OnFocusNodeChangeListener?) {
        // Holds a single listener: a new one replaces the old, and passing null stops
        // notifications.
        focusNodeChangeListener = listener
    }

    /**
     * 二分法查找 Block 索引 [blockIndex] 所在的时间节点
     * @param min 搜索范围的起始索引
     * @param max 搜索范围的结束索引
     * @param blockIndex 要搜索的表格项的索引
     * @return 找到的 TimeNode 的索引，如果未找到则返回 -1
     */
    fun binarySearchBlockIndex(min: Int, max: Int, blockIndex: Int): Int {
        // Each recursive call takes and releases its own read hold, which the reentrant read lock
        // allows. The probe is interpolated from where blockIndex falls between the first block of
        // min and the last block of max. For example, with nodes 0..9 spanning blocks 0..99,
        // target 50 probes 0 + 50*9/99 = 4. The ratio never exceeds 1, so middle stays within
        // [min, max].
        val readLock = lock.readLock()
        readLock.lock()
        try {
            /** 如果搜索范围无效，直接返回未找到 */
            if (min > max) {
                return -1
            }

            /** 检查 min 和 max 是否在有效范围内 */
            if (min !in timeNodes.indices || blockIndex < timeNodes[min].blockRange.first ||
                max !in timeNodes.indices || blockIndex > timeNodes[max].blockRange.last) {
                // This also rejects targets before the first node's range or after the last node's
                // range, so each recursion only narrows toward a node that can contain the target.
                return -1
            }

            /** 如果只有一个节点 */
            if (min == max) {
                // With one node left, the bounds check above has already placed blockIndex between
                // its first and last block.
                return min
            }

            /** 根据 blockIndex 在 [min, max] 区间的占比，计算出中间值的索引，以实现二分插值搜索 */
            var middle = min +
                (blockIndex - timeNodes[min].blockRange.first) * (max - min) /
                (timeNodes[max].blockRange.last - timeNodes[min].blockRange.first).coerceAtLeast(1)

            /** 检查当前节点是否包含 blockIndex */
            return when {
                /** 目标在中间偏右 */
                blockIndex > timeNodes[middle].blockRange.last ->
                    binarySearchBlockIndex(middle + 1, max, blockIndex)

                /** 目标在中间偏左 */
                blockIndex < timeNodes[middle].blockRange.first ->
                    binarySearchBlockIndex(min, middle - 1, blockIndex)

                /** 找到目标 */
                else -> middle
            }
        } finally {
            // The unlock runs on every return path, including early exits and recursive results.
            readLock.unlock()
        }
    }

    /**
     * Relies on block ranges running contiguously from 0, so the last block index plus one is the
     * count. An empty list gives 0.
     */
    fun allBlockSize(): Int {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return if (timeNodes.isEmpty()) 0 else timeNodes.last().blockRange.last + 1
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 二分法查找媒体项 [itemIndex] 所在的时间节点
     * @param min 搜索范围的起始索引
     * @param max 搜索范围的结束索引
     * @param itemIndex 要搜索的媒体项的索引
     * @return 找到的 TimeNode 的索引，如果未找到则返回 -1
     */
    fun binarySearchItemIndex(min: Int, max: Int, itemIndex: Int): Int {
        // Item counterpart of binarySearchBlockIndex, with the same locking, bounds pruning and
        // interpolated probe over itemRange.
        val readLock = lock.readLock()
        readLock.lock()
        try {

            /** 如果搜索范围无效，直接返回未找到 */
            if (min > max) {
                return -1
            }

            /** 检查 min 和 max 是否在有效范围内，并且 itemIndex 是否在范围边界 */
            if (min !in timeNodes.indices || itemIndex < timeNodes[min].itemRange.first ||
                max !in timeNodes.indices || itemIndex > timeNodes[max].itemRange.last) {
                return -1
            }

            /** 如果只有一个节点 */
            if (min == max) {
                // The bounds check already guarantees that itemIndex lies inside this single
                // node's item range.
                return min
            }

            /** 根据 itemIndex 在 [min, max] 区间的占比，计算出中间值的索引，以实现二分插值搜索 */
            var middle = min +
                (itemIndex - timeNodes[min].itemRange.first) * (max - min) /
                (timeNodes[max].itemRange.last - timeNodes[min].itemRange.first)

            /** 检查当前节点是否包含 itemIndex */
            return when {
                /** 目标在中间偏右 */
                itemIndex > timeNodes[middle].itemRange.last ->
                    binarySearchItemIndex(middle + 1, max, itemIndex)

                /** 目标在中间偏左 */
                itemIndex < timeNodes[middle].itemRange.first ->
                    binarySearchItemIndex(min, middle - 1, itemIndex)

                /** 找到目标 */
                else -> middle
            }
        } finally {
            readLock.unlock()
        }
    }

    /** 缓存的时间节点索引（当前时间索引） */
    private var cachedNodeIndex: Int = 0

    /** 缓存的具有条目key的节点索引 */
    private var cachedKeyIndex: Int = 0

    /** 时间节点的数量 */
    var timeNodeSize: Int = -1
        /**
         * Stays at -1 until setTimeNodes first runs, which tells "never set" apart from an empty
         * list (0).
         */
        private set

    /**
     * 求取媒体项 [itemIndex] 所在的 Block 索引
     * @param itemIndex 媒体项的索引
     */
    fun blockIndexOfItem(itemIndex: Int): Int {
        // Returns -1 when no node contains the item.
        val timeNode = timeNodeOfItem(itemIndex) ?: return -1
        // Take a node with items 10..24, blocks 3..5 and maxSlotCount 6. Reversed, item 10 maps to
        // 5 - 14/6 = 3 and item 24 maps to 5, so the partial block is the first one. In normal
        // order, item 10 maps to 3 and item 24 maps to 3 + 14/6 = 5, so the partial block is the
        // last one.
        return if (revertLayoutDirection) {
            /** 从节点末尾倒序计算出它所在的 Block 组的索引 */
            timeNode.blockRange.last - (timeNode.itemRange.last - itemIndex) / swConfig.maxSlotCount
        } else {
            timeNode.blockRange.first + (itemIndex - timeNode.itemRange.first) / swConfig.maxSlotCount
        }
    }

    /**
     * 求取 Block 组 [blockIndex] 所属的时间节点
     */
    fun timeNodeOfBlock(blockIndex: Int): TimeNode? {
        // cachedNodeIndex is shared with timeNodeOfItem, so the cache holds the last node found by
        // either lookup.
        val readLock = lock.readLock()
        readLock.lock()
        try {
            /** 如果当前缓存的时间节点的索引（当前时间索引）有效，并且 blockIndex 在该节点的范围内，则重用缓存索引 */
            if (cachedNodeIndex in timeNodes.indices) {
                val nodeRange = timeNodes[cachedNodeIndex].blockRange
                val nodeFirstIndex = nodeRange.first
                val nodeLastIndex = nodeRange.last
                if (blockIndex in nodeFirstIndex..nodeLastIndex) {
                    return timeNodes[cachedNodeIndex]
                }
            }

            /** 缓存时间节点的索引 */
            cachedNodeIndex = binarySearchBlockIndex(0, timeNodes.size - 1, blockIndex)
            // A miss stores -1, so getOrNull returns null and the next call skips the cache check.
            return timeNodes.getOrNull(cachedNodeIndex)
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 求取媒体项索引 [itemIndex] 所属的时间节点
     */
    fun timeNodeOfItem(itemIndex: Int): TimeNode? {
        // Item-range twin of timeNodeOfBlock. It uses the same shared cachedNodeIndex and falls
        // back to binarySearchItemIndex.
        val readLock = lock.readLock()
        readLock.lock()
        try {
            /** 如果当前缓存的时间节点的索引（当前时间索引）有效，并且 itemIndex 在该节点的范围内，则重用缓存索引 */
            if (cachedNodeIndex in timeNodes.indices) {
                val nodeRange = timeNodes[cachedNodeIndex].itemRange
                val nodeFirstIndex = nodeRange.first
                val nodeLastIndex = nodeRange.last
                if (itemIndex in nodeFirstIndex..nodeLastIndex) {
                    return timeNodes[cachedNodeIndex]
                }
            }

            /** 缓存时间节点的索引 */
            cachedNodeIndex = binarySearchItemIndex(0, timeNodes.size - 1, itemIndex)
            return timeNodes.getOrNull(cachedNodeIndex)
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 求取媒体项 [itemIndex] 在 Block [timeNodeIndex] 内的索引（结合布局方向决定反转或顺序）
     * @param itemIndex 媒体项索引
     * @param timeNodeIndex Block 索引
     */
    fun itemIndexInBlock(itemIndex: Int, timeNodeIndex: Int): Int {
        // [timeNodeIndex] is passed straight to itemRangeOfBlock and is used there as a block
        // index.
        val rangeInList = itemRangeOfBlock(timeNodeIndex)
        if (rangeInList.isInvalid()) {
            return -1
        }
        return if (revertLayoutDirection) {
            if (itemIndex in rangeInList) {
                // Reversed, the last item in the block is position 0. For range 10..15, item 15
                // gives 0 and item 10 gives 5.
                rangeInList.last - itemIndex
            } else {
                -1
            }
        } else {
            if (itemIndex in rangeInList) {
                itemIndex - rangeInList.first
            } else {
                -1
            }
        }
    }

    /**
     * 求取 [blockIndex] 所有图片项的映射范围
     * @param blockIndex 组索引
     * @return 组内各图片项的映射范围
     */
    fun itemRangeOfBlock(blockIndex: Int): IntRange {
        // When no node owns the block, -1..-1 is returned.
        val timeNode = timeNodeOfBlock(blockIndex) ?: return -1..-1
        val startIndex: Int
        val endIndex: Int
        if (revertLayoutDirection) {
            // Blocks are counted back from the node's last block, so whole blocks end at the
            // node's last item.
            val revertBlockIndex = timeNode.blockRange.last - blockIndex
            startIndex = timeNode.itemRange.last - (revertBlockIndex + 1) * swConfig.maxSlotCount + 1
            endIndex = timeNode.itemRange.last - (revertBlockIndex) * swConfig.maxSlotCount
        } else {
            val normalBlockIndex = blockIndex - timeNode.blockRange.first
            startIndex = timeNode.itemRange.first + normalBlockIndex * swConfig.maxSlotCount
            endIndex = timeNode.itemRange.first + (normalBlockIndex + 1) * swConfig.maxSlotCount - 1
        }
        // The clamp trims the one partial block of each node. For items 10..24, blocks 3..5 and
        // maxSlotCount 6, reversed block 3 computes 7..12 and becomes 10..12. In normal order,
        // block 5 computes 22..27 and becomes 22..24.
        return startIndex.coerceAtLeast(timeNode.itemRange.first) ..
            endIndex.coerceAtMost(timeNode.itemRange.last)
    }

    /**
     * 求取 [blockIndex] 的某个Block对应的所有媒体项的数量
     * @param blockIndex Block组的索引
     * @return 媒体项的数量
     */
    @Suppress("ReturnCount")
    fun itemCountOfBlock(blockIndex: Int): Int {
        // Returns 0 when no node owns the block.
        val timeNode = timeNodeOfBlock(blockIndex) ?: return 0
        val relativeBlockIndex = if (revertLayoutDirection) {
            timeNode.blockRange.last - blockIndex
        } else {
            blockIndex - timeNode.blockRange.first
        }
        // Items left after skipping the full blocks that come before this one in layout order. If
        // the node's item range length is 15 with maxSlotCount 6 in reversed order, block 3 gives
        // 15 - 12 = 3 and block 5 gives 15, which is capped to 6.
        val itemCount = timeNode.itemRange.length() - swConfig.maxSlotCount * relativeBlockIndex
        return itemCount.coerceAtMost(swConfig.maxSlotCount)
    }

    /**
     * 获取所有的项数
     * @return 所有的项数
     */
    fun totalSize(): Int {
        // Relies on item ranges running contiguously from 0. An empty list gives 0.
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return if (timeNodes.isEmpty()) 0 else timeNodes.last().itemRange.last + 1
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 清除 [index] 位置的激活数据
     * @param index 数据索引
     */
    fun clearActiveData(index: Int) {
        // getActiveData only returns data whose position equals index, so a slot now held by
        // another index's data is left alone.
        val data = getActiveData(index)
        if (data != null) {
            activeDataMap.remove(data.id)
            // The slot is emptied only when it holds the data of this index.
            setActiveData(index, null)
        }
    }

    /**
     * 获取 [index] 位置的激活布局
     * @param index 布局索引
     */
    fun getActiveBlock(index: Int): BlockData? {
        if (index < 0) {
            return null
        }
        // Indices are folded into the ring buffer by modulo, so with 10 slots indices 3 and 13
        // share a slot. Unlike getActiveData, no position check is made here.
        return activeBlockArray[index % activeBlockArray.size]
    }

    /**
     * 获取 [index] 位置的激活数据
     * @param index 数据索引
     */
    fun getActiveData(index: Int): TimeViewData? {
        if (index < 0) {
            return null
        }
        val data = activeViewArray[index % activeViewArray.size]
        // The slot may hold data for another index that shares it. Comparing position drops that
        // stale occupant.
        return data.takeIf { it?.position == index }
    }

    /**
     * 获取ID [id] 的激活数据
     * @param id 数据ID
     */
    fun getActiveData(id: String): TimeViewData? {
        // Served from the id map that setActiveData keeps in step with activeViewArray.
        return activeDataMap[id]
    }

    /**
     * 获取第一个 TimeNode
     * @return 第一个 TimeNode
     */
    fun getFirstTimeNodesOrNull(): TimeNode? {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return timeNodes.firstOrNull()
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 获取最后一个 TimeNode
     * @return 最后一个 TimeNode
     */
    fun getLastTimeNodesOrNull(): TimeNode? {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return timeNodes.lastOrNull()
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 使用二分搜索获取最接近 [targetTime] 的 TimeNode
     * @param targetTime 目标时间
     * @return 最接近 [targetTime] 的 TimeNode
     */
    @Suppress("ReturnCount")
    fun getNearestTimeNode(targetTime: Long): TimeNode? {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            if (timeNodes.isEmpty()) {
                return null
            }

            if (timeNodes.size == 1) {
                return timeNodes[0]
            }

            /** 判断 timeNodes 的顺序 */
            val order = (timeNodes.last().timestamp - timeNodes.first().timestamp).sign

            // Multiplying by order makes the comparator work for ascending and descending
            // timestamps alike. For descending nodes, a node later than the target yields 1 * -1 =
            // -1 and is treated as "before", so the search moves right.
            var index = timeNodes.binarySearch { (it.timestamp - targetTime).sign * order }

            /** 如果未找到项，binarySearch返回 `-(index + 1)`，index:0 代表位于左端之外，index:timeNodes.size代表位于右端之外，其他值则代表位于index的区间范围之间 */
            if (index < 0) {
                // This converts the miss result into the insertion point: 0 is left of all nodes,
                // size is right of all nodes, and anything else falls between index-1 and index.
                index = -(index + 1)
            }

            // An exact hit at index 0 falls into the first branch and returns the first node.
            return when {
                /** 目标在 timeNodes 的左端 */
                index <= 0 -> {
                    timeNodes.first()
                }
                /** 目标在 timeNodes 的右端 */
                index >= timeNodes.size -> {
                    timeNodes.last()
                }
                else -> {
                    /** 比较左右哪个离目标更近 */
                    val weight = computeDayWeight(targetTime)
                    // An exact hit at index k is also compared here, against node k-1. Weight
                    // differences are measured in local days.
                    val leftWeight = computeDayWeight(timeNodes[index - 1].timeRange.first)
                    val leftWeight2 = computeDayWeight(timeNodes[index - 1].timeRange.last)
                    val rightWeight = computeDayWeight(timeNodes[index].timeRange.first)
                    val rightWeight2 = computeDayWeight(timeNodes[index].timeRange.last)
                    // Each side's distance is the nearer end of its time range in local days, and
                    // ties go left. For example, if the target is day 100, a left node spanning
                    // days 90..95 scores 5 and a right node spanning 103..110 scores 3, so the
                    // right node wins.
                    index = if (min(
                            abs(leftWeight - weight),
                            abs(leftWeight2 - weight),
                        ) <= min(
                            abs(rightWeight - weight),
                            abs(rightWeight2 - weight),
                        )
                    ) {
                        index - 1
                    } else {
                        index
                    }

                    timeNodes.getOrNull(index)
                }
            }
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 获取 [index] 位置时间节点
     * @param index 时间节点索引
     * @return 找到的 TimeNode
     */
    fun getTimeNode(index: Int): TimeNode? {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            return timeNodes.getOrNull(index)
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 获取所有时间节点
     * @return 找到的 所有TimeNode
     */
    fun getTimeNodes(): List<TimeNode> {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            // Returns a copy, so callers can iterate after the read lock is released.
            return timeNodes.toList()
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 重置所有时间节点的额外信息
     */
    fun resetAllTimeNodeExtraInfo() {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            // The list itself is not changed, only each node's own state through resetExtraInfo,
            // so the read lock is used.
            timeNodes.forEach { it.resetExtraInfo() }
        } finally {
            readLock.unlock()
        }
    }

    /**
     * 设置 [index] 位置的激活数据
     * @param index 数据索引
     * @param data 数据
     */
    fun setActiveData(index: Int, data: TimeViewData?) {
        if (index < 0) {
            return
        }
        // Evicts the slot's previous occupant from the id map first, so the map holds only data
        // currently in the buffer. With 10 slots, setting index 13 evicts whatever index 3 stored.
        activeViewArray[index % activeViewArray.size]?.let {
            activeDataMap.remove(it.id)
        }
        data?.let {
            activeDataMap[it.id] = it
        }
        // Passing null empties the slot after the eviction above.
        activeViewArray[index % activeViewArray.size] = data
    }

    /**
     * 设置所有时间节点
     * @param timeNodes 所有TimeNode
     */
    fun setTimeNodes(timeNodes: List<TimeNode>) {
        val writeLock = lock.writeLock()

        /** 解除所有读锁 */
        val readLock = lock.readLock()
        // A read hold cannot be upgraded to the write lock, so a thread holding read holds would
        // block forever on writeLock. Its own holds are released first. If the thread already owns
        // the write lock, the lock is reentrant and nothing is released.
        val readCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        repeat(readCount) { readLock.unlock() }

        /** 写入数据 */
        writeLock.lock()
        try {
            this.timeNodes.clear()
            this.timeNodes.addAll(timeNodes)
            // This is set from the argument list's size, which equals the new contents of
            // this.timeNodes.
            timeNodeSize = timeNodes.size
        } finally {
            /** 增加所有读锁 */
            repeat(readCount) { readLock.lock() }
            // Read holds are taken back before the write lock is released, a downgrade the lock
            // permits. This returns the caller to the hold count it had on entry.
            writeLock.unlock()
        }
    }

    /**
     * 获取 TimeInfo 日志
     * @return TimeInfo 日志
     */
    override fun toString(): String {
        return "type:${swConfig}, revert:$revertLayoutDirection, nodeSize:${timeNodes.size}"
    }

    /**
     * 在 [timeNodes] 中查找具有key [key] 的时间节点
     */
    fun timeNodeOfKey(key: Int): TimeNode? {
        val readLock = lock.readLock()
        readLock.lock()
        try {
            // cachedKeyIndex is checked first, so repeated queries for the same key skip the scan.
            if (cachedKeyIndex in timeNodes.indices) {
                val currentNode = timeNodes[cachedKeyIndex]
                val nodeKey = currentNode.id.toInt()
                if (nodeKey == key) {
                    return currentNode
                }
            }

            /** 遍历所有时间节点 */
            timeNodes.forEach { timeNode ->
                val nodeKey = timeNode.id.toInt()
                if (nodeKey == key) {
                    // The cache stores the node's position rather than its loop index. It only
                    // hits later when positions match list indices.
                    cachedKeyIndex = timeNode.position
                    return timeNode
                }
            }
            // Returns null when no node's id converts to key, leaving the cache unchanged.
            return null
        } finally {
            readLock.unlock()
        }
    }
}
