/*
 * Builds one-line log strings for delete, insert, query and update calls, using a
 * SensitiveFieldsConverter to keep sensitive data out. Each public builder writes the operation
 * and table, then appends selection and values through private StringBuilder extensions. A null
 * converter drops those parts entirely. A selection containing any field the converter lists is
 * replaced by that field's name, and its arguments are omitted. Logged selection arguments always
 * pass through EncryptUtils.mixPath.
 */
package com.oplus.gallery.foundation.database.util

import android.annotation.SuppressLint
import android.content.ContentValues
import com.oplus.gallery.foundation.security.EncryptUtils
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.Arrays

internal object DBLogHelper {

    private const val TAG = "DBLogHelper"

    //无敏感字段
    val NOT_SENSITIVE_FIELDS_CONVERTER: SensitiveFieldsConverter = object : SensitiveFieldsConverter {
        override fun getSensitiveFields(): Array<String>? = null

        override fun convertContentValueToLog(values: ContentValues, key: String): String? {
            return values.getAsString(key)
        }
    }

    /**
     * Example with no sensitive fields: ("t", "a=?", ["1"]) gives "delete table: t, selection:
     * a=?, sArgs: " followed by mixPath of "[1]".
     */
    fun deleteToLog(table: String, selection: String?,
                    selectionArgs: Array<String>?, converter: SensitiveFieldsConverter?): String {
        return StringBuilder("delete table: ")
            .append(table)
            .apply {
                appendSelectionLog(
                    selection = selection,
                    selectionArgs = selectionArgs,
                    converter = converter
                )
            }.toString()
    }

    @SuppressLint("MethodNameUnits")
    private fun StringBuilder.appendSelectionLog(
        selection: String?,
        selectionArgs: Array<String>?,
        converter: SensitiveFieldsConverter?
    ) {
        // With no converter, the selection and its arguments are omitted, not even logged as null.
        converter ?: return
        if (selection == null) {
            append(", selection: null")
        } else {
            append(", selection: ")
            // Arguments are appended only after a selection shown in full, so a sensitive
            // selection hides its arguments too.
            val isAppendSelection = appendSelectionIfSafe(selection, converter)
            if (isAppendSelection) {
                append(", sArgs: ")
                append(EncryptUtils.mixPath(Arrays.toString(selectionArgs)))
            }
        }
    }

    private fun StringBuilder.appendSelectionIfSafe(
        selection: String?,
        converter: SensitiveFieldsConverter?
    ): Boolean {
        converter ?: return false

        // This is a plain substring test, so the field "path" also matches a selection on
        // "relative_path". A null selection skips the test and is appended as "null".
        val sensitiveField = selection?.let {
            converter.getSensitiveFields()?.firstOrNull { sensitiveField ->
                (sensitiveField != null) && it.contains(sensitiveField)
            }
        }
        return if (sensitiveField == null) {
            this.append(selection)
            true
        } else {
            //if find sensitive field, don't append the selection
            this.append("sensitive-field=").append(sensitiveField)
            false
        }
    }

    fun insertToLog(table: String, values: ContentValues,
                    converter: SensitiveFieldsConverter?): String {
        return StringBuilder("insert table: ")
            .append(table)
            .apply {
                appendValuesLog(values, converter)
            }.toString()
    }

    @SuppressLint("MethodNameUnits")
    private fun StringBuilder.appendValuesLog(
        values: ContentValues, converter: SensitiveFieldsConverter?
    ) {
        converter ?: return
        append(", values: {")
        val keys = values.keySet()
        // No keys yields ", values: { null }".
        if (keys.isNullOrEmpty()) {
            append(" null ")
        } else {
            for (key in keys) {
                append(key)
                append("=")
                try {
                    // A throwing converter marks only this key with "[covert error]", and the
                    // remaining keys still print.
                    append(converter.convertContentValueToLog(values, key)) //may be throw exception
                } catch (e: Exception) {
                    append("[covert error]")
                    GLog.e(TAG, "appendValuesLog error:", e)
                }
                // Every pair ends with ", " and the last one is trimmed after the loop, so a=1,
                // b=2 logs as {a=1, b=2}.
                append(", ")
            }

            //移除最后一个逗号
            delete(length - 2, length)
        }
        append("}")
    }

    /**
     * groupBy, sortOrder and limit are logged unfiltered; only selection and having go through the
     * sensitive-field check.
     */
    fun queryToLog(
        table: String,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        sortOrder: String?,
        limit: String?,
        converter: SensitiveFieldsConverter?
    ): String {
        return StringBuilder("query table: ")
            .append(table)
            .append(", projection: ")
            .append(Arrays.toString(projection))
            .apply {
                appendSelectionLog(
                    selection = selection,
                    selectionArgs = selectionArgs,
                    converter = converter
                )
            }
            .append(", groupBy: ").append(groupBy).append(", having: ")
            .apply {
                // The result is ignored because having has no arguments to hide, so a sensitive
                // clause just shows its field name. A null converter leaves "having: " empty.
                appendSelectionIfSafe(having, converter)
            }
            .append(", sortOrder: ").append(sortOrder).append(", limit: ").append(limit)
            .toString()

    }

    fun updateToLog(table: String, values: ContentValues, selection: String?,
                    selectionArgs: Array<String>?, converter: SensitiveFieldsConverter?
    ): String {
        // The selection and its arguments come before the values block in the output.
        return StringBuilder("update table: ")
            .append(table)
            .apply {
                appendSelectionLog(
                    selection = selection,
                    selectionArgs = selectionArgs,
                    converter = converter
                )
                appendValuesLog(values = values ,
                    converter = converter)
            }
            .toString()
    }

}
