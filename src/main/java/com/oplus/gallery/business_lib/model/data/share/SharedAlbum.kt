/*
 * Presents one shared album as a media album. It reads rows from table type 29 and filters them by
 * the album id in the path suffix and by is_delete = 0, combined with the base class filter. The
 * album name, note text and cover come from a SharedAlbumResponse that must be assigned to
 * albumResponse, or getCoverItems returns nothing. Item pages, paths, per-type counts and
 * time-node groups all use QueryReq builders that share the same where clause and newest-first
 * upload order. At construction the album registers for changes on the shared media content uri.
 */
package com.oplus.gallery.business_lib.model.data.share

import android.content.Context
import android.database.Cursor

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.SharedMediaItemListConvert
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.SharedMediaItemPathListConvert
import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.datatmp.R

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import kotlin.math.max
import kotlin.math.min

class SharedAlbum(application: Context, path: Path) : MediaAlbum(application) {

    companion object {
        private val notifyUris = arrayOf(GalleryStore.SharedMedia.getContentUri())
    }

    /**
     * Used only by getSubMediaItem when it reads the far half of a large album backwards.
     */
    private val ascOrder = "upload_time ASC "

    /**
     * Resolved once at construction and combined with notePrefix only when the response has no
     * owner user name.
     */
    private val defaultOwner = mApplication.resources.getString(R.string.model_cloud_default_owner)

    private val notePrefix = mApplication.resources.getString(R.string.model_cloud_note_tip_prefix)

    override fun getTag(): String = "SharedAlbum"

    override fun getProjection(): Array<String>? {
        return null
    }

    init {
        this.setPath(path)
        this.registerNotifier(notifyUris)
    }

    /**
     * Assigning a response copies its album name into mFolderName. mNoteName becomes notePrefix
     * plus defaultOwner when the owner name is null or empty; otherwise it is the raw user name
     * with no prefix. Assigning null keeps the previous names.
     */
    var albumResponse: SharedAlbumResponse? = null
        set(value) {
            field = value
            value?.let {
                mFolderName = it.albumName
                val ownerName = it.owner?.userName
                mNoteName = if (ownerName.isNullOrEmpty()) {
                    notePrefix + defaultOwner
                } else {
                    it.owner?.userName
                }
            }
        }

    /**
     * Yields at most one item, and only when a response is set, its cover thumbnail is downloaded
     * and the cover file id is non-empty. A cover file of type 103 gets rotation 0; any other file
     * uses its orientation, or 0 when that is missing.
     */
    override fun getCoverItems(): List<MediaItem> {
        val coverItemList = ArrayList<MediaItem>()
        val albumResponse = albumResponse ?: return coverItemList
        if (!albumResponse.isCoverThumbnailDownloaded) {
            return coverItemList
        }
        val coverFileId = albumResponse.coverFile?.fileId ?: ""
        if (coverFileId.isEmpty()) {
            return coverItemList
        }
        val path = SourceConstants.Shared.PATH_ITEM_THUMBNAIL_IMAGE.getChild(coverFileId)
        val coverItem = DataManager.getMediaObject(path) as MediaItem
        val orientation = if (albumResponse.coverFile?.type == 103) {
            0
        } else {
            albumResponse.coverFile?.orientation ?: 0
        }
        coverItem.rotation = orientation
        coverItemList.add(coverItem)
        return coverItemList
    }

    override fun getOrder(): String {
        return "upload_time DESC "
    }

    /**
     * Every query in this class uses this clause, so the album filter and the deleted-row filter
     * apply to counts, time nodes, items and paths alike.
     */
    override fun getWhere(): String {
        return DatabaseUtils.appendSqlWhere(
            "album_id = '" + path.suffix + "' AND is_delete = 0 ",
            super.getWhere()
        )
    }

    /**
     * Groups rows by media_type, and CountMediaTypeConvert turns the grouped rows into the
     * returned array. Timing and the counts are logged.
     */
    override fun querySubMediaItemTypeCount(): IntArray? {
        val start = System.currentTimeMillis()
        val projection = arrayOf("media_type", "count(*)")
        val counts = QueryReq.Builder<IntArray>()
            .setDaoType(0)
            .setTableType(29)
            .setProjection(projection)
            .setWhere(where)
            .setGroupBy("media_type")
            .setConvert(CountMediaTypeConvert())
            .build()
            .exec()
        GLog.d(getTag(),
            StringBuilder().append("querySubMediaItemTypeCount, time: ").append(GLog.getTime(start))
                .append(", counts: ").append(Arrays.toString(counts)).toString())
        return counts
    }

    /**
     * Returns one row per distinct value of the column for the given node type, with its row count
     * and the earliest and latest upload_time.
     */
    override fun queryTimeNodes(type: TimeNodeType): Cursor {
        val column: String = TimeNodeType.columnOfType(type)
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(29)
            .setProjection(arrayOf(
                column,
                "count(*)",
                " MIN (upload_time)",
                " MAX (upload_time)"
            ))
            .setWhere(where)
            .setOrderBy(order)
            .setGroupBy(column)
            .setConvert(CursorConvert())
            .build()
            .exec()
    }

    /**
     * The result always follows descending upload order. On any Throwable, or when the query gives
     * null, it returns an empty list.
     */
    override fun getSubMediaItem(start: Int, count: Int): List<MediaItem> {
        var subStart = start
        var subCount = count
        try {
            var order = getOrder()
            // The reversal mapping below is correct only when mCachedCount matches the current
            // number of rows.
            val totalCount = mCachedCount
            // Large albums read the far half in ascending order and reverse the result
            val needRevert = totalCount >= 2000 && subStart > totalCount / 2
            if (needRevert) {
                val tempCount = min(totalCount - subStart, subCount)
                subStart = max(0, totalCount - subStart - subCount)
                subCount = tempCount
                order = ascOrder
                GLog.d(getTag(),
                    StringBuilder().append("getSubMediaItem needRevert, start:").append(subStart)
                        .append(", count:")
                        .append(subCount).append(", totalCount:").append(
                        totalCount
                    ).toString())
            }
            val start2 = System.currentTimeMillis()
            val items = QueryReq.Builder<List<MediaItem>>()
                .setDaoType(0)
                .setTableType(29)
                .setProjection(getProjection())
                .setWhere(where)
                .setOrderBy(order)
                .setLimit(StringBuilder().append(subStart).append(",").append(subCount).toString())
                .setConvert(SharedMediaItemListConvert())
                .build()
                .exec()
            if (items != null) {
                if (needRevert) {
                    // Puts the ascending rows back into descending order so callers never see
                    // which direction was read.
                    Collections.reverse(items)
                }
                GLog.d(
                    getTag(),
                    StringBuilder().append("getSubMediaItem,  cost time:").append(
                        GLog.getTime(
                            start2
                        )
                    ).toString()
                )
                return items
            }
        } catch (e: Throwable) {
            GLog.e(
                getTag(),
                StringBuilder().append("getSubMediaItem, start: ").append(subStart)
                    .append(", count: ").append(
                        subCount
                    ).append(", error:").toString(), e
            )
        }
        return ArrayList<MediaItem>()
    }

    /**
     * Loads only _id and media_type. It uses the same where and order as getSubMediaItem, so index
     * positions line up, but it always reads in descending order and never reverses.
     */
    override fun getPaths(start: Int, count: Int): List<Path> {
        val now = System.currentTimeMillis()
        val projection = arrayOf("_id", "media_type")
        val paths = QueryReq.Builder<List<Path>>()
            .setDaoType(0)
            .setTableType(29)
            .setProjection(projection)
            .setWhere(where)
            .setConvert(SharedMediaItemPathListConvert())
            .setLimit(
                StringBuilder().append(start).append(", ").append(count).toString()
            )
            .setOrderBy(order)
            .build()
            .exec()
        GLog.d(
            getTag(),
            StringBuilder().append("getPaths, count is ").append(paths.size).append(
                ", cost time:"
            ).append(GLog.getTime(now)).toString()
        )
        return paths
    }
}
