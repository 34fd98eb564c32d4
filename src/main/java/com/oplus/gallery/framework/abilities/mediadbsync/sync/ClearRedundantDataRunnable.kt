/*
 * Cleans up abnormal rows in the local media table on an IO coroutine when run. Rows matching
 * ABNORMAL_DATA_WHERE whose file has a nonzero length get invalid set to 3. Then every abnormal
 * non-cloud row is deleted, and both counts are reported to MediaSyncActionStatistic. The work is
 * registered with LongBgTaskQuotaManager at the start and removed at the end under the same key.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.bracket
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClearRedundantDataRunnable : Runnable {
    override fun run() {
        // run returns at once; the cleanup runs later in AppScope inside a trace section.
        AppScope.launch(Dispatchers.IO) { GTrace.trace("MediaDbSync.ClearRedundantData") { clearRedundantData() } }
    }

    private fun clearRedundantData() {
        LongBgTaskQuotaManager.add(
            ContextGetter.context,
            "ClearRedundantDataRunnable.clearRedundantData"
        )
        val invalidIds = ArrayList<Int>()
        val cursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(arrayOf("_id", "_data"))
            .setWhere(ABNORMAL_DATA_WHERE)
            .setConvert(CursorConvert())
            .build()
            .exec()
        // Rows with an empty path or a file length of 0 or less are not marked, so they stay
        // abnormal for the delete below.
        cursor?.use {
            if (it.count > 0) {
                while (it.moveToNext()) {
                    val id = it.getInt(0)
                    val path = it.getString(1)
                    if (TextUtils.isEmpty(path)) {
                        continue
                    }
                    val dataFile = File(path)
                    if (dataFile.length() <= 0) {
                        continue
                    }
                    invalidIds.add(id)
                }
            }
        }
        var updateCount =0
        if (invalidIds.size > 0) {
            val values = ContentValues()
            values.put("invalid", 3)
            // Builds an IN clause with one placeholder per collected id, bound from invalidIds.
            updateCount = UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setConvert(ContentValuesConvert(values))
                .setWhere(DatabaseUtils.getWhereQueryIn("_id", invalidIds.size))
                .setWhareArgs(DatabaseUtils.getWhereArgs(invalidIds)).build().exec() as Int
        }

        // Because the update runs first, rows moved from invalid 1 or 6 to 3 no longer match the
        // invalid branch. They are deleted only if the media_id branch still matches them.
        val deleteCount = DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere("$ABNORMAL_DATA_WHERE AND ${DatabaseUtils.getNoncloudDataWhere()}").build().exec() as Int
        GLog.d(TAG, "[clearRedundantData] updateCount:$updateCount deleteCount:$deleteCount")
        MediaSyncActionStatistic.onCheckWorkComplete(deleteCount, updateCount)
        LongBgTaskQuotaManager.remove(
            ContextGetter.context,
            "ClearRedundantDataRunnable.clearRedundantData")
    }

    companion object {
        private const val TAG = "ClearRedundantDataRunnable"

        // invalid 为 1 或 6，或 media_id <= 0 的非云端且未进回收站的数据
        private val ABNORMAL_DATA_WHERE: String by lazy {
            val externalWhereIn: String = DatabaseUtils.getExternalWhereIn("invalid", arrayListOf(1, 6))
            bracket(bracket(externalWhereIn)
                    + " OR " +
                    bracket("media_id <= 0 AND " + DatabaseUtils.getNoncloudDataWhere() + " AND is_trashed = 0"))
        }
    }
}
