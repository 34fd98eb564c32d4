/*
 * Holds one album's item counts and cover, filled either by an aggregate SQL query using the
 * companion's column expressions or by a cache cursor, then merged across albums with
 * appendCountAndCover. Every count setter clamps negative values to zero, so loads and sums never
 * leave a count below zero. bucketIdList gathers the ids of the albums merged into this one, and
 * equals compares it in order.
 */
package com.oplus.gallery.foundation.database.album.entry

import android.database.Cursor
import com.oplus.gallery.foundation.database.album.shouldReplaceCoverInfo
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import kotlin.jvm.JvmField

/**
 * 相册信息
 */
open class BucketEntry(
    @JvmField val bucketId: Int,
    @JvmField var bucketName: String,
    @JvmField var bucketPath: String,
    @JvmField var dir: String = ""
) {
    /**
     * Each COLUMN_* string is a SELECT expression aliased to its matching *_NAME constant, and
     * loadCountAndCoverFromLocal looks up those same alias names in columnIndexMap, so an alias
     * and its lookup key must stay identical.
     */
    companion object {
        const val COLUMN_TRASHED_COUNT_NAME = "trashedCount"
        const val INVALID_COLUMN_INDEX = -1
        /**
         * Only this count takes rows with is_trashed = 1; the others test is_trashed != 1, which
         * in SQL is NULL for a NULL is_trashed, so such rows fall to ELSE NULL and are counted
         * nowhere.
         */
        const val COLUMN_TRASHED_COUNT =
            "COUNT (CASE WHEN is_trashed = 1 THEN 1 ELSE NULL END) AS $COLUMN_TRASHED_COUNT_NAME"
        const val COLUMN_COUNT_NAME = "totalCount"
        const val COLUMN_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 THEN 1 ELSE NULL END) AS $COLUMN_COUNT_NAME"
        const val COLUMN_IMG_COUNT_NAME = "imgCount"
        const val COLUMN_IMG_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 THEN 1 ELSE NULL END) AS $COLUMN_IMG_COUNT_NAME"
        const val COLUMN_IMG_LOCAL_COUNT_NAME = "imgLocalCount"
        /**
         * Adding media_id > 0 means a row with media_id 0 or NULL counts toward imgCount but not
         * imgLocalCount.
         */
        const val COLUMN_IMG_LOCAL_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 AND media_id > 0 THEN 1 ELSE NULL END) AS $COLUMN_IMG_LOCAL_COUNT_NAME"
        const val COLUMN_VIDEO_LOCAL_COUNT_NAME = "videoLocalCount"
        const val COLUMN_VIDEO_LOCAL_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 3 AND media_id > 0 THEN 1 ELSE NULL END) AS $COLUMN_VIDEO_LOCAL_COUNT_NAME"
        const val COLUMN_GIF_COUNT_NAME = "gifCount"
        /**
         * COLLATE NOCASE lets 'IMAGE/GIF' match as well; the doubled space left by the
         * concatenation does not change the SQL.
         */
        const val COLUMN_GIF_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND media_type = 1 " +
                    " AND mime_type COLLATE NOCASE = 'image/gif' THEN 1 ELSE NULL END) AS $COLUMN_GIF_COUNT_NAME"
        const val COLUMN_JPEG_COUNT_NAME = "jpegCount"
        /**
         * Unlike the GIF count, this one has no media_type test and matches on mime_type alone.
         */
        const val COLUMN_JPEG_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND mime_type COLLATE NOCASE = 'image/jpeg' THEN 1 ELSE NULL END) AS $COLUMN_JPEG_COUNT_NAME"
        const val COLUMN_HEIF_COUNT_NAME = "heifCount"
        /**
         * Rows of either HEIF or HEIC mime type add to one shared count.
         */
        const val COLUMN_HEIF_COUNT =
            "COUNT (CASE WHEN is_trashed != 1 AND (mime_type COLLATE NOCASE = 'image/heif' OR mime_type COLLATE NOCASE = 'image/heic') THEN 1 ELSE NULL END) AS $COLUMN_HEIF_COUNT_NAME"
        const val COLUMN_NAME_MAX_MODIFIED_TIME = "maxModifiedTime"
        /**
         * Nothing in this class reads this alias back from the cursor.
         */
        const val COLUMN_MAX_MODIFIED_TIME =
            " MAX (generation_modified) AS $COLUMN_NAME_MAX_MODIFIED_TIME"
    }

    //回收站数目
    var trashedCount: Int = 0
        set(value) {
            // For example, assigning -3 stores 0; a sum that overflows Int wraps negative and is
            // also stored as 0.
            field = if (value < 0) 0 else value
        }

    //相册数目
    var count: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //图片数目
    var imageCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //本地图片数目
    var imageLocalCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //本地视频数目
    var videoLocalCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //GIF数目
    var gifCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //JPEG数目
    var jpegCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //HEIF数目
    var heifCount: Int = 0
        set(value) {
            field = if (value < 0) 0 else value
        }

    //封面信息
    @JvmField
    var coverItem: CoverItem? = null

    //相册对应的id列表
    @JvmField
    val bucketIdList = mutableListOf(bucketId)

    /**
     * 确保自身的bucketId在列表中
     */
    init {
        addBucketId(bucketId)
    }

    /**
     * 添加相册id
     */
    fun addBucketId(bucketId: Int) {
        // A linear search that keeps ids in first-seen order, which matters because equals
        // compares positions.
        if (!bucketIdList.contains(bucketId)) {
            bucketIdList.add(bucketId)
        }
    }

    /**
     * 追加相册id
     */
    fun addBucketId(idList: List<Int>) {
        // Ids that are already present, or repeated inside idList, are skipped.
        idList.forEach { bucketId ->
            addBucketId(bucketId)
        }
    }

    /**
     * 累计总数和更新封面信息
     */
    fun appendCountAndCover(other: BucketEntry) {
        // Every count is summed except trashedCount.
        count += other.count
        imageLocalCount += other.imageLocalCount
        videoLocalCount += other.videoLocalCount
        imageCount += other.imageCount
        gifCount += other.gifCount
        jpegCount += other.jpegCount
        heifCount += other.heifCount
        //尝试更新封面
        if (coverItem == null || coverItem!!.shouldReplaceCoverInfo(other.coverItem, bucketId)) {
            coverItem = other.coverItem
        }
    }

    /**
     * 相等判定
     * (先判断bucket_id再判定其他的)
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BucketEntry) {
            return false
        }
        if (other.bucketId != bucketId) {
            return false
        }
        // Lists [1,2] and [2,1] are unequal; names, paths, counts and cover are ignored.
        val size = other.bucketIdList.size
        if (size != bucketIdList.size) {
            return false
        }
        for (i in 0 until size) {
            if (other.bucketIdList[i] != bucketIdList[i]) {
                return false
            }
        }
        return true
    }

    /**
     * 直接使用bucketId作为hashCode
     */
    override fun hashCode(): Int {
        // Equal entries always share bucketId, so this stays consistent with equals.
        return bucketId
    }

    /**
     * 从实际查询的SQL里获取计数和封面
     * 从columnIndexMap中获取数据，这里耦合的有些紧，如果有问题尝试改成接口的模式
     */
    fun loadCountAndCoverFromLocal(cursor: Cursor, columnIndexMap: Map<String, Int?>) {
        // A column is read only when its key is present with an index above -1, the index
        // Cursor.getColumnIndex gives for a missing column; a missing column leaves the field
        // unchanged.
        columnIndexMap[COLUMN_TRASHED_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                trashedCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                count = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_IMG_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                imageCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_IMG_LOCAL_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                imageLocalCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_VIDEO_LOCAL_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                videoLocalCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_GIF_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                gifCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_JPEG_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                jpegCount = cursor.getInt(this)
            }
        columnIndexMap[COLUMN_HEIF_COUNT_NAME]
            ?.takeIf { it > INVALID_COLUMN_INDEX }
            ?.apply {
                heifCount = cursor.getInt(this)
            }
        // Unlike appendCountAndCover, this always overwrites the cover with whatever fromCursor
        // returns.
        coverItem = CoverItem.fromCursor(cursor, columnIndexMap)
    }

    /**
     * 从相册的缓存中读取数据(和缓存名强绑定)
     */
    fun loadCountFromCache(cursor: Cursor, cacheColumnIndexMap: Map<String, Int?>) {
        // Keys are fixed cache column names, not the SQL aliases above; trashedCount is not loaded
        // from the cache.
        count = DatabaseUtils.getValidInt(cacheColumnIndexMap["count"], cursor)
        imageLocalCount =
            DatabaseUtils.getValidInt(cacheColumnIndexMap["local_image"], cursor)
        videoLocalCount =
            DatabaseUtils.getValidInt(cacheColumnIndexMap["local_video"], cursor)
        imageCount = DatabaseUtils.getValidInt(cacheColumnIndexMap["image"], cursor)
        gifCount = DatabaseUtils.getValidInt(cacheColumnIndexMap["gif"], cursor)
        jpegCount = DatabaseUtils.getValidInt(cacheColumnIndexMap["jpeg"], cursor)
        heifCount = DatabaseUtils.getValidInt(cacheColumnIndexMap["heif"], cursor)
    }

    /**
     * 对象格式打印
     */
    override fun toString(): String {
        // Leaves out bucketName, dir, the local counts and the cover.
        return "B(bId=$bucketId,$bucketPath,tCount=$trashedCount,count=$count,img=$imageCount," +
                "gif=$gifCount,jpg=$jpegCount,heif=$heifCount) "
    }
}
