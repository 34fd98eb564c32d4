/*
 * Registers three SQLite scalar functions and installs AFTER INSERT, DELETE and UPDATE row
 * triggers on local_media that call them. Each trigger passes its row's columns as one string
 * expression, with the values joined by ':'. MediaMonitorOperation receives each call with a code
 * telling the operations apart, and sendEvent forwards an operation code to the processors that
 * also receive events. toContentValues turns a field list back into ContentValues by reading it in
 * the order customFunctionFields writes it. createCustomFunction must run on a connection before
 * any trigger fires, since the trigger bodies call these functions by name.
 */
package com.oplus.gallery.foundation.database.trigger.monitor

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.oplus.aiunit.vision.MediaMonitorOperation
import com.oplus.gallery.foundation.database.trigger.operator.AlbumBatchOperationProcessor
import com.oplus.gallery.foundation.database.trigger.operator.EditInfoDataProcessor
import com.oplus.gallery.foundation.database.trigger.operator.ITableOperationProcessor
import com.oplus.gallery.foundation.database.trigger.operator.LocalMediaDiffChangeManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils

class LocalMediaMonitor : ITableMonitor, ITableSendEvent {
    override fun createCustomFunction(db: SQLiteDatabase) {
        // The codes 0 for insert, 1 for update and 2 for delete let one operation class tell the
        // three events apart. Each function name must match the name used in the matching trigger
        // in createTrigger.
        db.setCustomScalarFunction(
            "_insert_into_local_media",
            MediaMonitorOperation(this, 0)
        )

        db.setCustomScalarFunction(
            "_delete_from_local_media",
            MediaMonitorOperation(this, 2)
        )

        db.setCustomScalarFunction(
            "_update_to_local_media",
            MediaMonitorOperation(this, 1)
        )
    }

    override fun createTrigger(db: SQLiteDatabase) {
        GLog.d(TAG, 5) { "onCreateTrigger" }
        // The triggers are dropped before they are created because CREATE TRIGGER IF NOT EXISTS
        // would otherwise keep an existing trigger. Its old body would stay in place, and a
        // changed field expression would never take effect.
        db.execSQL("DROP TRIGGER IF EXISTS  tg_insert_local_media_monitor ")
        db.execSQL("DROP TRIGGER IF EXISTS  tg_delete_local_media_monitor ")
        db.execSQL("DROP TRIGGER IF EXISTS  tg_update_local_media_monitor ")

        // 插入
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  tg_insert_local_media_monitor " +
                " AFTER INSERT ON local_media" +
                " FOR EACH ROW  BEGIN  SELECT _insert_into_local_media(" +
                customRowFieldsInsert +
                "); END"
        )
        // 删除
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  tg_delete_local_media_monitor " +
                " AFTER DELETE ON local_media" +
                " FOR EACH ROW  BEGIN  SELECT _delete_from_local_media(" +
                customRowFieldsDelete +
                "); END"
        )
        // 更新
        db.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  tg_update_local_media_monitor " +
                " AFTER UPDATE ON local_media" +
                " FOR EACH ROW " +
                " BEGIN " +
                " SELECT _update_to_local_media(" +
                customRowFieldsUpdate +
                ");" +
                " END"
        )
    }

    /**
     * launch value send to [ITableOperationProcessor] list，notify process
     *
     * @param operationType
     */
    override fun sendEvent(operationType: Int) {
        // Only processors that also implement ITableReceiveEvent get the event, and they get it in
        // list order. Any other processor is skipped without notice.
        processors
            .filter {
                it is ITableReceiveEvent
            }.forEach {
                (it as ITableReceiveEvent).receiveEvent(operationType)
            }
    }

    /**
     * [ITableOperationProcessor] list
     */
    internal val processors by lazy {
        // The list is built once, on first access. LocalMediaDiffChangeManager is added by its
        // name rather than constructed, so the same instance is used, while the other two are new
        // objects.
        mutableListOf<ITableOperationProcessor>().apply {
            add(AlbumBatchOperationProcessor())
            add(LocalMediaDiffChangeManager)
            add(EditInfoDataProcessor())
        }
    }

    /**
     * convert the row fields passed by the trigger function into [ContentValues]
     *
     * @param rowFieldsList
     * @param startDex
     * @param tag
     * @param customRowFields
     * @return null if a field can not be converted
     */
    fun toContentValues(
        rowFieldsList: List<String>,
        startDex: Int,
        tag: String,
        customRowFields: String
    ): ContentValues? {
        // The method reads exactly 19 consecutive entries, startDex through startDex + 18, in the
        // order customFunctionFields emits them. For example, with startDex 0 it reads _data from
        // index 0 and generation_modified from index 18.
        var index = startDex
        return try {
            val contentValues = ContentValues()
            contentValues.put("_data", rowFieldsList[index++])
            contentValues.put("bucket_id", rowFieldsList[index++].toInt())
            val relativePathField = rowFieldsList[index++]
            // A relative path made only of whitespace is treated as missing, the same as the ''
            // that ifNullEmpty substitutes for SQL NULL.
            val relativePath =
                if (relativePathField.trim().isNotEmpty()) {
                    relativePathField
                } else {
                    null
                }
            val bucketPathFromRelativePath =
                relativePath?.let {
                    FilePathUtils.getBucketPathByRelativePath(it)
                }
            // If no bucket path comes from the relative path, it falls back to _data. _data is
            // read at startDex rather than index, because index has already moved past it.
            val bucketPath =
                bucketPathFromRelativePath ?: FilePathUtils.getBucketPathFromData(rowFieldsList[startDex])

            contentValues.put(
                "bucket_path",
                bucketPath
            )

            // The toInt and toLong calls throw on any non-numeric text. The catch below then makes
            // the whole conversion return null instead of a partial ContentValues.
            contentValues.put("is_trashed", rowFieldsList[index++].toInt())
            contentValues.put("is_favorite", rowFieldsList[index++].toInt())
            contentValues.put("is_pending", rowFieldsList[index++].toInt())
            contentValues.put("tagflags", rowFieldsList[index++].toInt())
            contentValues.put("invalid", rowFieldsList[index++].toInt())
            contentValues.put(
                "bucket_display_name",
                rowFieldsList[index++]
            )
            contentValues.put("mime_type", rowFieldsList[index++])
            contentValues.put("media_type", rowFieldsList[index++].toInt())
            contentValues.put(
                "cshot_id",
                rowFieldsList[index++].toLong()
            )
            contentValues.put(
                "datetaken",
                rowFieldsList[index++].toLong()
            )
            contentValues.put(
                "date_modified",
                rowFieldsList[index++].toLong()
            )
            contentValues.put("orientation", rowFieldsList[index++].toInt())
            contentValues.put(
                "media_id",
                rowFieldsList[index++].toInt()
            )
            contentValues.put("_id", rowFieldsList[index++].toInt())
            contentValues.put(
                "_display_name",
                rowFieldsList[index++]
            )
            // Unlike the other numeric columns, generation_modified is stored as the raw string,
            // without parsing.
            contentValues.put(
                "generation_modified",
                rowFieldsList[index]
            )
            contentValues
        } catch (e: Throwable) {
            // Catching Throwable also covers an IndexOutOfBoundsException from a list shorter than
            // startDex + 19. The failure is logged together with the SQL field expression, for
            // comparison.
            GLog.e(TAG, e) { "getUpdateRowValues: $tag convert fail $rowFieldsList; $customRowFields" }
            null
        }
    }

    companion object {
        private const val TAG = "LocalMediaMonitor"

        /**
         * custom fields insert
         */
        private val customRowFieldsInsert: String by lazy {
            // "new" is SQLite's alias for the row being written by a trigger. An INSERT trigger
            // has only "new", so this expression is used for inserts.
            customFunctionFields("new")
        }

        /**
         * custom fields delete
         */
        private val customRowFieldsDelete: String by lazy {
            // A DELETE trigger has only "old", the removed row, so this expression reads from
            // "old".
            customFunctionFields("old")
        }

        /**
         * custom fields update
         */
        private val customRowFieldsUpdate: String by lazy {
            // An update passes both rows in one argument: the new row's 19 values, then ':', then
            // the old row's 19 values.
            customRowFieldsInsert + "||':'||" + customRowFieldsDelete
        }

        /**
         * custom function fields
         *
         * @param prefix
         */
        private fun customFunctionFields(prefix: String): String =
            buildString {
                // The result is SQL text, not data. For prefix "new" it begins
                // new._data||':'||ifnull(new.bucket_id, 0), and SQLite evaluates it inside the
                // trigger.
                append(prefix)
                append("._data")
                append("||':'||")
                // In SQLite, NULL concatenated with anything gives NULL. The ifnull wrappers keep
                // a single NULL column from turning the whole argument into NULL.
                append(ifNullZero("$prefix.bucket_id"))

                append("||':'||")
                append(ifNullEmpty("$prefix.relative_path"))

                append("||':'||")
                append(ifNullZero("$prefix.is_trashed"))

                append("||':'||")
                append(ifNullZero("$prefix.is_favorite"))

                append("||':'||")
                append(ifNullZero("$prefix.is_pending"))

                append("||':'||")
                append(ifNullZero("$prefix.tagflags"))

                append("||':'||")
                append(ifNullZero("$prefix.invalid"))

                append("||':'||")
                append(ifNullEmpty("$prefix.bucket_display_name"))

                append("||':'||")
                append(ifNullEmpty("$prefix.mime_type"))

                append("||':'||")
                append(ifNullZero("$prefix.media_type"))

                append("||':'||")
                append(ifNullZero("$prefix.cshot_id"))

                append("||':'||")
                append(ifNullZero("$prefix.datetaken"))

                append("||':'||")
                append(ifNullZero("$prefix.date_modified"))

                append("||':'||")
                append(ifNullZero("$prefix.orientation"))

                append("||':'||")
                append(prefix)
                append(".media_id")

                append("||':'||")
                append(prefix)
                append("._id")

                append("||':'||")
                append(ifNullEmpty("$prefix._display_name"))

                append("||':'||")
                // The last column has no trailing separator, so the expression yields exactly 19
                // values.
                append(ifNullZero("$prefix.generation_modified"))
            }

        /**
         * if null or zero
         *
         * @param field
         */
        internal fun ifNullZero(field: String): String = "ifnull($field, 0)"

        /**
         * if null or empty
         *
         * @param field
         */
        private fun ifNullEmpty(field: String): String = "ifnull($field, '')"
    }
}
