/*
 * A virtual album over local media whose pages and per-type counts are queried straight from the
 * database with the album's where and order clauses. Its input entry starts as a LocalAlbumEntry
 * with the album's media type support, no bucket and the newest-taken-first order. setInputEntry
 * can swap in another entry but never clears it.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

import android.content.Context
import com.oplus.gallery.business_lib.model.data.base.IMediaInputEntry
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq

/**
 * 时间轴相册：本地媒体表中未删除的全部图片和视频（按 [mediaTypeSupport] 过滤），按拍摄时间排列，
 * 时间节点由 [MediaAlbum.updateTimeNodes] 按天、月、年分组得出。路径由创建者设置。
 */
open class TimelineAlbum(application: Context, val mediaTypeSupport: Int) : MediaAlbum(application) {

    private var timelineEntry: IMediaInputEntry = LocalAlbum.LocalAlbumEntry(mediaTypeSupport, null, DEFAULT_ORDER)

    override fun getTag(): String = TAG

    override fun isVirtualAlbum(): Boolean = true

    override fun getInputEntry(): IMediaInputEntry = timelineEntry

    override fun setInputEntry(entry: IMediaInputEntry?) {
        // A null entry is ignored and the previous one kept, so getInputEntry never returns null.
        entry?.let { timelineEntry = it }
    }

    override fun getSubMediaItem(startIndex: Int, count: Int): List<MediaItem> {
        // A count of zero or less returns an empty list without querying.
        if (count <= 0) {
            return emptyList()
        }
        // The limit is "offset,count", so startIndex 20 with count 10 reads rows 21 to 30 in the
        // album's order; a null query result becomes an empty list.
        return QueryReq.Builder<List<MediaItem>>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(LocalMediaItem.getProjection())
            .setWhere(where)
            .setOrderBy(order)
            .setLimit("$startIndex,$count")
            .setConvert(MediaItemListConvert())
            .build()
            .exec() ?: emptyList()
    }

    /**
     * Groups the matching rows by media_type and lets CountMediaTypeConvert turn the per-type
     * counts into an array; unlike getSubMediaItem, a null result is passed on as null.
     */
    override fun querySubMediaItemTypeCount(): IntArray? {
        return QueryReq.Builder<IntArray>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(DatabaseUtils.getCountMediaTypeProjection())
            .setWhere(where)
            .setGroupBy("media_type")
            .setConvert(CountMediaTypeConvert())
            .build()
            .exec()
    }

    companion object {
        private const val TAG = "TimelineAlbum"

        /**
         * Newest first: the date taken, or else the modification time, then the id.
         */
        const val DEFAULT_ORDER =
            " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC, local_media._id DESC"
    }
}
