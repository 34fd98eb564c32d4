/*
 * Creates the append_to_album table, which holds a state and target per unique _data path, along
 * with its indexes and two triggers that keep it in step with local_media. updateDatabase removes
 * the older append_to_album_delete trigger before adding the newer ones. downDatabase only logs,
 * and both path columns are masked when logged.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AppendToAlbumTable implements BaseTable, SensitiveFieldsConverter {

    private static final String TAG = "g_db.AppendToAlbumTable";

    public static final String[] sensitiveFields = new String[]{
            "_data",
            "target"};

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
        // Statements are handed over in this order: the table, the _data index, the target index,
        // then the drop of the older delete trigger.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE TABLE IF NOT EXISTS append_to_album (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "_data TEXT UNIQUE," +
                        "state INTEGER," +
                        "target TEXT" +
                        ");",
                "CREATE INDEX IF NOT EXISTS append_to_album__data_idx on " +
                        "append_to_album(_data)",
                "CREATE INDEX IF NOT EXISTS append_to_album_target_idx on " +
                        "append_to_album(target)",
                "DROP TRIGGER IF EXISTS  append_to_album_delete ");
        // SQLite rejects a trigger on a missing table, so local_media, with its _original_data,
        // _data and is_trashed columns, must exist before this runs. Deleting a media row removes
        // the entry whose _data equals that row's _original_data.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  append_to_album_delete_sync_with_gallery_media " +
                " AFTER DELETE ON local_media " +
                "BEGIN " +
                " DELETE FROM append_to_album WHERE _data = old._original_data; " +
                "END");
        // Fires on every update of is_trashed but deletes only when the new value is 1. For
        // example, setting is_trashed to 0 keeps the entry, while setting it to 1 removes the
        // entry matching the old _data.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  append_to_album_delete_when_recycle " +
                " AFTER UPDATE OF " + "is_trashed" + " ON local_media " +
                "BEGIN " +
                " DELETE FROM append_to_album WHERE _data = old." + "_data"
                + " AND new." + "is_trashed" + " = 1; " +
                "END");
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String key) {
        // target and _data both hold paths, so both get path masking. Other keys, such as state,
        // pass through as plain strings.
        switch (key) {
            case "target":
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
