/*
 * Predicate that keeps content values whose generation_modified is at most the given maximum.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues

class ModifiedTimeFilter(private val maxModifiedTime: Long) :
    (ContentValues) -> Boolean {
    override fun invoke(content: ContentValues): Boolean {
        // A missing value becomes 0, so it passes any non-negative maximum.
        val modifiedTime = content.getAsLong("generation_modified") ?: 0L
        return modifiedTime <= maxModifiedTime
    }
}
