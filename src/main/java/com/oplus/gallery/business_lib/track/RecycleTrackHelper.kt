/*
 * Builds and saves recycle-bin analytics events, each through sendSingleTrack, which gives a new
 * SingleTrack to a lambda that fills in properties and calls save. Most functions only pass on
 * values their callers supply, but two gather their own figures. trackIsTrashedData asks
 * MediaStore for per-media-type counts and byte sums of trashed images and videos, using the
 * Bundle from buildIsTrashedCountBundle, and passes them to sendIsTrashedTrack.
 * trackGalleryRecycle runs a similar grouped query through QueryReq and reports through
 * trackAndSendRecycleItemsData. It keeps a timestamp in shared preferences so it reports at most
 * once per 24 hours.
 */
package com.oplus.gallery.business_lib.track

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns

import androidx.annotation.WorkerThread

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * RecycleTrackHelper, sends recycle bin statistics tracks.
 */
object RecycleTrackHelper {
    /**
     * Log tag used by every GLog call in this object.
     */
    private const val TAG = "RecycleTrackHelper"

    /**
     * Shared entry for every event here: passes the event id and the block to
     * Tracker.trackStore.createSingleTrack with the same fixed second argument, so each caller
     * only adds properties and calls save inside its block.
     */
    fun sendSingleTrack(eventId: String, @WorkerThread block: (SingleTrack) -> Unit) {
        Tracker.trackStore.createSingleTrack(eventId, "2006008", block = block)
    }

    /**
     * trackAndSendOperationClick
     *
     * @param itemId itemId
     * @param restoreType restoreType
     * @param deleteType deleteType
     * @param actionResult actionResult
     * @param items items
     * @param count count
     */
    @JvmStatic
    fun trackAndSendOperationClick(
        itemId: Int,
        restoreType: String? = "",
        deleteType: String? = "",
        actionResult: Int,
        items: List<MediaItem>? = null,
        count: String,
    ) {
        // item_id, oper_result and count are always set, and at most one of delete_type or
        // restore_type is added; when both arguments match, delete_type wins because it is checked
        // first.
        sendSingleTrack("2006008002") { singleTrack ->
            singleTrack.putProperty("item_id", itemId)
            singleTrack.putProperty("oper_result", actionResult)
            // The property is added only when the argument equals its own key text, so any other
            // value, including the empty-string and null defaults, leaves it out.
            if ("delete_type" == deleteType) {
                singleTrack.putProperty("delete_type", deleteType)
            } else if ("restore_type" == restoreType) {
                singleTrack.putProperty("restore_type", restoreType)
            }
            singleTrack.putProperty("count", count)
            singleTrack.save()
        }
    }

    /**
     * trackGalleryOpenProviderDeleteRecycle
     *
     * @param packageName caller package name
     * @param versionName caller version name
     * @param deleteMediaStoreCount deleteCount for mediaStore
     * @param deleteRecycleCount deleteCount for recycle
     */
    @JvmStatic
    fun trackGalleryOpenProviderDeleteRecycle(
        packageName: String,
        versionName: String,
        deleteMediaStoreCount: Int,
        deleteRecycleCount: Int,
    ) {
        sendSingleTrack("2006008006") { singleTrack ->
            singleTrack.putProperty("package_name", packageName)
            singleTrack.putProperty("package_version_code", versionName)
            singleTrack.putProperty("delete_media_store_count", deleteMediaStoreCount)
            singleTrack.putProperty("delete_recycle_count", deleteRecycleCount)
            GLog.d(
                TAG,
                "trackGalleryOpenProviderDeleteRecycle, packageName = $packageName, versionName = $versionName," +
                    " deleteMediaStoreCount = $deleteMediaStoreCount, deleteRecycleCount = $deleteRecycleCount",
            )
            singleTrack.save()
        }
    }

    /**
     * trackAndSendRecycleItemsData
     *
     * @param deleteVideoCount deleteVideoCount
     * @param deleteSize deleteSize
     * @param isSdcard isSdcard
     * @param totalCount totalCount
     * @param deletePictureCount deletePictureCount
     */
    fun trackAndSendRecycleItemsData(
        deleteVideoCount: Long?,
        deleteSize: String?,
        isSdcard: String?,
        totalCount: Long?,
        deletePictureCount: Long?,
    ) {
        // Each nullable argument is added only when it is non-null, so a caller can send a partial
        // event; trackGalleryRecycle always passes all five.
        sendSingleTrack("2006008003") { singleTrack ->
            if (deleteVideoCount != null) {
                singleTrack.putProperty("auto_delete_video_count", deleteVideoCount)
            }
            if (deleteSize != null) {
                singleTrack.putProperty("auto_delete_size", deleteSize)
            }
            if (isSdcard != null) {
                singleTrack.putProperty("is_sdcard", isSdcard)
            }
            if (totalCount != null) {
                singleTrack.putProperty("total_count", totalCount)
            }
            if (deletePictureCount != null) {
                singleTrack.putProperty("auto_delete_picture_count", deletePictureCount)
            }
            GLog.d(
                TAG,
                "trackAndSendRecycleItemsData, " +
                    ", deleteVideoCount = $deleteVideoCount" +
                    ",  " +
                    ", deleteSize = $deleteSize" +
                    ",  " +
                    ", isSdcard = $isSdcard" +
                    " , totalCount = $totalCount" +
                    " , deletePictureCount = $deletePictureCount",
            )
            singleTrack.save()
        }
    }

    /**
     * trackIsTrashed
     */
    fun trackIsTrashedData() {
        // The MediaStore trashed and pending match arguments used in the bundle come from Android
        // R, so older devices return here without sending anything.
        if (!ApiLevelUtil.isAtLeastAndroidR()) return
        // Counters start at zero so that the event sent in finally still carries values when the
        // query fails or matches no rows.
        var picCount = 0
        var videoCount = 0
        var picSize = 0L
        var videoSize = 0L
        try {
            val uri: Uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
            val bundle: Bundle = buildIsTrashedCountBundle()
            // The projection uses SQL aggregates, and with the bundle's GROUP BY on media type
            // each row holds one type's item count and total byte size.
            ContextGetter.context.contentResolver.query(
                uri,
                arrayOf(
                    FileColumns.MEDIA_TYPE,
                    "count(${FileColumns._ID})",
                    "sum(${FileColumns.SIZE})",
                ),
                bundle,
                null,
            ).use { cursor ->
                if (cursor == null || cursor.count <= 0) {
                    GLog.d(TAG, "trackIsTrashed cursor count <= 0")
                    // This leaves only the use block, so finally still logs and sends the zero
                    // counts.
                    return@use
                }
                val mediaTypeIndex = cursor.getColumnIndex(FileColumns.MEDIA_TYPE)
                val countIndex = cursor.getColumnIndex("count(${FileColumns._ID})")
                val sumSizeIndex = cursor.getColumnIndex("sum(${FileColumns.SIZE})")
                // Rows come one per media type; a type with no trashed items has no row and keeps
                // its zero.
                while (cursor.moveToNext()) {
                    val mediaType = cursor.getInt(mediaTypeIndex)
                    if (mediaType == FileColumns.MEDIA_TYPE_IMAGE) {
                        picCount = cursor.getInt(countIndex)
                        picSize = cursor.getLong(sumSizeIndex)
                    } else if (mediaType == FileColumns.MEDIA_TYPE_VIDEO) {
                        videoCount = cursor.getInt(countIndex)
                        videoSize = cursor.getLong(sumSizeIndex)
                    }
                }
            }
        } catch (exception: Exception) {
            GLog.e(TAG, "trackIsTrashed", exception)
        } finally {
            GLog.d(
                TAG,
                "trackIsTrashed picCount = $picCount, videoCount = $videoCount" +
                    ", picSize = $picSize , videoSize = $videoSize",
            )
            // Runs whether the query succeeded, found nothing or threw, so every call that passes
            // the API check sends an event.
            sendIsTrashedTrack(picCount, videoCount, picSize, videoSize)
        }
    }

    fun buildIsTrashedCountBundle(): Bundle {
        val bundle = Bundle()
        // MediaStore leaves trashed rows out of queries unless asked, so MATCH_INCLUDE brings them
        // in and the is_trashed = 1 selection then keeps only them.
        bundle.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_INCLUDE)
        val selectionBuilder = StringBuilder()
        selectionBuilder.append(FileColumns.MEDIA_TYPE + " IN ( ?, ?)")
        selectionBuilder.append(" AND ")
        selectionBuilder.append("(" + MediaStore.MediaColumns.IS_TRASHED + " = ?)" + " ")
        bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionBuilder.toString())
        // These bind in order to the three ? placeholders: the image type, the video type, then 1
        // for is_trashed.
        val selectionArgs: Array<String?> = arrayOf(
            FileColumns.MEDIA_TYPE_IMAGE.toString(),
            FileColumns.MEDIA_TYPE_VIDEO.toString(),
            "1",
        )
        bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
        bundle.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, FileColumns.MEDIA_TYPE)
        // Pending rows are included as well, so trashed items that are still marked pending are
        // counted.
        bundle.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_INCLUDE)
        GLog.w(TAG, "getIsTrashedCountBundle bundle = $bundle")
        return bundle
    }

    /**
     * trackGalleryRecycle
     */
    fun trackGalleryRecycle() {
        // Reads the time of the last report; the default of 0 means never reported, so the first
        // call always passes the check.
        val lastUserTrackTime = SPUtils.getLong(
            ContextGetter.context,
            null,
            "recycle_pref_last_user_track_static_key",
            0,
        )
        // 86400000 ms is 24 hours; if the clock has been set back so that the difference is
        // negative, the call also returns.
        val currentTimeMillis = System.currentTimeMillis()
        // Track at most once a day
        if (currentTimeMillis - lastUserTrackTime <= 86400000L) {
            return
        }
        // Counts trashed local_media rows whose cshot_id is 0 or whose _id is matched by the
        // subquery from DatabaseUtils.getCShotBestPicWhereClauseById.
        val recycleWhere = "(cshot_id = 0 OR _id IN (" +
            DatabaseUtils.getCShotBestPicWhereClauseById() +
            ")) AND " +
            DatabaseUtils.getTrashedWhere("local_media", true)
        var cursor: Cursor? = null
        var picCount = 0
        var videoCount = 0
        var picSize: Long = 0
        var videoSize: Long = 0
        try {
            // The aggregates are aliased countId and sumSize so they can be looked up by those
            // names below, and grouping by media type gives one row per type.
            cursor = QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(
                    arrayOf(
                        "count(" + FileColumns._ID + ") as countId",
                        "sum(" + FileColumns.SIZE + ") as sumSize",
                        FileColumns.MEDIA_TYPE,
                    ),
                )
                .setWhere(recycleWhere)
                .setGroupBy(FileColumns.MEDIA_TYPE)
                .setConvert(CursorConvert())
                .build()
                .exec() as Cursor?
            if (cursor == null || cursor.count <= 0) {
                // Returning here still runs finally, which sends zero counts and updates the
                // stored timestamp.
                return
            }
            val mediaTypeIndex = cursor.getColumnIndex(FileColumns.MEDIA_TYPE)
            val countIndex = cursor.getColumnIndex("countId")
            val sizeIndex = cursor.getColumnIndex("sumSize")
            while (cursor.moveToNext()) {
                if (cursor.getInt(mediaTypeIndex) == FileColumns.MEDIA_TYPE_IMAGE) {
                    picCount = cursor.getInt(countIndex)
                    picSize = cursor.getLong(sizeIndex)
                } else if (cursor.getInt(mediaTypeIndex) == FileColumns.MEDIA_TYPE_VIDEO) {
                    videoCount = cursor.getInt(countIndex)
                    videoSize = cursor.getLong(sizeIndex)
                }
            }
        } catch (exception: Exception) {
            GLog.e(TAG, "trackGalleryRecycle, error: ", exception)
        } finally {
            // The cursor is closed before reporting; close is skipped when the query gave null.
            cursor?.close()
            val calculate = picSize + videoSize
            // Integer division truncates to whole MiB: for example, 3,500,000 bytes gives 3 and
            // the string "3M", and anything under 1,048,576 bytes reports "0M".
            val calculateMb = calculate / (1024 * 1024)
            val storageSize = "${calculateMb}M"
            val isExternalMounted = OplusEnvironment.isExternalMounted()
            // The mount state is sent as the text "true" or "false" in the is_sdcard property.
            val isExternalMountedStatus = if (isExternalMounted) "true" else "false"
            trackAndSendRecycleItemsData(
                videoCount.toLong(),
                storageSize,
                isExternalMountedStatus,
                (videoCount + picCount).toLong(),
                picCount.toLong(),
            )
            // The timestamp is written after the event on every path that reached the query, so
            // even a failed query puts off the next report by a day.
            SPUtils.setLong(
                ContextGetter.context,
                null,
                "recycle_pref_last_user_track_static_key",
                System.currentTimeMillis(),
            )
        }
    }

    fun sendIsTrashedTrack(picCount: Int, videoCount: Int, picSize: Long, videoSize: Long) {
        // The totals are worked out here rather than passed in: for example, 3 pictures totalling
        // 1,000 bytes and 2 videos totalling 5,000 bytes give a total count of 5 and a total size
        // of 6,000.
        sendSingleTrack("2006008004") { singleTrack ->
            singleTrack.putProperty("is_trashed_picture_count", picCount)
            singleTrack.putProperty("is_trashed_video_count", videoCount)
            singleTrack.putProperty("is_trashed_total_count", picCount + videoCount)
            singleTrack.putProperty("is_trashed_picture_size", picSize)
            singleTrack.putProperty("is_trashed_video_size", videoSize)
            singleTrack.putProperty("is_trashed_total_size", picSize + videoSize)
            GLog.d(
                TAG,
                "trackIsTrashedData, picCount = $picCount, videoCount = $videoCount" +
                    ", picSize = $picSize, videoSize = $videoSize",
            )
            singleTrack.save()
        }
    }

    fun trackDeleteMediaStoreExpiredFile(
        picCount: Int,
        videoCount: Int,
        deleteCount: Int,
    ) {
        // The picture and video counts are summed into the total here, while deleteCount is stored
        // exactly as given, so it need not equal that total.
        sendSingleTrack("2006008005") { singleTrack ->
            singleTrack.putProperty("expire_is_trashed_image_count", picCount)
            singleTrack.putProperty("expire_is_trashed_video_count", videoCount)
            singleTrack.putProperty(
                "expire_is_trashed_total_count",
                videoCount + picCount,
            )
            singleTrack.putProperty(
                "expire_is_trashed_delete_count",
                deleteCount,
            )
            GLog.d(
                TAG,
                "trackDeleteMediaStoreExpiredFile, picCount = $picCount, " +
                    "videoCount = $videoCount" +
                    ", deleteCount = $deleteCount",
            )
            singleTrack.save()
        }
    }
}
