/*
 * Runs the one-time move of data out of the old gallery databases, keeping progress in the
 * "pref_migrate" preferences through MigrateUtils. The stored version decides which migrators a
 * pass builds. Each pass runs them, clears a table's bit in the pref_db_migrate_type mask once the
 * table has nothing left, and records per-table stats. checkMigrate repeats passes until doMigrate
 * sets version 3, which happens when the mask is zero or after five attempts counted across
 * launches; the old database files and cloud media rows are then deleted.
 */
package com.oplus.gallery.foundation.database.migrate;

import android.content.Context;

import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.database.migrate.store.MigrateMediaStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.tracing.helper.DbTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;

public class MigrateManager {
    /**
     * Built when the class loads, so ContextGetter.context must be set before MigrateManager is
     * first used.
     */
    public static final MigrateManager INSTANCE = new MigrateManager();
    /**
     * Set by checkMigrate before each pass, and cleared the first time needReloadOtherAlbumSet
     * sees table type 4 as migrated, so that method reports true at most once per setting.
     */
    public boolean migrating = false;
    /**
     * Stage reached so far, from 0 to 3, where 3 means done; doMigrate adds only the migrators for
     * stages above this value.
     */
    public int migrateVersion = 0;

    public MigrateManager() {
        int prefValue = ContextGetter.context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_version", 0);
        this.migrateVersion = prefValue;
        // A stored version 0 with the older done flag set is treated as stage 1 and written back,
        // so those devices skip the first group of migrators.
        if (prefValue == 0 && ContextGetter.context.getSharedPreferences("pref_migrate", 0).getBoolean("pref_db_migrate_done", false)) {
            this.migrateVersion = 1;
            MigrateUtils.putIntPref(ContextGetter.context, "pref_db_migrate_version", 1);
        }
    }

    public static MigrateManager getInstance() {
        return INSTANCE;
    }

    public boolean isMigrateDone() {
        return this.migrateVersion == 3;
    }

    public long getMigrateDoneTime(Context context) {
        return context.getSharedPreferences("pref_migrate", 0).getLong("pref_db_migrate_time", 0L);
    }

    public boolean checkMigrate(Context context) {
        if (context == null) {
            GLog.e("g_db.MigrateManager", 5, "[checkMigrate] context is null");
            return false;
        }
        try {
            // repeats until the migration is marked done
            while (true) {
                // Since each pass raises pref_db_migrate_count and the fifth attempt forces
                // completion, one call makes at most five passes when the count starts at 0. An
                // exception returns false and leaves the version unchanged.
                boolean isMigrateDone = isMigrateDone();
                GLog.d("g_db.MigrateManager", "needMigrate, migrateDone: " + isMigrateDone);
                if (isMigrateDone) {
                    return true;
                }
                this.migrating = true;
                doMigrate(context);
            }
        } catch (Exception e) {
            GLog.e("g_db.MigrateManager", 5, "[checkMigrate] doMigrate failed, e: " + e);
            return false;
        }
    }

    public boolean needReloadOtherAlbumSet() {
        if (this.migrating && MigrateUtils.isTypeMigrated(ContextGetter.context, 4)) {
            this.migrating = false;
            return true;
        }
        return false;
    }

    public final void doMigrate(Context context) {
        GLog.d("g_db.MigrateManager", "---------doMigrate start");
        long startTime = System.currentTimeMillis();
        // The attempt counter persists across launches and drives the forced finish below.
        int migrateCount = context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_count", 0) + 1;
        MigrateUtils.putIntPref(context, "pref_db_migrate_count", migrateCount);
        GLog.d("g_db.MigrateUtils", "setMigrateCount, migrateCount: " + migrateCount);
        GLog.w("g_db.MigrateManager", "createMigrates, from " + migrateVersion + " to 3");
        ArrayList<BaseMigrate> migrates = new ArrayList<>();
        // The groups add up, so version 0 runs all 14 migrators, version 1 the last 3 and version
        // 2 only OcrPagesV2Migrate.
        if (migrateVersion < 1) {
            migrates.add(new RecycleMediaMigrate());
            migrates.add(new FavoritesMigrate());
            migrates.add(new AppendToAlbumMigrate());
            migrates.add(new OtherAlbumSetMigrate());
            migrates.add(new GeoRouteMigrate());
            migrates.add(new MemoriesMigrate());
            migrates.add(new ScanFaceMigrate());
            migrates.add(new ScanLabelMigrate());
            migrates.add(new OcrPagesMigrate());
            migrates.add(new SearchHistoryMigrate());
            migrates.add(new ScanAbortFileMigrate());
        }
        if (migrateVersion < 2) {
            migrates.add(new RecycleMediaToGalleryMediaMigrate());
            migrates.add(new LocalMediaDataToOriginalDataMigrate());
        }
        if (migrateVersion < 3) {
            migrates.add(new OcrPagesV2Migrate());
        }
        for (BaseMigrate migrate : migrates) {
            long tableStartTime = System.currentTimeMillis();
            int needMigrateCount = migrate.needMigrateCount(context);
            CommonUtils.logGDebug("doMigrate, needMigrateCount: ", needMigrateCount, "g_db.MigrateManager", 3);
            int migratedCount;
            if (needMigrateCount > 0) {
                int tableType = migrate.getTableType();
                // TOTAL_CNT grows by the pending count on each attempt, and INTERRUPT grows by one
                // per attempt. An INTERRUPT of 1 therefore means the table finished on its first
                // try, which is why the reports subtract 1.
                MigrateUtils.addTableStat(context, needMigrateCount, tableType, MigrateUtils.StatKind.TOTAL_CNT);
                MigrateUtils.addTableStat(context, 1L, tableType, MigrateUtils.StatKind.INTERRUPT);
                migratedCount = migrate.migrateTo(context);
            } else {
                migratedCount = 0;
            }
            GLog.d("g_db.MigrateManager", 3, "doMigrate, migratedCount: " + migratedCount);
            long costTime = System.currentTimeMillis() - tableStartTime;
            int tableType = migrate.getTableType();
            // Runs once per table: after its bit is cleared, isTypeMigrated returns true and later
            // passes skip the block.
            if (!migrate.canMigrate(context) && !MigrateUtils.isTypeMigrated(context, tableType)) {
                // clear this table's bit from the mask of tables still to migrate
                int oldType = context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_type", 0);
                int newType;
                // A stored 0 would make isTypeMigrated true and skip this block, so 0 here means
                // the key is absent and the mask starts from the constant. Otherwise only this bit
                // is cleared, e.g. 68 with table 4 gives 64.
                if (oldType == 0) {
                    newType = ~tableType & 0x7f5f;
                } else {
                    newType = oldType & ~tableType;
                }
                MigrateUtils.putIntPref(context, "pref_db_migrate_type", newType);
                GLog.d("g_db.MigrateUtils",
                        "setMigrateType, type: 0x" + Integer.toBinaryString(tableType) + ", newType: 0x"
                        + Integer.toBinaryString(newType));
                MigrateUtils.addTableStat(context, costTime, tableType, MigrateUtils.StatKind.COST_TIME);
                MigrateUtils.addTableStat(context, migratedCount, tableType, MigrateUtils.StatKind.MIGRATE_CNT);
                DbTrackHelper.trackMigrateTable(tableType,
                        MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.COST_TIME),
                        MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.TOTAL_CNT),
                        MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.MIGRATE_CNT),
                        MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.INTERRUPT) - 1L,
                        MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.FAILED));
            }
        }
        // The -1 default keeps a missing mask from reading as finished. If any bit is still set,
        // the migration finishes only once pref_db_migrate_count reaches 5.
        int migrateType = context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_type", -1);
        GLog.d("g_db.MigrateUtils", LogMessageBuilder.newLogBuilder("isMigrateFinish, type: 0x").append(Integer.toBinaryString(migrateType)).toString());
        boolean finished;
        if (migrateType != 0) {
            // after enough attempts the migration is considered done anyway
            int count = context.getSharedPreferences("pref_migrate", 0).getInt("pref_db_migrate_count", 0);
            ArrayListSizeAppender.logDebug("needForceDone, count: ", count, "g_db.MigrateUtils");
            finished = count >= 5;
        } else {
            finished = true;
        }
        if (finished) {
            GLog.w("g_db.MigrateManager", "afterMigrate, migrateAll done");
            migrateVersion = 3;
            MigrateUtils.putIntPref(context, "pref_db_migrate_version", 3);
            MigrateUtils.putLongPref(context, "pref_db_migrate_time", System.currentTimeMillis());
            // Totals cover only the migrators built in this final pass. Each table's INTERRUPT
            // minus 1 is clamped at 0, and 1 is added after the loop.
            int totalCount = 0;
            long totalCostTime = 0L;
            int totalMigratedCount = 0;
            int interruptCount = 0;
            for (BaseMigrate migrate : migrates) {
                int tableType = migrate.getTableType();
                totalCostTime += MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.COST_TIME);
                totalCount = (int) (MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.TOTAL_CNT) + totalCount);
                totalMigratedCount = (int) (MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.MIGRATE_CNT) + totalMigratedCount);
                interruptCount = (int) (Math.max(0L, MigrateUtils.getTableStat(context, tableType, MigrateUtils.StatKind.INTERRUPT) - 1L) + interruptCount);
            }
            interruptCount++;
            DbTrackHelper.trackMigrateAll(totalCostTime, totalCount, totalMigratedCount, interruptCount);
            // Old database files are removed only after version 3 is stored; a failed cloud-media
            // delete is just logged and does not undo the finish.
            for (String dbName : MigrateUtils.DATABASE_NAMES) {
                GLog.d("g_db.MigrateManager",
                        "deleteDatabase, result: " + DatabaseUtils.deleteDatabase(context, dbName) + ", dbName: " + dbName);
            }
            long deleteStartTime = System.currentTimeMillis();
            try {
                GLog.d("g_db.MigrateManager",
                        "deleteCloudMedia, delete count = " + ContextGetter.context.getContentResolver()
                        .delete(MigrateMediaStore.CloudMedia.INSTANCE.getContentUri(), null, null) + ", cost time = "
                        + (System.currentTimeMillis() - deleteStartTime) + "ms");
            } catch (Exception e) {
                GLog.w("g_db.MigrateManager", "deleteCloudMedia, fail : ", e);
            }
        }
        GLog.d("g_db.MigrateManager", 5,
                LogMessageBuilder.newLogBuilder("---------doMigrate end, [doMigrate] cost time = ")
                .append(System.currentTimeMillis() - startTime).toString());
    }
}
