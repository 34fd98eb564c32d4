/*
 * Holds shared constants for memories screens and preferences, and runs the daily metadata-and-set
 * sync. syncMemories reads the migration state and the last sync time from shared preferences,
 * syncs only when both are at least a day old, then records the new sync time; the getters and
 * setters persist the time and group type of the most recently created memory.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.content.Context;

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.foundation.database.migrate.MigrateManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.concurrent.TimeUnit;

public class MemoriesUtils {
    /**
     * Read once, when the class loads, from the debug system property, defaulting to false.
     */
    public static final boolean FORCE_SCAN_MEMORIES = GallerySystemProperties.getBoolean("debug.gallery.memories.force", false);
    public static final String KEY_MEMORIES_COUNT = "key_memories_count";
    public static final String KEY_MEMORIES_TITLE = "key_memories_title";
    public static final String KEY_MEMORIES_SUB_TITLE = "key_memories_sub_title";
    public static final String KEY_MEMORIES_SET_ID = "key_memories_set_id";
    public static final String KEY_MEMORIES_FROM_NOTICE = "key_memories_from_notice";
    public static final String KEY_MEMORIES_TYPE = "key_memories_type";
    public static final String KEY_MEMORIES_CURRENT_COVER = "key_memories_current_cover";
    public static final String KEY_MEMORIES_EDITOR = "key_memories_editor";

    public static final int MEMORIES_VIDEO_PHOTOS_MIN = 5;
    public static final int MEMORIES_VIDEO_PHOTOS_MAX = 40;
    public static final int MANUAL_MEMORIES_PHOTOS_MIN = 20;
    public static final int MANUAL_MEMORIES_PHOTOS_MAX = 500;
    public static final int INVALID_MEMORIES_SET_ID = -1;
    public static final String PREF_LAST_MEMORIES_SYNC_TIME_KEY =
            "pref_last_memories_sync_time_key";
    /**
     * A zero default makes the last-sync check in syncMemories pass when no sync time is stored
     * yet, since now minus 0 far exceeds one day.
     */
    public static final long DEFAULT_LAST_MEMORIES_SYNC_TIME = 0;
    public static final String PREF_LAST_MEMORIES_CREATED_TIME_KEY =
            "pref_last_memories_created_time_key";
    public static final String PREF_LAST_MEMORIES_CREATED_GROUP_TYPE_KEY =
            "pref_last_memories_created_group_type_key";
    /**
     * -1 is returned by the getters below when nothing has been stored yet.
     */
    public static final long DEFAULT_LAST_MEMORIES_CREATED_TIME = -1;
    public static final int DEFAULT_LAST_MEMORIES_CREATED_GROUP_TYPE = -1;
    public static final int LAST_WEEK_OFFSET = -1;
    public static final int LAST_TWO_WEEK_OFFSET = -2;
    public static final int LAST_THREE_WEEK_OFFSET = -3;
    public static final int LAST_MONTH_OFFSET = -1;
    public static final int LAST_THREE_MONTH_OFFSET = -3;


    /**
     * Synchronized on the class so two callers cannot run the check-then-sync sequence together
     * and both sync before the timestamp is saved. The task is registered with
     * LongBgTaskQuotaManager for its duration and removed under the same tag at the end.
     */
    public static synchronized void syncMemories() {
        Context context = ContextGetter.context;
        LongBgTaskQuotaManager.INSTANCE.add(context, "MemoriesUtils.syncMemories");
        long now = System.currentTimeMillis();
        long lastMigrateDoneTime = MigrateManager.getInstance().getMigrateDoneTime(context);
        long lastSyncMemoriesTime = SPUtils.getLong(context, null, PREF_LAST_MEMORIES_SYNC_TIME_KEY,
                DEFAULT_LAST_MEMORIES_SYNC_TIME);
        // Sync at most once a day, and only a day after migration has finished
        boolean isNeedSync = MigrateManager.getInstance().isMigrateDone() &&
                now - lastMigrateDoneTime >= TimeUnit.DAYS.toMillis(1) &&
                now - lastSyncMemoriesTime >= TimeUnit.DAYS.toMillis(1);
        // Example: last sync at 09:00 yesterday and now 08:00 gives 23 hours, under one day, so
        // nothing syncs and the stored time stays unchanged.
        if (isNeedSync) {
            GLog.d("MemoriesUtils", "syncMemories");
            // Metadata is synced before sets, and the time is saved only after both return.
            MemoriesProviderHelper.syncMeta();
            MemoriesProviderHelper.syncSet();
            // Stores a fresh clock reading rather than now, so the next day counts from the end of
            // this sync.
            SPUtils.setLong(context, null, PREF_LAST_MEMORIES_SYNC_TIME_KEY, System.currentTimeMillis());
        }
        LongBgTaskQuotaManager.INSTANCE.remove(context, "MemoriesUtils.syncMemories");
    }

    public static long getLastMemoriesCreatedTime(Context context) {
        return SPUtils.getLong(context, null, PREF_LAST_MEMORIES_CREATED_TIME_KEY,
                DEFAULT_LAST_MEMORIES_CREATED_TIME);
    }

    public static void setLastMemoriesCreatedTime(Context context, long createdTime) {
        SPUtils.setLong(context, null, PREF_LAST_MEMORIES_CREATED_TIME_KEY, createdTime);
    }

    public static int getLastMemoriesCreatedGroupType(Context context) {
        return SPUtils.getInt(context, null, PREF_LAST_MEMORIES_CREATED_GROUP_TYPE_KEY,
                DEFAULT_LAST_MEMORIES_CREATED_GROUP_TYPE);
    }

    public static void setLastMemoriesCreatedGroupType(Context context, int groupType) {
        SPUtils.setInt(context, null, PREF_LAST_MEMORIES_CREATED_GROUP_TYPE_KEY, groupType);
    }

}
