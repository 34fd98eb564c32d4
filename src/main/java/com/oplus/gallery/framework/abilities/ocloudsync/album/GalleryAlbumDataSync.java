/*
 * Builds a media filter for cloud sync and restores album-directory rows from the device's local
 * buckets. recoveryAlbumDirData loads the local buckets and reads the known sync directories
 * through SyncAlbumConfigUtil. It uses isAlbumInsideSyncDirs to skip buckets that are already
 * known, then inserts one directory row per new bucket through CloudSyncProviderUtils.
 * getMediaDataSyncDirWhereClause is static and independent of that flow. Recovery is synchronized
 * on the singleton, so overlapping calls run one at a time.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryAlbumDataSync {
    private static final String TAG = "GalleryAlbumDataSync";

    public static volatile GalleryAlbumDataSync instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the locked recheck stops two threads from each creating one.
     */
    public static GalleryAlbumDataSync getInstance() {
        if (instance == null) {
            synchronized (GalleryAlbumDataSync.class) {
                if (instance == null) {
                    instance = new GalleryAlbumDataSync();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a SQL fragment rather than a full statement, and passes the input clause unchanged
     * to both bucket-id lookups over the configured roots.
     */
    public static String getMediaDataSyncDirWhereClause(String[] inputWhereClause) {
        ArrayList<String> dirs = SyncAlbumConfigUtil.checkRoots(null);
        List<Integer> shootVideoDirsBucketId = SyncAlbumConfigUtil.getAllBucketIdsIncludeChildDirs(
                inputWhereClause, dirs, 3);
        List<Integer> cloudShootVideoDirsBucketId = SyncAlbumConfigUtil.getAllBucketIdsIncludeChildDirs(
                inputWhereClause, dirs, 4);

        StringBuilder whereClause = new StringBuilder();
        whereClause.append(DatabaseUtils.getHasCShotWhere());
        whereClause.append(" OR ");
        whereClause.append("(media_type=3");
        whereClause.append(" AND bucket_id IN (");
        // Rows with media_type=3 match the ids from the lookup called with 4.
        for (int bucketId : cloudShootVideoDirsBucketId) {
            whereClause.append(bucketId).append(",");
        }
        // Strips the trailing comma, so ids 10 and 20 turn "IN (10,20," into "IN (10,20". An empty
        // list leaves "IN (" untouched, which yields "bucket_id IN ()".
        if (whereClause.lastIndexOf(",") == whereClause.length() - 1) {
            whereClause.deleteCharAt(whereClause.length() - 1);
        }
        whereClause.append("))");
        whereClause.append(" OR (");
        whereClause.append("media_type=1");
        whereClause.append(" AND bucket_id IN (");
        // Rows with media_type=1 match the ids from the lookup called with 3.
        for (int bucketId : shootVideoDirsBucketId) {
            whereClause.append(bucketId).append(",");
        }
        if (whereClause.lastIndexOf(",") == whereClause.length() - 1) {
            whereClause.deleteCharAt(whereClause.length() - 1);
        }
        whereClause.append("))");
        return whereClause.toString();
    }

    /**
     * if inputPath is inside syncAlbumDirDataMap
     */
    public final boolean isAlbumInsideSyncDirs(Map<String, String> syncAlbumDirDataMap, String inputPath) {
        // A null or empty map makes every path count as outside.
        if (syncAlbumDirDataMap == null || syncAlbumDirDataMap.isEmpty()) {
            GLog.w(TAG, "isAlbumInsideAlbumSyncDirsData, syncAlbumDirDataMap is null or empty");
            return false;
        }
        for (String key : syncAlbumDirDataMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = key;
            // Only keys are examined: each key may hold several folder paths that
            // convertStrToArray splits, and the map's values are never read.
            List<String> split = SyncAlbumConfigUtil.convertStrToArray(value);
            for (String folderPath : split) {
                // Matching ignores case, and inputPath must be non-null because the call is made
                // on it.
                if (inputPath.equalsIgnoreCase(folderPath)) {
                    return true;
                }
            }
        }
        GLog.d(TAG, new StringBuilder("isAlbumInsideAlbumSyncDirsData, not inside inputBucketPath=")
                .append(PathMask.INSTANCE.mask(inputPath)).toString());
        return false;
    }

    public synchronized void recoveryAlbumDirData(Context context) {
        // Recovery runs only when the provider already holds at least one directory row.
        if (CloudSyncProviderUtils.getAllDirCount() == 0) {
            GLog.d(TAG, "recoveryAlbumDirData, current dir is null");
            return;
        }
        SparseArray<BucketHelper.BucketEntry> localBucketEntryArr =
                BucketHelper.loadBucketEntries(context, 3, false);
        if (CollectionConvertUtils.isEmpty(localBucketEntryArr)) {
            GLog.d(TAG, "recoveryAlbumDirData, localBucketEntryArr dir is null");
            return;
        }
        Map<String, String> localAlbumMap = SyncAlbumConfigUtil.updateAlbumDirPath(context, true);
        if (GProperty.DEBUG_CLOUD_ALBUM_SYNC) {
            for (Map.Entry<String, String> entry : localAlbumMap.entrySet()) {
                GLog.d(TAG, "recoveryAlbumDirData, local entry=[" + entry.getKey() + "," + entry.getValue() + "]");
            }
        }
        // The time is taken once before the loop, so every row inserted in this pass shares the
        // same _create_time.
        long createTime = System.currentTimeMillis();
        int localBucketSize = localBucketEntryArr.size();
        for (int i = 0; i < localBucketSize; i++) {
            BucketHelper.BucketEntry bucket = localBucketEntryArr.valueAt(i);
            if (bucket == null) {
                continue;
            }
            String bucketPath = bucket.mBucketPath;
            if (TextUtils.isEmpty(bucketPath)) {
                continue;
            }
            String bucketName = bucket.mBucketName;
            String dirDisplayName = FolderNoteConfig.getInstance().getCustomName(bucket.mBucketId);
            // Drops the leading slash, so "/DCIM/Camera" becomes "DCIM/Camera", the form that is
            // matched against the map and stored in _dir_path.
            if (bucketPath.startsWith("/")) {
                bucketPath = bucketPath.substring(1);
            }
            // Buckets already present as sync directories are skipped, so repeating recovery
            // inserts no duplicates for them.
            if (isAlbumInsideSyncDirs(localAlbumMap, bucketPath)) {
                continue;
            }

            // The switch state is decided per path, and the stored display name is the custom
            // folder name, which can differ from _dir_name.
            int switchState = SyncAlbumConfigUtil.decideSwitchStateOfNewAlbumConfig(bucketPath);
            ContentValues insertDirValue = new ContentValues();
            insertDirValue.put("_switch_state", switchState);
            insertDirValue.put("_dir_name", bucketName);
            insertDirValue.put("_dir_path", bucketPath);
            insertDirValue.put("_create_time", createTime);
            insertDirValue.put("_configStatus", 2);
            insertDirValue.put("_operation", 1);
            insertDirValue.put("_dir_display_name", dirDisplayName);
            CloudSyncProviderUtils.insertDir(insertDirValue);
            GLog.d(TAG, "recoveryAlbumDirData, insert sync album, albumPath=" + PathMask.INSTANCE.mask(bucketPath) +
                    ", switchState=" + switchState);
        }
    }
}
