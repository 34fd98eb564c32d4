/*
 * Creates the festival table of dated, region-tagged records, with indexes on date and region, and
 * adds filterType to tables built before version 1319. hasColumn reads the live schema so that the
 * ALTER runs only where the column is absent. downDatabase only logs.
 */
package com.oplus.gallery.foundation.database.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oplus.aiunit.vision.LogAndStringHelper;

public class FestivalTable implements BaseTable {

    @Override
    public void downDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logWarnConcat("downDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.FestivalTable");
    }

    @Override
    public void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogAndStringHelper.logDebugConcat("updateDatabase oldVersion: ", oldVersion, ", newVersion: ", newVersion,
                "g_db.FestivalTable");
        // A newly created table already has filterType, so for it hasColumn returns true and the
        // ALTER is skipped.
        db.execSQL("CREATE TABLE IF NOT EXISTS festival (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "is_force INTEGER," +
                "date TEXT," +
                "festival_name TEXT," +
                "level INTEGER," +
                "festival_nick_name TEXT," +
                "type INTEGER," +
                "country_name TEXT," +
                "country_nick_name TEXT," +
                "region TEXT," +
                "filterType INTEGER DEFAULT 0" +
                ");");
        db.execSQL("CREATE INDEX IF NOT EXISTS festival_date_idx on festival(date)");
        db.execSQL("CREATE INDEX IF NOT EXISTS festival_region_idx on festival(region)");
        // The ALTER runs only when filterType is missing, since SQLite rejects adding a column
        // that already exists.
        if ((oldVersion < 1319) && !hasColumn(db, "festival", "filterType")) {
            db.execSQL("ALTER TABLE festival ADD COLUMN filterType INTEGER DEFAULT 0");
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows but still describes every column. The table name is concatenated
        // unquoted, so it must be a plain table name.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            // getColumnIndex yields -1 for an absent column, so any index of 0 or more means the
            // column is present. The finally block closes the cursor on both paths.
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }
}
