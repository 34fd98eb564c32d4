/*
 * Album model that, before its count, index lookup or items are read, sends a batch of media URIs
 * to the local media database sync so the base model's queries can find them. The sync runs once
 * per instance: syncPending is cleared after the first pass even if no URI was found. It collects
 * the URIs the media set reports as needing sync around the requested window. It adds the itemPath
 * item's content URI when that item is not loaded yet, then calls executeUrisSync. Each of count,
 * getIndexOfItem and getItems runs it before passing the call to GenericAlbumModel.
 */
package com.oplus.gallery.framework.abilities.data.model

import android.net.Uri
import android.provider.MediaStore
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog

open class ExtAlbumModel<T : MediaSet> : GenericAlbumModel<T> {

    /**
     * True until the first sync attempt.
     */
    private var syncPending: Boolean = true
    /**
     * Optional path whose suffix is read as a numeric MediaStore id.
     */
    private val itemPath: Path?

    constructor() : super() {
        this.itemPath = null
    }

    constructor(modelType: String, path: Path, positiveOrder: Boolean = true, itemPath: Path? = null) :
        super(modelType, path, positiveOrder) {
        this.itemPath = itemPath
    }

    fun syncMediaToLocal(startIndex: Int, uriCount: Int) {
        if (syncPending) {
            // 至少同步 MIN_SYNC_COUNT 个资源
            val count = uriCount.coerceAtLeast(MIN_SYNC_COUNT)
            GLog.d(TAG, "syncMediaToLocal: start=$startIndex,count=$count")

            // 同步起点向前多取 16 项，同步数量不少于 MIN_SYNC_COUNT
            val adaptiveStart = if (startIndex < 16) 0 else startIndex - 16
            val adaptiveCount = MIN_SYNC_COUNT.coerceAtLeast(count)
            GLog.d(TAG, "getFirstPagingParams: adaptiveStart=$adaptiveStart,adaptiveCount=$adaptiveCount")
            val (getStart, getCount) = Pair(adaptiveStart, adaptiveCount)

            // 首次查询时，通过 executeUrisSync 将资源同步到本地数据库
            val time = System.currentTimeMillis()
            val uris = mutableListOf<Uri>()

            // If mediaSet is null, no set URIs are added.
            mediaSet?.getNeedSyncUris(getStart, getCount)?.run {
                GLog.d(TAG, "syncMediaToLocal: listSize=$size")
                uris.addAll(this)
            }

            itemPath?.run {
                GLog.d(TAG, "syncMediaToLocal: has itemPath,need syncItem")
                // A suffix that is not numeric skips the item.
                val syncItem: Long = this.suffix.toLongOrNull() ?: return@run
                val localSyncItem = DataManager.peekMediaObject(this) as? LocalMediaItem
                // An item that is already loaded in the cache needs no sync.
                if (localSyncItem?.isLoaded == true) {
                    GLog.d(TAG, "syncMediaToLocal: syncItem=$syncItem,skip because loaded")
                    return@run
                }

                // Builds the external-volume files URI for that id.
                val uri = MediaStore.Files.getContentUri("external", syncItem)
                if (uri != null) {
                    GLog.d(TAG, "syncMediaToLocal: syncItem=$syncItem,need sync uri")
                    uris.add(uri)
                } else {
                    GLog.w(TAG, "syncMediaToLocal: syncItem=$syncItem,getUri failed")
                }
            }

            // The sync call is skipped when nothing was collected. It runs on the caller's thread,
            // which is why its time is logged.
            if (uris.isNotEmpty()) ApiDmManager.getMediaDBSyncDM().executeUrisSync(uris.toTypedArray())
            GLog.d(TAG, "syncMediaToLocal, $mediaSet executeUrisSync cost time=${System.currentTimeMillis() - time}")
            // Cleared after the attempt whatever the outcome, so later calls never sync again.
            syncPending = false
        }
    }

    override val count: Int get() {
        // Count and index lookups sync the first 32 items, from index 0.
        syncMediaToLocal(0, MIN_SYNC_COUNT)
        return super.count
    }

    override fun getIndexOfItem(path: Path, hint: Int): Int {
        syncMediaToLocal(0, MIN_SYNC_COUNT)
        return super.getIndexOfItem(path, hint)
    }

    override fun getItems(start: Int, count: Int): List<MediaItem> {
        // Syncs around the window actually being read.
        syncMediaToLocal(start, count)
        return super.getItems(start, count)
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        const val TAG = "ExtAlbumModel"

        // 每次最少同步32个图
        const val MIN_SYNC_COUNT = 32
    }

}
