package com.oplus.aiunit.vision

import android.content.ContentValues
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import kotlin.Pair

/**
 * Supplies an empty, mutable list of before/after ContentValues pairs whatever operation type is
 * passed in.
 */
object EmptyContentValuesPairsProvider : (OperationType) -> List<Pair<ContentValues, ContentValues>> {
    /**
     * A new ArrayList is returned per call, so callers never share one list.
     */
    override fun invoke(it: OperationType): List<Pair<ContentValues, ContentValues>> = ArrayList()
}
