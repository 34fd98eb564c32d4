/*
 * Holds the state of one reload over a windowed list: cacheDataArray is a ring buffer addressed by
 * position modulo its size, and the visible, active and cache ranges say which positions to check.
 * checkUpdateRequirement runs one of two searches for the first dirty position. A position is
 * dirty when its item is missing, carries a version other than the target, or was stored for
 * another position. The search records where loading should start and how many positions remain.
 * When nothing is dirty and the ranges are valid, reloadVersion moves to the new version instead
 * of asking for a reload.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range

class BaseReloadInfo<Data, ViewData> internal constructor(
    var reloadVersion: Long,
    val activeViewDataArray: Array<ViewData?>,
    val cacheDataArray: Array<ItemInfo<Data>?>,
    var reloadStartPosition: Int,
    var reloadCount: Int,
    val minLoadCount: Int,
    val maxLoadCount: Int,
    val visibleExpendSize: Int,
    val visibleRange: Range,
    val activeRange: Range,
    val cacheRange: Range,
    var totalCount: Int = 0
) {

    val cacheSize: Int = cacheDataArray.size
    val activeSize: Int = activeViewDataArray.size

    /**
     * Walks the range in order and stops at the first dirty slot. For example, with cacheSize 60
     * and range 100..130, position 125 maps to slot 5; if slot 5 holds the item for position 65,
     * it is dirty, so reloadCount becomes 130 - 125 + 1 = 6 and 125 is returned. An empty range,
     * or one with no dirty slot, returns -1 and leaves reloadCount unchanged.
     */
    fun findDirtyPositionInRange(range: IntRange, targetVersion: Long): Int {
        for (position in range) {
            val itemInfo = cacheDataArray[position % cacheDataArray.size]

            if (itemInfo == null || itemInfo.setVersion != targetVersion || itemInfo.position != position) {
                reloadCount = range.last - position + 1
                return position
            }
        }
        return -1
    }

    private fun hasInvalidRange(): Boolean {
        return visibleRange.isInvalid() ||
            activeRange.isInvalid() ||
            cacheRange.isInvalid()
    }

    fun checkUpdateRequirement(newVersion: Long, needDiff: Boolean = false): Boolean {
        var shouldReload = true
        reloadStartPosition = if (needDiff) {
            findFirstDirtyPositionIfNeedDiff(newVersion)
        } else {
            findFirstDirtyPosition(newVersion)
        }

        // 只有在即没有脏数据，版本号也没有更新的情况下，不进行加载
        if (reloadVersion == newVersion && reloadStartPosition < 0) {
            shouldReload = false
        }

        if (GProperty.RELOAD_DEBUG) {
            GLog.i(TAG, "checkUpdateRequirement,newVersion: " +
                "$newVersion, reloadVersion: $reloadVersion " +
                "reloadStartPosition=$reloadStartPosition " +
                "shouldReload=$shouldReload")
        }

        // With no dirty position and valid ranges, the version simply catches up and false is
        // returned, even if the versions differed. Invalid ranges also make the searches return
        // -1, so in that case the result falls back to shouldReload, which is true only when the
        // version changed.
        return if (reloadStartPosition == -1 && !hasInvalidRange()) {
            GLog.i(TAG, "checkUpdateRequirement, update version, newVersion: " +
                "$newVersion, reloadVersion: $reloadVersion")
            reloadVersion = newVersion
            false
        } else {
            shouldReload
        }
    }

    private fun findFirstDirtyPositionIfNeedDiff(targetVersion: Long): Int {
        if (hasInvalidRange()) {
            if (GProperty.RELOAD_DEBUG) {
                GLog.d(
                    TAG,
                    "findFirstDirtyPositionIfNeedDiff. invalid. " +
                        "visibleRange=$visibleRange,activeRange=$activeRange,cacheRange=$cacheRange")
            }
            return -1
        }

        // The diff search checks the active range first, then the cache part before it, then the
        // cache part after it; the visible range gets no separate pass.
        var position = findDirtyPositionInRange(
            IntRange(activeRange.start, activeRange.end), targetVersion
        )

        if (position == -1) {
            position = findDirtyPositionInRange(
                cacheRange.start until activeRange.start, targetVersion
            )
        }

        if (position == -1) {
            position = findDirtyPositionInRange(
                IntRange(activeRange.end + 1, cacheRange.end), targetVersion
            )
        }

        return position
    }

    // 找到指定版本的第一个脏数据的位置，后续会根据这个位置开始加载数据
    // 寻找的范围为 屏幕内，项目中，屏幕外，以便于保证加载顺序和用户看到的结果是同步的
    fun findFirstDirtyPosition(targetVersion: Long): Int {
        if (hasInvalidRange()) {
            if (GProperty.RELOAD_DEBUG) {
                GLog.d(
                    TAG,
                    "findFirstDirtyPosition. invalid. visible=$visibleRange,active=$activeRange,cache=$cacheRange")
            }
            return -1
        }
        var position = findDirtyPositionInRange(
            IntRange(visibleRange.start, visibleRange.end), targetVersion)
        if (position == -1) {
            // until leaves out visibleRange.start, which was already searched; when
            // visibleRange.start equals activeRange.start, this range is empty.
            position = findDirtyPositionInRange(
                activeRange.start until visibleRange.start, targetVersion
            )
        }
        if (position == -1) {
            position = findDirtyPositionInRange(
                IntRange(visibleRange.end + 1, activeRange.end), targetVersion
            )
        }
        if (position == -1) {
            position = findDirtyPositionInRange(
                cacheRange.start until activeRange.start, targetVersion
            )
        }
        if (position == -1) {
            position = findDirtyPositionInRange(
                IntRange(activeRange.end + 1, cacheRange.end), targetVersion
            )
        }
        if (GProperty.RELOAD_DEBUG) {
            GLog.d(TAG, "findFirstDirtyPosition not find position returns -1")
        }
        return position
    }

    /**
     * 获取cacheDataArray中, position项的值
     */
    fun getCacheItemInfo(position: Int): ItemInfo<Data>? {
        if (position < 0) {
            return null
        }
        val itemInfo = cacheDataArray[position % cacheSize]
        // A slot can hold the item of another position that maps to the same index, such as 65 and
        // 125 with cacheSize 60, so the stored position must match or null is returned.
        return if (itemInfo != null && itemInfo.position == position) {
            itemInfo
        } else {
            null
        }
    }

    override fun toString(): String {
        return "ReloadInfo[" +
            "ver:" +
            reloadVersion +
            ",pos:" +
            reloadStartPosition +
            ",reloadCount:" +
            reloadCount +
            ",total:" +
            totalCount +
            ",v" +
            visibleRange +
            ",a" +
            activeRange +
            ",c" +
            cacheRange +
            ']'
    }

    companion object {
        private const val TAG = "BaseReloadInfo"
    }
}
