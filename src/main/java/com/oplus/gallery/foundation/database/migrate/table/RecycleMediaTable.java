/*
 * Creates and upgrades the recycle_media table and masks its sensitive columns when content values
 * are logged. updateDatabase always issues the idempotent CREATE statements first. It then
 * applies, in ascending order, each schema step whose threshold is above oldVersion, so one
 * upgrade can run several steps. The two static helpers each wrap one ALTER and log its error, so
 * a step can run on a table that already has the column. getSensitiveFields and
 * convertContentValueToLog work as a pair: the first lists the ten masked columns and the second
 * picks the mask for each.
 */
package com.oplus.gallery.foundation.database.migrate.table;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.foundation.database.table.BaseTable;
import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.mask.DisplayNameMask;
import com.oplus.gallery.foundation.util.mask.PathMask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  属性名                          属性介绍 (属性名_中文名)
 *  ---------                       ---
 *  _recycle_data                   回收文件路径
 *  recycle_type                    回收类型
 *  date_recycled                   回收时间
 *  其余字段都和Mediastore一致
 */
@Deprecated
public class RecycleMediaTable implements BaseTable, SensitiveFieldsConverter {

    /**
     * 敏感字段，打印日志时需要脱敏
     */
    public static final String[] sensitiveColumns = new String[]{
            "_recycle_data",
            "_data",
            "title",
            "_display_name",
            "latitude",
            "longitude",
            "bucket_display_name",
            "primary_directory",
            "secondary_directory",
            "relative_path"
    };

    /**
     * Catches only SQLException, so a failing ALTER such as a duplicate column is logged and the
     * upgrade carries on.
     */
    public static void addScanError(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN scan_error INTEGER DEFAULT 0");
        } catch (SQLException e) {
            GLog.e("g_db.RecycleMediaTable", "addScanError, e: " + e);
        }
    }

    /**
     * Catches any Exception. It can be called twice in one upgrade; the second ALTER then fails on
     * the existing column and is only logged.
     */
    public static void addCardCaseType(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN card_case_type LONG DEFAULT 0");
        } catch (Exception e) {
            ListJoiner.logErrorMessage("addAdditionalCardType, e: ", e, "g_db.RecycleMediaTable");
        }
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        TextFormatter.logWarnConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.RecycleMediaTable");
        // These hold only the base columns; every later column is added by the version-gated ALTER
        // steps below.
        TextFormatter.execSqlStatements(db,
                "CREATE TABLE IF NOT EXISTS recycle_media (_id INTEGER PRIMARY KEY AUTOINCREMENT,_recycle_data TEXT UNIQUE COLLATE NOCASE,date_recycled INTEGER,recycle_type INTEGER DEFAULT 0,_data TEXT COLLATE NOCASE,_size INTEGER,date_added INTEGER,date_modified INTEGER,datetaken INTEGER,mime_type TEXT,title TEXT,description TEXT,_display_name TEXT,orientation INTEGER,latitude DOUBLE DEFAULT NAN,longitude DOUBLE DEFAULT NAN,bucket_id INTEGER,bucket_display_name TEXT,duration INTEGER,resolution TEXT,media_type INTEGER,width INTEGER,height INTEGER,is_pending INTEGER DEFAULT 0,primary_directory TEXT DEFAULT NULL,secondary_directory TEXT DEFAULT NULL,relative_path TEXT DEFAULT NULL,volume_name TEXT DEFAULT NULL,invalid INTEGER DEFAULT 0,cshot_id INTEGER DEFAULT 0,tagflags INTEGER DEFAULT 0,sync_status INTEGER DEFAULT 0,is_favorite INTEGER DEFAULT 0,gps_key LONG,media_score FLOAT);",
                "CREATE INDEX IF NOT EXISTS recycle_media__recycle_data_idx on recycle_media(_recycle_data)",
                "CREATE INDEX IF NOT EXISTS recycle_media_date_recycled_idx on recycle_media(date_recycled)",
                "CREATE INDEX IF NOT EXISTS recycle_media__data_idx on recycle_media(_data)");
        // Example: oldVersion 1250 skips the 801, 802, 841 and 1202 steps and runs the 1203, 1300,
        // 1303, 1305 and 1307 steps in that order.
        if (oldVersion < 801) {
            TextFormatter.execSqlStatements(db,
                    "ALTER TABLE recycle_media ADD COLUMN media_id INTEGER DEFAULT 0",
                    "ALTER TABLE recycle_media ADD COLUMN is_trashed INTEGER DEFAULT 0",
                    "ALTER TABLE recycle_media ADD COLUMN is_recycle_data_updated INTEGER DEFAULT 0",
                    "CREATE INDEX IF NOT EXISTS recycle_media_media_id_idx on recycle_media(media_id)");

            db.execSQL("CREATE INDEX IF NOT EXISTS recycle_media_is_trashed_idx on recycle_media(is_trashed)");
            db.execSQL("CREATE INDEX IF NOT EXISTS recycle_media_is_recycle_data_updated_idx on recycle_media(is_recycle_data_updated)");
        }

        if (oldVersion < 802) {
            // Direct execSQL calls like this one, unlike the two helpers, let an SQLException
            // propagate out of updateDatabase.
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN bit_format INTEGER DEFAULT -1");
        }
        if (oldVersion < 841) {
            addScanError(db);
        }
        // For oldVersion below 1202 both this and the next step call addCardCaseType, and the
        // helper catches the second failure; oldVersion 1202 runs only the next one.
        if (oldVersion < 1202) {
            addCardCaseType(db);
        }
        if (oldVersion < 1203) {
            addCardCaseType(db);
        }
        if (oldVersion < 1300) {
            TextFormatter.execSqlStatements(db,
                    "ALTER TABLE recycle_media ADD COLUMN quality_score FLOAT",
                    "ALTER TABLE recycle_media ADD COLUMN quality_version INTEGER",
                    "ALTER TABLE recycle_media ADD COLUMN crop_rect TEXT",
                    "ALTER TABLE recycle_media ADD COLUMN crop_rect_version INTEGER"
            );
        }
        if (oldVersion < 1303) {
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN ext_tag_flags INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN scan_state INTEGER DEFAULT 0");
        }
        if (oldVersion < 1305) {
            db.execSQL("ALTER TABLE recycle_media ADD COLUMN codec_type TEXT");
        }
        // In SQLite & binds tighter than !=, so each test reads as (tagflags & bit) != 0. Example:
        // with media_type 1 and tagflags 196609, the mask 65536|131072 = 196608 leaves 1.
        if(oldVersion < 1307){
            // 清除图片 tagflags 的第16、17位，并将同步状态置为1
            db.execSQL(
                    " UPDATE recycle_media SET tagflags = tagflags & (~((1<<16)|(1<<17))),sync_status = 1 WHERE (media_type==1 AND tagflags>32768 AND (tagflags&(1<<17)!=0 ||tagflags&(1<<16)!=0)) "
            );
        }
    }

    /**
     * Downgrades change no schema and are only logged, so columns added by newer versions stay in
     * the table.
     */
    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        TextFormatter.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion, "g_db.RecycleMediaTable");
    }

    @Override
    @Nullable
    public String[] getSensitiveFields() {
        // Returns the static array itself, so a caller that writes into it changes the list for
        // every later caller.
        return sensitiveColumns;
    }

    /**
     * Each of the ten sensitive columns falls into one case below; any other column is logged as
     * its raw string value.
     */
    @Nullable
    @Override
    public String convertContentValueToLog(@NotNull ContentValues values, @NotNull String column) {
        switch (column) {
            case "bucket_display_name",
                    "_display_name",
                    "title" -> {
                // Names and titles go through DisplayNameMask.
                return DisplayNameMask.INSTANCE.mask(values.getAsString(column));
            }
            case "latitude",
                    "longitude" -> {
                // getAsDouble gives null for a missing value, which is logged as null. Otherwise
                // the coordinate itself is never printed, only the text form of GPS.isLatInValid,
                // for latitude and longitude alike.
                Double gps = values.getAsDouble(column);
                return gps == null ? null : String.valueOf(GPS.isLatInValid(gps));
            }
            case "_data",
                    "primary_directory",
                    "secondary_directory",
                    "_recycle_data",
                    "relative_path" -> {
                // Path-like columns, the recycle path among them, go through PathMask.
                return PathMask.INSTANCE.mask(values.getAsString(column));
            }
            default -> {
                return values.getAsString(column);
            }
        }
    }
}
