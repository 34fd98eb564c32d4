/*
 * Static helpers for cloud sync over the local sync records and the directory table that queryDir,
 * insertDir, updateDir and deleteDir address. Account cleanup runs through two methods.
 * clearAllSyncDB deletes cloud-only rows, resets cloud columns with
 * buildContentValuesForClearCloudColunms and empties the directory table. deleteLocalSyncedData
 * cancels pending downloads, then pages through getNeedDeleteFilePath to delete synced files and
 * their rows. The directory table holds per-album switch rows plus one row whose _dir_path is
 * sync_all_album_0100, which stands for the sync-all switch; the switch helpers read and write
 * _switch_state on those rows. No state is kept between calls.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.CloudSyncLogMessage;
import com.oplus.aiunit.vision.CloudSyncLogSupplier;
import com.oplus.aiunit.vision.ListSizeLogSupplier;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.MapPutConsumer;
import com.oplus.aiunit.vision.ResultCollector;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumConfigUtil;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileDeletionTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSyncProviderUtils extends BaseSyncProviderUtils {
    private static final String TAG = "CloudSyncProviderUtils";

    public static final int DEFAULT_VALUE = 0;

    /**
     * Applies the cleared cloud values to rows matching the selection (null clears every row) and
     * reports true only if at least one row changed.
     */
    public static boolean clearCloudColumnsValue(String str, String[] strArr) {
        long currentTimeMillis = System.currentTimeMillis();
        int update = BaseProviderUtils.update(0, 2, buildContentValuesForClearCloudColunms(), str, strArr);
        GLog.d(TAG, null, new CloudSyncLogSupplier(update, currentTimeMillis, 1));
        return update > 0;
    }

    /**
     * Order matters: cloud-only rows below local status 4 are deleted first, the cloud columns of
     * the rows left behind are reset next, and the directory table is emptied last.
     */
    public static void clearAllSyncDB() {
        GLog.d(TAG, "clearAllSyncDB");
        GLog.d(TAG, "clearAllSyncDB, start.");
        long currentTimeMillis = System.currentTimeMillis();
        int delete = BaseProviderUtils.delete(0, 2, DatabaseUtils.getOnlyCloudWhere() + " AND local_file_status < 4", null);
        GLog.d(TAG, null, new CloudSyncLogSupplier(delete, currentTimeMillis, 2));
        // Null selection and args reset every remaining row, not just cloud-backed ones.
        clearCloudColumnsValue(null, null);
        GLog.d(TAG, "clearAllSyncDB, end.");
        GLog.d(TAG, "cleanFilterDirDb, start.");
        // Null arguments delete every row of the directory table, including the sync-all switch
        // row.
        deleteDir(null, null);
        GLog.d(TAG, "cleanFilterDirDb, end.");
    }

    /**
     * Nulls every cloud identity and metadata column, zeroes the status and progress flags, and
     * marks the row with local_file_status 8, so a row looks as if it was never synced.
     */
    public static ContentValues buildContentValuesForClearCloudColunms() {
        ContentValues contentValues = new ContentValues();
        contentValues.putNull("_global_id");
        contentValues.putNull("_file_id");
        contentValues.putNull("_md5");
        contentValues.putNull("cloud_size");
        contentValues.putNull("cloud_width");
        contentValues.putNull("cloud_height");
        contentValues.putNull("_upload_data");
        int i = DEFAULT_VALUE;
        contentValues.put("_file_md5_changed", Integer.valueOf(i));
        contentValues.put("_file_download_status", Integer.valueOf(i));
        contentValues.put("_file_upload_status", Integer.valueOf(i));
        contentValues.putNull("_file_sync_count");
        contentValues.putNull("_file_sync_time");
        contentValues.put("_operation", Integer.valueOf(i));
        contentValues.put("_sync_percent", Integer.valueOf(i));
        contentValues.put("_latest_file_usage_time", Integer.valueOf(i));
        // Value 8 is the status that setLatestFileUsageTime filters on, so reset rows stay
        // eligible for usage-time updates.
        contentValues.put("local_file_status", (Integer) 8);
        contentValues.put("_is_support_compressed", Integer.valueOf(i));
        contentValues.put("_auto_download_origin", Integer.valueOf(i));
        contentValues.putNull("_sys_version");
        contentValues.putNull("_file_check_payload");
        contentValues.putNull("_cloud_data_status");
        return contentValues;
    }

    /**
     * Undoes local sync state in three phases: cancel in-flight downloads, delete non-trashed
     * synced files page by page, then delete trashed ones. The flag z widens which rows count as
     * synced (see getNeedDeleteFilePath). Deleted paths are counted for tracking and sent as one
     * list to the deletion trace.
     */
    public static void deleteLocalSyncedData(Context context, boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        int pageSize = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
        String[] strArr = {"_upload_data"};
        // Selects records that have both cloud ids and download status 1; their _upload_data JSON
        // is rebuilt into ImageFile objects for the cancel call.
        Cursor query = LocalSyncDataVisitor.INSTANCE.query(strArr, "_file_id IS NOT NULL AND _global_id IS NOT NULL AND _file_download_status=1", null, null);
        if (query == null) {
            if (query != null) {
                query.close();
            }
        } else {
            try {
                ArrayList arrayList = new ArrayList();
                while (query.moveToNext()) {
                    // Rows whose JSON cannot be parsed yield null and are skipped rather than
                    // aborting the cancel.
                    ImageFile fromJson = ImageFile.fromJson(query.getString(0));
                    if (fromJson != null) {
                        arrayList.add(fromJson);
                    }
                }
                CloudSyncFileManager.getInstance(context).cancelDownloadFiles(arrayList);
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            query.close();
        }
        long currentTimeMillis2 = System.currentTimeMillis();
        GLog.i(TAG, "clearLocalSyncedFile, start.deleteAllUploadFile = " + z);
        // Delete files that are not in the recycle bin, page by page
        ArrayList arrayList2 = new ArrayList();
        // Offset stays 0 on every pass because each page's rows are removed from the sync records
        // before the next query, so the next query returns the following rows. For example, 1,200
        // matching rows give pages of 500, 500 and 200, and the loop stops after the 200-row page.
        while (true) {
            // false selects rows outside the recycle bin; z is passed through to choose the status
            // filter.
            List<SyncFileInfo> needDeleteFilePath = getNeedDeleteFilePath(0, 500, false, z);
            GLog.d(TAG, null, new ListSizeLogSupplier(needDeleteFilePath, 5));
            HashMap hashMap = new HashMap();
            if (!needDeleteFilePath.isEmpty()) {
                needDeleteFilePath.forEach(new MapPutConsumer(hashMap, 0));
            }
            // Files are deleted using the media ids collected in the map, and the map keys are
            // then used to drop the matching sync rows whether or not each file delete succeeded.
            List<String> deleteFileListByMediaID = FileOperationUtils.deleteFileListByMediaID(hashMap);
            LocalSyncDataVisitor.INSTANCE.batchDeleteByData(new ArrayList(hashMap.keySet()));
            // MediaStore entries are cleaned up only when files were actually deleted and
            // manage-file access is supported.
            if (!deleteFileListByMediaID.isEmpty() && MediaStoreDataVisitor.isSupportManageFile()) {
                MediaStoreDataVisitor.deleteMediaFileByPathQ(deleteFileListByMediaID);
            }
            arrayList2.addAll(deleteFileListByMediaID);
            // A short page means the query ran out of rows; a full page of 500 means more may
            // remain.
            if (needDeleteFilePath.size() < 500) {
                break;
            }
        }
        // Delete files that are in the recycle bin, page by page
        ArrayList arrayList3 = new ArrayList();
        while (true) {
            // true selects trashed rows; these are removed by plain file deletion, with no media
            // id and no MediaStore cleanup.
            List<SyncFileInfo> needDeleteFilePath2 = getNeedDeleteFilePath(0, 500, true, z);
            ArrayList arrayList4 = new ArrayList();
            needDeleteFilePath2.forEach(new ResultCollector(arrayList4, 1));
            List<String> deleteFileList = FileOperationUtils.deleteFileList(arrayList4);
            LocalSyncDataVisitor.INSTANCE.batchDeleteByData(arrayList4);
            arrayList3.addAll(deleteFileList);
            if (needDeleteFilePath2.size() < 500) {
                break;
            }
        }
        // Total is captured before the trashed list is merged in, because tracking needs the two
        // counts apart.
        int size = arrayList2.size() + arrayList3.size();
        CloudSyncTrackHelper.trackLogout(arrayList2.size(), arrayList3.size());
        arrayList2.addAll(arrayList3);
        CloudFileDeletionTrace.getInstance(context).submitTraceRequest(arrayList2, "MediaDelete", "ClearSyncInfo", true);
        GLog.i(TAG, "clearLocalSyncedFile, deleteCount =" + size + "cost time=" + (System.currentTimeMillis() - currentTimeMillis2));
        // A full media rescan follows only when manage-file access is supported, mirroring the
        // MediaStore deletions above.
        if (MediaStoreDataVisitor.isSupportManageFile()) {
            MediaStoreScannerHelper.notifyMediaAllDirScan(context, MediaStoreScannerHelper.ScanScene.SCENE_CLEAR_USER_INFO, false);
        }
        GLog.i(TAG, LogTextBuilderUtils.newLogBuilder("deleteLocalSyncedData, end. cost time=").append(System.currentTimeMillis() - currentTimeMillis).toString());
    }

    /**
     * Returns null rather than an empty array when the list is empty; otherwise it gives the mData
     * paths in list order.
     */
    public static String[] imageListToPathArray(List<ImageFile> list) {
        if (CollectionConvertUtils.isEmpty(list)) {
            return null;
        }
        String[] strArr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strArr[i] = list.get(i).mData;
        }
        return strArr;
    }

    /**
     * Marks each file as not supporting compression and rewrites its upload data, batching the
     * updates keyed by _data.
     */
    public static void updateIsSupportCompressedToNO(List<ImageFile> list) {
        HashMap hashMap = new HashMap();
        for (ImageFile imageFile : list) {
            // The flag must be set on the object before makeUploadData so the serialized upload
            // data carries the new value.
            imageFile.mIsSupportCompressed = 0;
            ContentValues contentValues = new ContentValues();
            contentValues.put("_is_support_compressed", 0);
            contentValues.put("_upload_data", imageFile.makeUploadData(false));
            // Map keyed by path, so a duplicate path keeps only its last ContentValues.
            hashMap.put(imageFile.mData, contentValues);
        }
        LocalSyncDataVisitor.INSTANCE.applyBatchUpdate(hashMap, "_data", null);
    }

    /**
     * This and the next three helpers pass the same fixed pair of selectors to BaseProviderUtils,
     * so all four address the same directory table.
     */
    public static Cursor queryDir(String[] strArr, String str, String[] strArr2, String str2) {
        return BaseProviderUtils.query(2, 4, strArr, str, strArr2, str2);
    }

    public static int deleteDir(String str, String[] strArr) {
        return BaseProviderUtils.delete(2, 4, str, strArr);
    }

    public static int updateDir(ContentValues contentValues, String str, String[] strArr) {
        return BaseProviderUtils.update(2, 4, contentValues, str, strArr);
    }

    public static Uri insertDir(ContentValues contentValues) {
        return BaseProviderUtils.insert(2, 4, contentValues);
    }

    /**
     * Returns {row count, sum of cloud_size} for rows matching the compressed-data condition. Both
     * stay 0 when nothing is synced, when the cursor is null or empty, or when an exception is
     * caught and logged.
     */
    public static long[] getCompressedDataInfo() {
        long[] jArr = new long[2];
        // Skips the aggregate query entirely when there are no synced records.
        if (LocalSyncDataVisitor.INSTANCE.getAllSyncedCount() == 0) {
            return jArr;
        }
        try {
            Cursor query = LocalSyncDataVisitor.INSTANCE.query(new String[]{"count(*)", "sum(cloud_size)"}, BaseSyncProviderUtils.getCompressedDataWhere(), null, null);
            if (query != null) {
                try {
                    if (query.moveToNext()) {
                        jArr[0] = query.getLong(0);
                        jArr[1] = query.getLong(1);
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (query != null) {
                query.close();
            }
        } catch (Exception e) {
            LogStringHelper.logDebugException("getCompressedDataInfo, e: ", e, "CloudSyncProviderUtils");
        }
        return jArr;
    }

    /**
     * Queries one page of cloud-only records whose local files should be deleted.
     */
    public static List<SyncFileInfo> getNeedDeleteFilePath(int i, int i2, boolean z, boolean z2) {
        List<SyncFileInfo> emptyList;
        // Keeps cloud-only rows that are trashed or not, depending on z. z2 true accepts any
        // local_file_status above 2; false accepts only status 4.
        String concat3 = CommonMathUtils.concat3(DatabaseUtils.getOnlyCloudWhere() + " AND " + DatabaseUtils.getTrashedWhere("local_media", z), " AND ", z2 ? "local_file_status > 2" : "local_file_status = 4");
        // Sort clause that carries the page window after LIMIT, with i as the offset and i2 as the
        // row count, in ascending _id order so pages are stable.
        String joinWithIndices = CommonUtils2.joinWithIndices("_id ASC  LIMIT ", i, ",", i2);
        ArrayList arrayList = new ArrayList();
        try {
            Cursor query = LocalSyncDataVisitor.INSTANCE.query(new String[]{"_data", "media_id"}, concat3, null, joinWithIndices);
            try {
                // A null or empty cursor yields a fresh empty list, so callers can call isEmpty
                // and size without a null check.
                if (query == null || query.getCount() <= 0) {
                    emptyList = new ArrayList<>();
                    if (query != null) {
                        query.close();
                    }
                    return emptyList;
                }
                GLog.d(TAG, null, new CloudSyncLogMessage(query, 1));
                int columnIndex = query.getColumnIndex("_data");
                int columnIndex2 = query.getColumnIndex("media_id");
                while (query.moveToNext()) {
                    String string = query.getString(columnIndex);
                    // Rows with an empty _data path are dropped, so a page may hold fewer entries
                    // than the query returned.
                    if (!TextUtils.isEmpty(string)) {
                        SyncFileInfo syncFileInfo = new SyncFileInfo();
                        syncFileInfo.filePath = string;
                        syncFileInfo.mediaId = query.getInt(columnIndex2);
                        arrayList.add(syncFileInfo);
                    }
                }
                query.close();
            } catch (Throwable th) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            GLog.e(TAG, "getNeedDeleteFilePath, e=", e);
        }
        return arrayList;
    }

    /**
     * Mutable pair of a file path and its media id; the defaults of an empty path and -1 apply
     * only until the query fills them.
     */
    public static class SyncFileInfo {
        public String filePath;
        public int mediaId;

        public SyncFileInfo() {
            this.filePath = "";
            this.mediaId = -1;
        }
    }

    /**
     * Stamps the usage time j on rows whose _data is in strArr and whose local_file_status is 8.
     * It does nothing for a null or empty array or when album sync is disabled, and z is only
     * logged.
     */
    public static void setLatestFileUsageTime(String[] strArr, boolean z, long j) {
        if (strArr == null || strArr.length == 0 || !CloudSyncStatusManager.getInstance().isAlbumSyncEnable()) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_latest_file_usage_time", Long.valueOf(j));
            // The IN clause is built for strArr.length entries and strArr is bound as the
            // selection args, so the two must stay the same size.
            GLog.v(TAG, "setLatestFileUsageTime, all count=" + strArr.length + ", update count=" + LocalSyncDataVisitor.INSTANCE.update(contentValues, "local_file_status = 8 AND " + BaseProviderUtils.getWhereForInKeyword(strArr.length, "_data"), strArr) + ", isRecycle=" + z);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("setLatestFileUsageTime, e=", e, TAG);
        }
    }

    /**
     * Returns true when no valid, non-trashed media row exists, including when the query returns a
     * null cursor.
     */
    public static boolean isMediaItemEmpty() {
        // Requests only _id with a trailing "1" argument, since one row is enough to prove the
        // table is not empty.
        Cursor query = BaseProviderUtils.query(0, 0, new String[]{"_id"}, DatabaseUtils.getDataValidWhere() + " AND " + DatabaseUtils.getFilterOutTrashedWhere("local_media"), null, null, "1");
        boolean z = true;
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    z = false;
                }
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        return z;
    }

    /**
     * True only when the sync-all row exists and its first _switch_state is 1; a missing row, a
     * null cursor or any exception gives false.
     */
    public static boolean isSyncAllSwitchOpen() {
        try {
            Cursor queryDir = queryDir(new String[]{"_switch_state"}, "_dir_path = ? ", new String[]{"sync_all_album_0100"}, null);
            if (queryDir != null) {
                try {
                    // The cursor is closed here before the early return, because the shared close
                    // further down is skipped on this path.
                    if (queryDir.moveToFirst() && queryDir.getInt(0) == 1) {
                        queryDir.close();
                        return true;
                    }
                } catch (Throwable th) {
                    try {
                        queryDir.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (queryDir != null) {
                queryDir.close();
            }
        } catch (Exception e) {
            GLog.e(TAG, "getAllowSyncAllSwitch: ", e);
        }
        return false;
    }

    /**
     * Checks only whether the sync-all row exists, whatever its switch state is; errors are logged
     * and treated as absent.
     */
    public static boolean isExitSyncAllAlbumSwitch() {
        try {
            Cursor queryDir = queryDir(null, "_dir_path = ? ", new String[]{"sync_all_album_0100"}, null);
            boolean z = false;
            if (queryDir != null) {
                try {
                    if (queryDir.getCount() > 0) {
                        z = true;
                    }
                } catch (Throwable th) {
                    try {
                        queryDir.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (queryDir != null) {
                queryDir.close();
            }
            return z;
        } catch (Exception e) {
            GLog.e(TAG, "isExitSyncAllAlbumSwitch: ", e);
            return false;
        }
    }

    /**
     * Inserts the sync-all row in the on state only when z is true and no such row exists yet,
     * which prevents duplicates. Passing false does nothing and does not turn the switch off.
     */
    public static void insertSyncAllAlbumSwitch(boolean z) {
        if (z && !isExitSyncAllAlbumSwitch()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_modify_time", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("_operation", (Integer) 1);
            contentValues.put("_switch_state", (Integer) 1);
            contentValues.put("_dir_name", "sync_all_album_0100");
            contentValues.put("_dir_path", "sync_all_album_0100");
            insertDir(contentValues);
        }
    }

    /**
     * Turns the sync-all row off with operation 3 and a fresh modify time; if the row is missing,
     * the update matches nothing.
     */
    public static void closeSyncAllAlbumSwitch() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_modify_time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("_operation", (Integer) 3);
        contentValues.put("_switch_state", (Integer) 0);
        updateDir(contentValues, "_dir_path = ? ", new String[]{"sync_all_album_0100"});
    }

    /**
     * Flips every directory row whose switch is 0 to 1, the sync-all row included if it is off,
     * and stamps operation 3 with the current time.
     */
    public static void openAllCloseAlbumSyncSwitch() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_modify_time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("_operation", (Integer) 3);
        contentValues.put("_switch_state", (Integer) 1);
        updateDir(contentValues, "_switch_state = ? ", new String[]{Integer.toString(0)});
    }

    /**
     * True only when the bucket id in str appears in the list of switched-off bucket ids; a null
     * or empty list gives false.
     */
    public static boolean isSwitchCloseBucketId(Context context, String str) {
        List<Integer> switchOffBucketIds = SyncAlbumConfigUtil.getSwitchOffBucketIds(context, false);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric str, and this
        // method does not catch it.
        int parseInt = Integer.parseInt(str);
        return (switchOffBucketIds == null || switchOffBucketIds.isEmpty() || !switchOffBucketIds.contains(Integer.valueOf(parseInt))) ? false : true;
    }

    /**
     * Gathers the local album bucket names, then returns true on the first directory row with
     * switch 0 whose _dir_name matches one of them. With no names, the query is skipped and the
     * result is false.
     */
    public static boolean isExitAlbumSyncSwitchClose(Context context) {
        SparseArray<BucketHelper.BucketEntry> loadBucketEntries = BucketHelper.loadBucketEntries(context, 3, false);
        ArrayList arrayList = new ArrayList();
        int size = loadBucketEntries.size();
        for (int i = 0; i < size; i++) {
            BucketHelper.BucketEntry valueAt = loadBucketEntries.valueAt(i);
            if (valueAt != null) {
                String str = valueAt.mBucketName;
                if (!TextUtils.isEmpty(str)) {
                    // A single leading slash is removed so names match _dir_name, for example
                    // "/Camera" becomes "Camera".
                    if (str.startsWith("/")) {
                        str = str.substring(1);
                    }
                    arrayList.add(str);
                }
            }
        }
        if (!arrayList.isEmpty()) {
            try {
                // Only switched-off rows are fetched; errors are logged and the method falls
                // through to false.
                Cursor queryDir = queryDir(null, "_switch_state = ? ", new String[]{Integer.toString(0)}, null);
                if (queryDir != null) {
                    try {
                        if (queryDir.getCount() > 0) {
                            int columnIndex = queryDir.getColumnIndex("_dir_name");
                            while (queryDir.moveToNext()) {
                                if (arrayList.contains(queryDir.getString(columnIndex))) {
                                    queryDir.close();
                                    return true;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            queryDir.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                }
                if (queryDir != null) {
                    queryDir.close();
                }
            } catch (Exception e) {
                GLog.e(TAG, "isExitAlbumSyncSwitchClose: ", e);
            }
        }
        return false;
    }

    /**
     * Reads the first column of the count projection over the whole directory table; a null
     * cursor, no row or an exception gives 0.
     */
    public static int getAllDirCount() {
        try {
            Cursor queryDir = queryDir(DatabaseUtils.getCountProjection(), null, null, null);
            if (queryDir != null) {
                try {
                    if (queryDir.moveToFirst()) {
                        int i = queryDir.getInt(0);
                        queryDir.close();
                        return i;
                    }
                } catch (Throwable th) {
                    try {
                        queryDir.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (queryDir != null) {
                queryDir.close();
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getAllDirCount, e = ", e, TAG);
        }
        return 0;
    }
}
