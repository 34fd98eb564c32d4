/*
 * Album of locked camera pictures: every query joins locked_pictures with local_media on media_id,
 * keeps only valid, non-trashed rows, applies the album order and optional paging, and feeds the
 * cursor to a converter for items, ids, URIs or a count. It watches both the local media and
 * locked pictures URIs, so a change in either table notifies the album. deleteItemFromDB removes
 * locked entries by media id in the background.
 */
package com.oplus.gallery.business_lib.model.data.picture.set

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.convert.IdsConvert
import com.oplus.gallery.foundation.dbaccess.convert.MediaStoreUrisConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.datatmp.R
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExtLockCameraAlbum(context: Context) : PictureAlbum(
    context, SourceConstants.Local.PATH_ALBUM_EXT_LOCK_CAMERA
) {

    private val folderName: String

    override fun getTag(): String = "ExtLockCameraAlbum"

    init {
        registerNotifier(CONTENT_URIS)
        // The display name is read once at construction from a string resource and returned by
        // getName.
        folderName =
            mApplication.resources.getString(R.string.common_camera_image_folder)
    }

    override fun getDefaultOrder(isAscending: Boolean): String {
        return DatabaseUtils.getOrderClauseLockCamera(isAscending)
    }

    override fun getName(): String {
        return folderName
    }

    override fun getNeedSyncUris(offset: Int, count: Int): Array<Uri>? {
        return queryWithConvert(
            "local_media.media_id",
            MediaStoreUrisConvert(), offset, if (count >= 0) count else 0
        )
    }

    override fun getSubMediaItem(offset: Int, count: Int): List<MediaItem> {
        val projection = LocalMediaItem.getProjection()
        val items: List<MediaItem>? = RawQueryReq.Builder<List<MediaItem>>().setDaoType(0).setTableType(20)
            .setConvert(MediaItemListConvert())
            .setQuerySql(
                buildLockedPicturesQuery(
                    projection.joinToString { "local_media.$it" },
                    offset, count
                )
            )
            .build().exec()
        return items ?: emptyList()
    }

    override fun getSupportedOperations(): Long {
        return 1029L
    }

    override fun queryIds(offset: Int, count: Int): IntArray? {
        return queryWithConvert(
            "local_media._id",
            IdsConvert(), offset, if (count >= 0) count else 2500
        )
    }

    override fun querySubMediaItemCount(): Int {
        val count: Int? = RawQueryReq.Builder<Int>().setDaoType(0).setTableType(20)
            .setConvert(CountAllConvert())
            .setQuerySql(
                buildLockedPicturesQuery("count(*)", 0, -1)
            )
            .build().exec()
        return count ?: 0
    }

    fun deleteItemFromDB(ids: List<Long>?) {
        if (ids == null || ids.isEmpty()) {
            GLog.w(TAG, "deleteItemFromDB, list is null!")
            return
        }
        // The delete runs on the IO dispatcher in the app scope, so this returns before any rows
        // are removed and callers get no count back.
        AppScope.launch(Dispatchers.IO) {
            // If getWhereIn yields null, the coroutine ends without deleting anything.
            val where = DatabaseUtils.getWhereIn("media_id", ids) ?: return@launch
            val delCount: Number = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(17)
                .setWhere(where)
                .build()
                .exec()
            GLog.d(TAG, "deleteItemFromDB, delCount: ${delCount.toInt()}")
        }
    }

    private fun buildLockedPicturesQuery(projection: String, offset: Int, count: Int): String {
        return StringBuilder(" SELECT ").append(projection).append(" FROM ")
            .append("locked_pictures INNER JOIN local_media").append(" ON ").apply {
            append("locked_pictures.media_id = local_media.media_id")

            append(" WHERE ")
            append(DatabaseUtils.getDataValidWhere())

            append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))

            // order is the album's current order clause, placed before the LIMIT as SQL requires.
            append(" ORDER BY ").append(order)

            // Paging is added only for a positive count; offset 10 with count 20 appends LIMIT
            // 10,20, while 0 or less returns all rows from the start.
            if (count > 0) {
                append(" LIMIT ").append(offset).append(",").append(count)
            }
        }.toString()
    }

    /**
     * Shared path for the id and URI queries, which differ only in projected column and converter.
     */
    private fun <Result> queryWithConvert(
        projection: String,
        convert: IConvert<Cursor, Result>,
        offset: Int,
        count: Int
    ): Result? {
        return RawQueryReq.Builder<Result>().setDaoType(0).setTableType(20)
            .setConvert(convert)
            .setQuerySql(buildLockedPicturesQuery(projection, offset, count))
            .build().exec()
    }

    companion object {
        private const val TAG = "ExtLockCameraAlbum"

        /**
         * Both tables feed the join, so both are registered for change notification in init.
         */
        private val CONTENT_URIS = arrayOf(
            GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.LockedPictures.getContentUri()
        )
    }
}
