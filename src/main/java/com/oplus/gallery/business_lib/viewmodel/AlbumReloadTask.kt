/*
 * Loads a window of media items from the model into a ring-shaped cache for a paged list, and
 * reuses entries whose set version and position already match. loadingReloadInfo fetches up to
 * reloadCount items from a start index and maps each absolute position to a slot by position
 * modulo cacheSize. For each stale slot it calls buildItemInfoIfNeed and then replaces the entry
 * if the item's data version has changed. buildItemInfoIfNeed fills empty slots and, for positions
 * in the active range, compares freshly built view data with the stored view data. Subclasses
 * supply createViewData and may override onCreateItemInfo.
 */
package com.oplus.gallery.business_lib.viewmodel

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

abstract class AlbumReloadTask(
    override val name: String,
    override val taskOwner: ILoadTaskOwner,
    override var priority: Int,
    override val entrance: String?,
    model: BaseModel<MediaItem>,
    reloadInfo: BaseReloadInfo<MediaItem, ItemViewData>,
    needDiff: Boolean,
    reloadCallback: BaseReloadTask.ReloadCallback<MediaItem, ItemViewData>,
    spanCount: Int
) : BaseReloadTask<MediaItem, ItemViewData>(
    name, taskOwner, priority, entrance, model, reloadInfo, needDiff,
    reloadCallback, spanCount
) {
    override val tag: String
        get() = "AlbumReloadTask"

    /**
     * With diffing on, a page is the active window; otherwise it is the maximum load count.
     */
    override val pageCount: Int
        get() = if (needDiff) reloadInfo.activeSize else reloadInfo.maxLoadCount

    override fun loadingReloadInfo(
        startLoadingIndex: Int,
        setVersion: Long
    ): BaseReloadInfo<MediaItem, ItemViewData>? {
        // A start at or past totalCount has nothing to load, so reloadInfo is returned without
        // touching the cache.
        if (startLoadingIndex >= reloadInfo.totalCount) {
            GLog.d(
                tag,
                "loadingReloadInfo entrance:" + entrance
                        + ", taskName:" + name + ", pri:" + priority
                        + ", startLoadingIndex=" + startLoadingIndex
                        + " reloadInfo.reloadCount=" + reloadInfo.reloadCount
            )
            return reloadInfo
        }
        taskExtraInfo.update(reloadInfo)

        val t1 = System.currentTimeMillis()
        // A negative start skips loading, but timing is still logged and reloadInfo is returned.
        if (startLoadingIndex >= 0) {
            val sb = StringBuilder("cache").append(reloadInfo.cacheRange).append(',')
            val mediaItems: List<MediaItem> = model.getItems(
                startLoadingIndex,
                reloadInfo.reloadCount
            )
            // An empty fetch returns null, unlike the past-the-end case, which returns reloadInfo.
            if (mediaItems.isEmpty()) {
                GLog.d(
                    tag,
                    "loadingReloadInfo entrance:" + entrance
                            + ", taskName:" + name + ", pri:" + priority
                            + ", startLoadingIndex=" + startLoadingIndex
                            + " reloadInfo.reloadCount=" + reloadInfo.reloadCount
                            + ", mediaItems is null"
                )
                return null
            }
            // The end is exclusive and capped at reloadCount. For example, start 40, reloadCount
            // 20 and 25 returned items give [40,60).
            val endIndex = startLoadingIndex + mediaItems.size.coerceAtMost(reloadInfo.reloadCount)
            sb.append("reload[$startLoadingIndex,$endIndex),")
            for (i in startLoadingIndex..<endIndex) {
                // Slots wrap. With cacheSize 100, positions 5 and 105 share slot 5, so the
                // position is also compared to detect a slot that holds another item.
                val cacheIndex = i % reloadInfo.cacheSize
                // An empty slot falls back to the shared sentinel, which buildItemInfoIfNeed
                // recognises by identity.
                val info: ItemInfo<MediaItem> =
                    reloadInfo.cacheDataArray[cacheIndex] ?: EmptyAlbumItemInfo
                if (info.setVersion == setVersion && info.position == i) {
                    // 版本号不变
                    if (GProperty.RELOAD_DEBUG) {
                        sb.append("[$i,same]")
                    }
                } else {
                    val item = mediaItems.get(i - startLoadingIndex)
                    if (GProperty.RELOAD_DEBUG) {
                        // 版本号改变
                        val update = (info.itemVersion != item.dataVersion)
                        sb.append('[').append(i).append(',').append(update)
                            .append(',').append(item.path).append(']')
                    }
                    // Stamping the set version lets a later pass with the same version and
                    // position skip this slot.
                    info.setVersion = setVersion
                    buildItemInfoIfNeed(info, i, item, setVersion)
                    // info is still the entry read before buildItemInfoIfNeed. If its data version
                    // lags the item, the slot is overwritten with a fresh entry.
                    if (info.itemVersion != item.dataVersion) {
                        //当数据有修改，需要重新生成cache info
                        val cacheItemInfo: ItemInfo<MediaItem> = onCreateItemInfo(
                            i, item, item.dataVersion, setVersion
                        )
                        reloadInfo.cacheDataArray[cacheIndex] = cacheItemInfo
                    }
                    // The callback fires only for positions that were stale, and only after their
                    // cache slot has been updated.
                    reloadCallback?.onDataLoaded(this, i, item)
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
                    + ", startLoadingIndex=" + startLoadingIndex
                    + " reloadInfo.reloadCount=" + reloadInfo.reloadCount
                    + ", costTime = " + (t2 - t1) + " ms"
        )
        return reloadInfo
    }

    abstract fun createViewData(item: MediaItem, position: Int): ItemViewData

    /**
     * The default entry records only the position, the item and both versions, and subclasses can
     * return a richer entry.
     */
    open fun onCreateItemInfo(
        position: Int,
        item: MediaItem,
        itemVersion: Long,
        setVersion: Long
    ): ItemInfo<MediaItem> {
        return ItemInfo(position, item, itemVersion, setVersion)
    }

    override fun buildItemInfoIfNeed(
        oldItemInfo: ItemInfo<MediaItem>,
        position: Int,
        item: MediaItem,
        setVersion: Long
    ) {
        // The slot is mapped the same way as in loadingReloadInfo, so index addresses the slot
        // that oldItemInfo came from.
        val index = position % reloadInfo.cacheSize
        // Only a slot that was empty, shown by the sentinel, gets a new entry here.
        if (oldItemInfo == EmptyAlbumItemInfo) {
            reloadInfo.cacheDataArray[index] =
                onCreateItemInfo(position, item, item.dataVersion, setVersion)
        }

        // View data is kept only for the active range, so positions outside it stop after the
        // cache step.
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

        // If the old entry holds no item, the view-data comparison is skipped.
        oldItemInfo.item ?: return
        // Active view data lives in its own ring of activeSize slots, indexed by position modulo
        // activeSize.
        val activeIndex = position % reloadInfo.activeSize
        val viewData: ItemViewData? = reloadInfo.activeViewDataArray[activeIndex]
        // New view data is built only when none is stored or its version lags the item's data
        // version.
        if (viewData == null || item.dataVersion != viewData.version) {
            val tRaw = createViewData(item, position)
            val needUpdateUI = tRaw.needUpdateUI(viewData)
            // If the change would not alter the UI, the cached entry takes the new item and
            // version in place, so the version check in loadingReloadInfo sees no change. When the
            // UI does need an update, nothing is written here and the caller replaces the entry.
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
    private object EmptyAlbumItemInfo : ItemInfo<MediaItem>()
}
