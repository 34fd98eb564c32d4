/*
 * Pairs a label id with an average score and builds a list of pairs from query rows.
 */
package com.oplus.gallery.framework.abilities.scan.seniorselect

import android.database.Cursor

data class IqaQualityNode(
    val topLabelId: Int,
    val avg: Float = 0f
) {
    companion object {
        fun convert(cursor: Cursor): List<IqaQualityNode> {
            val result = ArrayList<IqaQualityNode>()
            // An empty cursor returns an empty list.
            if (cursor.count <= 0) {
                return ArrayList()
            }
            while (cursor.moveToNext()) {
                // Columns are read by position: label first, score second.
                val label = cursor.getInt(0)
                val s = cursor.getFloat(1)
                result.add(IqaQualityNode(label, s))
            }
            return result
        }
    }
}
