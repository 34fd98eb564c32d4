/*
 * Shows one display list as a gallery album, using widgetCode (the path suffix) directly as the
 * display_list_id. Its rows are joined with local_media on _data and filtered to valid entries,
 * and they supply paths, media items and per-media-type counts. No settings row or mode is read,
 * so the filter stays fixed from construction. Notifications come from local media and display
 * list changes only.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.content.Context
import android.util.Pair
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert
import com.oplus.aiunit.vision.ErrorMessageFormatter

class WidgetDisplayListAlbum(context: Context, path: Path) : MediaAlbum(context) {

    /**
     * Used as display_list_id with no mode switch.
     */
    val widgetCode: String

    init {
        widgetCode = path.getSuffix()
        registerNotifier(CONTENT_URIS)
        setPath(path)
    }

    /**
     * isSortByDate is ignored; items keep the list's row order by _id.
     */
    override fun getDefaultOrder(isSortByDate: Boolean): String {
        return "widget_display_list._id ASC"
    }

    override fun getPaths(offset: Int, limit: Int): List<Path> {
        // offset and limit page the joined rows, and a null result becomes an empty list.
        val pathList: List<Path> = ErrorMessageFormatter.newRawQueryReqBuilder<List<Path>>(0, 20)
                .setConvert(MediaItemPathListConvert())
                .setQuerySql(MediaSetUtils.getInnerJoinLocalMediaRawWhereClause(MediaItemPathListConvert.PROJECTION,
                        "widget_display_list",
                        "_data",
                        getWhere(),
                        getOrder(),
                        offset,
                        limit))
                .build()
                .exec() ?: emptyList()
        return pathList
    }

    override fun getSubMediaItem(offset: Int, limit: Int): List<MediaItem> {
        // Values are inlined into the SQL, so there are no bind args.
        val mediaItemList: List<MediaItem> = ErrorMessageFormatter.newRawQueryReqBuilder<List<MediaItem>>(0, 20)
                .setConvert(MediaItemListConvert())
                .setQuerySql(MediaSetUtils.getInnerJoinLocalMediaRawWhereClause(LocalMediaItem.getProjection(),
                        "widget_display_list",
                        "_data",
                        getWhere(),
                        getOrder(),
                        offset,
                        limit))
                .setSqlArgs(null)
                .build()
                .exec() ?: emptyList()
        return mediaItemList
    }

    override fun querySubMediaItemTypeCount(): IntArray? {
        // Counted by media type, so that the list's footer gets its photos and videos apart: a
        // total alone leaves the per-type counts unknown. The rows are those of the list that are
        // in local_media, as its items are read.
        return ErrorMessageFormatter.newRawQueryReqBuilder<IntArray>(0, 20)
                .setConvert(CountMediaTypeConvert())
                .setQuerySql(DatabaseUtils.getInnerJoinRawWhereClause("local_media.media_type, count(*)",
                        Pair(
                                "widget_display_list",
                                "local_media"
                        ),
                        Pair(
                                "_data",
                                "_data"
                        ),
                        getWhere(),
                        "local_media.media_type"))
                .setSqlArgs(null)
                .build()
                .exec()
    }

    public override fun getWhere(): String {
        // Example: widgetCode w1 gives display_list_id = 'w1' AND widget_display_list.invalid = 0.
        // This filter is appended after the parent's where.
        val displayWhere = "display_list_id = " + android.database.DatabaseUtils.sqlEscapeString(widgetCode) + " AND " +
                "widget_display_list" + ".invalid = 0"
        return DatabaseUtils.appendSqlWhere(super.getWhere(), displayWhere)
    }

    public override fun getSupportedOperations(): Long {
        var operation = super.getSupportedOperations()
        // Clears the same flag bit from the parent's set, so that operation is not offered here.
        operation = operation and 0x40000000000000L.inv()
        return operation
    }

    public override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "WidgetDisplayListAlbum"
        /**
         * The widget set URI is left out because this class never reads that table.
         */
        val CONTENT_URIS = arrayOf(
                GalleryStore.GalleryMedia.getLocalContentUri(),
                GalleryStore.WidgetDisplayList.getContentUri()
        )
    }
}
