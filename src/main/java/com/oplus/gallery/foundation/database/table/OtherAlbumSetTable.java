/*
 * Creates the other_album_set table on upgrade and supplies log formatting for its content values.
 * Each row has a unique bucket_id and a required attribute value. Downgrades only log. No field is
 * marked sensitive, so every value is logged unchanged.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OtherAlbumSetTable implements BaseTable, SensitiveFieldsConverter {
    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.OtherAlbumSetTable");
        // bucket_id is UNIQUE, so a second insert with the same bucket_id is rejected under the
        // default conflict rule. SQLite does not treat NULLs as equal, so NULL bucket_ids may
        // repeat.
        String createOtherAlbumSet = "CREATE TABLE IF NOT EXISTS other_album_set ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "bucket_id INTEGER UNIQUE,"
                + "attribute INTEGER NOT NULL);";
        db.execSQL(createOtherAlbumSet);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.OtherAlbumSetTable");
    }

    @Nullable
    @Override
    public String[] getSensitiveFields() {
        return null;
    }

    @Override
    public @Nullable String convertContentValueToLog(@NotNull ContentValues contentValues, @NotNull String key) {
        return contentValues.getAsString(key);
    }
}
