/*
 * Assigns cshot_id values to rows whose _data matches the flat CShot path pattern and whose
 * cshot_id is still 0. updateValidCShot runs one grouped query and turns each group row into an
 * UpdateReq through buildCShotIdUpdate. It then hands the whole list to CShotUpdateHelper at the
 * end. The valid and invalid path clauses are complementary REGEXP tests on the same pattern.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog

class FlatCShot : CShot {
    private val validPathClause =
        "(" + "_data REGEXP \"${DatabaseUtils.PATTERN_ALL_FLAT_CSHOT_PATH}\"" + ")"

    private val invalidPathClause =
        "(" + "_data NOT REGEXP \"${DatabaseUtils.PATTERN_ALL_FLAT_CSHOT_PATH}\"" + ")"

    override fun getValidCShotPathWhereClause(): String =
        validPathClause

    override fun getInvalidCShotPathWhereClause(): String =
        invalidPathClause

    /**
     * Built on first use, this restricts the query to unassigned rows (cshot_id = 0) of the CShot
     * media and MIME types with a valid path.
     */
    private val whereClause by lazy {
        CShotScanner.CSHOT_MEDIA_TYPE_AND_MIME_TYPE_WHERE +
                " AND " + validCShotPathWhereClause +
                " AND cshot_id = 0 "
    }

    /**
     * 批量更新平铺cshot组的cshot_id值
     */
    override fun updateValidCShot() {
        val updateOptList = arrayListOf<UpdateReq>()
        try {
            // use closes the cursor on every exit. A null or empty result, or any error while
            // building requests, returns before anything is applied.
            queryCShotInfo().use { cursor ->
                if ((cursor != null) && (cursor.count > 0)) {
                    GLog.d(TAG, "updateValidCShot, query getCount: ${cursor.count}")
                    while (cursor.moveToNext()) {
                        buildCShotIdUpdate(cursor)?.let {
                            updateOptList.add(it)
                        }
                    }
                } else {
                    GLog.w(TAG, "updateValidCShot, query CShot cursor is null or empty.")
                    return
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "updateValidCShot, failed to get update cshot ops, e: $e")
            return
        }

        // Updates are applied in one call, only after every group has been read.
        CShotUpdateHelper.applyUpdateReqs(updateOptList)
    }

    /**
     * 按 "substr(_data, 0, instr(_data, _display_name) + 19)" 对叠瓦照片分组查询
     */
    private fun queryCShotInfo(): Cursor? {
        val startTime = System.currentTimeMillis()
        // Grouping by cshot_group yields one row per path prefix. The prefix runs from the start
        // of _data to a fixed number of characters past where _display_name begins, so files
        // sharing that prefix share a group.
        val cursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(QUERY_PROJECTION)
            .setWhere(whereClause)
            .setGroupBy("cshot_group")
            .setConvert(CursorConvert())
            .build()
            .exec()
        val sb = StringBuilder("queryCShotInfo query time: ")
        sb.append(System.currentTimeMillis() - startTime).append(", where: ")
        sb.append(whereClause)
        GLog.d(TAG, sb.toString())
        return cursor
    }

    /**
     * 为平铺叠瓦组生成cshot_id的更新请求, 无需更新时返回null
     */
    @SuppressLint("Range")
    private fun buildCShotIdUpdate(cursor: Cursor): UpdateReq? {
        val cshotGroup = cursor.getString(cursor.getColumnIndex("cshot_group"))
        val lastCShotId = cursor.getInt(cursor.getColumnIndex("cshot_id"))
        if (TextUtils.isEmpty(cshotGroup)) {
            return null
        }
        val newCshotId = DatabaseUtils.getFlatCShotIdFromFilePath(cursor.getString(cursor.getColumnIndex("_data")))
        // No request is built when the ID taken from the path is invalid or already equals the
        // stored one.
        if (!DatabaseUtils.isCShotIdValid(newCshotId.toLong()) || (lastCShotId == newCshotId)) {
            return null
        }
        GLog.d(
            TAG, "updateCShotId, cshotGroup: $cshotGroup" +
                    ", newCShotId: $newCshotId"
        )
        try {
            val values = ContentValues().apply {
                put("cshot_id", newCshotId)
            }
            // 转义单引号, 避免路径破坏SQL语句
            val escapedGroup = cshotGroup.replace("'", "''")
            return UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(ContentValuesConvert(values))
                .setWhere("instr(_data, '$escapedGroup') > 0")
                .build()
        } catch (e: Throwable) {
            GLog.e(TAG, "updateCShotId, error: ", e)
            return null
        }
    }

    companion object {
        private const val TAG = "FlatCShot"

        private val QUERY_PROJECTION = arrayOf(
            "relative_path",
            "_data",
            "substr(_data, 0, instr(_data, _display_name) + 19) AS cshot_group",
            "cshot_id"
        )
    }
}
