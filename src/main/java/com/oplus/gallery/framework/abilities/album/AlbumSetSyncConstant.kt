/*
 * Builds case-sensitive and lowercase path prefixes from the platform's standard Pictures, Movies
 * and Downloads directory names, plus a SQL template over local_media that returns one row per
 * bucket_id with trashed, total, image, video, GIF, JPEG and HEIF counts. Before the template is
 * run, its %s must be filled with a WHERE condition. isUseOldOrderTime() is read only while the
 * object initializes, so the sort rule it picks stays fixed for the process.
 */
package com.oplus.gallery.framework.abilities.album

import android.os.Environment
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem
import com.oplus.gallery.foundation.database.album.isUseOldOrderTime

/**
 * The HAVING clause ranks rows by key = sortTime * 1000000 + _id, where _id breaks ties between
 * equal times. For example, time 5 with _id 7 gives 5000007, which beats time 5 with _id 3 at
 * 5000003. With the newer rule, trashed rows get time 0, so any positive-time row outranks them.
 * If getProjection() returns null, only the aggregate columns and is_trashed are selected.
 */
object AlbumSetSyncConstant {

    /**
     * 定义需要过滤的相册路径 图片
     */
    @JvmField
    val PICTURE_HEADER = "/" + Environment.DIRECTORY_PICTURES

    /**
     * 定义需要过滤的相册路径 视频
     */
    @JvmField
    val MOVIE_HEADER = "/" + Environment.DIRECTORY_MOVIES

    /**
     * 定义需要过滤的相册路径 下载
     */
    @JvmField
    val DOWNLOAD_HEADER = "/" + Environment.DIRECTORY_DOWNLOADS

    /**
     * 图片忽略大小写
     */
    @JvmField
    val PICTURE_HEADER_IGNORE_CASE = PICTURE_HEADER.lowercase()

    /**
     * 视频忽略大小写
     */
    @JvmField
    val MOVIE_HEADER_IGNORE_CASE = MOVIE_HEADER.lowercase()

    /**
     * 下载忽略大小写
     */
    @JvmField
    val DOWNLOAD_HEADER_IGNORE_CASE = DOWNLOAD_HEADER.lowercase()

    /**
     * 按 bucket_id 分组，每组取排序时间最新的一条，并附带各类统计列
     */
    @JvmField
    val LOCAL_ALBUM_SET_SQL = StringBuilder(" SELECT ")
        .append(
            ((LocalMediaItem.getProjection() ?: emptyArray()) + arrayOf(
                "COUNT (CASE WHEN is_trashed = 1 THEN 1 ELSE NULL END) AS trashedCount",
                "COUNT (CASE WHEN is_trashed != 1 THEN 1 ELSE NULL END) AS totalCount",
                "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 THEN 1 ELSE NULL END) AS imgCount",
                "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 AND media_id > 0 THEN 1 ELSE NULL END) AS imgLocalCount",
                "COUNT (CASE WHEN is_trashed != 1 AND media_type = 3 AND media_id > 0 THEN 1 ELSE NULL END) AS videoLocalCount",
                "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1  AND mime_type COLLATE NOCASE = 'image/gif' THEN 1 ELSE NULL END) AS gifCount",
                "COUNT (CASE WHEN is_trashed != 1 AND mime_type COLLATE NOCASE = 'image/jpeg' THEN 1 ELSE NULL END) AS jpegCount",
                "COUNT (CASE WHEN is_trashed != 1 AND (mime_type COLLATE NOCASE = 'image/heif' OR mime_type COLLATE NOCASE = 'image/heic') THEN 1 ELSE NULL END) AS heifCount",
                " MAX (generation_modified) AS maxModifiedTime",
                "is_trashed"
            )).joinToString(",")
        )
        .append(" FROM local_media WHERE %s GROUP BY bucket_id HAVING ((")
        .append(
            if (isUseOldOrderTime()) "(date_modified)"
            else "( CASE  WHEN is_trashed = 1 THEN 0 WHEN datetaken IS NOT NULL AND datetaken > 0  THEN datetaken ELSE date_modified END)"
        )
        .append(" * 1000000 + _id) =  MAX (")
        .append(
            if (!isUseOldOrderTime()) "( CASE  WHEN is_trashed = 1 THEN 0 WHEN datetaken IS NOT NULL AND datetaken > 0  THEN datetaken ELSE date_modified END)"
            else "(date_modified)"
        )
        .append(" * 1000000 + _id)) ORDER BY date_modified DESC ")
        .toString()
}
