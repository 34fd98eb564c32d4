/*
 * Supplies an empty list of content-value pairs for any operation type.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.trigger.operator.OperationType

/**
 * Object used when need no operation pairs.
 */
object EmptyOperationPairsProvider : (OperationType) -> List<Pair<ContentValues, ContentValues>> {
    override fun invoke(operationType: OperationType): List<Pair<ContentValues, ContentValues>> {
        // A new empty list is built on every call.
        return ArrayList()
    }
}
