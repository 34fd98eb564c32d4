/*
 * Finds continuous-shot media whose relative path matches the cshot directory pattern but whose
 * cshot_id differs from bucket_id, and sets cshot_id to the bucket id for every row in that
 * bucket. updateValidCShot drives the flow. queryCShotInfo returns one row per bucket.
 * buildUpdateReq turns each row into at most one UpdateReq. The collected list goes to
 * CShotUpdateHelper in a single call. The path clauses are built once per instance, and
 * whereClause is lazy.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.content.ContentValues
import android.database.Cursor
import com.oplus.aiunit.vision.LogFormatUtils
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.aiunit.vision.MiscUtils2
import com.oplus.aiunit.vision.VisionUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Continuous-shot folders: media in a matching cshot directory get their bucket id as cshot id.
 */
class FolderCShot : CShot {

    /**
     * SQL condition that keeps rows whose relative_path matches
     * DatabaseUtils.PATTERN_ALL_CSHOT_RELATIVE_PATH through REGEXP; the parentheses let it be
     * joined to other conditions with AND without changing precedence.
     */
    private val validCShotPathWhereClause: String = LogTextBuilderUtils.newLogBuilder("(")
        .append("relative_path REGEXP \"").append(DatabaseUtils.PATTERN_ALL_CSHOT_RELATIVE_PATH).append("\"")
        .append(")").toString()

    /**
     * Complement of the clause above, using NOT REGEXP on the same pattern.
     */
    private val invalidCShotPathWhereClause: String = LogTextBuilderUtils.newLogBuilder("(")
        .append("relative_path NOT REGEXP \"").append(DatabaseUtils.PATTERN_ALL_CSHOT_RELATIVE_PATH).append("\"")
        .append(")").toString()

    /**
     * Lazy because it calls the overridable getValidCShotPathWhereClause; the bucket_id !=
     * cshot_id term limits the query to buckets that may still need an update.
     */
    private val whereClause by lazy {
        "${CShotScanner.CSHOT_MEDIA_TYPE_AND_MIME_TYPE_WHERE} AND ${getValidCShotPathWhereClause()} " +
            "AND (bucket_id != cshot_id)"
    }

    override fun getValidCShotPathWhereClause(): String {
        return validCShotPathWhereClause
    }

    override fun getInvalidCShotPathWhereClause(): String {
        return invalidCShotPathWhereClause
    }

    override fun updateValidCShot() {
        // Any exception from the query or the cursor reads goes to onFailure, which logs it and
        // skips applyUpdateReqs, so no partial list is applied.
        kotlin.runCatching {
            val cshotUpdateOps = mutableListOf<UpdateReq>()
            queryCShotInfo().use { cursor ->
                if (cursor != null && cursor.count > 0) {
                    GLog.d(TAG, "updateValidCShot, query getCount: ${cursor.count}")
                    while (cursor.moveToNext()) {
                        // Rows that need no change, or whose request failed to build, give null
                        // and are left out.
                        buildUpdateReq(cursor)?.let { cshotUpdateOps.add(it) }
                    }
                } else {
                    GLog.w(TAG, "updateValidCShot, query CShot cursor is null or empty.")
                    // Non-local return out of updateValidCShot: a null or empty cursor ends the
                    // method without calling applyUpdateReqs.
                    return
                }
            }
            cshotUpdateOps
        }.onFailure {
            GLog.e(TAG, MiscUtils2.concatThrowable("updateValidCShot, failed to get update cshot ops, e: ", it))
        }.onSuccess {
            CShotUpdateHelper.applyUpdateReqs(it)
        }
    }

    private fun queryCShotInfo(): Cursor? {
        val start = System.currentTimeMillis()
        return VisionUtils.execQuery<Cursor>(
            LogStringHelper.createQueryBuilder(0, 0)
                .setProjection(projection)
                .setWhere(whereClause)
                .setGroupBy("bucket_id")
        ).apply {
            // Runs even when the query result is null and logs the time elapsed since start
            // together with the where clause.
            val logBuilder = LogTextBuilderUtils.newLogBuilder("queryCShotInfo query time: ")
            LogFormatUtils.appendTimedText(start, logBuilder, ", where: ")
            GLog.d(TAG, logBuilder.append(whereClause).toString())
        }
    }

    private fun buildUpdateReq(cursor: Cursor): UpdateReq? {
        val path = cursor.getString(RELATIVE_PATH_INDEX)
        val bucketId = cursor.getInt(BUCKET_ID_INDEX)
        val oldCShotId = cursor.getInt(CSHOT_ID_INDEX)
        // -1 marks that there is no new id. Example: with a matching path, bucket_id 42 and
        // cshot_id 17 give newCShotId 42 and an update, but cshot_id 42 gives none. A bucket_id of
        // -1 also yields no request, because it equals the marker.
        var newCShotId = -1
        if (DatabaseUtils.isMatchCShotDir(path)) {
            if (!DatabaseUtils.isCShotIdValid(oldCShotId.toLong()) || oldCShotId != bucketId) {
                newCShotId = bucketId
            }
        }
        if (newCShotId != -1 && newCShotId != oldCShotId) {
            return try {
                val value = ContentValues().apply {
                    put("cshot_id", newCShotId)
                }
                // The update targets every row with this bucket_id, not only the grouped row read
                // here, so all media of the bucket get the same cshot_id.
                UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert(ContentValuesConvert(value))
                    .setWhere("bucket_id = $bucketId")
                    .build()
            } catch (e: Exception) {
                // A failed build is logged and returns null, which skips only this bucket.
                GLog.e(TAG, "updateCShotId, error: ", e)
                null
            }
        }
        return null
    }

    companion object {
        private const val TAG = "FolderCShot"
        /**
         * Column order must match RELATIVE_PATH_INDEX, BUCKET_ID_INDEX and CSHOT_ID_INDEX below,
         * which buildUpdateReq reads by position.
         */
        private val projection = arrayOf(
            "relative_path",
            "bucket_id",
            "cshot_id",
        )
        private const val RELATIVE_PATH_INDEX = 0
        private val BUCKET_ID_INDEX: Int = DatabaseUtils.indexIncrease(RELATIVE_PATH_INDEX)
        private val CSHOT_ID_INDEX: Int = DatabaseUtils.indexIncrease(BUCKET_ID_INDEX)
    }
}
