package com.oplus.aiunit.vision

import android.content.ContentValues

/**
 * Builds a log text with the number of rows to insert and the count of media store trashed items.
 */
internal class InsertValuesLogMessage(
    private val valuesList: List<ContentValues>,
    private val mediaStoreTrashedCount: Int
) : () -> String? {
    override fun invoke(): String? {
        return "toInsertValuesList totalCount:${valuesList.size}" +
            ", mediaStoreTrashedCount:$mediaStoreTrashedCount"
    }
}
