/*
 * Creates the download_url table, with _size, content_url, _data, etag, hash_code, last_access and
 * last_updated columns, plus indexes on hash_code and last_access. downDatabase only logs, and
 * _data is path-masked when values are logged.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadUrlTable implements BaseTable, SensitiveFieldsConverter {

    /**
     * The only column reported as sensitive; convertContentValueToLog masks its value as a path.
     */
    public static final String[] sensitiveFields = new String[]{"_data"};

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.DownloadUrlTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.DownloadUrlTable");
        // Runs on every upgrade. IF NOT EXISTS makes repeats harmless but also means column
        // changes made here never reach a table that already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_url (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_size INTEGER DEFAULT 0," +
                "content_url INTEGER," +
                "_data INTEGER," +
                "etag INTEGER," +
                "hash_code INTEGER," +
                "last_access INTEGER," +
                "last_updated INTEGER" +
                ");");
        // These two indexes serve queries that filter or sort on hash_code and last_access. Like
        // the table, they are created with IF NOT EXISTS, so repeating the upgrade leaves them as
        // they are.
        db.execSQL("CREATE INDEX IF NOT EXISTS download_url_hash_code_idx on " +
                "download_url(hash_code)");
        db.execSQL("CREATE INDEX IF NOT EXISTS download_url_last_access_idx on " +
                "download_url(last_access)");
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String key) {
        switch (key) {
            case "_data":
                return PathMask.INSTANCE.mask(values.getAsString(key));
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
