/*
 * Hands the media ids it is given to SearchInfoSyncHelper.delete as a media_id selection on the
 * given table, so that method's game-mode and table checks apply.
 */
package com.oplus.gallery.foundation.database.helper

import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

class DeleteDataBatchProcess(sourceList: ArrayList<Int>, private val table: String) : BatchProcess<Int>(sourceList, 400) {
    override fun processOneBatch(items: List<Int>): List<Int> {
        SearchInfoSyncHelper.delete(
            table,
            DatabaseUtils.getWhereQueryIn("media_id", items.size),
            DatabaseUtils.getWhereArgs(items)
        )
        return emptyList()
    }
}
