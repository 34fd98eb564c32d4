/*
 * Appends a memories_setmap.set_id filter to the caller's query builder, reading the id from the
 * content values.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

class SetIdQueryBuilder(
    private val initialValues: ContentValues?,
    private val queryBuilder: StringBuilder,
) : () -> StringBuilder {
    override fun invoke(): StringBuilder {
        // If the values are null or the key is missing, setId is null and append writes the text
        // "null".
        val setId = initialValues?.getAsLong("set_id")
        // The caller's builder is changed in place, and that same instance is returned.
        return queryBuilder.append(" AND memories_setmap.set_id = ").append(setId)
    }
}
