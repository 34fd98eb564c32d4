/*
 * Formats the album and entry insert counts plus accumulated log text for insertTable. The entry
 * count and text are held by reference, so invoke reports their values at call time.
 */
package com.oplus.aiunit.vision

import kotlin.jvm.internal.Ref

/**
 * Builds the log message of insertTable.
 */
class InsertTableCountLogMessage(
    private val insertAlbumCount: Int,
    private val insertEntryCount: Ref.IntRef,
    private val sbLog: Ref.ObjectRef<StringBuilder>,
) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("insertTable: aCount=").apply {
            append(insertAlbumCount)
            append(",")
            append("bCount=")
            append(insertEntryCount.element)
            append(" ")
            append(sbLog.element)
        }.toString()
    }
}
