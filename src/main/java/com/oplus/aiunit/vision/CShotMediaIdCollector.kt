package com.oplus.aiunit.vision

import android.database.Cursor
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * One batch of the safe box's cshot expansion: adds the gallery _id of every local media row
 * whose cshot_id is in the batch to [galleryIds] (each id once), so that a whole burst goes in.
 */
class CShotMediaIdCollector(private val galleryIds: ArrayList<Int>) : (List<Long>) -> List<Long> {

    override fun invoke(cshotIds: List<Long>): List<Long> {
        val cursor: Cursor? = VisionUtils.execQuery(
            VisionQueryUtils.newQueryBuilder(0, 0)
                .setProjection(arrayOf("_id"))
                .setWhere(DatabaseUtils.getWhereQueryIn("cshot_id", cshotIds.size))
                .setWhereArgs(DatabaseUtils.getWhereArgs(cshotIds))
        )
        cursor?.use {
            val columnId = it.getColumnIndex("_id")
            while (it.moveToNext()) {
                val id = it.getInt(columnId)
                if (!galleryIds.contains(id)) {
                    galleryIds.add(id)
                }
            }
        } ?: GLog.w(TAG, "CShotMediaIdCollector, cursor = null")
        return emptyList()
    }

    private companion object {
        const val TAG = "SafeBoxDataHelper"
    }
}
