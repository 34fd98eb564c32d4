/*
 * Sorts gallery media into burst-shot (cshot) temporary files and fast-capture temporary files,
 * collects burst ids from lists of media, and reads favorite state and path for a media id. Rows
 * are fetched by _id through queryByMediaIds and turned into CShotEntry values by
 * readCShotEntries. Both checkTemporaryFileType and getCShotIdsFilterTemp follow that path and
 * pass each entry's path, cshot id and size to CShotUtils. getTemporaryFileType checks the burst
 * case first and falls back to FastCaptureUtils only when it does not match. The object holds no
 * mutable state of its own; getCShotIdsFilterTemp fills the lists its caller passes in.
 */
package com.oplus.gallery.business_lib.model.data.cshot

import android.database.Cursor

import androidx.annotation.WorkerThread

import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.VisionQueryUtils
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

import kotlin.jvm.JvmStatic

object CShotDataHelper {
    const val TAG = "CShotDataHelper"

    const val DEFAULT_CSHOT_ID = 0L

    const val WIDTH = -1
    const val HEIGHT = -1

    /**
     * A direct pass-through, so any counting rule lives in LocalMediaDataHelper.
     */
    @JvmStatic
    fun getPicCntOfCshot(id: Long, isCshotId: Boolean): Int =
        LocalMediaDataHelper.getPicCntOfCshot(id, isCshotId)

    // 连拍临时图返回2，否则返回快拍临时文件类型
    fun getTemporaryFileType(filePath: String, cshotId: Long, width: Int, height: Int): Int {
        // 先判断是否cshot
        if (DatabaseUtils.isCShotIdValid(cshotId) &&
            CShotUtils.isCShotTemporaryFile(filePath, cshotId, width, height)
        ) {
            // The burst result needs both a valid cshot id and a match from CShotUtils; a path
            // that looks temporary but has an invalid id falls through to the fast-capture check
            // below.
            return 2
        }
        return FastCaptureUtils.getFastCaptureTemporaryFileType(filePath, cshotId, width, height)
    }

    /**
     * 按_id查询cursor，这里仅查询cshot_id相关字段；
     * 用于判断是否为cshot临时文件或获取cshot_id
     */
    fun queryByMediaIds(ids: List<Int>): Cursor? {
        // The where clause is built from ids.size and the arguments from ids, so both come from
        // the same list. The projection holds exactly the columns that readCShotEntries reads.
        val cursor =
            VisionUtils.execQuery<Cursor>(
                VisionQueryUtils.newQueryBuilder(0, 0).setProjection(
                    arrayOf(
                        "_id", "cshot_id",
                        "media_id", "_data",
                        "width", "height",
                    ),
                ).setWhere(DatabaseUtils.getWhereQueryIn("_id", ids.size))
                    .setWhereArgs(DatabaseUtils.getWhereArgs(ids))
            )
        return cursor
    }

    /**
     * Reads forward from the current position with moveToNext, so a fresh cursor yields every row.
     * The caller owns the cursor and closes it; both callers here wrap it in use.
     */
    fun Cursor.readCShotEntries(): List<CShotEntry> {
        try {
            // An empty cursor returns an empty list before any column lookup.
            if (this.count <= 0) {
                return emptyList()
            }

            val columnGalleryId: Int = this.getColumnIndex("_id")
            val columnCShotId: Int = this.getColumnIndex("cshot_id")
            val columnId: Int = this.getColumnIndex("media_id")
            val columnFilePath: Int = this.getColumnIndex("_data")
            val columnWidth: Int = this.getColumnIndex("width")
            val columnHeight: Int = this.getColumnIndex("height")

            val cShotEntries = mutableListOf<CShotEntry>()
            while (this.moveToNext()) {
                val galleryId = this.getInt(columnGalleryId)
                val localId = this.getInt(columnId)
                val filePath = this.getString(columnFilePath)
                val cShotId = this.getLong(columnCShotId)
                val width = this.getInt(columnWidth)
                val height = this.getInt(columnHeight)
                // A null _data makes the !! throw, and the catch below then returns an empty list
                // for the whole cursor, dropping rows already read.
                cShotEntries.add(CShotEntry(galleryId, localId, filePath!!, cShotId, width, height))
            }
            return cShotEntries
        } catch (thr: Throwable) {
            // Any failure while reading, such as a failed column read, is logged and reported as
            // no entries.
            GLog.w(TAG, "getCshotEntriesFromCursor, failed! thr: ", thr)
            return emptyList()
        }
    }

    @WorkerThread
    fun checkTemporaryFileType(path: Path): Int {
        // 先尝试从本地数据拿到filepath，cshotId
        val localMedia = DataManager.getMediaObject(path)
        // A null media object or any item type other than LocalImage gives 0, which also guards
        // the cast below.
        if (localMedia?.itemType != LocalImage::class.java.name) {
            return 0
        }
        val item = localMedia as LocalImage
        val filePath = item.filePath
        var result = 0
        val cShotId: Long = item.cShotID

        // An empty path or a cshot id of -1 sends the lookup to the database, using the numeric
        // path suffix as the _id.
        if (!filePath.isNullOrEmpty() && cShotId != -1L) {
            // 内存中有localMediaData，判断临时图
            result = getTemporaryFileType(filePath, cShotId, item.width, item.height)
        } else {
            // 从数据库拿到filepath，cshotId
            val id = path.suffix.toInt()
            queryByMediaIds(listOf(id))?.use { cursor ->
                val cShotEntries = cursor.readCShotEntries()
                // Only the first row is used; with no row the result stays 0.
                if (cShotEntries.isNotEmpty()) {
                    val entry = cShotEntries[0]
                    result = getTemporaryFileType(entry.filePath, entry.cshotId, entry.width, entry.height)
                }
            }
        }
        return result
    }

    // 过滤临时图并收集连拍id，返回过滤掉的临时图数目
    fun getCShotIdsFilterTemp(galleryIds: ArrayList<Int>, cshotIds: ArrayList<Long>): Int {
        // After the call, galleryIds keeps only ids that are neither temporary nor part of a valid
        // burst. Example: for ids [5, 6, 7], where 5 is temporary and 6 and 7 share valid cshot id
        // 9, it returns 1, galleryIds ends empty and cshotIds holds [9].
        var tmpCntAll = 0
        // 需要进行id集合判断，对于数量过多的id组，需要进行批量操作
        BatchProcess.doArgsQueryMaxBatch(galleryIds) { batchIds ->
            try {
                queryByMediaIds(batchIds)?.use { cursor ->
                    val cShotEntries = cursor.readCShotEntries()

                    // An entry leaves galleryIds if it is a temporary file, or if it has a valid
                    // cshot id. Each valid cshot id is collected once.
                    for (entry in cShotEntries) {
                        // 临时图不加入连拍id
                        if (CShotUtils.isCShotTemporaryFile(entry.filePath, entry.cshotId, entry.width, entry.height)) {
                            // Unlike getTemporaryFileType, this does not check the cshot id first,
                            // so a temporary match alone is counted.
                            tmpCntAll++
                            galleryIds.remove(entry.galleryId)
                            continue
                        }
                        if (DatabaseUtils.isCShotIdValid(entry.cshotId)) {
                            // contains keeps cshotIds free of duplicates, but it is a linear scan,
                            // so the cost grows with the number of bursts.
                            if (!cshotIds.contains(entry.cshotId)) {
                                cshotIds.add(entry.cshotId)
                            }
                            galleryIds.remove(entry.galleryId)
                        }
                    }
                }
            } catch (thr: Throwable) {
                // A failed batch is logged and skipped while later batches still run, so the count
                // misses that batch's temporaries.
                GLog.w(TAG, "getCShotIdsFilterTemp, thr: ", thr)
            }
            // The lambda's result is just emptyList; the real output is the change to both lists
            // and to tmpCntAll.
            emptyList()
        }

        return tmpCntAll
    }

    // 查询media_id对应图片的收藏状态和路径
    fun getInfoForReleaseCShot(id: Int): CShotInfo? {
        try {
            val cursor =
                QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert(CursorConvert())
                    .setProjection(
                        arrayOf(
                            "is_favorite",
                            "_data",
                        )
                    )
                    .setWhere("media_id  = ? ")
                    .setWhereArgs(arrayOf(id.toString()))
                    .build()
                    .exec()
            cursor?.use {
                // Only the first matching row is read, and the item counts as favorite only when
                // is_favorite equals 1.
                if (it.moveToNext()) {
                    val favorite = it.getInt(it.getColumnIndexOrThrow("is_favorite")) == 1
                    val filePath = it.getString(it.getColumnIndexOrThrow("_data"))
                    // A null _data gives null instead of a CShotInfo. This return leaves the whole
                    // function, and use closes the cursor first.
                    return filePath?.let { CShotInfo(favorite, filePath) }
                }
            } ?: run {
                // A null cursor is logged and falls through to the final return null.
                GLog.w(TAG, "getInfoForReleaseCShot: cursor = null")
            }
        } catch (thr: Throwable) {
            // Query and column errors are logged as errors and also yield null.
            GLog.e(
                TAG,
                MiscUtils2.concatThrowable("getInfoForReleaseCShot, ", thr)
            )
        }
        return null
    }

    /**
     * readCShotEntries fills galleryId from the _id column and mediaId from the media_id column.
     */
    data class CShotEntry(val galleryId: Int, val mediaId: Int, val filePath: String, val cshotId: Long, val width: Int, val height: Int)
    data class CShotInfo(val isFavorite: Boolean, val filePath: String)
}
