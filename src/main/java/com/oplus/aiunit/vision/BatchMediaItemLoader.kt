/*
 * Loads gallery media items for a batch of gallery IDs with one cursor query, and writes each
 * loaded item into the caller-owned mediaItemsMap keyed by gallery ID, or null when its media-type
 * check fails. The caller supplies an optional path per ID through queryPathsMap. It reads the
 * results from the map afterwards, since the returned list is always empty.
 */
package com.oplus.aiunit.vision

import android.provider.MediaStore
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Batch load media items from gallery IDs using LocalMediaDataHelper.
 * Returns an empty list and populates mediaItemsMap with the results.
 */
class BatchMediaItemLoader(
    private val queryPathsMap: Map<Int, Path>,
    private val mediaItemsMap: MutableMap<Int, MediaItem?>
) : (List<String>) -> List<String> {

    override fun invoke(galleryIds: List<String>): List<String> {
        val cursor = LocalMediaDataHelper.getItemsCursorByGalleryIds(LocalMediaItem.getProjection(), galleryIds)
        cursor?.let { c ->
            c.use { cc ->
                while (cc.moveToNext()) {
                    // IDs the cursor does not return get no map entry at all, unlike items that
                    // fail the check, which get null.
                    val galleryId = cc.getInt(cc.getColumnIndex(MediaStore.MediaColumns._ID))
                    val item = LocalMediaItem.loadOrUpdateItem(queryPathsMap[galleryId], cc)
                    if (item.checkMediaType()) {
                        mediaItemsMap[galleryId] = item
                    } else {
                        GLog.e("LocalMediaDataHelper", "[collectMediaItemsByBatch] checkMediaType fail after loadOrUpdateItem")
                        mediaItemsMap[galleryId] = null
                    }
                }
            }
        } ?: GLog.e("LocalMediaDataHelper", "[collectMediaItemsByBatch] cursor is null !")
        return listOf()
    }
}
