/*
 * Loads a window of albums from the model into a ring-shaped cache, and reuses entries whose set
 * version and position already match. loadingReloadInfo first asks the model to prepare cover
 * items for the window, then fetches the sets. For each stale position it calls onPrepareMediaSet,
 * then buildItemInfoIfNeed, then replaces the cache entry if the set's data version changed.
 * buildItemInfoIfNeed fills empty slots and, within the active range, compares freshly built
 * AlbumViewData against the stored view data. Subclasses supply createViewData and may override
 * onPrepareMediaSet.
 */
package com.oplus.gallery.business_lib.viewmodel

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

abstract class AlbumSetReloadTask(
    override val name: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String?,
    model: BaseModel<MediaSet>,
    reloadInfo: BaseReloadInfo<MediaSet, AlbumViewData>,
    needDiff: Boolean,
    reloadCallback: BaseReloadTask.ReloadCallback<MediaSet, AlbumViewData>,
    spanCount: Int
) : BaseReloadTask<MediaSet, AlbumViewData>(
    name, taskOwner, priority, entrance, model, reloadInfo, needDiff,
    reloadCallback, spanCount
) {
    override val tag: String
        get() = "AlbumSetReloadTask"

    /**
     * With diffing on, a page is the active window; otherwise it is the maximum load count.
     */
    override val pageCount: Int
        get() = if (needDiff) reloadInfo.activeSize else reloadInfo.maxLoadCount

    override fun loadingReloadInfo(
        startLoadingIndex: Int,
        setVersion: Long
    ): BaseReloadInfo<MediaSet, AlbumViewData>? {
        GLog.d(
            tag,
            "loadingReloadInfo entrance:" + entrance
                    + ", taskName:" + name + ", pri:" + priority
                    + ", startLoadingIndex=" + startLoadingIndex
                    + " reloadInfo.reloadCount=" + reloadInfo.reloadCount
        )
        // A start at or past totalCount returns reloadInfo unchanged, without preparing or
        // fetching anything.
        if (startLoadingIndex >= reloadInfo.totalCount) {
            return reloadInfo
        }
        taskExtraInfo.update(reloadInfo)

        val t1 = System.currentTimeMillis()
        // A negative start skips all loading, but timing is still logged and reloadInfo is
        // returned.
        if (startLoadingIndex >= 0) {
            // 准备 MediaSet 自己的属性数据
            model.prepareCoverItems(startLoadingIndex, reloadInfo.reloadCount - 1)
            val mediaSets: List<MediaSet> = model.getItems(
                startLoadingIndex, reloadInfo.reloadCount
            )
            // An empty fetch returns null, unlike the past-the-end case.
            if (mediaSets.isEmpty()) {
                return null
            }

            val sb = StringBuilder(
                "cache" + reloadInfo.cacheRange
            )
            // The end is not capped at reloadCount here, so every returned set is processed.
            val endIndex = startLoadingIndex + mediaSets.size
            for (i in startLoadingIndex..<endIndex) {
                // Slots wrap. With cacheSize 50, positions 3 and 53 share slot 3, so the position
                // must match as well as the set version.
                val cacheIndex = i % reloadInfo.cacheSize
                // An empty slot falls back to the sentinel, which buildItemInfoIfNeed detects by
                // identity.
                val info: ItemInfo<MediaSet> =
                    reloadInfo.cacheDataArray[cacheIndex] ?: EmptyAlbumSetItemInfo
                if (info.setVersion == setVersion && info.position == i) {
                    // 版本号不变
                    if (GProperty.RELOAD_DEBUG) {
                        sb.append("[$i,same]")
                    }
                } else {
                    val mediaSet = mediaSets[i - startLoadingIndex]
                    if (GProperty.RELOAD_DEBUG) {
                        // 版本号改变
                        val update = (info.itemVersion != mediaSet.dataVersion)
                        sb.append('[').append(i).append(',').append(update)
                            .append(',').append(mediaSet.path).append(']')
                    }
                    // Each stale set is prepared before its cache entry and view data are built.
                    onPrepareMediaSet(i, mediaSet)
                    // Stamping the set version lets a later pass with the same version and
                    // position skip this slot.
                    info.setVersion = setVersion
                    buildItemInfoIfNeed(info, i, mediaSet, setVersion)
                    // info is the entry read before buildItemInfoIfNeed. If its data version lags
                    // the set, the slot gets a fresh ItemInfo built directly, with no subclass
                    // hook.
                    if (info.itemVersion != mediaSet.dataVersion) {
                        //当数据有修改，需要重新生成cache info
                        val cacheItemInfo: ItemInfo<MediaSet> = ItemInfo(
                            i, mediaSet, mediaSet.dataVersion, setVersion
                        )
                        reloadInfo.cacheDataArray[cacheIndex] = cacheItemInfo
                    }
                    // The callback fires only for stale positions, after their slot is updated.
                    reloadCallback?.onDataLoaded(this, i, mediaSet)
                }
            }
            if (GProperty.RELOAD_DEBUG) {
                GLog.d(tag, "loadingReloadInfo. $sb")
            }
        }
        val t2 = System.currentTimeMillis()
        GLog.d(
            tag,
            "loadingReloadInfo entrance:" + entrance
                    + ", taskName:" + name
                    + ", pri:" + priority
                    + ", costTime = " + (t2 - t1) + " ms"
        )
        return reloadInfo
    }

    abstract fun createViewData(item: MediaSet, position: Int): AlbumViewData

    /**
     * Called once per stale position during loading, before its cache entry is built.
     */
    open fun onPrepareMediaSet(position: Int, mediaSet: MediaSet) {
        // Reads the count and cover items of the set ahead of use
        mediaSet.count
        mediaSet.getCoverItems()
    }

    override fun buildItemInfoIfNeed(
        oldItemInfo: ItemInfo<MediaSet>,
        position: Int,
        item: MediaSet,
        setVersion: Long
    ) {
        // The slot is mapped the same way as in loadingReloadInfo, so index addresses the slot
        // that oldItemInfo came from.
        val index = position % reloadInfo.cacheSize
        // Only a previously empty slot gets a new entry here.
        if (oldItemInfo == EmptyAlbumSetItemInfo) {
            reloadInfo.cacheDataArray[index] =
                ItemInfo(
                    position, item, item.dataVersion,
                    setVersion
                )
        }

        // Positions outside the active range have no view data, so they stop after the cache step.
        if (!reloadInfo.activeRange.inRange(position)) {
            if (GProperty.DEBUG_ALBUM) {
                GLog.d(
                    tag,
                    "buildItemInfoIfNeed index isn't in active range, index: " + position
                            + ", active" + reloadInfo.activeRange
                )
            }
            return
        }

        oldItemInfo.item ?: return
        // Active view data uses its own ring of activeSize slots.
        val activeIndex = position % reloadInfo.activeSize
        val viewData: AlbumViewData? = reloadInfo.activeViewDataArray[activeIndex]
        // New view data is built only when none is stored or its version lags the set's data
        // version.
        if (viewData == null || item.dataVersion != viewData.version) {
            val tRaw = createViewData(item, position)
            val needUpdateUI = tRaw.needUpdateUI(viewData)
            // If the UI would not change, the cached entry is updated in place, so the version
            // check in loadingReloadInfo keeps it. Otherwise the caller replaces the entry.
            if (!needUpdateUI) {
                GLog.d(
                    tag,
                    "buildItemInfoIfNeed item version changed but no need to update UI" +
                            ",index: " + position + ", " + viewData
                )
                reloadInfo.cacheDataArray[index]?.let {
                    it.itemVersion = item.dataVersion
                    it.item = item
                }
            }
        }
    }

    /**
     * A shared placeholder stands in for null cache slots.
     */
    private object EmptyAlbumSetItemInfo : ItemInfo<MediaSet>()
}
