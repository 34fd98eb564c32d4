/*
 * Creates three shared-album tables on upgrade: albums, their media and invites. For upgrades from
 * below version 1320 it also adds two triggers that derive the year, month and day columns of
 * shared_media from upload_time. The class also acts as a SensitiveFieldsConverter:
 * getSensitiveFields names the five columns whose values are masked in logs, and
 * convertContentValueToLog applies the matching mask to each. Downgrade only logs.
 */
package com.oplus.gallery.foundation.database.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.oplus.gallery.foundation.database.util.SensitiveFieldsConverter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.PathMask

class SharedAlbumTable : BaseTable, SensitiveFieldsConverter {
    /**
     * Lists exactly the keys that convertContentValueToLog masks, so a column added to one should
     * be added to the other.
     */
    override fun getSensitiveFields(): Array<String> = sensitiveFieldNames

    /**
     * Returns the logged form of one value. The four identity and cover fields go through
     * DisplayNameMask, file_path goes through PathMask, and every other key is returned unmasked.
     * ContentValues.getAsString gives null when the key is absent.
     */
    override fun convertContentValueToLog(values: ContentValues, key: String): String? = when (key) {
        "album_creator", "user_id", "album_user_id", "album_cover_file" -> {
            DisplayNameMask.mask(values.getAsString(key))
        }
        "file_path" -> {
            PathMask.mask(values.getAsString(key))
        }
        else -> {
            values.getAsString(key)
        }
    }

    override fun downDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.d(LOG_TAG, msg = "downDatabase oldVersion:  $oldVersion , newVersion:  $newVersion")
    }

    override fun updateDatabase(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        GLog.d(LOG_TAG, msg = "updateDatabase oldVersion:  $oldVersion , newVersion:  $newVersion")
        // A null database returns right after the log, so no tables or triggers are created.
        val db = database ?: return
        // All three tables use TEXT primary keys supplied by the caller rather than autoincrement
        // ids.
        val sqlCreateAlbumSql = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS shared_album (")
            .append("_id TEXT PRIMARY KEY,")
            .append("album_name TEXT,")
            .append("album_creator TEXT,")
            .append("is_album_creator INTEGER,")
            .append("album_type INTEGER,")
            .append("album_cover_file TEXT,")
            .append("album_count_map TEXT,")
            .append("album_file_count INTEGER,")
            .append("change_name INTEGER,")
            .append("change_cover INTEGER,")
            .append("invite_other INTEGER,")
            .append("upload_file INTEGER,")
            .append("save_time LONG,")
            .append("priority INTEGER")
            .append(");")
        db.execSQL(sqlCreateAlbumSql.toString())

        val sqlCreateMediaSql = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS shared_media (")
            .append("_id TEXT PRIMARY KEY,")
            .append("global_id TEXT,")
            .append("album_id TEXT,")
            .append("album_user_id TEXT,")
            .append("user_id TEXT,")
            .append("md5 TEXT,")
            .append("file_id TEXT,")
            .append("file_path TEXT,")
            .append("media_type INTEGER,")
            .append("duration LONG,")
            .append("height INTEGER,")
            .append("width INTEGER,")
            .append("file_size LONG,")
            .append("file_check INTEGER,")
            .append("create_time LONG,")
            .append("upload_time LONG,")
            .append("orientation INTEGER,")
            .append("is_delete INTEGER,")
            .append("retry_count INTEGER,")
            .append("check_payload TEXT,")
            .append("extra_info TEXT,")
            .append("year INTEGER,")
            .append("month INTEGER,")
            .append("day INTEGER")
            .append(");")
        db.execSQL(sqlCreateMediaSql.toString())

        val sqlCreateInviteSql = StringBuilder()
            .append("CREATE TABLE IF NOT EXISTS shared_invite (")
            .append("_id TEXT PRIMARY KEY,")
            .append("display_name TEXT,")
            .append("update_time LONG")
            .append(");")
        db.execSQL(sqlCreateInviteSql.toString())

        if (oldVersion < 1320) {
            // Fills the date columns for new rows that carry an upload_time. upload_time is in
            // milliseconds and is divided by 1000 with integer division, so 1500 becomes second 1.
            // INTEGER affinity stores the STRFTIME strings as numbers: four digits for the year,
            // six for the month and eight for the day, all in local time.
            val addSql = "CREATE TRIGGER IF NOT EXISTS " +
                " shared_year_month_day_add " +
                " AFTER INSERT ON shared_media " +
                "WHEN new.upload_time IS NOT NULL " +
                "BEGIN " +
                " UPDATE shared_media SET " +
                "year = STRFTIME('%Y', upload_time / 1000,'unixepoch','localtime')," +
                "month = STRFTIME('%Y%m', upload_time / 1000,'unixepoch','localtime')," +
                "day = STRFTIME('%Y%m%d', upload_time / 1000,'unixepoch','localtime') " +
                "WHERE _id = new._id; " +
                "END"
            db.execSQL(addSql)
            // Repeats the computation when upload_time changes. The inner UPDATE writes only year,
            // month and day, so it does not fire this trigger again. Setting upload_time to NULL
            // leaves the old date columns in place.
            val updateSql = "CREATE TRIGGER IF NOT EXISTS " +
                " shared_year_month_day_update " +
                " AFTER UPDATE OF upload_time ON shared_media " +
                "WHEN new.upload_time IS NOT NULL " +
                "BEGIN " +
                " UPDATE shared_media SET " +
                "year = STRFTIME('%Y', upload_time / 1000,'unixepoch','localtime')," +
                "month = STRFTIME('%Y%m', upload_time / 1000,'unixepoch','localtime')," +
                "day = STRFTIME('%Y%m%d', upload_time / 1000,'unixepoch','localtime') " +
                "WHERE _id = new._id; " +
                "END"
            db.execSQL(updateSql)
        }
    }

    companion object {
        private const val LOG_TAG = "SharedAlbumTable"
        private val sensitiveFieldNames = arrayOf(
            "album_creator",
            "album_cover_file",
            "user_id",
            "album_user_id",
            "file_path"
        )
    }
}
