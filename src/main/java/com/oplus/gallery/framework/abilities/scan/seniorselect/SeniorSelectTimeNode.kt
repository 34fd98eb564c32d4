/*
 * Turns a per-day grouped cursor into nodes that map each day to a consecutive slice of one flat
 * item list. The projections put the day in column 0 and the count in column 1, which convert
 * reads.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect

import android.database.Cursor
import kotlin.ranges.IntRange

data class SeniorSelectTimeNode(
    val date: String,
    val itemRange: IntRange,
    val count: Int,
) {
    override fun toString(): String {
        return buildString {
            append("[date='")
            append(date)
            append("', ")
            append("itemRange=$itemRange, ")
            append("count=$count]")
        }
    }

    companion object {
        val PROJECTION_NOT_SCANNED = arrayOf(
            "day",
            "count(*)",
        )
        /**
         * Counts distinct similar groups per day, so ranges built from this projection index
         * groups rather than rows.
         */
        val PROJECTION_SCANNED = arrayOf(
            "day",
            "count(DISTINCT similar_group_id)",
        )

        /**
         * Ranges run back to back from 0. For example, rows ("a", 3) and ("b", 2) give 0 until 3
         * and 3 until 5.
         */
        fun convert(cursor: Cursor): List<SeniorSelectTimeNode> {
            val result = mutableListOf<SeniorSelectTimeNode>()
            if (cursor.count <= 0) {
                return mutableListOf()
            }

            var index = 0
            while (cursor.moveToNext()) {
                val date = cursor.getString(0)
                val count = cursor.getInt(1)
                result.add(SeniorSelectTimeNode(date, index until index + count, count))
                index += count
            }

            return result
        }
    }
}
