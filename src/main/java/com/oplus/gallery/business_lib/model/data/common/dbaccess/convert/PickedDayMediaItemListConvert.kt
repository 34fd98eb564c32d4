/*
 * Builds picked-day media items from a cursor whose rows hold full local media data plus
 * senior-pick columns. For each row it reads the id from column 0 and the type from column 14. It
 * then runs loadOrUpdateItem twice on the same cursor row: once for the plain local image or video
 * path and once for the matching picked-day path. Finally it copies the score, similar-group id
 * and version onto the picked-day item. Rows whose type is neither 1 nor 3 are skipped. A null or
 * empty cursor returns an empty list without logging.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayImage
import com.oplus.gallery.business_lib.model.data.seniorpicked.PickedDayVideo
import com.oplus.gallery.foundation.dbaccess.convert.IConvert

class PickedDayMediaItemListConvert : IConvert<Cursor, List<MediaItem>> {
    override fun convert(origin: Cursor?): List<MediaItem> {
        val items = mutableListOf<MediaItem>()
        origin?.let { cursor ->
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val mediaId = cursor.getInt(0)
                    val mediaType = cursor.getInt(14)
                    // The PickedDayImage index constants are also used for video rows, so a video
                    // query must place these three columns at the same positions.
                    val seniorScore = cursor.getFloat(PickedDayImage.INDEX_SENIOR_SCORE)
                    val similarGroupId = cursor.getInt(PickedDayImage.INDEX_SIMILAR_GROUP_ID)
                    val version = cursor.getInt(PickedDayImage.INDEX_VERSION)
                    // media type 1 is an image, 3 is a video
                    when (mediaType) {
                        1 -> {
                            // The return value of this call is not used; only its effect on the
                            // item under the plain LocalImage path matters here.
                            LocalMediaItem.loadOrUpdateItem(LocalImage.ITEM_PATH.getChild(mediaId), cursor)
                            // The cast throws ClassCastException if loadOrUpdateItem returns
                            // anything other than a PickedDayImage for this path.
                            val pickedDayMediaItem = LocalMediaItem.loadOrUpdateItem(PickedDayImage.ITEM_PATH.getChild(mediaId), cursor) as PickedDayImage
                            // The three values read before the branch are assigned after loading,
                            // so they end up on the item regardless of what loadOrUpdateItem set.
                            pickedDayMediaItem.seniorScore = seniorScore
                            pickedDayMediaItem.similarGroupId = similarGroupId
                            pickedDayMediaItem.version = version
                            items.add(pickedDayMediaItem)
                        }
                        3 -> {
                            // This branch mirrors the image branch but uses the LocalVideo and
                            // PickedDayVideo paths and the PickedDayVideo cast.
                            LocalMediaItem.loadOrUpdateItem(LocalVideo.ITEM_PATH.getChild(mediaId), cursor)
                            val pickedDayMediaItem = LocalMediaItem.loadOrUpdateItem(PickedDayVideo.ITEM_PATH.getChild(mediaId), cursor) as PickedDayVideo
                            pickedDayMediaItem.seniorScore = seniorScore
                            pickedDayMediaItem.similarGroupId = similarGroupId
                            pickedDayMediaItem.version = version
                            items.add(pickedDayMediaItem)
                        }
                    }
                }
            }
        }
        return items
    }
}
