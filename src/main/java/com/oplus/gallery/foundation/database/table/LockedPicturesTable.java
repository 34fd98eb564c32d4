/*
 * Creates the locked_pictures table and applies no masking: values are logged as their plain
 * strings and no sensitive fields are reported. Upgrades only create the table if it is absent,
 * and downgrades only log.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Locked pictures table
 */
public class LockedPicturesTable implements BaseTable, SensitiveFieldsConverter {
    private static final String TAG = "g_db.LockedPicturesTable";

    @Override
    public void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logDebug("updateDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
        // The UNIQUE media_id rejects a second row for a media_id already present. SQLite lets
        // several NULL media_id rows through, since NULLs are not equal under UNIQUE.
        db.execSQL("CREATE TABLE IF NOT EXISTS locked_pictures (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "media_id INTEGER UNIQUE);");
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logDebug("downDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues value, @NotNull String key) {
        return value.getAsString(key);
    }

    /**
     * Returns null, not an empty array, so callers receive no field list at all.
     */
    @Nullable
    @Override
    public String[] getSensitiveFields() {
        return null;
    }
}
