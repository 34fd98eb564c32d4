/*
 * Chooses which locally recorded gallery files to download next and writes their download
 * bookkeeping through LocalSyncDataVisitor. getDownLoadFileList turns a download spec into image
 * and video filters and calls getDownLoadFileListInner. That method fetches up to 100 candidates,
 * ordered by ascending sync count, and trims them to the size and count limits. The other helpers
 * read download states, build the query for foreground downloads of given ids, and record status,
 * retry count and timestamps when a download changes state.
 */
package com.oplus.gallery.framework.abilities.gcloudsync.db

import android.content.ContentValues
import com.oplus.gallery.business_lib.cloud.DownloadData
import com.oplus.gallery.business_lib.cloud.DownloadSpec
import com.oplus.gallery.business_lib.cloudsync.DownloadState
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncFileUtils
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy
import com.oplus.gallery.framework.abilities.gcloudsync.metadata.GFileMetaData

object CloudSyncFileUtils : BaseSyncFileUtils() {
    @JvmStatic
    fun getDownLoadFileListInner(sizeLimit: Long, countLimit: Int, downloadSpec: DownloadSpec, withImg: Boolean, withVideo: Boolean): ArrayList<GFileMetaData> {
        GLog.d("CloudSyncFileUtils", "[FileTransfer][getDownLoadFileListInner] downloadSpec=$downloadSpec downloadImage=$withImg downloadVideo=$withVideo")
        val files = ArrayList<GFileMetaData>()
        // Thumb and compressed queries pass offset 0 and limit 100; the origin query instead
        // appends LIMIT 0, 100 to its order clause and passes -1.
        val localImages = if (!downloadSpec.isOrigin) {
            LocalSyncDataVisitor.getLocalImageFiles(BaseSyncFileUtils.getDownloadThumbFilesSelection(downloadSpec, withImg, withVideo), null, "_file_sync_count ASC ,is_trashed ASC ,datetaken DESC ", 0, 100)
        } else {
            // Trashed rows are excluded only for the origin image query; the video query adds no
            // such filter.
            val activeFileCondition = if (!withVideo) " AND (is_trashed = 0)" else ""
            LocalSyncDataVisitor.getLocalImageFiles(BaseSyncFileUtils.getDownloadOriginFilesSelection(withVideo, activeFileCondition, null), null, "_file_sync_count ASC ," + "is_trashed ASC ,media_type ASC ,datetaken DESC  LIMIT 0, 100", 0, -1)
        }
        var curSizeSum: Long = 0
        var count = 0
        try {
            for (localImageFile in localImages) {
                // Thumbnails and compressed files are counted with a fixed estimate of 500 KB each.
                curSizeSum += if (downloadSpec.isOrigin) localImageFile.size else 500 * 1024L
                count++
                if (curSizeSum < sizeLimit && count <= countLimit) {
                    files.add(localImageFile)
                } else {
                    GLog.w("CloudSyncFileUtils", "[getDownLoadFileList] break")
                    break
                }
            }
        } catch (e: Throwable) {
            throw e
        }
        GLog.d("CloudSyncFileUtils", "[FileTransfer][getDownLoadFileListInner] downloadSpec=$downloadSpec downloadImage=$withImg downloadVideo=$withVideo count=${files.size}")
        return files
    }

    @JvmStatic
    fun getDownLoadFileList(downloadSpec: DownloadSpec?, sizeLimit: Long, countLimit: Int) = when (downloadSpec) {
        DownloadSpec.THUMB -> {
            getDownLoadFileListInner(sizeLimit, countLimit, downloadSpec, withImg = true, withVideo = true)
        }

        DownloadSpec.COMPRESSED -> {
            getDownLoadFileListInner(sizeLimit, countLimit, downloadSpec, withImg = true, withVideo = false)
        }

        DownloadSpec.ORIGIN -> {
            val imgList = getDownLoadFileListInner(sizeLimit, countLimit, downloadSpec, withImg = true, withVideo = false)
            // Videos are queried only when no image qualifies, so one origin batch never mixes the
            // two.
            if (imgList.isEmpty()) {
                getDownLoadFileListInner(sizeLimit, countLimit, downloadSpec, withImg = false, withVideo = true)
            } else {
                imgList
            }
        }

        else -> {
            emptyList<GFileMetaData>()
        }
    }

    @JvmStatic
    fun getDownloadFilesState(galleryIds: MutableList<Int>): HashMap<Int, DownloadState> {
        val states = HashMap<Int, DownloadState>(galleryIds.size)
        BaseSyncFileUtils.getDownloadFilesStateInner(galleryIds, states, LocalSyncDataVisitor)
        return states
    }

    @JvmStatic
    fun getForegroundDownLoadFiles(galleryIds: List<Int>, isOrigin: Boolean): List<GFileMetaData> {
        // Holds the selection arguments; the ids appear once for the first IN clause.
        val states = ArrayList(galleryIds)
        val sb = BaseProviderUtils.getWhereForInKeyword(galleryIds.size, "_id")
        // For non-origin requests, the selection also matches ids whose local_file_status is not
        // 8, so the ids are added a second time for the second IN clause.
        if (!isOrigin) {
            sb.append(" AND ").append("_file_download_status").append(" = ").append(0)
            sb.append(" OR ")
            sb.append("(").append(BaseProviderUtils.getWhereForInKeyword(galleryIds.size, "_id"))
            sb.append(" AND ").append("local_file_status").append(" != ").append(8).append(")")
            states.addAll(galleryIds)
        }
        val whereArgs = DatabaseUtils.getWhereArgs(states)
        return LocalSyncDataVisitor.getLocalImageFiles(sb.toString(), whereArgs, null, 0, -1)
    }

    @JvmStatic
    fun updateDownloadFileState(file: DownloadData, state: Int, contentValues: ContentValues?) {
        val whereClause = "_id=" + file.itemId
        // Values from the caller are changed in place, with the status columns added.
        val values = contentValues ?: ContentValues()
        values.put("_file_download_status", state)
        // Ordering is by ascending sync count, so setting 5000 for state 1 moves the file late in
        // the candidate order and resets its progress. Other states take their count from
        // FileSyncDelayStrategy.
        if (state == 1) {
            values.put("_file_sync_count", 5000)
            values.put("_file_sync_time", System.currentTimeMillis())
            values.put("_sync_percent", 0)
        } else {
            values.put("_file_sync_count", FileSyncDelayStrategy.getSyncCount(0, 0, 1))
            values.put("_file_sync_time", System.currentTimeMillis())
        }
        // State 2 also records the usage time and the local file status tied to the spec that was
        // downloaded.
        if (state == 2) {
            values.put("_latest_file_usage_time", System.currentTimeMillis())
            values.put("local_file_status", file.downloadSpec.localFileStatus)
        }
        GLog.v("CloudSyncFileUtils", "updateDownloadFileState, count=" + LocalSyncDataVisitor.update(values, whereClause, null))
    }
}
