/*
 * Keeps a fixed-size ring cache of timeline items, where a position maps to slot position %
 * capacity, plus a map from item path to cached position. checkUpdateRequirement scans the
 * visible, active and cache ranges for the first stale slot and decides whether a reload is
 * needed. That scan also sets reloadStartPosition and reloadCount, so callers read those fields
 * after it runs. setCacheData keeps the path map in step with the slots it overwrites.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.isInvalid

/**
 * TimelineDataManager 缓存数据信息
 *
 * 需要区分缓存和active的数据项
 *
 */
open class TimelineReloadInfo(
    totalCount: Int,
) {
    /**
     * totalCount > 0

     * cap = totalCount
     * cache.Array size = cap
     *         get(pos) -> from Array pos % cap
     *    cacheStart ~ cacheEnd count = cap
     *
     */

    // 记录最后一次reload到cache map中时，cache map的version
    var reloadVersion: Long = -1

    // 缓存的数据项
    // 模拟滏窗口缓存
    // 使用取模计算缓存的数据项的索引
    // 这样就不用每次cache 来回复制数据
    // 滑窗口缓存设置的比屏幕可见区间数量大
    // 可见区间前后都是缓存区间
    private val cacheItems = arrayOfNulls<ItemInfo>(totalCount)

    // 重载的开始位置
    var reloadStartPosition: Int = -1

    // 重载的数据项数量
    var reloadCount: Int = -1

    // map path to position
    private val cacheDataPositions: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Separate from the constructor parameter, which only sizes the array; this stays -1 until a
     * caller assigns it.
     */
    var totalCount: Int = -1

    // 任一区间无效即视为无效
    fun isRangeInvalid(rangeInfo: RangeInfo) =
        rangeInfo.visibleRange.isInvalid() ||
            rangeInfo.activeRange.isInvalid() ||
            rangeInfo.cacheRange.isInvalid()

    // 检测刷新请求
    fun checkUpdateRequirement(newVersion: Long, rangeInfo: RangeInfo): Boolean {
        // 优先检查可视区域缓存位置
        val startPosition =
            when {
                // With any range invalid, no scan runs and reloadVersion is not synced, so
                // needReload then depends only on whether the version changed.
                isRangeInvalid(rangeInfo) -> -1
                else -> {
                    // The search order is visible range, active part before it, active part after
                    // it, cache part before active, then cache part after active; the first hit
                    // wins, so visible items reload first.
                    var position = findFirstDirtyInRange(rangeInfo.visibleRange, newVersion)
                    if (position == -1) {
                        // 再检查可视前区域缓存位置
                        position = findFirstDirtyInRange(rangeInfo.activeRange.first until rangeInfo.visibleRange.first, newVersion)
                    }
                    if (position == -1) {
                        // 再检查可视后区域缓存位置
                        position = findFirstDirtyInRange(IntRange(rangeInfo.visibleRange.last + 1, rangeInfo.activeRange.last), newVersion)
                    }
                    if (position == -1) {
                        // 再检查缓存区域缓存位置
                        // 再检查可视前区域缓存位置
                        position = findFirstDirtyInRange(rangeInfo.cacheRange.first until rangeInfo.activeRange.first, newVersion)
                    }
                    if (position == -1) {
                        // 再检查可视后区域缓存位置
                        position = findFirstDirtyInRange(IntRange(rangeInfo.activeRange.last + 1, rangeInfo.cacheRange.last), newVersion)
                    }
                    position
                }
            }

        reloadStartPosition = startPosition
        // 如果版本相同且开始位置为-1，则不需要更新
        var needReload = !(reloadVersion == newVersion && startPosition < 0)
        // Only a valid and fully clean set of ranges advances reloadVersion; this also clears
        // needReload when the version is new.
        if (startPosition == -1 && !isRangeInvalid(rangeInfo)) {
            // 所有区间都没有脏数据，同步版本号，无需更新
            GLog.i(
                TAG,
                "checkUpdateRequirement, update version, newVersion: $newVersion, " +
                    "reloadVersion: $reloadVersion",
            )
            reloadVersion = newVersion
            needReload = false
        }
        return needReload
    }

    fun findFirstDirtyActivePosition(
        newVersion: Long,
        rangeInfo: RangeInfo,
    ): Int = if (rangeInfo.activeRange.isInvalid()) {
        -1
    } else {
        // A hit also overwrites reloadCount, the same as the main scan.
        findFirstDirtyInRange(rangeInfo.activeRange, newVersion)
    }

    // 是否首次重载
    fun isFirstReload() = reloadVersion == -1L

    // 获取指定位置的缓存项, 越界返回null, 空位也返回null
    fun getCacheData(position: Int): ItemInfo? {
        // 校验位置是否被缓存
        if (position < 0) return null
        // Positions that share a slot collide; with capacity 100, positions 150 and 250 both use
        // slot 50, so the stored position must match. Capacity must be above zero for the modulo.
        if (cacheItems[position % cacheItems.size]?.position != position) {
            return null
        }
        return cacheItems[position % cacheItems.size]
    }

    // 设置指定位置的缓存项, 位置为负数时忽略
    fun setCacheData(
        position: Int,
        itemInfo: ItemInfo?,
    ) {
        // 校验位置是否被缓存
        if (position < 0) return
        // 清理原有缓存
        val oldCache = cacheItems[position % cacheItems.size]
        // The path entry is dropped only if it still points at the evicted position, since the
        // same path may already be recorded at a newer position.
        oldCache?.item?.path?.let { path ->
            if (cacheDataPositions[path.toString()] == oldCache.position) {
                cacheDataPositions.remove(path.toString())
            }
        }
        // 记录新数据的位置
        itemInfo?.item?.path?.let {
            // If the path is already in the map, its earlier position is replaced.
            cacheDataPositions[it.toString()] = itemInfo.position
        }

        // 刷新新缓存
        cacheItems[position % cacheItems.size] = itemInfo
    }

    // 清除指定位置的缓存
    fun clearCacheData(position: Int) {
        setCacheData(position, null)
    }

    // 清除所有缓存
    fun clearCacheData() {
        cacheItems.fill(null)
        cacheDataPositions.clear()
    }

    // 查找区间内第一个位置或版本不一致的缓存项，找不到返回-1
    fun findFirstDirtyInRange(
        range: IntRange,
        newVersion: Long,
    ): Int {
        val startPos =
            range.firstOrNull {
                val cacheItem = getCacheData(it)
                // A slot is dirty if it is empty, holds another position, or has a setVersion
                // different from newVersion.
                !(cacheItem != null && cacheItem.setVersion == newVersion && cacheItem.position == it)
            }
        if (startPos == null) {
            return -1
        }
        // Counts from the first dirty slot to the end of the range; for example, range 10..29 with
        // the first dirty slot at 15 gives 15. An empty or clean range returns -1 and leaves
        // reloadCount unchanged.
        reloadCount = range.last - startPos + 1
        return startPos
    }

    // 获取缓存数据item
    fun getCacheDataArray(): Array<ItemInfo?> = cacheItems

    // 获取缓存数据位置
    fun getCacheDataPosition(path: String) = cacheDataPositions[path]

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("[ver:")
            .append(reloadVersion)
            .append(", start:")
            .append(reloadStartPosition)
            .append(", count:")
            .append(reloadCount)
            .append(", total:")
            .append(totalCount)
            .append(']')
        return builder.toString()
    }

    companion object {
        private const val TAG = "TIMELINE.TimelineReloadInfo"
    }
}
