/*
 * Creates the photo_allow_list table, which holds a folder path and a media type per row, and
 * controls how its values appear in logs. folder_path is the one field listed as sensitive, and
 * convertContentValueToLog masks it through PathMask. Any other key is logged as its raw string.
 * Downgrades only log.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhotoAllowListTable implements BaseTable, SensitiveFieldsConverter {
    /**
     * convertContentValueToLog masks only the keys it has case labels for, which is just
     * folder_path. A name added here without a matching case is still returned unmasked from that
     * method.
     */
    public static final String[] SENSITIVE_FIELDS = {
            "folder_path"
    };

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logUpgrade("updateDatabase oldVersion: ", oldVersion,
                ", newVersion: ", newVersion, "g_db.PhotoAllowListTable");
        String createPhotoAllowList = "CREATE TABLE IF NOT EXISTS photo_allow_list ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_path TEXT,"
                + "media_type INTEGER"
                + ");";
        db.execSQL(createPhotoAllowList);
    }

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDowngrade("downDatabase oldVersion: ", oldVersion,
                ", newVersion: ", newVersion, "g_db.PhotoAllowListTable");
    }

    @Override
    public @Nullable String[] getSensitiveFields() {
        return SENSITIVE_FIELDS;
    }

    @Override
    public @Nullable String convertContentValueToLog(@NotNull ContentValues contentValues, @NotNull String key) {
        switch (key) {
            case "folder_path":
                String maskPath = PathMask.INSTANCE.mask(contentValues.getAsString(key));
                return maskPath;
            default:
                return contentValues.getAsString(key);
        }
    }
}
