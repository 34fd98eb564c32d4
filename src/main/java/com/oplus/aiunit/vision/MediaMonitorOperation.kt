/*
 * Turns colon-separated media change strings into content values and forwards them as insert,
 * update or delete operations to every processor of a LocalMediaMonitor. The kind chosen at
 * construction picks the branch; the first three always return null. Malformed input is logged and
 * dropped. For any other kind, the owner is treated as an ObservableLazyProperty, and its
 * initializer supplies a value when the input is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.database.trigger.monitor.LocalMediaMonitor
import com.oplus.gallery.foundation.database.trigger.operator.OperationType
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.function.UnaryOperator

class MediaMonitorOperation(private val owner: Any, private val kind: Int) : UnaryOperator<String?> {
    // kind 0: insert, 1: update, 2: delete, otherwise: lazily supplied default value
    override fun apply(t: String?): String? {
        when (kind) {
            0 -> {
                val mediaMonitor = owner as LocalMediaMonitor
                val contentStr = t as String?
                if (contentStr == null) {
                    GLog.w("LocalMediaMonitor", null, InsertFunctionNullLog)
                    return null
                }
                // The split stops at 19 parts, so any extra colons stay in the last part; "a:b"
                // gives two parts and is rejected below.
                val splits = Regex(":").split(contentStr, 19)
                if (splits.size != 19) {
                    GLog.e("LocalMediaMonitor", null, InsertFieldCountMismatchMessage(splits))
                    return null
                }
                // Fields are read from offset 0; a null result means parsing failed, and it is
                // logged, not forwarded.
                val contents = mediaMonitor.toContentValues(splits, 0, "insert", contentStr)
                if (contents != null) {
                    for (monitor in mediaMonitor.processors) {
                        monitor.add(OperationType.INSERT_LOCAL, Pair(contents, null))
                    }
                } else {
                    GLog.e("LocalMediaMonitor", null, InsertFunctionParseErrorLogMessage(splits, contentStr))
                }
                return null
            }

            1 -> {
                val mediaMonitor = owner as LocalMediaMonitor
                val contentStr = t as String?
                if (contentStr == null) {
                    GLog.w("LocalMediaMonitor", null, MakeUpdateFunctionLog)
                    return null
                }
                // An update string carries two 19-field records: parts 0 to 18 hold the new row
                // and parts 19 to 37 the old row.
                val splits = Regex(":").split(contentStr, 38)
                if (splits.size != 38) {
                    GLog.e("LocalMediaMonitor", null, UpdateFunctionSizeMismatchLog(splits))
                    return null
                }
                val contents = mediaMonitor.toContentValues(splits, 0, "new", contentStr)
                if (contents == null) {
                    GLog.e("LocalMediaMonitor", null, UpdateFunctionParseErrorLog(splits, contentStr))
                    return null
                }
                val oldValues = mediaMonitor.toContentValues(splits, 19, "old", contentStr)
                // When the old row fails to parse, this is false, so the update is still forwarded
                // with a null old value. The invalid flag is compared by validity, with null read
                // as 0, so two different codes that are both valid count as equal.
                val isMostSame = oldValues != null
                        && contents.getAsInteger("is_trashed") == oldValues.getAsInteger("is_trashed")
                        && contents.getAsInteger("is_favorite") == oldValues.getAsInteger("is_favorite")
                        && contents.getAsInteger("is_pending") == oldValues.getAsInteger("is_pending")
                        && contents.getAsInteger("tagflags") == oldValues.getAsInteger("tagflags")
                        && contents.getAsLong("cshot_id") == oldValues.getAsLong("cshot_id")
                        && contents.getAsLong("datetaken") == oldValues.getAsLong("datetaken")
                        && contents.getAsLong("date_modified") == oldValues.getAsLong("date_modified")
                        && contents.getAsInteger("media_id") == oldValues.getAsInteger("media_id")
                        && DatabaseUtils.isDataValid(contents.getAsInteger("invalid") ?: 0) == DatabaseUtils.isDataValid(oldValues.getAsInteger("invalid") ?: 0)
                        && contents.getAsString("mime_type") == oldValues.getAsString("mime_type")
                        && contents.getAsInteger("media_type") == oldValues.getAsInteger("media_type")
                        && contents.getAsInteger("bucket_id") == oldValues.getAsInteger("bucket_id")
                        && contents.getAsInteger("_id") == oldValues.getAsInteger("_id")
                        && contents.getAsString("bucket_path") == oldValues.getAsString("bucket_path")
                        && contents.getAsString("_data") == oldValues.getAsString("_data")
                        && contents.getAsString("bucket_display_name") == oldValues.getAsString("bucket_display_name")
                        && contents.getAsInteger("orientation") == oldValues.getAsInteger("orientation")

                // Updates whose compared fields all match are dropped; a change in any other
                // column alone reaches no processor.
                if (!isMostSame) {
                    for (monitor in mediaMonitor.processors) {
                        monitor.add(OperationType.UPDATE_LOCAL, Pair(contents, oldValues))
                    }
                }
                return null
            }

            2 -> {
                val mediaMonitor = owner as LocalMediaMonitor
                val str = t as String?
                if (str == null) {
                    GLog.w("LocalMediaMonitor", null, DeleteFunctionNullLog)
                    return null
                }
                // A delete uses the same 19-field layout as an insert, with one record read from
                // offset 0.
                val split = Regex(":").split(str, 19)
                if (split.size != 19) {
                    GLog.e("LocalMediaMonitor", null, DeleteFunctionSizeLog(split))
                    return null
                }
                val contents = mediaMonitor.toContentValues(split, 0, "delete", str)
                if (contents != null) {
                    for (monitor in mediaMonitor.processors) {
                        monitor.add(OperationType.DELETE_LOCAL, Pair(contents, null))
                    }
                } else {
                    GLog.e("LocalMediaMonitor", null, DeleteFunctionErrorLog(split, str))
                }
                return null
            }

            else -> {
                val property = owner as ObservableLazyProperty<*>
                // A non-null input is returned unchanged; only null input calls the initializer,
                // and its result is cast to String?.
                return t ?: property.initializer() as String?
            }
        }
    }
}
