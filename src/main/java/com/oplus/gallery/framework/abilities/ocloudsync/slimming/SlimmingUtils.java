/*
 * Shrinks cloud-synced local images by renaming a generated thumbnail over the original file once
 * device temperature and battery allow it, then records the new size in the local sync table and,
 * on Android Q and below, in the media store. The SQL selections built here feed two batch drivers
 * that page through the local sync table. One slims rows beyond the first 500 candidates, least
 * recently used first; the other slims rarely used files, or every candidate when storage is low,
 * in path order. Both pass each page to processSlimming and advance their offset only by the files
 * it did not slim, because slimmed rows get local_file_status 4 and so stop matching the
 * selection, which requires 8. schedulerJobStartSlimming checks whether any candidates exist, then
 * either starts a background task at once or schedules a job, and reports the outcome to tracking.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.slimming;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CloudTaskRunnable;
import com.oplus.gallery.business_lib.model.config.allowlist.GallerySlimLimitHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.security.Md5Utils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.BatteryStatusUtil;
import com.oplus.gallery.foundation.util.systemcore.LowMemUtils;
import com.oplus.gallery.foundation.util.systemcore.TemperatureUtil;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.cloudsync.slimming.SlimmingCloudParamManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.db.MediaStoreDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.thumb.CloudThumbUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class SlimmingUtils {
    private static final String TAG = "SlimmingUtils";

    /**
     * Temperature is checked first and vetoes everything; after that, the battery level must reach
     * the larger threshold, or the device must be charging and reach the smaller one. For example,
     * with thresholds of 50 and 20, a level of 30 passes only while charging.
     */
    public static boolean isAllowStartSlimming(Context context) {
        boolean isTemperatureAllowContinueScan = TemperatureUtil.isTemperatureAllowContinueScan();
        if (!isTemperatureAllowContinueScan) {
            GLog.e(TAG, "isAllowStartSlimming, isAllowSlimmingRun=false");
            return false;
        }
        int batteryLevel = BatteryStatusUtil.getBatteryLevel(context);
        return batteryLevel >= GallerySlimLimitHelper.getSlimValues().getSlimBatteryBig() || (BatteryStatusUtil.isBatteryInCharging(false) && batteryLevel >= GallerySlimLimitHelper.getSlimValues().getSlimBatterySmall());
    }

    /**
     * Returns how many files were actually replaced by their thumbnail, which can be fewer than
     * the list size; an empty list returns 0 before the last slim time is touched.
     */
    public static int processSlimming(Context context, List<ImageFile> list) {
        if (list.isEmpty()) {
            GLog.i(TAG, "processSlimming, nothing to do.");
            return 0;
        }
        // Stored before any file is handled, so it is updated even when nothing ends up slimmed;
        // schedulerJobStartSlimming measures the force threshold from this value.
        CloudStatusPref.setLastSlimTime(context, System.currentTimeMillis());
        ArrayList<String> arrayList = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        // hashMap collects media store updates carrying only _size and is filled only on Android Q
        // and below; hashMap2 collects local sync table updates with _size plus local_file_status
        // 4, both keyed by the ImageFile.
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        for (ImageFile imageFile : list) {
            long currentTimeMillis2 = System.currentTimeMillis();
            // Files without a global id are skipped with no logging, while recycled and
            // non-compressible files are only logged in debug builds; none of these are counted.
            if (!imageFile.hasGlobalId()) {
                continue;
            } else if (imageFile.isRecycle()) {
                if (GProperty.DEBUG_CLOUD_SLIMMING) {
                    GLog.v(TAG, "processSlimming, isRecycleData");
                }
            } else if (!SlimmingStrategy.isSupportCompressed(imageFile)) {
                if (GProperty.DEBUG_CLOUD_SLIMMING) {
                    GLog.v(TAG, "processSlimming, not support compressed");
                }
            } else {
                String str = imageFile.mData;
                if (GProperty.DEBUG_CLOUD_SLIMMING) {
                    GLog.v(TAG, "processSlimming, process image =" + imageFile.mMediaId + ", gid=" + imageFile.mGlobalId);
                }
                if (TextUtils.isEmpty(str)) {
                    GLog.e(TAG, "processSlimming, file not exist! mediaId=" + imageFile.mMediaId);
                } else {
                    File file = new File(str);
                    if (!file.exists()) {
                        GLog.e(TAG, "processSlimming, file not exist! mediaId=" + imageFile.mMediaId);
                    } else {
                        long currentTimeMillis3 = System.currentTimeMillis();
                        if (GProperty.DEBUG_CLOUD_SLIMMING) {
                            GLog.v(TAG, "processSlimming, find local path time= " + (currentTimeMillis3 - currentTimeMillis2));
                        }
                        // lastModified() is in milliseconds, so it is divided down to seconds
                        // before being compared with mDateModify.
                        long lastModified = file.lastModified() / 1000;
                        // The file counts as changed when modification time or length differs
                        // from the record and the MD5 differs too; the MD5 is computed only after
                        // a cheaper check differs, so a match on both time and length lets
                        // slimming go ahead.
                        if ((lastModified != imageFile.mDateModify || file.length() != imageFile.getCloudSize()) && !imageFile.mMd5.equals(Md5Utils.getMd5(context, imageFile.getFileUri(context)))) {
                            GLog.d(TAG, "processSlimming, original file has changed, localFile modify=" + lastModified + ", localFile length=" + file.length() + ", localFile path=" + str);
                        } else {
                            if (GProperty.DEBUG_CLOUD_SLIMMING) {
                                GLog.v(TAG, "processSlimming, after md5, local_file_status:" + imageFile.mLocalFileStatus);
                            }
                            // Only status 8, the same value buildBaseSelection requires, produces
                            // a thumbnail; any other status leaves null and ends in the "thumb not
                            // exist" warning below.
                            File generateThumbImage = imageFile.mLocalFileStatus == 8 ? CloudThumbUtils.generateThumbImage(imageFile) : null;
                            long currentTimeMillis4 = System.currentTimeMillis();
                            if (GProperty.DEBUG_CLOUD_SLIMMING) {
                                GLog.v(TAG, "processSlimming, after get thumb. processThumbImage time = " + (currentTimeMillis4 - currentTimeMillis3));
                            }
                            if (generateThumbImage != null && generateThumbImage.exists()) {
                                // Skip when the thumb is within 10 KB of the local file size
                                if (Math.abs(generateThumbImage.length() - imageFile.mLocalSize) < 10240L) {
                                    // For example, a 2,000,000-byte thumbnail against a
                                    // 2,005,000-byte local file differs by 5,000, which is under
                                    // 10,240, so the original is kept and not counted.
                                    GLog.d(TAG, "processSlimming, original file, continue.");
                                } else {
                                    FileResponse renameToAndUpdateDB = CloudFileOperation.renameToAndUpdateDB(generateThumbImage, file, imageFile.isImage(), imageFile.isRecycle(), imageFile.mDateModify, imageFile.mLocalId);
                                    if (renameToAndUpdateDB != null && renameToAndUpdateDB.isSuccess()) {
                                        // On success the returned path replaces mData and is added
                                        // to the count; later size reads and the database update
                                        // use this new path.
                                        imageFile.mData = renameToAndUpdateDB.getFilePath();
                                        arrayList.add(imageFile.mData);
                                        ContentValues contentValues = new ContentValues();
                                        // The size is read back from the renamed file, so the
                                        // recorded value is the thumbnail's length.
                                        contentValues.put("_size", Long.valueOf(new File(imageFile.mData).length()));
                                        if (ApiLevelUtil.isAtMostAndroidQ()) {
                                            // The copy is taken before local_file_status is added,
                                            // so the media store update carries only _size.
                                            hashMap.put(imageFile, new ContentValues(contentValues));
                                        }
                                        contentValues.put("local_file_status", Integer.valueOf(4));
                                        hashMap2.put(imageFile, contentValues);
                                    } else {
                                        GLog.e(TAG, "processSlimming, rename failed.");
                                    }
                                }
                            } else {
                                GLog.w(TAG, "processSlimming, thumb not exist.");
                            }
                            if (GProperty.DEBUG_CLOUD_SLIMMING) {
                                GLog.v(TAG, "processSlimming, replaceOrigFile time = " + (System.currentTimeMillis() - currentTimeMillis4) + " time total = " + (System.currentTimeMillis() - currentTimeMillis2));
                            }
                        }
                    }
                }
            }
        }
        // Both tables are written once, in batch, after the whole page is processed; nothing about
        // this page's renames reaches the database before this point.
        LocalSyncDataVisitor.applyBatchUpdate(hashMap2);
        MediaStoreDataVisitor.applyBatchUpdateToMedia(hashMap);
        CloudSyncTrackHelper.trackSlimming(arrayList.size(), System.currentTimeMillis() - currentTimeMillis);
        GLog.d(TAG, "processSlimming, slim count=" + arrayList.size() + ", slim cost time=" + (System.currentTimeMillis() - currentTimeMillis));
        return arrayList.size();
    }

    public static void forceStartSlimming(Context context) {
        GLog.i(TAG, "forceStartSlimming.");
        // Starts CloudTaskRunnable with argument 3 on a new thread and returns immediately without
        // waiting for it.
        new Thread(new CloudTaskRunnable(context, 3)).start();
    }

    @NonNull
    public static String buildBaseSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("_global_id IS NOT NULL AND media_type = 1 ");
        builder.append(" AND ");
        builder.append("local_file_status");
        builder.append(" = ");
        builder.append(8);
        builder.append(" AND ");
        builder.append("(_file_download_status = 2 OR _file_upload_status = 2)");
        builder.append(" AND ");
        builder.append("_size");
        builder.append(">=");
        builder.append(GallerySlimLimitHelper.getSlimValues().getSlimSizeThresholdByByte());
        builder.append(" AND ");
        builder.append("_data");
        builder.append(" NOT LIKE ");
        builder.append("\"%.Gif\"");
        builder.append(" AND ");
        builder.append("_data");
        builder.append(" NOT LIKE ");
        builder.append("\"%.Bmp\"");
        builder.append(" AND ");
        builder.append("_is_support_compressed");
        builder.append(" = ");
        builder.append(1);
        return builder.toString();
    }

    /**
     * On each pass the table is recounted, and only the excess over 500 rows is requested, capped
     * at the page size. For example, with 620 rows and a page of 100, 100 rows are fetched; if 90
     * are slimmed, the offset becomes 10 and 530 rows remain. The next request is for 30 rows, and
     * because that page is shorter than 100, the loop ends after it.
     */
    public static void slimmingFilesOverLimitCount(Context context, boolean forceSlimming) {
        long currentTimeMillis = System.currentTimeMillis();
        String buildBaseSelection = buildBaseSelection();
        // The page size comes from the force or auto configuration, depending on the caller.
        int i = forceSlimming ? GallerySlimLimitHelper.getSlimValues().getForceSlimPage() : GallerySlimLimitHelper.getSlimValues().getAutoSlimPage();
        int i2 = 0;
        int i3 = 0;
        while (true) {
            // The capacity limit applies only in force mode and is compared with the running count
            // of files actually slimmed.
            if (forceSlimming && i3 >= GallerySlimLimitHelper.getSlimValues().getForceSlimCapacityLimit()) {
                break;
            }
            // The debug flag bypasses the temperature and battery check but not the
            // slimming-enabled switch, which is re-checked before every page.
            if (!CloudSyncStatusManager.getInstance().isSlimmingEnable() || (!isAllowStartSlimming(context) && !GProperty.DEBUG_CLOUD_SLIMMING)) {
                break;
            }
            int filesCount = 0;
            // If the count query fails, filesCount stays 0, so the loop ends as if there were
            // nothing to slim.
            try (Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(DatabaseUtils.getCountProjection(), buildBaseSelection, null, null)) {
                if (cursor != null && cursor.moveToNext()) {
                    filesCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                GLog.e(TAG, "slimmingFilesOverLimitCount, res err ", e);
            }
            // Only the files beyond the first 500 are slimmed here
            filesCount -= 500;
            if (filesCount <= 0) {
                GLog.d(TAG, "slimmingFilesOverLimitCount, no need to slimming");
                break;
            }
            // Rows are ordered by oldest _latest_file_usage_time first. The offset i2 skips files
            // that earlier pages failed to slim, since slimmed rows no longer match the selection.
            List<ImageFile> localImageFiles = LocalSyncDataVisitor.getLocalImageFiles(buildBaseSelection, null, "_latest_file_usage_time ASC ", i2, i2 + Math.min(filesCount, i));
            if (localImageFiles.isEmpty()) {
                break;
            }
            int processSlimming = processSlimming(context, localImageFiles);
            GLog.d(TAG, "slimmingFilesOverLimitCount, expect slim count=" + localImageFiles.size() + ", actual slim count=" + processSlimming);
            i3 += processSlimming;
            i2 += localImageFiles.size() - processSlimming;
            // A page shorter than the page size means the selection is exhausted, so no further
            // query is made.
            if (localImageFiles.size() < i || localImageFiles.isEmpty()) {
                break;
            }
        }
        GLog.d(TAG, "slimmingFilesOverLimitCount, total slim count=" + i3 + ", slim over limit cost time=" + (System.currentTimeMillis() - currentTimeMillis) + ", failedCount=" + i2);
    }

    /**
     * In debug builds or when storage is low, every base candidate qualifies. Otherwise only rows
     * whose _latest_file_usage_time is below the threshold from SlimmingCloudParamManager are
     * selected.
     */
    public static String getSlimmingSelection(boolean isLowStorage) {
        String buildBaseSelection = buildBaseSelection();
        if (GProperty.DEBUG_CLOUD_SLIMMING || isLowStorage) {
            return buildBaseSelection;
        }
        long slimmingLastUsageTimeThreshold = new SlimmingCloudParamManager().getSlimmingLastUsageTimeThreshold();
        GLog.d(TAG, "getSlimmingSelectionForRarelyUsedFiles, currentTimeMillis: " + System.currentTimeMillis() + ",lastUseTime = " + slimmingLastUsageTimeThreshold);
        StringBuilder sb = new StringBuilder();
        sb.append(buildBaseSelection);
        sb.append(" AND _latest_file_usage_time");
        sb.append("<");
        sb.append(slimmingLastUsageTimeThreshold);
        return sb.toString();
    }

    /**
     * The selection, including the low-storage decision, is built once before the loop and is not
     * re-evaluated between pages. Before each page, function1 receives the total slimmed so far,
     * and returning false stops the run. For example, with a batch size of 50, if 45 of the first
     * 50 rows are slimmed, function1 gets 45 and the next page starts at offset 5.
     */
    public static void slimmingRarelyUsedFiles(Context context, int batchSize, Function1<Integer, Boolean> function1) {
        long currentTimeMillis = System.currentTimeMillis();
        String slimmingSelection = getSlimmingSelection(isLowStorage());
        int i = 0;
        int i2 = 0;
        while (true) {
            if (!function1.invoke(Integer.valueOf(i2)).booleanValue()) {
                GLog.d(TAG, "slimmingRarelyUsedFiles, function interrupted");
                break;
            }
            // Paging is ordered case-insensitively by path, so that skipped rows keep a stable
            // position for the offset.
            List<ImageFile> localImageFiles = LocalSyncDataVisitor.getLocalImageFiles(slimmingSelection, null, "_data COLLATE NOCASE ", i, batchSize + i);
            if (localImageFiles.isEmpty()) {
                break;
            }
            int processSlimming = processSlimming(context, localImageFiles);
            GLog.d(TAG, "slimmingRarelyUsedFiles, expect slim count=" + localImageFiles.size() + ", actual slim count=" + processSlimming);
            i2 += processSlimming;
            i += localImageFiles.size() - processSlimming;
            if (localImageFiles.size() < batchSize || localImageFiles.isEmpty()) {
                break;
            }
        }
        GLog.d(TAG, "slimmingRarelyUsedFiles, total slim count=" + i2 + ", slim uncommon usage cost time=" + (System.currentTimeMillis() - currentTimeMillis) + ", failedCount=" + i);
    }

    /**
     * Requires album sync and slimming to be enabled. Slimming is needed when the rarely-used
     * selection matches any row, or when the base selection matches more than 500 rows, the same
     * excess that slimmingFilesOverLimitCount works on.
     */
    public static void schedulerJobStartSlimming(Context context) {
        boolean z;
        GLog.d(TAG, "schedulerJobStartSlimming.");
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) {
            GLog.e(TAG, "schedulerJobStartSlimming, album sync is close.");
        } else if (!CloudSyncStatusManager.getInstance().isSlimmingEnable()) {
            GLog.d(TAG, "schedulerJobStartSlimming, not need slimming.");
        } else {
            boolean isLowStorage = isLowStorage();
            String slimmingSelection = getSlimmingSelection(isLowStorage);
            String buildBaseSelection = buildBaseSelection();
            Cursor query = null;
            Cursor query2 = null;
            try {
                // Each branch closes both cursors itself, and the catch closes them before
                // rethrowing, so no cursor stays open on any path.
                query = LocalSyncDataVisitor.INSTANCE.query(DatabaseUtils.getCountProjection(), slimmingSelection, null, null);
                if (query != null && query.moveToNext() && query.getInt(0) > 0) {
                    GLog.d(TAG, "shouldSlimming, has rarely ued files，return true");
                    IOUtils.closeQuietly(query);
                    IOUtils.closeQuietly(null);
                    z = true;
                } else {
                    query2 = LocalSyncDataVisitor.INSTANCE.query(DatabaseUtils.getCountProjection(), buildBaseSelection, null, null);
                    if (query2 == null || !query2.moveToNext() || query2.getInt(0) <= 500) {
                        IOUtils.closeQuietly(query);
                        IOUtils.closeQuietly(query2);
                        GLog.d(TAG, "shouldSlimming, no need to slimming");
                        z = false;
                    } else {
                        GLog.d(TAG, "shouldSlimming, original file count > SLIMMING_LIMIT_COUNT, return true");
                        IOUtils.closeQuietly(query);
                        IOUtils.closeQuietly(query2);
                        z = true;
                    }
                }
            } catch (Throwable th) {
                IOUtils.closeQuietly(query);
                IOUtils.closeQuietly(query2);
                throw th;
            }
            if (z) {
                if (GProperty.DEBUG_CLOUD_SLIMMING) {
                    // In debug builds the task starts immediately and no tracking event is sent.
                    forceStartSlimming(context);
                } else {
                    long lastSlimTime = CloudStatusPref.getLastSlimTime(context, System.currentTimeMillis());
                    GLog.d(TAG, "needForceSlimming, lastTime: " + lastSlimTime);
                    // z3 is true only when more than the configured force threshold, in
                    // milliseconds, has passed since the stored last slim time.
                    boolean z3 = System.currentTimeMillis() - lastSlimTime > GallerySlimLimitHelper.getSlimValues().getForceSlimThresholdTimeByMils();
                    boolean isAllowStartSlimming = isAllowStartSlimming(context);
                    if (isAllowStartSlimming && z3) {
                        forceStartSlimming(context);
                    } else if (!SlimmingJobService.scheduleJob(context)) {
                        return;
                    }
                    boolean isBatteryInCharging = BatteryStatusUtil.isBatteryInCharging(false);
                    GLog.d(TAG, "schedulerJobStartSlimming, isCharging=" + isBatteryInCharging + ", needForceSlimming=" + z3 + ", isAllowStartSlimming=" + isAllowStartSlimming);
                    HashMap<String, String> hashMap = new HashMap<>();
                    // An immediate start reports environment "2" with result "2" when charging or
                    // "1" otherwise. A scheduled job with z3 set first sends a separate event with
                    // environment "1", then reports environment "2" with result "4" or "3".
                    // Without z3, only environment "1" is reported.
                    if (isAllowStartSlimming && z3) {
                        hashMap.put("environment", "2");
                        if (isBatteryInCharging) {
                            hashMap.put("result", "2");
                        } else {
                            hashMap.put("result", "1");
                        }
                    } else {
                        if (z3) {
                            HashMap<String, String> hashMap2 = new HashMap<>();
                            hashMap2.put("environment", "1");
                            CloudSyncTrackHelper.trackSchedulerStartSlimming(hashMap2);
                        }
                        if (z3) {
                            if (isBatteryInCharging) {
                                hashMap.put("result", "4");
                            } else {
                                hashMap.put("result", "3");
                            }
                            hashMap.put("environment", "2");
                        } else {
                            hashMap.put("environment", "1");
                        }
                    }
                    CloudSyncTrackHelper.trackSchedulerStartSlimming(hashMap);
                }
            } else {
                GLog.d(TAG, "schedulerJobStartSlimming, not need slimming.");
            }
        }
    }

    /**
     * Storage is only ever judged low on devices with less than 4 GB of RAM; on others, and on any
     * StatFs error, this returns false.
     */
    public static boolean isLowStorage() {
        if (!LowMemUtils.isRamLessThan4G()) {
            return false;
        }
        String internalPath = OplusEnvironment.getInternalPath();
        try {
            StatFs statFs = new StatFs(internalPath);
            long blockSizeLong = statFs.getBlockSizeLong();
            // Available space in GB
            float availableBlocksLong = ((float) statFs.getAvailableBlocksLong() / 1.07374182E9f) * ((float) blockSizeLong);
            boolean z = availableBlocksLong < GallerySlimLimitHelper.getSlimValues().getSuperLowMemThreshold();
            GLog.d(TAG, "isLowStorage, available=" + availableBlocksLong + ", low=" + z);
            return z;
        } catch (Exception e) {
            GLog.e(TAG, "isLowStorage", e);
            return false;
        }
    }
}
