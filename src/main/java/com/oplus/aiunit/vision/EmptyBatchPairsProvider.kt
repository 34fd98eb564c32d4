/*
 * Maps any operation type to an empty list of content-value pairs, so callers get no batch rows
 * for any type.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.trigger.operator.OperationType

internal object EmptyBatchPairsProvider :
    (@ParameterName(name = "it") OperationType) -> List<Pair<ContentValues, ContentValues?>> {
    override fun invoke(it: OperationType): List<Pair<ContentValues, ContentValues?>> {
        // A new list is created on each call rather than shared.
        return ArrayList<Pair<ContentValues, ContentValues?>>()
    }
}
