/*
 * Collects what is needed to move media into the safe box and deletes the related database
 * records. setUpSafeBoxTaskInfo fills a caller-supplied SafeBoxTaskInfo: it first adds the ids of
 * burst-shot members to the id list, then queries the media rows in batches of 50. Each row
 * becomes a path and a media type unless it is a fast-capture temporary file, which is only
 * counted. It then derives a per-path image type array aligned with filePathList. The two delete
 * methods are independent batch deletes, one by id on the media table and one by file path on the
 * label, face and senior-media tables.
 */
package com.oplus.gallery.business_lib.model.data.safebox

import android.database.Cursor
import com.oplus.aiunit.vision.ArrayListSizeAppender
import com.oplus.aiunit.vision.CShotMediaIdCollector
import com.oplus.aiunit.vision.ErrorMessageFormatter
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.QueryBuilderFactory
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.model.data.cshot.CShotDataHelper
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.label.LabelDataHelper
import com.oplus.gallery.business_lib.model.data.person.utils.FaceDataHelper
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaDBOperation
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.multiapp.MultiAppUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

/**
 * 安全助手获取数据工具类
 */
object SafeBoxDataHelper {

    private const val TAG = "SafeBoxDataHelper"

    /**
     * 安全相册文件信息类
     */
    class SafeBoxTaskInfo {
        /**
         * Starts as the count returned by CShotDataHelper.getCShotIdsFilterTemp and grows by one
         * for each fast-capture temporary file skipped during the cursor scan.
         */
        var allFilterCount: Int = 0
        val filePathList = arrayListOf<String>()
        /**
         * Index-aligned with filePathList and rebuilt at the end of setUpSafeBoxTaskInfo.
         */
        var imageTypes = intArrayOf()
        /**
         * Keyed by path, so if a path occurs twice, the media type of the last row read wins.
         */
        val filePathTypeMap = hashMapOf<String, Int>()
        val galleryIds = arrayListOf<Int>()
    }

    private fun getBatchCursorWihtGalleryIds(ids: List<Int>): Cursor? {
        val projection = arrayOf(
            "_data",
            "media_id",
            "media_type",
            "width",
            "height",
            "cshot_id",
        )
        // The where clause is an "_id IN" with one placeholder per id, and the ids themselves are
        // the arguments; the result may be null, which the caller skips.
        return VisionUtils.execQuery(QueryBuilderFactory.createQueryBuilder(0, 0)
            .setProjection(projection)
            .setWhere(DatabaseUtils.getWhereQueryIn("_id", ids.size))
            .setWhereArgs(DatabaseUtils.getWhereArgs(ids)))
    }

    private fun getBatchFilePathsFromCursor(
        cursor: Cursor,
        tempSafeBoxTaskInfo: SafeBoxTaskInfo
    ) {
        // Column indexes are looked up once per cursor rather than once per row.
        if (cursor.count > 0) {
            val pathIndex = cursor.getColumnIndex("_data")
            val mediaTypeIndex = cursor.getColumnIndex("media_type")
            val widthIndex = cursor.getColumnIndex("width")
            val heightIndex = cursor.getColumnIndex("height")
            val cshotIdIndex = cursor.getColumnIndex("cshot_id")
            while (cursor.moveToNext()) {
                val path = MultiAppUtils.convertToSystemPath(cursor.getString(pathIndex))
                val width = cursor.getInt(widthIndex)
                val height = cursor.getInt(heightIndex)
                val cshotId = cursor.getLong(cshotIdIndex)
                // A temporary file is counted as filtered and never reaches the path list or the
                // type map.
                if (FastCaptureUtils.isFastCaptureTemporaryFile(
                        path,
                        cshotId,
                        width,
                        height
                    )
                ) {
                    tempSafeBoxTaskInfo.allFilterCount++
                    continue
                }
                // A null converted path is dropped silently and is not added to allFilterCount.
                path?.let {
                    tempSafeBoxTaskInfo.filePathList.add(it)
                    tempSafeBoxTaskInfo.filePathTypeMap[it] = cursor.getInt(mediaTypeIndex)
                }
            }
        }
    }

    /**
     * 根据 gallery id 批量删除 media 表信息
     * @param galleryIds 要删除的 gallery id 集合
     */
    fun deleteDBRecordInLocalMedia(galleryIds: ArrayList<Int>) {
        // Each batch deletes media rows whose _id is in that batch; the lambda returns an empty
        // list because only the side effect is used.
        BatchProcess.doArgsQueryMaxBatch(galleryIds) {
            val rowCount =
                DeleteReq.Builder().setDaoType(0)
                    .setTableType(0).setWhere(
                        DatabaseUtils.getWhereQueryIn(
                            "_id", it.size
                        )
                    ).setWhereArgs(DatabaseUtils.getWhereArgs(it)).build().exec()
            GLog.d(TAG, "deleteDBRecordInLocalMedia, delete count = $rowCount")
            listOf()
        }
    }

    /**
     * 删除 media 表中相关的 media_id 在关联业务中对应的记录
     * @param filePathList 所有 uri 所在文件路径
     */
    fun deleteDBRecordInRelativeTable(filePathList: ArrayList<String>) {
        // The batches run over a copy, so the list passed to doBatch is not the caller's own
        // object.
        val newFilePathList = ArrayList<String>()
        newFilePathList.addAll(filePathList)
        BatchProcess.doBatch(newFilePathList, 200) {
            // The label helper gets its own mutable copy of the batch.
            LabelDataHelper.deleteLabelImageByMediaIdList(it.toMutableList())
            FaceDataHelper.deleteFaceImageByMediaIdList(it)
            SeniorMediaDBOperation.deleteSeniorMediaByFilePathList(it)
            listOf()
        }
    }

    /**
     * 根据 ids 来获取隐私保险箱需要的信息
     * @param galleryIds 要加入私密保险箱里的 gallery id 集合
     * @param safeBoxTaskInfo 通过输出参数的方式获取业务所需的信息
     */
    fun setUpSafeBoxTaskInfo(
        galleryIds: ArrayList<Int>,
        safeBoxTaskInfo: SafeBoxTaskInfo,
    ) {
        // 查找 cshotIds，并记录过滤数量
        val cshotIds = arrayListOf<Long>()
        safeBoxTaskInfo.allFilterCount = CShotDataHelper.getCShotIdsFilterTemp(galleryIds, cshotIds)
        if (cshotIds.isNotEmpty()) {
            try {
                // The collector is given galleryIds itself, and the size logged afterwards
                // reflects that list; a failure here is logged and the method goes on with
                // whatever ids it has.
                BatchProcess.doArgsQueryMaxBatch(cshotIds, CShotMediaIdCollector(galleryIds))
            } catch (e: Exception) {
                GLog.e(TAG, "getMediaIdsFromCShotIds, e = ", e)
            }
            GLog.d(TAG, ArrayListSizeAppender.append(
                galleryIds,
                LogMessageBuilder.newLogBuilder("getMediaIdsFromCShotIds, after add media id from cshotId, ids size = ")
            ))
        }

        // addAll appends, so ids already in the info object are queried again along with the new
        // ones.
        safeBoxTaskInfo.galleryIds.addAll(galleryIds)
        BatchProcess.doBatch(safeBoxTaskInfo.galleryIds, 50) {
            // A failing batch is logged and skipped while the remaining batches still run; rows
            // read before the failure stay recorded.
            try {
                getBatchCursorWihtGalleryIds(it)?.use { cursor ->
                    getBatchFilePathsFromCursor(cursor, safeBoxTaskInfo)
                }
            } catch (thr: Throwable) {
                GLog.w(TAG, ErrorMessageFormatter.concatThrowable("getBatchFilePathFromMediaIds, thr = ", thr))
            }
            listOf()
        }
        GLog.d(TAG, "getFilePathFromMediaIds, allFilterCount = ${safeBoxTaskInfo.allFilterCount}")

        // Example: paths ["a", "b"] with stored media types 3 and 1 give imageTypes [1, 2]; a path
        // missing from the map also gets 2.
        safeBoxTaskInfo.imageTypes = IntArray(safeBoxTaskInfo.filePathList.size)
        for (i in safeBoxTaskInfo.filePathList.indices) {
            safeBoxTaskInfo.imageTypes[i] =
                when (safeBoxTaskInfo.filePathTypeMap[safeBoxTaskInfo.filePathList[i]]) {
                    3 -> 1
                    else -> 2
                }
        }
    }
}
