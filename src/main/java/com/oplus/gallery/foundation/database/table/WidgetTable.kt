/*
 * Creates and upgrades the widget_set and widget_display_list tables, and keeps them in step with
 * local_media through SQLite triggers rather than app code. updateDatabase drops stale objects,
 * then recreates tables, indexes and triggers with IF NOT EXISTS, so running it again leaves the
 * schema unchanged. The triggers share state with widget code through two flags. widget_set.dirty
 * becomes 1 when a displayed file changes or goes away. widget_display_list.invalid becomes 1 for
 * entries whose file is deleted, invalidated or trashed. Path columns count as sensitive and are
 * masked when values are logged.
 */
package com.oplus.gallery.foundation.database.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.oplus.gallery.foundation.database.util.ConstantUtils
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.PathMask

/**
 * Relevant table information for the Widget module.
 */
class WidgetTable : BaseTable,
    SensitiveFieldsConverter {

    /**
     * Every statement is skipped when database is null. Triggers match widget rows to media by
     * path, so last_display_data and _data must equal local_media._original_data. The invalid,
     * delete and trashed triggers never change display-list rows whose invalid is already 2; rows
     * at 0 become 1. The trashed trigger fires only when is_trashed becomes 1. The invalid trigger
     * acts only when the new invalid value is non-zero, so an update from 1 back to 0 changes no
     * widget row.
     */
    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.d(
            TAG,
            "updateDatabase oldVersion: $oldVersion" +
                ", newVersion: $newVersion"
        )
        // Only an upgrade from version 1204 drops both widget tables, which loses their rows; the
        // CREATE statements below then rebuild them empty.
        if (oldVersion == 1204) {
            //rebuild widget data
            database?.execSQL("DROP TABLE IF EXISTS widget_set")
            database?.execSQL("DROP TABLE IF EXISTS widget_display_list")
        }

        //widget list
        database?.execSQL(
            "CREATE TABLE IF NOT EXISTS widget_set ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "widget_code TEXT UNIQUE,"
                    + "mode INTEGER DEFAULT 0,"
                    + "last_display_data TEXT,"
                    + "dirty INTEGER DEFAULT 0,"
                    + "display_count_info TEXT);"
        )

        //widget display list
        database?.execSQL(
            "CREATE TABLE IF NOT EXISTS widget_display_list ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "_data TEXT,"
                    + "display_list_id TEXT,"
                    + "invalid INTEGER DEFAULT 0);"
        )

        //widget list index
        database?.execSQL(ConstantUtils.getCreateIndex("widget_set", "widget_code"))
        // Indexes widget_code and the display-list _data column, which the delete, invalid,
        // trashed and path-sync triggers match against.
        database?.execSQL(ConstantUtils.getCreateIndex("widget_display_list", "_data"))

        //remove historical trigger from local_media
        database?.execSQL("DROP TRIGGER IF EXISTS  widget_update_by_local_media_update_data ")
        database?.execSQL("DROP TRIGGER IF EXISTS  widget_update_by_local_media_update_orientation ")
        database?.execSQL("DROP TRIGGER IF EXISTS  widget_update_by_local_media_update_size ")
        database?.execSQL("DROP TRIGGER IF EXISTS  widget_update_by_local_media_invalid ")
        // Older triggers are dropped by name before the new set is created. Their names differ
        // from the new ones, so without these drops an upgraded database would run both sets on
        // each local_media change.
        database?.execSQL("DROP TRIGGER IF EXISTS  widget_update_by_local_media_delete ")

        //widget last_display and display list #_data sync with local media
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  widget_last_display_data_and_data_sycn_with_gallery_media_original_data "
                    + " AFTER UPDATE OF _original_data ON local_media BEGIN "
                    + " UPDATE widget_set SET last_display_data = new._original_data WHERE last_display_data = old._original_data; "
                    + "UPDATE widget_display_list SET _data = new._original_data WHERE _data = old._original_data; END"
        )

        //mark widget set dirty when the displayed media changes
        //orientation
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  widget_set_dirty_by_gallery_media_update_orientation "
                    + " AFTER UPDATE OF orientation ON local_media BEGIN "
                    + " UPDATE widget_set SET dirty = 1 "
                    + " WHERE last_display_data = new._original_data; END"
        )

        //size
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  widget_set_dirty_by_gallery_media_update_size "
                    + " AFTER UPDATE OF _size ON local_media BEGIN "
                    + " UPDATE widget_set SET dirty = 1 "
                    + " WHERE last_display_data = new._original_data; END"
        )

        //invalid
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  widget_update_by_gallery_media_invalid "
                    + " AFTER UPDATE OF invalid ON local_media "
                    + "BEGIN  UPDATE widget_set SET dirty = 1 "
                    + " WHERE new.invalid != 0 AND last_display_data = new._original_data; "
                    + "UPDATE widget_display_list SET invalid = 1 "
                    + "WHERE new.invalid != 0 AND _data = new._original_data AND invalid != 2; END"
        )

        //delete
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS  widget_update_by_galley_media_delete "
                    + " AFTER DELETE ON local_media "
                    + "BEGIN  UPDATE widget_set SET dirty = 1 "
                    + " WHERE last_display_data = old._original_data; "
                    + "UPDATE widget_display_list SET invalid = 1 "
                    + "WHERE _data = old._original_data AND invalid != 2; END"
        )

        //trashed
        database?.execSQL(
            "CREATE TRIGGER IF NOT EXISTS " +
                    " widght_update_by_gallery_media_is_trashed " +
                    " AFTER UPDATE OF is_trashed ON local_media " +
                    "WHEN new.is_trashed = 1 BEGIN " +
                    " UPDATE widget_set SET dirty = 1 " +
                    " WHERE last_display_data = old._original_data; " +
                    "UPDATE widget_display_list SET invalid = 1 " +
                    "WHERE _data = old._original_data AND invalid != 2; END"
        )
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Returns the companion's SENSITIVE_FIELDS array itself, so changing its contents would change
     * what every caller sees.
     */
    override fun getSensitiveFields(): Array<String> = SENSITIVE_FIELDS

    /**
     * Values for last_display_data and _data pass through PathMask.mask before logging. Any other
     * key is returned as getAsString gives it, which is null for a missing key. The two keys
     * tested here match SENSITIVE_FIELDS.
     */
    override fun convertContentValueToLog(values: ContentValues, key: String) =
        if (key == "last_display_data" || key == "_data")
            PathMask.mask(values.getAsString(key))
        else
            values.getAsString(key)

    companion object {
        private const val TAG = "g_db.WidgetTable"

        // @JvmField exposes the array to Java as a static field of WidgetTable with no getter. It
        // lists the same two keys that convertContentValueToLog masks.
        @JvmField
        val SENSITIVE_FIELDS = arrayOf(
            "last_display_data",
            "_data"
        )
    }
}
