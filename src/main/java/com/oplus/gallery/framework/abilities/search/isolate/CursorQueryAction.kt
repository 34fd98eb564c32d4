/*
 * Runs one database query as a callable that takes a where clause, its arguments and the
 * projection columns, then adds the converted rows to the list given at construction. The query
 * goes through DBAccess with dao type 0 and the given table type. The helper converts the cursor
 * for the given table, and the cursor is closed whether conversion succeeds or throws. Every call
 * adds to the same list, so results from several calls build up there.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import android.database.Cursor
import android.util.ArraySet

import com.oplus.aiunit.vision.DBAccess
import com.oplus.andes.photos.kit.search.common.DataObserver
import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * 按条件查询 [table] 表，并将查询结果转换后追加到 [mediaDataEntry]
 */
class CursorQueryAction(
    private val operation: DataObserver.Operation,
    private val table: String,
    private val tableType: Int,
    private val helper: MediaDataEntryHelper,
    private val mediaDataEntry: MutableList<AndesMediaDataEntry>
) : Function3<String?, ArrayList<String>, ArraySet<String>, Unit> {

    override fun invoke(where: String?, whereArgs: ArrayList<String>, projection: ArraySet<String>) {
        // Only the where clause is logged, and only in debug builds; the arguments and projection
        // are not logged.
        if (GProperty.DEBUG) {
            GLog.d(TAG, buildString {
                append("cursorBuildByQueryReq ${operation.name} ")
                append("TABLE $table ")
                append("WHERE:[$where] ")
            })
        }
        val cursor = DBAccess.execQuery(
            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(tableType)
                .setProjection(projection.toTypedArray())
                .setWhere(where)
                .setWhereArgs(whereArgs.toTypedArray())
        )
        if (cursor != null) {
            // 处理异常时只记录日志，游标始终关闭
            val added: Boolean? = try {
                // The Boolean result of addAll does not matter here; a non-null value only marks
                // that conversion finished without throwing.
                mediaDataEntry.addAll(helper.queryReqToMediaDataEntry(table, cursor))
            } catch (e: Throwable) {
                GLog.e("CloseableExt", "safeUse: ", e)
                null
            } finally {
                runCatching { cursor.close() }
            }
            // Only a successful conversion returns here. A null cursor and a conversion error both
            // reach the warning below.
            if (added != null) return
        }
        GLog.w(TAG, "[cursorBuildByQueryReq] Cursor is null")
    }

    companion object {
        private const val TAG = "Search.MediaDataEntryHelper"
    }
}
