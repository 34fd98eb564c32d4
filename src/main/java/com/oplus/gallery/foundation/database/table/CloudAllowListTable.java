/*
 * Creates and upgrades the cloud_allow_list table of directory entries with counts, times, a
 * switch state and metadata, and masks its values for logs. updateDatabase creates the table, adds
 * two columns below version 804 and empties the table below version 805. A database at version 803
 * therefore gets both steps, in that order. downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudAllowListTable implements BaseTable, SensitiveFieldsConverter {
    private static final String TAG = "g_db.CloudAllowListTable";

    public static final String[] sensitiveFields = new String[]{
            "_dir_name",
            "_dir_path",
            "_meta_data",
            "_dir_display_name"};

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, TAG);
        // _dir_path is UNIQUE under NOCASE collation, so paths that differ only in letter case,
        // such as /DCIM and /dcim, conflict on insert. _dir_name also compares case-insensitively.
        db.execSQL("CREATE TABLE IF NOT EXISTS cloud_allow_list (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_dir_name TEXT NOT NULL COLLATE NOCASE," +
                "_dir_path TEXT NOT NULL UNIQUE COLLATE NOCASE," +
                "_dir_type INTEGER," +
                "_dir_file_count INTEGER DEFAULT 0," +
                "_dir_content_type INTEGER DEFAULT 50," +
                "_create_time INTEGER DEFAULT 0," +
                "_update_time INTEGER DEFAULT 0," +
                "_modify_time INTEGER DEFAULT 0," +
                "_switch_state INTEGER DEFAULT 1," +
                "_configStatus INTEGER," +
                "_operation INTEGER DEFAULT 0," +
                "_global_id TEXT," +
                "_meta_data TEXT" +
                ");");
        if (oldVersion < 804) {
            // Each ALTER has its own try, so an existing _dir_display_name does not stop
            // _sys_version from being added. Failures are logged, not rethrown.
            try {
                db.execSQL("ALTER TABLE cloud_allow_list ADD COLUMN "
                        + "_dir_display_name" + " TEXT DEFAULT NULL");
            } catch (Exception e) {
                GLog.e(TAG, "addColumnDirDisplayName: ", e);
            }
            try {
                db.execSQL("ALTER TABLE cloud_allow_list ADD COLUMN " +
                        "_sys_version" + " INTEGER DEFAULT 0");
            } catch (Exception e) {
                GLog.e(TAG, "addColumnSysVersion: ", e);
            }
        }
        // Runs for any oldVersion up to 804. It deletes every row but keeps the schema, including
        // the columns just added above.
        if (oldVersion < 805) {
            GLog.d(TAG, "updateDatabase clearCloudAllowConfigTable");
            clearCloudAllowConfigTable(db);
        }
    }

    /**
     * Errors from the delete are logged and swallowed, so the upgrade does not stop here.
     */
    private void clearCloudAllowConfigTable(@NotNull SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM " + "cloud_allow_list");
        } catch (Exception e) {
            GLog.e(TAG, "clearCloudAllowConfigTable: ", e);
        }
    }

    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String key) {
        // _dir_path is path-masked, _meta_data goes through EncryptUtils.mixPath and _dir_name is
        // display-name masked. Other keys, _dir_display_name included, come back as plain strings.
        switch (key) {
            case "_dir_path":
                return PathMask.INSTANCE.mask(values.getAsString(key));
            case "_meta_data":
                return EncryptUtils.mixPath(values.getAsString(key));
            case "_dir_name":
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
