/*
 * Builds and upgrades the local_media table with its sort and lookup indexes and triggers, and
 * masks sensitive columns when ContentValues are turned into log text. updateDatabase first reruns
 * CREATE ... IF NOT EXISTS statements that can safely repeat, then applies steps gated on
 * fromVersion in ascending order, so an old database passes through every later step once.
 * Triggers derive year, month and day from datetaken and copy _data into _original_data, the
 * column that other tables' triggers match on. addScanError and addCardCaseType are public and
 * static, so code outside updateDatabase can also call them. Each swallows its own failure.
 */
package com.oplus.gallery.foundation.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The table class of local media
 *
 */
public class LocalMediaTable implements BaseTable, SensitiveFieldsConverter {
    private static final String TAG = "g_db.LocalMediaTable";

    /**
     * Runs on every upgrade. When the table already exists, the CREATE TABLE changes nothing, and
     * it carries none of the columns added by the fromVersion checks at the end. Those checks are
     * separate ifs, not else-ifs, so they apply cumulatively. For example, fromVersion 1300 skips
     * the 802 to 1300 steps and runs the 1302, 1303, 1305, 1307, 1321 and 1505 steps.
     * date_modified_sort_idx and datetaken_sort_idx are dropped and created again, so both are
     * rebuilt on each call.
     */
    @Override
    public void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        // In the table below, _data is UNIQUE with NOCASE collation, so two paths that differ only
        // in letter case cannot both be stored.
        LogAndStringHelper.logDebug("updateDatabase from ", fromVersion, " to ", toVersion, TAG);
        // Create new local_media table.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE TABLE IF NOT EXISTS local_media " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                        "media_id INTEGER NOT NULL," +
                        "_data TEXT NOT NULL UNIQUE COLLATE NOCASE," +
                        "_size INTEGER," +
                        "date_added INTEGER," +
                        "date_modified INTEGER," +
                        "datetaken INTEGER," +
                        "mime_type TEXT," +
                        "title TEXT," +
                        "description TEXT," +
                        "_display_name TEXT," +
                        "orientation INTEGER," +
                        "latitude DOUBLE DEFAULT NAN," +
                        "longitude DOUBLE DEFAULT NAN," +
                        "bucket_id INTEGER," +
                        "bucket_display_name TEXT," +
                        "duration INTEGER," +
                        "resolution TEXT," +
                        "media_type INTEGER," +
                        "width INTEGER," +
                        "height INTEGER," +
                        "is_pending INTEGER DEFAULT 0," +
                        "primary_directory TEXT DEFAULT NULL," +
                        "secondary_directory TEXT DEFAULT NULL," +
                        "relative_path TEXT DEFAULT NULL," +
                        "volume_name TEXT DEFAULT NULL," +
                        "invalid INTEGER DEFAULT 0," +
                        "cshot_id INTEGER DEFAULT 0," +
                        "tagflags INTEGER DEFAULT 0," +
                        "sync_status INTEGER DEFAULT 0," +
                        "is_favorite INTEGER DEFAULT 0," +
                        "gps_key LONG DEFAULT 0," +
                        "media_score FLOAT DEFAULT 0," +
                        "year TEXT," +
                        "month TEXT," +
                        "day TEXT);",
                "DROP INDEX IF EXISTS date_modified_sort_idx",
                "DROP INDEX IF EXISTS datetaken_sort_idx",
                "CREATE INDEX IF NOT EXISTS datetaken_sort_idx"
                        + " on local_media(datetaken DESC ,_id DESC )");

        // Each sort index pairs its key with _id in the same direction, so rows with equal keys
        // still come back in a fixed order.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS date_modified_sort_idx"
                        + " on local_media(date_modified DESC ,_id DESC )",
                "CREATE INDEX IF NOT EXISTS date_modified_sort_asc_idx"
                        + " on local_media(date_modified ASC ,_id ASC )",
                "CREATE INDEX IF NOT EXISTS datetaken_sort_asc_idx"
                        + " on local_media(datetaken ASC ,_id ASC )",
                "CREATE INDEX IF NOT EXISTS _display_name_sort_idx"
                        + " on local_media(_display_name DESC ,_id DESC )");

        // local_media__data_idx has no COLLATE clause of its own, so it uses the NOCASE collation
        // declared on _data.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS _display_name_sort_asc_idx"
                        + " on local_media(_display_name ASC ,_id ASC )",
                "CREATE INDEX IF NOT EXISTS local_media_media_id_idx on local_media(media_id)",
                "CREATE INDEX IF NOT EXISTS local_media__id_idx on local_media(_id)",
                "CREATE INDEX IF NOT EXISTS local_media__data_idx on local_media(_data)");

        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS local_media__display_name_idx on local_media(_display_name)",
                "CREATE INDEX IF NOT EXISTS local_media_bucket_id_idx on local_media(bucket_id)",
                "CREATE INDEX IF NOT EXISTS local_media_relative_path_idx on local_media(relative_path)",
                "CREATE INDEX IF NOT EXISTS local_media_volume_name_idx on local_media(volume_name)");

        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS local_media_cshot_id_idx on local_media(cshot_id)",
                "CREATE INDEX IF NOT EXISTS local_media_gps_key_idx"
                        + " on local_media(gps_key)",
                "CREATE INDEX IF NOT EXISTS local_media_year_idx on local_media(year)",
                "CREATE INDEX IF NOT EXISTS local_media_month_idx on local_media(month)");

        // The two triggers fill year, month and day from datetaken, which holds milliseconds.
        // Integer division by 1000 gives Unix seconds, and 'localtime' formats them in the device
        // time zone as yyyy, yyyyMM and yyyyMMdd text. For example, a datetaken of 1500 becomes 1
        // second, and the fraction is dropped. Rows whose datetaken is NULL are left as they are.
        // The update trigger fires only on UPDATE OF datetaken, and its own UPDATE writes other
        // columns, so it does not set itself off again.
        LogAndStringHelper.execSqlStatements(db,
                "CREATE INDEX IF NOT EXISTS local_media_day_idx on local_media(day)",
                "CREATE INDEX IF NOT EXISTS local_media_date_modified_idx"
                        + " on local_media(date_modified)",
                "CREATE TRIGGER IF NOT EXISTS  year_month_day_add "
                        + " AFTER INSERT ON local_media WHEN new.datetaken IS NOT NULL BEGIN "
                        + " UPDATE local_media SET year = STRFTIME('%Y', datetaken / 1000,'unixepoch','localtime'),month = STRFTIME('%Y%m', datetaken / 1000,'unixepoch','localtime'),day = STRFTIME('%Y%m%d', datetaken / 1000,'unixepoch','localtime') WHERE _id = new._id; END",
                "CREATE TRIGGER IF NOT EXISTS  year_month_day_update "
                        + " AFTER UPDATE OF datetaken ON local_media WHEN new.datetaken IS NOT NULL BEGIN "
                        + " UPDATE local_media SET year = STRFTIME('%Y', datetaken / 1000,'unixepoch','localtime'),month = STRFTIME('%Y%m', datetaken / 1000,'unixepoch','localtime'),day = STRFTIME('%Y%m%d', datetaken / 1000,'unixepoch','localtime') WHERE _id = new._id; END");

        // Copies a changed _data into _original_data, but only for rows with is_trashed 0, so
        // trashed rows keep their old _original_data. Other triggers, such as
        // memoried_set_update_with_rename_data in MemoriesTable, fire on _original_data, so this
        // trigger is how a rename reaches them.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS  original_data_update_with_data "
                + " AFTER UPDATE OF _data ON local_media"
                + " WHEN new.is_trashed = 0 AND new._data != old._data BEGIN "
                + " UPDATE local_media"
                + " SET _original_data = new._data WHERE _id = new._id; END");

        // ALTERs outside a try pass their exception, such as one for a column that already exists,
        // straight out of updateDatabase. Rows already present get the column's default, here -1.
        if (fromVersion < 802) {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN bit_format INTEGER DEFAULT -1");
        }
        if (fromVersion < 841) { // add scan_error column
            addScanError(db);
        }
        if (fromVersion < 1202) {
            addCardCaseType(db);
        }
        if (fromVersion < 1203) {
            addCardCaseType(db);
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN quality_score FLOAT");
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN quality_version INTEGER");
        }
        if (fromVersion < 1300) {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN crop_rect TEXT");
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN crop_rect_version INTEGER");
        }
        if (fromVersion < 1302) {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN operation_time LONG DEFAULT 0");
        }
        if (fromVersion < 1303) {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN ext_tag_flags INTEGER DEFAULT 0");

            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN scan_state INTEGER DEFAULT 0");
        }
        if (fromVersion < 1305) {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN codec_type TEXT");
        }
        // Clears bits 16 and 17 of tagflags and sets sync_status to 1 on rows with media_type 1
        // that have either bit set. For example, tagflags 65540 (65536 + 4) passes the tests and
        // becomes 4.
        if (fromVersion < 1307) {
            db.execSQL(" UPDATE local_media SET "
                    + "tagflags = tagflags & (~((1<<16)|(1<<17))),"
                    + "sync_status = 1 "
                    + "WHERE (media_type==1 AND "
                    + "tagflags>32768 AND "
                    + "((tagflags&(1<<17))!=0 OR "
                    + "(tagflags&(1<<16))!=0)) ");
        }
        // The cloud, recycle and generation columns are added in three separate try blocks. A
        // failure skips the remaining ALTERs of its own block only, is logged at debug level, and
        // the upgrade moves on to the next block.
        if (fromVersion < 1321) {
            try {
                db.execSQL("ALTER TABLE local_media ADD COLUMN _global_id TEXT");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_id TEXT");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _md5 TEXT");
                db.execSQL("ALTER TABLE local_media ADD COLUMN cloud_size INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN cloud_width INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN cloud_height INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_md5_changed INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _upload_data TEXT");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_download_status INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_upload_status INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_sync_count INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_sync_time INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _operation INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _sync_percent DOUBLE DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _latest_file_usage_time INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN local_file_status INTEGER DEFAULT 8");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _is_support_compressed INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _auto_download_origin INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _sys_version LONG");
                db.execSQL("ALTER TABLE local_media ADD COLUMN _file_check_payload TEXT");
            } catch (Exception e) {
                GLog.d(TAG, "addCloudColumn, error: ", e);
            }
            try {
                // _original_data is NOT NULL and compared without regard to case. Rows present
                // before this step hold the column default until their _data changes while
                // is_trashed is 0, which fires original_data_update_with_data.
                db.execSQL("ALTER TABLE local_media ADD COLUMN _original_data TEXT NOT NULL COLLATE NOCASE DEFAULT ''");
                db.execSQL("ALTER TABLE local_media ADD COLUMN date_recycled INTEGER");
                db.execSQL("ALTER TABLE local_media ADD COLUMN is_trashed INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE local_media ADD COLUMN is_recycle_data_updated INTEGER DEFAULT 0");
                db.execSQL("CREATE INDEX IF NOT EXISTS local_media__original_data_idx on local_media(_original_data)");
            } catch (Exception e) {
                GLog.d(TAG, "addRecycleColumn, error ", e);
            }
            try {
                db.execSQL("ALTER TABLE local_media ADD COLUMN generation_modified INTEGER DEFAULT 0");
            } catch (Exception e) {
                GLog.d(TAG, "addGenerationColumn, error ", e);
            }
            // This ALTER and the view creation sit outside any try, so a failure here throws out
            // of updateDatabase before the 1505 step.
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN _cloud_data_status INTEGER");
            // filter_local_view shows the local_media rows that pass the WHERE text from
            // DatabaseUtils.getOnlyLocalFileWhere(). Because of IF NOT EXISTS, a changed filter
            // does not replace a view that already exists.
            db.execSQL("CREATE VIEW IF NOT EXISTS " + "filter_local_view"
                    + " AS  SELECT  *  FROM local_media"
                    + " WHERE " + DatabaseUtils.getOnlyLocalFileWhere() + ";");
        }
        // Sets _operation to 2 on rows that are both trashed and invalid. Both columns used here
        // come from the 1321 step, which has already run when upgrading from below 1321.
        if (fromVersion < 1505) {
            db.execSQL(" UPDATE local_media SET "
                    + "_operation = 2 WHERE is_trashed==1 AND "
                    + "invalid==1");
        }
    }

    /**
     * Makes no schema change on downgrade; it only logs both versions.
     */
    @Override
    public void downDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogAndStringHelper.logWarn("downDatabase oldVersion: ", fromVersion, ", newVersion: ", toVersion, TAG);
    }

    /**
     * Adds scan_error with default 0. Any exception, such as the one from adding a column that
     * already exists, is logged through VisionLogHelper and swallowed, so the caller carries on.
     */
    public static void addScanError(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN scan_error INTEGER DEFAULT 0");
        } catch (Exception e) {
            VisionLogHelper.logException("addScanError, e: ", e, TAG);
        }
    }

    /**
     * Same pattern as addScanError. updateDatabase can call it twice in one upgrade, under both
     * the 1202 and 1203 checks, and the catch keeps the repeated ALTER from stopping the upgrade.
     */
    public static void addCardCaseType(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE local_media"
                    + " ADD COLUMN card_case_type LONG DEFAULT 0");
        } catch (Exception e) {
            VisionLogHelper.logException("addAdditionalCardType, e: ", e, TAG);
        }
    }

    /**
     * Returns the log text for one key. Path keys go through PathMask, and name and directory keys
     * go through DisplayNameMask. Both coordinate keys are reduced to the GPS.isLatInValid result
     * as "true" or "false", and any other key is returned as its plain string.
     */
    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues value, @NotNull String key) {

        switch (key) {
            case "_data":
            case "relative_path":
                return PathMask.INSTANCE.mask(value.getAsString(key));
            case "bucket_display_name":
            case "title":
            case "_display_name":
            case "primary_directory":
            case "secondary_directory":
                return DisplayNameMask.INSTANCE.mask(value.getAsString(key));
            // Only whether the coordinate is valid gets logged, not its value.
            case "latitude":
            case "longitude":
                // ContentValues.getAsDouble gives null when the key is absent or its value cannot
                // be converted, and that null is returned instead of being passed to GPS.
                Double latitude = value.getAsDouble(key);
                return latitude != null ? String.valueOf(GPS.isLatInValid(latitude)) : null;
            default:
                return value.getAsString(key);
        }
    }

    @Override
    public String[] getSensitiveFields() {
        return sensitiveFields;
    }

    /**
     * Keys reported as sensitive through getSensitiveFields. The same static array is returned on
     * every call.
     */
    public static final String[] sensitiveFields = new String[]{
            "_data",
            "relative_path",
            "_display_name",
            "title",
            "bucket_display_name",
            "primary_directory",
            "secondary_directory",
            "latitude",
            "longitude",
            "_upload_data",
    };
}
