/*
 * Reads and writes fast-capture media records through the db-access request builders, wrapping
 * each call in a trace section. insert remembers the values it writes in lastInsertValues, which
 * update relies on: when an update changes no rows, update checks that stored insert against the
 * selection, logs a set of diagnostic queries, and hands off to retryUpdate, which syncs the media
 * id and escalates to deleting rows. All diagnostic text goes into one builder that submitTrace
 * reports. The recovery path therefore needs an earlier insert in the same process carrying a
 * media_id that appears in the update's selection.
 */
package com.oplus.gallery.openabilitypage

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq
import com.oplus.gallery.foundation.dbaccess.req.InsertReq
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.PathMask
import java.util.Arrays

/**
 * help fast capture records for OpenAbilityPage
 */
object FastCaptureHelper {
    private const val TAG = "FastCaptureHelper"

    /**
     * Only the most recent insert is kept; every update's recovery path reads it.
     */
    private var lastInsertValues: ContentValues? = null

    /**
     * Returns the row count from the delete request; the selection is passed through unchanged.
     */
    @JvmStatic
    fun delete(selection: String, selectionArgs: Array<String>?): Int {
        GTrace.traceBegin("FastCaptureHelper.delete")
        val count = DeleteReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere(selection)
            .setWhereArgs(selectionArgs)
            .build()
            .exec()
        GTrace.traceEnd()
        GLog.d(TAG, "delete, delCount: $count, selection: $selection")
        return count!!
    }

    @JvmStatic
    fun insert(values: ContentValues): Uri {
        // Stored before the puts below, but since it is the same object, the saved values also
        // carry invalid and date_added.
        this.lastInsertValues = values
        // invalid=4 marks the record as temporary until it gets updated
        values.put("invalid", 4)
        // Converts milliseconds to whole seconds, e.g. 12345 ms becomes 12.
        values.put("date_added", System.currentTimeMillis() / 1000L)

        GTrace.traceBegin("FastCaptureHelper.insert")
        val result = InsertReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setConvert(ContentValuesConvert(values))
            .build()
            .exec()
        GTrace.traceEnd()
        GLog.d(TAG, "insert uri: $result")
        return result!!
    }

    @JvmStatic
    fun query(
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        orderBy: String?
    ): Cursor {
        // Returns the cursor from the request; the logged count is 0 when it is null.
        GTrace.traceBegin("FastCaptureHelper.query")
        val cursor = QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(projection)
            .setWhere(selection)
            .setWhereArgs(selectionArgs)
            .setOrderBy(orderBy)
            .setConvert(CursorConvert())
            .build()
            .exec()
        GTrace.traceEnd()
        GLog.d(TAG, "query, count: " + (cursor?.count ?: 0) + ", selection: " + selection)
        return cursor!!
    }

    @JvmStatic
    fun update(values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Empty values or a missing selection return 0 before any database work, so no recovery or
        // trace happens for them.
        if (values == null || values.size() <= 0) {
            GLog.e(TAG, "update values isNullOrEmpty")
            return 0
        }
        if (selection.isNullOrEmpty()) {
            GLog.e(TAG, "update selection isNullOrEmpty")
            return 0
        }

        GTrace.traceBegin("FastCaptureHelper.update")
        // The debug property forces a count of 0, so the recovery path below runs without a real
        // failure.
        val count = if (GProperty.DEBUG_CAPTURE_UPDATE_EXCEPTION) {
            0
        } else {
            updateRows(values, selection, selectionArgs)
        }
        GTrace.traceEnd()
        // A return 0 inside runCatching leaves update directly, so those early exits submit their
        // own trace and skip the cost line; any exception is instead written into the message and
        // yields 0.
        if (count <= 0) {
            val costStartTime = System.currentTimeMillis()
            val msgBuilder = StringBuilder()
            val retryCount = runCatching {
                msgBuilder.appendLine("selection:$selection, selectionArgs:${Arrays.toString(selectionArgs)}")
                val insertCV = lastInsertValues
                if (insertCV == null) {
                    msgBuilder.appendLine("checkParams insertCV is null!")
                    submitTrace(msgBuilder)
                    return 0
                }
                // A missing media_id reads as -1 and fails the check below.
                val mediaId = insertCV.getAsLong("media_id") ?: -1L
                if (mediaId < 1L) {
                    msgBuilder.appendLine("checkParams mediaId error:$mediaId")
                    submitTrace(msgBuilder)
                    return 0
                }
                // A plain text check: mediaId 57 passes when the selection text is media_id=57,
                // and selectionArgs are not inspected.
                if (!selection.contains(mediaId.toString())) {
                    msgBuilder.appendLine("checkParams mediaId mismatch:$mediaId")
                    submitTrace(msgBuilder)
                    return 0
                }

                // Diagnostics run before the retry so the log shows the table state that made the
                // first update fail.
                logDiagnostics(msgBuilder, mediaId, insertCV, values, selection, selectionArgs)
                retryUpdate(msgBuilder, mediaId, values, selection, selectionArgs)
            }.onFailure { e ->
                msgBuilder.appendLine("error:$e")
            }.getOrDefault(0)
            // Elapsed time since the recovery path began, appended after any retry notes.
            msgBuilder.appendLine("cost:${GLog.getTime(costStartTime)}")
            submitTrace(msgBuilder)
            return retryCount
        } else {
            GLog.d(TAG, "update, updateCount: $count, selection: $selection")
            return count
        }
    }

    /**
     * Puts a newline only between entries, so the message has no leading or trailing line break.
     */
    private fun StringBuilder.appendLine(line: String) {
        if (isNotEmpty()) {
            append("\n")
        }
        append(line)
    }

    /**
     * Walks rows with moveToNext from the cursor's current position, so a fresh query cursor
     * yields every row; each row becomes {name=value, ...} with _data and _display_name masked.
     */
    private fun describeCursor(tag: String, cursor: Cursor): String {
        if (cursor.count == 0) {
            return "$tag, cursor is empty"
        }
        val builder = StringBuilder(tag)
        builder.append(", count:").append(cursor.count)
        while (cursor.moveToNext()) {
            builder.append(", {")
            for (i in 0 until cursor.columnCount) {
                // Puts a comma before every column except the first.
                i.takeIf { it != 0 }?.apply {
                    builder.append(", ")
                }
                with(cursor) {
                    getColumnName(i).let { name ->
                        when (name) {
                            "_data" -> builder.append(name).append('=').append(PathMask.mask(getString(i)))
                            "_display_name" -> builder.append(name).append('=')
                                .append(DisplayNameMask.mask(getString(i)))

                            else -> builder.append(name).append('=').append(getString(i))
                        }
                    }
                }
            }
            builder.append("}")
        }
        return builder.toString()
    }

    /**
     * Uses a fixed projection for diagnostics and sets the ignore-invalid URI parameter to 1 or 0
     * from isIgnoreInvalid, so callers can compare the same lookup both ways.
     */
    private fun queryRecords(selection: String?, selectionArgs: Array<String>?, isIgnoreInvalid: Boolean): Cursor? {
        return QueryReq.Builder<Cursor>()
            .setDaoType(0)
            .setTableType(0)
            .setProjection(
                arrayOf(
                    "media_id",
                    "_data",
                    "_display_name",
                    "media_type",
                    "is_pending",
                    "invalid"
                )
            )
            .setWhere(selection)
            .setWhereArgs(selectionArgs)
            .setConvert(CursorConvert())
            .addUriParameter(
                "ignore-invalid",
                if (isIgnoreInvalid) {
                    "1"
                } else {
                    "0"
                }
            )
            .build()
            .exec()
    }

    /**
     * Shared by the first attempt and every retry, so each writes the same values under the same
     * selection.
     */
    private fun updateRows(values: ContentValues, selection: String?, selectionArgs: Array<String>?): Int =
        UpdateReq.Builder()
            .setDaoType(0)
            .setTableType(0)
            .setWhere(selection)
            .setWhareArgs(selectionArgs)
            .setConvert(ContentValuesConvert(values))
            .build()
            .exec()
            .toInt()

    /**
     * Escalates in up to three stages, each followed by a sync of mediaId and another update: sync
     * only, then deleting the rows the selection matches, then deleting every invalid=4 row.
     * Returns the count from the last update that ran.
     */
    private fun retryUpdate(
        msgBuilder: StringBuilder,
        mediaId: Long,
        values: ContentValues,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        val mediaIds = longArrayOf(mediaId)
        ApiDmManager.getMediaDBSyncDM().executeIdsSync(mediaIds)
        var newCount = updateRows(values, selection, selectionArgs)
        if (newCount > 0) {
            msgBuilder.appendLine("retry update success after sync")
        } else {
            val deleteCount = DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(0)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .build()
                .exec()
            ApiDmManager.getMediaDBSyncDM().executeIdsSync(mediaIds)
            newCount = updateRows(values, selection, selectionArgs)
            msgBuilder.appendLine("retry with mediaId, deleteCount:$deleteCount, updateCount:$newCount")
            if (newCount <= 0) {
                // This last stage removes every temporary invalid=4 row, not just those matching
                // the selection.
                val totalDeleteCount = DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere("invalid=4")
                    .build()
                    .exec()
                ApiDmManager.getMediaDBSyncDM().executeIdsSync(mediaIds)
                newCount = updateRows(values, selection, selectionArgs)
                msgBuilder.appendLine("retry success after delete tmp record, deleteCount:$totalDeleteCount, updateCount:$newCount")
            }
        }
        return newCount
    }

    /**
     * Only appends to msgBuilder and changes no data; most lookups run twice, with ignore-invalid
     * off and then on.
     */
    private fun logDiagnostics(
        msgBuilder: StringBuilder,
        mediaId: Long,
        insertCV: ContentValues,
        values: ContentValues,
        selection: String?,
        selectionArgs: Array<String>?
    ) {
        // insertPath is null when the insert had no _data, and both comparisons then report false
        // against updatePath.
        val insertPath = insertCV.getAsString("_data")
        val updatePath = values.getAsString("_data") ?: ""
        msgBuilder.appendLine(
            "data compare, equal:" + insertPath.equals(updatePath)
                    + ", equalIgnoreCase:" + insertPath.equals(updatePath, true)
        )
        queryRecords(selection, selectionArgs, false)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-selection-notIgnore", cursor))
        }
        queryRecords(selection, selectionArgs, true)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-selection-ignore", cursor))
        }
        // Update values without _data are looked up with an empty path.
        queryRecords("_data=?", arrayOf(updatePath), false)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-dataEqual-notIgnore", cursor))
        }
        queryRecords("_data=?", arrayOf(updatePath), true)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-dataEqual-ignore", cursor))
        }
        queryRecords("_data in(?)", arrayOf(updatePath), false)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-dataIn-notIgnore", cursor))
        }
        queryRecords("_data in(?)", arrayOf(updatePath), true)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-dataIn-ignore", cursor))
        }
        // The media id is written into the selection text, and only the ignore-invalid variant is
        // queried.
        queryRecords("media_id=$mediaId", null, true)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-mediaId-ignore", cursor))
        }
        // Matches rows for the same path whose invalid column is set to any value.
        queryRecords(
            "invalid IS NOT NULL AND _data IN (?)",
            arrayOf(updatePath),
            false
        )?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-syncTask", cursor))
        }
        queryRecords("invalid=4", null, false)?.use { cursor ->
            msgBuilder.appendLine(describeCursor("record-tmp", cursor))
        }
    }

    /**
     * Logs the whole message, then reports it through traceException on the media DB sync manager
     * under this TAG.
     */
    private fun submitTrace(msgBuilder: StringBuilder) {
        val msg = msgBuilder.toString()
        GLog.d(TAG, "submitTraceMsg:$msg")
        ApiDmManager.getMediaDBSyncDM().traceException(TAG, msg)
    }
}
