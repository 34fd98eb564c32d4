/*
 * Creates the geo_config_list table of named entries with matchs, match_levels, transforms, block,
 * copy, move and keep_show text columns, and reports its sensitive fields for logging.
 * downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeoConfigTable implements BaseTable, SensitiveFieldsConverter {
    /**
     * Seven of the table's eight data columns; keep_show is the one not listed.
     */
    public static final String[] sensitiveFields =
            new String[]{
                    "name",
                    "matchs",
                    "match_levels",
                    "transforms",
                    "block",
                    "copy",
                    "move"
            };

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GeoConfigTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.GeoConfigTable");
        // name is UNIQUE and NOT NULL, so inserting a second entry with an existing name fails
        // unless a conflict strategy is given. matchs and match_levels must also be supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS geo_config_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name" + " TEXT NOT NULL UNIQUE," +
                "matchs" + " TEXT NOT NULL, " +
                "match_levels" + " TEXT NOT NULL, " +
                "transforms" + " TEXT," +
                "block" + " TEXT," +
                "copy" + " TEXT," +
                "move" + " TEXT," +
                "keep_show" + " TEXT" +
                ");");
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String key) {
        // No key is masked. Every key, including those in sensitiveFields, returns
        // values.getAsString(key) unchanged.
        return values.getAsString(key);
    }

    @Nullable
    @Override
    public String[] getSensitiveFields() {
        return sensitiveFields;
    }
}
