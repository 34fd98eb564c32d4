/*
 * Keeps migration state in the private "pref_migrate" preferences: typed writers, per-table
 * counters keyed by table type and StatKind, the bitmask test for finished tables, and the failure
 * counter MemoriesMigrate uses to give up on a row. Writes use apply, which updates the in-memory
 * values at once, so a read right after a write in the same process sees the new value.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.Context;
import android.content.SharedPreferences;

import com.oplus.aiunit.vision.LogMessageBuilder;

public final class MigrateUtils {
    public static final String ALBUMS_DB = "albums.db";
    public static final String ERECYCLE_DB = "external_recycle-";
    public static final String GEO_DB = "geo.db";
    public static final String IRECYCLE_DB = "interal_recycle.db";
    public static final String MEMORIES_DB = "memories.db";
    public static final String MOVEBACKUP_DB = "movebackup.db";
    public static final String OCR_DB = "ocr.db";
    public static final String SUGGESTION_DB = "suggestions.db";
    public static final String TAG = "g_db.MigrateUtils";
    public static final String TAGS_DB = "tags.db";
    /**
     * Old database files that MigrateManager deletes once migration is done.
     */
    public static final String[] DATABASE_NAMES = {"attrs.db", "ocloud_gallery.db", "download.db", "ocloud.db", "tunnel.db", "virtualset.db", ALBUMS_DB, MEMORIES_DB, TAGS_DB, GEO_DB, MOVEBACKUP_DB, IRECYCLE_DB, OCR_DB, "suggestions.db"};

    /**
     * Kinds of per-table counters; the constant's name is part of the preference key, so renaming
     * one orphans its stored values.
     */
    public enum StatKind {
        COST_TIME,
        TOTAL_CNT,
        MIGRATE_CNT,
        INTERRUPT,
        FAILED
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("pref_migrate", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences("pref_migrate", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getTableStat(Context context, int tableType, StatKind kind) {
        // Example key: table 64 with TOTAL_CNT gives "pref_migrate_table_64_type_TOTAL_CNT"; a
        // missing key reads as 0.
        String statKey = "pref_migrate_table_" + tableType + "_type_" + kind;
        return context.getSharedPreferences("pref_migrate", 0).getLong(statKey, 0L);
    }

    public static long addTableStat(Context context, long value, int tableType, StatKind kind) {
        // Reads the stored value, adds value and writes the sum back under the same key, returning
        // it, e.g. 3 plus 2 gives 5.
        String statKey = "pref_migrate_table_" + tableType + "_type_" + kind;
        long currValue = context.getSharedPreferences("pref_migrate", 0).getLong(statKey, 0L);
        long newValue = currValue + value;
        putLongPref(context, "pref_migrate_table_" + tableType + "_type_" + kind, newValue);
        return newValue;
    }

    public static boolean isTypeMigrated(Context context, int tableType) {
        // A missing mask reads as -1 with every bit set, so any nonzero type counts as not
        // migrated until MigrateManager first writes the mask. For example, mask 68 with type 64
        // gives false, and mask 4 with type 64 gives true.
        int type = context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_type", -1);
        boolean result = (type & tableType) == 0;
        return result;
    }

    public static void resetFailedCount(Context context, int tableType) {
        // Writes 0 under the FAILED key built from the same prefix, table type and kind name, so
        // the next incrementFailedCount returns 1.
        String statKey = LogMessageBuilder.newBuilderWithInt("pref_migrate_table_", tableType, "_type_").append(StatKind.FAILED).toString();
        putLongPref(context, statKey, 0L);
    }

    /**
     * Adds 1, so each call raises FAILED by 1 and returns the new total: 1, then 2, then 3.
     */
    public static int incrementFailedCount(Context context, int tableType) {
        addTableStat(context, 1L, tableType, StatKind.FAILED);
        long failedCount = getTableStat(context, tableType, StatKind.FAILED);
        return (int) failedCount;
    }

    public static int getFailedCount(Context context, int tableType) {
        long failCount = getTableStat(context, tableType, StatKind.FAILED);
        return (int) failCount;
    }
}
