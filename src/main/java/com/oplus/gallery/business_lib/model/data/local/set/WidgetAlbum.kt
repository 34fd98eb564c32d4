/*
 * Shows a widget's display list as a gallery album. Rows of widget_display_list are inner-joined
 * with local_media on _data and filtered by display list id and invalid = 0; those rows supply
 * paths, media items and a distinct count. onReload reads the widget's settings row, matched by
 * widgetCode, into mode and lastDisplayFilePath through loadContent. Mode then picks
 * displayListId, so getWhere and displayList follow whatever the last reload loaded; before any
 * reload, mode is 0 and widgetCode is used. Change notifications cover local media, the widget set
 * and the display list.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.util.Pair
import com.oplus.aiunit.vision.ConsumedTimeLog
import com.oplus.aiunit.vision.ListAppender
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.OperationDispatcher
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert
import com.oplus.gallery.business_lib.model.data.local.item.DisplayListItem
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.ArrayList
import com.oplus.aiunit.vision.ErrorMessageFormatter

// 小组件展示列表对应的相册
class WidgetAlbum(context: Context, path: Path) : MediaAlbum(context) {

    /**
     * Suffix of the album's path. It matches widget_code in the settings row and, unless mode is
     * 1, display_list_id.
     */
    val widgetCode: String

    /**
     * Copied from the settings row's mode column. A value of 1 switches displayListId to the
     * shared "recommended" list, and any other value keeps widgetCode.
     */
    var mode = 0
    /**
     * Holds last_display_data from the settings row; it stays null until loadContent runs or when
     * that column is null.
     */
    var lastDisplayFilePath: String? = null
    /**
     * onReload clears this and only loadContent sets it, so false after a reload means no settings
     * row matched widgetCode.
     */
    var isContentLoaded = false

    init {
        widgetCode = path.getSuffix()
        // Registers all three URIs, so edits to media, widget settings or display list rows each
        // notify this album.
        registerNotifier(contentUris)
        setPath(path)
    }

    /**
     * isSortByDate is ignored: items keep the display list's row order by _id.
     */
    override fun getDefaultOrder(isSortByDate: Boolean): String {
        return "widget_display_list._id ASC"
    }

    override fun getPaths(offset: Int, limit: Int): List<Path> {
        val beginTime = System.currentTimeMillis()
        // offset and limit go into the joined SQL for paging, and a null result becomes an empty
        // list.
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
                .exec() ?: ArrayList()
        GLog.d(TAG) {
            // The message gives the result size and the time elapsed since beginTime.
            val builder = LogMessageBuilder.newLogBuilder("getPaths, result size is ")
            ListAppender.appendListSize(pathList, builder, ", cost time:")
            ConsumedTimeLog.appendTime(beginTime, builder)
        }
        return pathList
    }

    override fun getSubMediaItem(offset: Int, limit: Int): List<MediaItem> {
        val mediaItemList: List<MediaItem> = ErrorMessageFormatter.newRawQueryReqBuilder<List<MediaItem>>(0, 20)
                .setConvert(MediaItemListConvert())
                .setQuerySql(MediaSetUtils.getInnerJoinLocalMediaRawWhereClause(LocalMediaItem.getProjection(),
                        "widget_display_list",
                        "_data",
                        getWhere(),
                        getOrder(),
                        offset,
                        limit))
                .build()
                .exec() ?: emptyList()
        return mediaItemList
    }

    override fun querySubMediaItemCount(): Int {
        // Counts distinct local_media._data, so a file that appears in several matching display
        // list rows is counted once. No ordering is passed.
        val sqlQuery: Int = ErrorMessageFormatter.newRawQueryReqBuilder<Int>(0, 20)
                .setConvert(CountAllConvert())
                .setQuerySql(DatabaseUtils.getInnerJoinRawWhereClause(
                        "count(DISTINCT local_media._data)",
                        Pair(
                                "local_media",
                                "widget_display_list"
                        ),
                        Pair(
                                "_data",
                                "_data"
                        ),
                        getWhere(),
                        null))
                .build()
                .exec()
        return sqlQuery
    }

    public override fun getWhere(): String {
        // sqlEscapeString quotes and escapes the id; with mode 0 and widgetCode abc this gives
        // display_list_id = 'abc' AND widget_display_list.invalid = 0, and the parent's filter is
        // then appended.
        val displayWhere = "display_list_id = " + android.database.DatabaseUtils.sqlEscapeString(displayListId) + " AND " +
                "widget_display_list" + ".invalid = 0"
        return DatabaseUtils.appendSqlWhere(displayWhere, super.getWhere())
    }

    public override fun onReload() {
        // The parent reload runs first, then the flag is cleared so that a missing settings row
        // leaves it false. Only the first matching row is read.
        super.onReload()
        isContentLoaded = false
        val widgetSetReq = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(25)
                .setWhere("widget_code = ?")
                .setWhereArgs(arrayOf(widgetCode))
        VisionUtils.execQuery(widgetSetReq)?.use { cursor ->
            if (cursor.moveToNext()) {
                loadContent(cursor)
            }
        }
    }

    /**
     * The cursor must already sit on a row. getColumnIndex returns -1 for a missing column, which
     * is what the suppressed Range lint concerns.
     */
    @SuppressLint("Range")
    fun loadContent(cursor: Cursor) {
        mode = cursor.getInt(
                cursor.getColumnIndex("mode")
        )
        lastDisplayFilePath = cursor.getString(
                cursor.getColumnIndex("last_display_data")
        )
        isContentLoaded = true
    }

    public override fun getSupportedOperations(): Long {
        var operation = super.getSupportedOperations()
        // Clears one flag bit from the parent's operation set, so that operation is not offered
        // for this album.
        operation = operation and 0x40000000000000L.inv()
        return operation
    }

    /**
     * Example: mode 1 gives "recommended", and mode 0 with widgetCode abc gives abc.
     */
    val displayListId: String
        get() = if (mode == 1) "recommended" else widgetCode

    val displayList: List<DisplayListItem>
        get() {
            val displayListReq = QueryReq.Builder<List<DisplayListItem>>()
                    .setDaoType(0)
                    .setTableType(26)
                    .setWhere("display_list_id = ?")
                    .setWhereArgs(arrayOf(displayListId))
                    .setOrderBy(order)
                    .setConvert(OperationDispatcher.displayListItemReader)
            return displayListReq.build().exec()
        }

    public override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "WidgetAlbum"
        /**
         * Shared by every instance and registered in init.
         */
        val contentUris = arrayOf(
                GalleryStore.GalleryMedia.getLocalContentUri(),
                GalleryStore.WidgetSet.getContentUri(),
                GalleryStore.WidgetDisplayList.getContentUri()
        )
    }
}
