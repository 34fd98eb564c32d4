/*
 * Creates and upgrades the album_name_multi_language table, with folder_path, bucket_id, name_en,
 * name_ch and name_tw columns, and masks its values before they are logged. updateDatabase builds
 * the base table, then adds custom_name and rename_time for databases older than version 804.
 * downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlbumNameMultiLangTable implements BaseTable, SensitiveFieldsConverter {

    private static final String TAG = "g_db.AlbumNameMultiLangTable";

    public static final String[] sensitiveFields = new String[]{
            "folder_path",
            "name_en",
            "name_ch",
            "name_tw",
            "custom_name",
            "rename_time"};

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
        // Holds only the first six columns. IF NOT EXISTS leaves an existing table untouched, so
        // later columns come from the version-gated ALTERs below.
        db.execSQL("CREATE TABLE IF NOT EXISTS album_name_multi_language (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "folder_path TEXT," +
                "bucket_id INTEGER NOT NULL, " +
                "name_en TEXT," +
                "name_ch TEXT," +
                "name_tw TEXT" +
                ");");
        if (oldVersion < 804) {
            // Both ALTERs share one try. If the first throws, for example because custom_name
            // already exists, rename_time is not added by this call; the error is logged and the
            // upgrade continues.
            try {
                db.execSQL("ALTER TABLE album_name_multi_language ADD COLUMN " +
                        "custom_name" + " TEXT DEFAULT NULL");
                // SQLite's type rules give LONG NUMERIC affinity, and DEFAULT 0 fills the new
                // column for existing rows.
                db.execSQL("ALTER TABLE album_name_multi_language ADD COLUMN " +
                        "rename_time" + " LONG DEFAULT 0");
            } catch (Exception e) {
                GLog.e(TAG, "updateDatabase: ", e);
            }
        }
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String key) {
        // folder_path is path-masked, and the three language names and custom_name are
        // display-name masked. Other keys, rename_time included, come back as plain strings.
        switch (key) {
            case "folder_path":
                return PathMask.INSTANCE.mask(values.getAsString(key));
            case "name_en":
            case "name_ch":
            case "name_tw":
            case "custom_name":
                return DisplayNameMask.INSTANCE.mask(values.getAsString(key));
            default:
                return values.getAsString(key);
        }
    }

    @Nullable
    @Override
    public String[] getSensitiveFields() {
        return sensitiveFields;
    }
}
