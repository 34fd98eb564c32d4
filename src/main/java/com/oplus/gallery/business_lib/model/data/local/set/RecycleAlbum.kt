/*
 * An album of local media rows that are in the recycle bin. Its entry filters on the trashed flag
 * and the media type bits, and getSubMediaItem pages through the rows with a raw cursor. Each row
 * becomes an item under the recycle source's image or video path, built or updated from the
 * cursor. Ordering uses the recycle date, with the row id breaking ties in the same direction.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.util.io.IOUtils

/**
 * 最近删除：local_media 中已移入回收站的图片和视频，最近删除的在前。条目的路径在回收站源下。
 */
class RecycleAlbum(context: Context, path: Path) : LocalAlbum(path, context) {

    init {
        // Replaces the inherited entry so queries use the trashed where clause and the
        // recycle-date order.
        setInputEntry(RecycleAlbumEntry(mMediaTypeSupport))
    }

    override fun getTag(): String = TAG

    override fun getName(): String = mApplication.resources.getString(R.string.model_recycle_bin)

    override fun isVirtualAlbum(): Boolean = true

    override fun getDefaultOrder(ascending: Boolean): String = if (ascending) ORDER_ASC else ORDER_DESC

    override fun getSubMediaItem(startIndex: Int, count: Int): List<MediaItem> {
        val items = ArrayList<MediaItem>()
        var cursor: Cursor? = null
        try {
            cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(LocalMediaItem.getRecycleProjection())
                .setWhere(where)
                .setOrderBy(order)
                .setLimit("$startIndex,$count")
                .setConvert(CursorConvert())
                .build()
                .exec()
            // A null cursor skips the loop, and the method then returns an empty list.
            while (cursor?.moveToNext() == true) {
                val id = cursor.getInt(LocalMediaItem.INDEX_ID)
                // Video rows go under the recycle video path, and any other media type goes under
                // the image path.
                val parent = if (cursor.getInt(LocalMediaItem.INDEX_MEDIA_TYPE) == MediaItem.MEDIA_TYPE_VIDEO) {
                    SourceConstants.Recycle.PATH_ITEM_VIDEO
                } else {
                    SourceConstants.Recycle.PATH_ITEM_IMAGE
                }
                val itemPath = parent.getChild(id)
                // Rows whose path doesn't resolve to a LocalMediaItem are skipped, so a page can
                // hold fewer than count items.
                if (DataManager.getMediaObject(itemPath) is LocalMediaItem) {
                    items.add(LocalMediaItem.loadOrUpdateItem(itemPath, cursor))
                }
            }
        } finally {
            // Runs even when the query or the item building throws, so the cursor is always
            // released.
            IOUtils.closeQuietly(cursor)
        }
        return items
    }

    /**
     * 回收站的条目：只取已删除的行，不分相册
     */
    class RecycleAlbumEntry(mediaTypeSupport: Int) : LocalAlbumEntry(mediaTypeSupport, null, ORDER_DESC) {

        /**
         * With no target given, it passes a fresh recycle entry with the same type support as the
         * target.
         */
        override fun copy(source: IMediaInputEntry?): IMediaInputEntry =
            super.copy(source ?: RecycleAlbumEntry(mMediaTypeSupport))

        override fun getWhere(): String {
            val where = StringBuilder(DatabaseUtils.getTrashedWhere("local_media", true))
            // Support 1 keeps images (media_type 1), 2 keeps videos (media_type 3), and 0 or 3 add
            // no type filter. For example, support 2 gives the trashed clause plus " AND
            // media_type = 3".
            when (mMediaTypeSupport and 3) {
                1 -> where.append(" AND media_type = 1")
                2 -> where.append(" AND media_type = 3")
            }
            // Falls back to the clause built here when constraintWhere returns null.
            return MediaSetUtils.constraintWhere(mMediaTypeSupport, where.toString()) ?: where.toString()
        }
    }

    private companion object {
        const val TAG = "RecycleAlbum"
        const val ORDER_DESC = "date_recycled DESC, local_media._id DESC"
        const val ORDER_ASC = "date_recycled ASC, local_media._id ASC"
    }
}
