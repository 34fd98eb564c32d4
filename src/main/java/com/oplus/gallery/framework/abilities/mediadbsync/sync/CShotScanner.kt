/*
 * Keeps the cshot_id column of local_media consistent during a media sync pass. scan() first lets
 * the folder and flat cshot helpers refresh their valid state. It then resets cshot_id to 0 on
 * rows that fall outside every valid cshot path, or that no longer qualify by invalid flag, media
 * type or mime type. Last, it releases cshot groups left with a single photo. While a group is
 * being released, its id sits in a synchronized pending list so that overlapping scans skip it,
 * and failures in each step are logged rather than rethrown.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.content.ContentValues
import android.database.Cursor
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cshot.ReleaseCShotData
import com.oplus.gallery.business_lib.cshot.ReleaseCShotHelper
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Collections

class CShotScanner {
    private val folderCShot: FolderCShot = FolderCShot()
    private val flatCShot: FlatCShot = FlatCShot()

    // 正在释放中的 cshot id（同步列表）
    private val pendingCShotIds: MutableList<Long> = Collections.synchronizedList(mutableListOf())

    /**
     * 查找只有一张图、且最晚添加时间早于 35 秒前的 cshot
     */
    private fun getCShotsHavingOnePhotoQuery(): String {
        // Cutoff in seconds, matching date_added; for example, a current time of 1000000 s gives
        // 999965, so a group whose newest row was added in the last 35 seconds is left for a later
        // scan.
        val currentDate = System.currentTimeMillis() / 1000 - 35
        GLog.d(TAG, "getCShotsHavingOnePhotoQuery, date added before: $currentDate")
        val cShotMediaTypeWhere = CSHOT_MEDIA_TYPE_AND_MIME_TYPE_WHERE
        // A row passes if its path matches either the folder-style or the flat-style valid clause.
        val validPathWhere = (folderCShot.getValidCShotPathWhereClause() +
                " OR "
                + flatCShot.getValidCShotPathWhereClause())
        val hasCShotWhere = DatabaseUtils.getHasCShotWhere()
        // Used inside HAVING, so it tests the newest date_added of the whole group rather than
        // each row.
        val addedBeforeWhere = " MAX (date_added) < $currentDate"

        // 一次最多处理 50 个
        return (" SELECT media_id,cshot_id,_id FROM local_media"
                + " WHERE "
                + cShotMediaTypeWhere
                + " AND ("
                + validPathWhere
                + ")"
                + " AND "
                + hasCShotWhere
                + " GROUP BY cshot_id HAVING count(*) < 2"
                + " AND " + addedBeforeWhere
                + " LIMIT 50")
    }

    /**
     * 获取非有效的cshot条件
     *
     * @return 符合要求的SQL语句
     */
    private fun getInvalidCShotWhere(): String {
        // Result has the shape ((invalid path) OR (non-cshot data)) AND (has cshot), so only rows
        // that already carry a cshot id can match.
        val resultBuilder = StringBuilder("(")

        // 1. 获取非有效的 CShot 路径条件
        val invalidCShotPathWhere = "(" +
                folderCShot.getInvalidCShotPathWhereClause() +
                " AND " +
                flatCShot.getInvalidCShotPathWhereClause() +
                ")"

        // 2. invalid 不为 0、4、5，或媒体类型、mime 类型不支持 cshot 的数据
        val nonCShotModuleData = buildString {
            append("(invalid NOT IN (0,4,5))")
            append(" OR ")
            append("(")
            append(nonCShotMediaTypeAndMimeTypeWhere)
            append(")")
        }

        // 3. 查找被设置了 CShot ID 的数据
        val hasCShotData = "(" + DatabaseUtils.getHasCShotWhere() + ")"

        // 4. 组合所有条件
        resultBuilder.append(invalidCShotPathWhere)
            .append(" OR ")
            .append(nonCShotModuleData)
            .append(")")
            .append(" AND ")
            .append(hasCShotData)
        return resultBuilder.toString()
    }

    /**
     * Collects the single-photo groups from one query and hands them all to ReleaseCShotHelper in
     * one call.
     */
    private fun releaseCShotHavingOnePhotoOnly() {
        // 云同步进行中时跳过
        if (ApiDmManager.getCloudSyncDM().isExecutingCloudSync()) {
            GLog.d(TAG, "releaseCShotHavingOnePhotoOnly, skip for on-going cloud sync")
            return
        }

        val releaseCShotDataList = mutableListOf<ReleaseCShotData>()

        runCatching {
            val cursor = RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(getCShotsHavingOnePhotoQuery())
                .setConvert(CursorConvert())
                .build()
                .exec()
            cursor?.use {
                GLog.d(TAG, "fetchReleaseCShotDataList, count: ${it.count}")
                // This return leaves the whole method from inside the inline use and runCatching
                // lambdas; use still closes the cursor.
                if (it.count == 0) {
                    return
                }
                val cshotIdIndex = it.getColumnIndex("cshot_id")
                val mediaIdIndex = it.getColumnIndex("media_id")
                val idIndex = it.getColumnIndex("_id")
                while (it.moveToNext()) {
                    val cshotId = it.getLong(cshotIdIndex)
                    // Check and add run under the list's own lock so they act as one step; an id
                    // already pending is skipped by this scan.
                    val added = synchronized(pendingCShotIds) {
                        !pendingCShotIds.contains(cshotId) && pendingCShotIds.add(cshotId)
                    }
                    if (!added) {
                        continue
                    }
                    GLog.d(TAG, "fetchReleaseCShotDataList, releasing cshot: $cshotId")
                    val mediaId = it.getInt(mediaIdIndex)
                    val id = it.getInt(idIndex)
                    // Item path of the local image, built from the row's _id.
                    val path = SourceConstants.Local.PATH_ITEM_IMAGE.getChild(id)
                    releaseCShotDataList.add(
                        ReleaseCShotData(
                            cshotId,
                            listOf(path),
                            mediaId
                        )
                    )
                }
            }
        }.onFailure {
            GLog.e(TAG, "fetchReleaseCShotDataList, error updating cshot_id to 0, $it")
        }
        // Ids leave the pending list only after releaseCShots returns, so they stay marked for the
        // whole release.
        if (releaseCShotDataList.isNotEmpty()) {
            ReleaseCShotHelper.releaseCShots(releaseCShotDataList)
            releaseCShotDataList.forEach {
                pendingCShotIds.remove(it.cshotId)
            }
        }
    }

    /**
     * 对所有的非有效相册的cshot id 置0
     */
    private fun updateForInvalidCShotId() {
        // One UPDATE sets cshot_id to 0 on every row matching getInvalidCShotWhere; a null result
        // from exec fails the !! and is logged by onFailure like any other error.
        runCatching {
            val values = ContentValues()
            values.put("cshot_id", 0)
            val updateCount = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(ContentValuesConvert(values))
                .setWhere(getInvalidCShotWhere())
                .build().exec()!!
            if (updateCount > 0) {
                GLog.w(TAG, "updateForInvalidCShotId, updateCount: $updateCount")
            }
        }.onFailure { throwable ->
            GLog.e(TAG, "updateForInvalidCShotId, error: ", throwable)
        }
    }

    /**
     * The order of steps matters: valid state is refreshed before invalid ids are cleared, and
     * clearing runs before the single-photo query, so that query sees the ids as they are after
     * the reset.
     */
    fun scan() {
        val startTime = System.currentTimeMillis()
        runCatching {
            folderCShot.updateValidCShot()
            flatCShot.updateValidCShot()
            updateForInvalidCShotId()
            releaseCShotHavingOnePhotoOnly()
            GLog.d(TAG, "scan, all cost time: ${GLog.getTime(startTime)}")
        }.onFailure {
            GLog.e(TAG, "scan error: ", it)
        }
    }

    companion object {
        const val TAG: String = "CShotScanner"

        // 参与 cshot 的图片 mime 类型
        private val VALID_MIME_TYPES = arrayOf("image/jpeg", "image/heic", "image/x-adobe-dng")

        /**
         * Rows eligible for cshot: images (media_type 1) whose mime type is in VALID_MIME_TYPES.
         */
        internal val CSHOT_MEDIA_TYPE_AND_MIME_TYPE_WHERE: String = buildString {
            append("(")
            append("media_type = 1")
            append(")")
            append(" AND ")
            append("(")
            append(getMimeTypeWhereForCshot(true))
            append(")")
        }

        /**
         * Complement of the clause above: any non-image row, or any image row with an unsupported
         * mime type.
         */
        private val nonCShotMediaTypeAndMimeTypeWhere: String = buildString {
            append("(")
            append("media_type != 1")
            append(")")
            append(" OR ")
            append("(")
            append(getMimeTypeWhereForCshot(false))
            append(")")
        }

        /**
         * include 为 true 时匹配支持 cshot 的图片类型，否则反向排除
         */
        private fun getMimeTypeWhereForCshot(include: Boolean): String =
            if (VALID_MIME_TYPES.isEmpty()) {
                // With no mime types the clause becomes the literal false, so no row matches it.
                GLog.i(TAG, "[getMimeTypeWhereForInvalidCshot] VALID_MIME_TYPE_ARRAY is null")
                "false"
            } else {
                // Builds, for example, mime_type IN
                // ("image/jpeg","image/heic","image/x-adobe-dng"), or the same list with NOT IN
                // when include is false.
                val whereBuilder = StringBuilder("mime_type").apply {
                    if (include) {
                        append(" IN ")
                    } else {
                        append(" NOT IN ")
                    }
                    append("(")
                }
                VALID_MIME_TYPES.forEachIndexed { index, mimeType ->
                    whereBuilder.append("\"$mimeType\"")
                    if (index != VALID_MIME_TYPES.size - 1) {
                        whereBuilder.append(",")
                    }
                }
                whereBuilder.append(")").toString()
            }
    }
}
