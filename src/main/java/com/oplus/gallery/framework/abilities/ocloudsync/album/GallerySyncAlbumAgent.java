/*
 * Bridges cloud metadata sync for album directory records and the local dir table reached through
 * CloudSyncProviderUtils. For backup, getDirtyData turns rows whose _operation is nonzero and
 * below 20 into CustomAlbumMetaData through getDirArray, and processBackupResultFromServer writes
 * the returned record id and sys version back while resetting _operation. For recovery,
 * processRecoveryDataFromServer collapses server records to one per dir path with
 * mergeServerMetaData before SyncAlbumConfigUtil applies them. The shared hasSwitchedOffDir flag
 * is cleared by onMetaDataBackupStart, set while reading rows whose switch state is 0, and read by
 * onMetaDataRecoveryEnd. Several entry points first block on
 * dataManager.waitForClearSyncInfoLocked.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.cloudkitlib.metadata.DirtyBackupData;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncDataManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager;
import com.oplus.gallery.framework.abilities.ocloudsync.OCloudSyncApi;
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumFields;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.DefaultAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide agent called at the start, end and result steps of album dir metadata backup and
 * recovery; it holds no per-call state apart from hasSwitchedOffDir.
 */
public class GallerySyncAlbumAgent {

    private static final String TAG = "GallerySyncAlbumAgent";
    /**
     * Volatile so that a thread skipping the lock in getInstance still sees a fully constructed
     * agent.
     */
    public static volatile GallerySyncAlbumAgent instance;
    public final CloudSyncDataManager dataManager;
    public final Context context;
    /**
     * Set to true by getDirArray and reset only by onMetaDataBackupStart, so it carries across
     * calls until the next logged-in backup starts.
     */
    public boolean hasSwitchedOffDir = false;

    /**
     * Uses the application context so the singleton keeps no reference to a shorter-lived context.
     */
    public GallerySyncAlbumAgent() {
        this.context = ContextGetter.context.getApplicationContext();
        this.dataManager = CloudSyncDataManager.getInstance();
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * each creating an agent.
     */
    public static GallerySyncAlbumAgent getInstance() {
        if (instance == null) {
            synchronized (GallerySyncAlbumAgent.class) {
                if (instance == null) {
                    instance = new GallerySyncAlbumAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps one entry per dir path: an entry whose switch is open wins over a closed one,
     * otherwise the one with the higher sys version wins.
     */
    public final void mergeServerMetaData(List<CustomAlbumMetaData> processDataArray,
            Map<String, CustomAlbumMetaData> dirDataHashMap) {
        int size = processDataArray.size();
        for (int i = 0; i < size; i++) {
            CustomAlbumMetaData dirInfoMetaData = processDataArray.get(i);
            if (GallerySyncManager.Companion.getTEST_ENABLE()) {
                GLog.d(TAG, "processRecoveryDataFromServer, dirInfoMetaData=" + dirInfoMetaData);
            }
            CustomAlbumFields customAlbumFields = dirInfoMetaData.getCustomFields();
            // A nonzero sys status or missing custom fields means the record is skipped and only
            // logged, so it never enters the map.
            if (dirInfoMetaData.getSysStatus() != 0 || customAlbumFields == null) {
                GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("processRecoveryDataFromServer  continue sysRecordId: ")
                        .append(dirInfoMetaData.getSysRecordId())
                        .append(" sysStatus:")
                        .append(dirInfoMetaData.getSysStatus())
                        .append("customAlbumFields not null : ").append(customAlbumFields != null)
                        .toString());
            } else {
                String dirPath = customAlbumFields.getDirPaths();
                // Records without a dir path are dropped without a log entry.
                if (dirPath != null) {
                    CustomAlbumMetaData existMetaData =
                            dirDataHashMap.getOrDefault(dirPath, null);
                    if (existMetaData == null) {
                        dirDataHashMap.put(dirPath, dirInfoMetaData);
                    } else {
                        // Only a switch value of exactly 1 counts as open; any other value is
                        // treated as closed.
                        boolean switchStatus = customAlbumFields.getSwitchStatus().intValue() == 1;
                        boolean existSwitchStatus =
                                existMetaData.getCustomFields().getSwitchStatus().intValue() == 1;
                        // Example: the stored entry is closed with version 9 and the incoming one
                        // is open with version 3, so the incoming one replaces it despite its
                        // lower version.
                        if (switchStatus && !existSwitchStatus) {
                            dirDataHashMap.replace(dirPath, dirInfoMetaData);
                        } else if (!switchStatus && existSwitchStatus) {
                        } else {
                            // Strict comparison, so with equal versions the entry seen first stays
                            // in the map.
                            if (dirInfoMetaData.getSysVersion() > existMetaData.getSysVersion()) {
                                dirDataHashMap.replace(dirPath, dirInfoMetaData);
                            }
                        }
                        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("processRecoveryDataFromServer existMetaData dirPath: ")
                                .append(PathMask.INSTANCE.mask(dirPath)).append(" switchStatus: ").append(switchStatus).append(",")
                                .append(existSwitchStatus).append(" sysVersion:")
                                .append(dirInfoMetaData.getSysVersion()).append(", ")
                                .append(existMetaData.getSysVersion()).toString());
                    }
                }
            }
        }
    }

    @NotNull
    public DirtyBackupData<CustomAlbumMetaData> getAllData() {
        // Every dirty row goes into the normal list; nothing is placed in any other list of
        // DirtyBackupData.
        DirtyBackupData<CustomAlbumMetaData> dirtyBackupData = new DirtyBackupData<>();
        List<CustomAlbumMetaData> dirList = getDirtyData();
        dirtyBackupData.getNormalList().addAll(dirList);
        GLog.d(TAG, new StringBuilder().append("getAllData, data size=")
                .append(dirtyBackupData.getNormalList().size()).toString());
        return dirtyBackupData;
    }

    /**
     * Counts dir rows that already carry a global id, meaning rows the server has assigned a
     * record id.
     */
    public int getBackedUpMetadataTotalCount() {
        String selection = "_global_id IS NOT NULL";
        Cursor cursor = CloudSyncProviderUtils.queryDir(DatabaseUtils.getCountProjection(),
                selection, null, null);
        try {
            // A null cursor or an empty result gives 0.
            int count = cursor != null && cursor.moveToNext()
                    ? cursor.getInt(0) : 0;
            if (cursor != null) {
                cursor.close();
            }
            return count;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }

    /**
     * Maps each cursor row to a CustomAlbumMetaData. As side effects it sets hasSwitchedOffDir for
     * any row with switch state 0 and appends the path of each row with switch state 1 to
     * openDirPathArray. A null or empty cursor returns an empty list and leaves both untouched.
     */
    public ArrayList<CustomAlbumMetaData> getDirArray(Cursor cursor,
            ArrayList<String> openDirPathArray) {
        ArrayList<CustomAlbumMetaData> arrayList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("getDirtyData, count = ").append(cursor.getCount()).toString());
            }
            // Column indices are looked up once before the loop; the cursor must project every one
            // of these columns, as the projection in getDirtyData does.
            int itemIdIndex = cursor.getColumnIndex("_id");
            int dirNameIndex = cursor.getColumnIndex("_dir_name");
            int dirPathIndex = cursor.getColumnIndex("_dir_path");
            int dirGlobalIndex = cursor.getColumnIndex("_global_id");
            int dirTypeIndex = cursor.getColumnIndex("_dir_type");
            int switchStateIndex = cursor.getColumnIndex("_switch_state");
            int createTimeIndex = cursor.getColumnIndex("_create_time");
            int dirModifyTime = cursor.getColumnIndex("_modify_time");
            int fileCountIndex = cursor.getColumnIndex("_dir_file_count");
            int dirContentTypeIndex = cursor.getColumnIndex("_dir_content_type");
            int metaDataIndex = cursor.getColumnIndex("_meta_data");
            int operationIndex = cursor.getColumnIndex("_operation");
            int dirDisplayNameIndex = cursor.getColumnIndex("_dir_display_name");
            int dirSysVersionIndex = cursor.getColumnIndex("_sys_version");
            do {
                int checkId = cursor.getInt(itemIdIndex);
                String dirName = cursor.getString(dirNameIndex);
                String dirPath = cursor.getString(dirPathIndex);
                String globalId = cursor.getString(dirGlobalIndex);
                int dirType = cursor.getInt(dirTypeIndex);
                int switchStatus = cursor.getInt(switchStateIndex);
                long createTime = cursor.getLong(createTimeIndex);
                long modifyTime = cursor.getLong(dirModifyTime);
                int dirCount = cursor.getInt(fileCountIndex);
                int dirContentType = cursor.getInt(dirContentTypeIndex);
                String metaData = cursor.getString(metaDataIndex);
                int operation = cursor.getInt(operationIndex);
                String dirDisplayName = cursor.getString(dirDisplayNameIndex);
                long dirSysVersion = cursor.getLong(dirSysVersionIndex);
                CustomAlbumFields customFields = new CustomAlbumFields();
                // The record id, create time and sys version go into the sys record, and the
                // remaining columns go into the custom fields.
                CloudMetaDataRecord sysFields = new CloudMetaDataRecord();
                customFields.setDirId(checkId);
                customFields.setDirName(dirName);
                customFields.setDirPaths(dirPath);
                customFields.setDirType(dirType);
                sysFields.setSysRecordId(globalId);
                customFields.setSwitchStatus(switchStatus);
                sysFields.setSysCreateTime(createTime);
                customFields.setModifyTime(modifyTime);
                customFields.setDirFileCount(dirCount);
                customFields.setDirContentType(dirContentType);
                customFields.setMetaData(metaData);
                customFields.setDirDisplayName(dirDisplayName);
                sysFields.setSysVersion(dirSysVersion);
                CustomAlbumMetaData dirItem = new CustomAlbumMetaData(sysFields, customFields);
                dirItem.setItemId(checkId);
                dirItem.setOperation(operation);
                // The unique id is the MD5 of the dir path, so the same path always yields the
                // same unique id.
                dirItem.setSysUniqueId(OCloudSyncApi.INSTANCE.getMD5(dirPath));
                arrayList.add(dirItem);
                // A switch state other than 0 or 1 neither sets the flag nor adds the path.
                if (switchStatus == 0) {
                    this.hasSwitchedOffDir = true;
                }
                if (switchStatus == 1) {
                    openDirPathArray.add(dirPath);
                }
                if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                    GLog.d(TAG,
                            new StringBuilder().append("getDirArray, backUp dirPath: ")
                                    .append(dirPath)
                                    .append(" switchStatus: ").append(switchStatus).toString());
                }
            } while (cursor.moveToNext());
        }
        return arrayList;
    }

    @NotNull
    public ArrayList<CustomAlbumMetaData> getDirtyData() {
        ArrayList<CustomAlbumMetaData> dirtyArray = new ArrayList<>();
        ArrayList<String> openDirPathArray = new ArrayList<>();
        String[] subQuery = new String[] {"_id", "_dir_name", "_dir_path", "_dir_type", "_switch_state",
                "_global_id", "_create_time", "_modify_time", "_dir_file_count", "_dir_content_type",
                "_meta_data", "_operation", "_dir_display_name", "_sys_version"};
        // Example: _operation 1 or 3 is selected, while 0 and 20 are not. A NULL _operation fails
        // the "< 20" test in SQL, so it is excluded too.
        String selection = "_operation IS NOT 0 AND _operation < 20";
        // Blocks until clearing of sync info is done, so the query does not read rows that are
        // being cleared.
        this.dataManager.waitForClearSyncInfoLocked("getDirtyData");
        try {
            Cursor cursor = CloudSyncProviderUtils.queryDir(subQuery, selection, null, null);
            try {
                dirtyArray = getDirArray(cursor, openDirPathArray);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("getDirtyData, found exception: ", e, TAG);
        }
        return dirtyArray;
    }

    /**
     * Uses the same dirty selection as getDirtyData but projects only _id and checks the row
     * count, without building any objects.
     */
    public boolean hasDirtyData() {
        boolean hasDirtyData = false;
        String[] subQuery = new String[] {"_id"};
        String selection = "_operation IS NOT 0 AND _operation < 20";
        this.dataManager.waitForClearSyncInfoLocked("getDirtyCursor");
        Cursor cursor = CloudSyncProviderUtils.queryDir(subQuery, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    hasDirtyData = true;
                }
            } catch (Throwable th) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        // On the normal path the cursor is closed here; the catch above closes it only when
        // getCount throws.
        if (cursor != null) {
            cursor.close();
        }
        return hasDirtyData;
    }

    public boolean onConfigInfo(List<DefaultAlbumMetaData> configDataArray) {
        // A null or empty list returns false before waiting on the data manager.
        if (configDataArray == null || configDataArray.isEmpty()) {
            GLog.d(TAG, "onConfigInfo is null");
            return false;
        }
        GLog.d(TAG, "onConfigInfo");
        this.dataManager.waitForClearSyncInfoLocked("onConfigInfo");
        return SyncAlbumConfigUtil.updateSyncAlbumDirConfig(configDataArray, this.context);
    }

    public void onMetaDataBackupEnd() {
        GLog.d(TAG, "onMetaDataBackupEnd");
        // Stores the current wall-clock time as the anchor of the last completed dir metadata
        // backup.
        CloudStatusPref.setMetaDirDataBackupAnchor(this.context, System.currentTimeMillis());
    }

    public void onMetaDataBackupStart() {
        GLog.d(TAG, "onMetaDataBackupStart");
        // When logged out, hasSwitchedOffDir keeps its previous value.
        if (!AccountManager.INSTANCE.isLogin()) {
            GLog.e(TAG, "onMetaDataBackupStart log out.");
        } else {
            this.hasSwitchedOffDir = false;
        }
    }

    /**
     * Refreshes the bucket id cache and cancels uploads for closed dirs only when getDirArray has
     * seen a switched-off dir since the last backup start. It then stores the recovery anchor and
     * always returns true.
     */
    public boolean onMetaDataRecoveryEnd() {
        GLog.d(TAG, "onMetaDataRecoveryEnd");
        SyncAlbumConfigUtil.updateBucketIdsCache(this.context);
        if (this.hasSwitchedOffDir) {
            CloudSyncFileManager.getInstance(this.context).cancelCloseDirUploadFiles();
        }
        CloudStatusPref.setMetaDirDataRecoveryAnchor(this.context, System.currentTimeMillis());
        return true;
    }

    public void onMetaDataRecoveryStart() {
        GLog.d(TAG, "onMetaDataRecoveryStart");
        long startTimeMs = System.currentTimeMillis();
        // Recovery is delegated synchronously, and the elapsed time is logged after it returns.
        GalleryAlbumDataSync syncManager = GalleryAlbumDataSync.getInstance();
        syncManager.recoveryAlbumDirData(this.context);
        VisionLogHelper.logElapsedSince(startTimeMs,
                new StringBuilder().append("onMetaDataRecoveryStart, cost time: "), TAG);
    }

    public ProcessResult processBackupResultFromServer(List<CustomAlbumMetaData> responseDataArray,
            boolean closeDirBackupSuccess) {
        boolean allSuccess;
        // An empty or null response counts as full success with error code 0.
        if (responseDataArray == null || responseDataArray.isEmpty()) {
            return new ProcessResult(true, 0);
        }
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.d(TAG,
                    LogTextBuilderUtils.newLogBuilder("processBackupResultFromServer, ")
                            .append(responseDataArray.size()).append(" items.").toString());
        }
        int successCount = 0;
        int errorCode = 0;
        int size = responseDataArray.size();
        for (int i = 0; i < size; i++) {
            CustomAlbumMetaData dirItem = responseDataArray.get(i);
            String operatorType = dirItem.getOperatorType();
            String sysRecordId = dirItem.getSysRecordId();
            long sysVersion = dirItem.getSysVersion();
            Integer itemId = dirItem.getItemId();
            // An item without a record id or item id sets errorCode to 2 and is not counted as a
            // success. If several items fail, only the last error code is kept.
            if (TextUtils.isEmpty(sysRecordId) || itemId == null) {
                errorCode = 2;
            } else {
                ContentValues values = new ContentValues();
                // With closeDirBackupSuccess the row is set to _operation 3, which is still below
                // 20 and so stays in the dirty selection; otherwise 0 removes it from that
                // selection.
                values.put("_operation", Integer.valueOf(closeDirBackupSuccess ? 3 : 0));
                // The global id is written only for created records; other operator types keep the
                // stored id.
                if ("create".equals(operatorType)) {
                    values.put("_global_id", sysRecordId);
                }
                values.put("_sys_version", Long.valueOf(sysVersion));
                String selection = "_id=?";
                int updateCount =
                        CloudSyncProviderUtils.updateDir(values, selection, new String[] {itemId.toString()});
                successCount += updateCount;
                if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                    LogStringHelper.appendBooleanAndLogDebug(
                            new StringBuilder().append(
                                    "processBackupResultFromServer, update itemId:")
                                    .append(itemId).append(", operatorType:")
                                    .append(operatorType).append(", success:"),
                            updateCount > 0, TAG);
                }
            }
        }
        // Example: three items where one lacks a record id and two each update one row give 2 !=
        // 3, so the result is (false, 2).
        if (successCount == responseDataArray.size()) {
            allSuccess = true;
        } else {
            allSuccess = false;
        }
        return new ProcessResult(allSuccess, errorCode);
    }

    public void processRecoveryDataFromServer(List<CustomAlbumMetaData> processDataArray,
            boolean isSingleDir) {
        // Waits before the empty check, so even an empty call blocks while sync info is being
        // cleared.
        this.dataManager.waitForClearSyncInfoLocked("processRecoveryDataFromServer");
        Map<String, CustomAlbumMetaData> dirDataHashMap = new HashMap<>();
        try {
            if (processDataArray == null || processDataArray.size() <= 0) {
                GLog.w(TAG, "processRecoveryDataFromServer, packetArray is null");
                return;
            }
            GLog.d(TAG, "processRecoveryDataFromServer, packetArray size=" + processDataArray.size());
            mergeServerMetaData(processDataArray, dirDataHashMap);
            if (dirDataHashMap.size() > 0) {
                ArrayList<String> autoSyncDirArray = new ArrayList<>();
                // Only the merged entries, one per dir path, are applied to local albums;
                // autoSyncDirArray is filled by that call.
                ArrayList<CustomAlbumMetaData> dirInfoMetaData = new ArrayList<>(dirDataHashMap.values());
                SyncAlbumConfigUtil.processRecoveryAlbumDirs(this.context, dirInfoMetaData, autoSyncDirArray);
                boolean hasAlbumChange =
                        SyncAlbumConfigUtil.getHasAlbumDirChangeToClose(dirInfoMetaData);
                // Both provider switch checks must hold before the all-album switch is changed.
                boolean isExitAlbumSyncOpen =
                        CloudSyncProviderUtils.isSyncAllSwitchOpen()
                                && CloudSyncProviderUtils.isExitAlbumSyncSwitchClose(this.context);
                // If any merged dir changed to closed, the all-album switch is closed; otherwise
                // all closed album sync switches are opened.
                if (isExitAlbumSyncOpen) {
                    if (hasAlbumChange) {
                        CloudSyncProviderUtils.closeSyncAllAlbumSwitch();
                    } else {
                        CloudSyncProviderUtils.openAllCloseAlbumSyncSwitch();
                    }
                }
                if (autoSyncDirArray.size() > 0) {
                    if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                        GLog.v(TAG, "processRecoveryDataFromServer, backupOrRecoveryGallery");
                    }
                    // The corrector runs only for a multi-dir recovery that produced auto-sync
                    // dirs, and it receives whether the raw server list held more than one record.
                    if (!isSingleDir) {
                        new SyncAlbumDirDataCorrector().run(processDataArray.size() > 1);
                    }
                }
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("processRecoveryDataFromServer, error=", e, TAG);
        }
    }

    /**
     * Clears the global id and sys version and sets _operation to 1, which brings each row back
     * into the dirty selection as a record without a server id.
     */
    public ProcessResult resetMetadata(List<CustomAlbumMetaData> responseDataArray) {
        boolean allSuccess;
        int successCount = 0;
        for (CustomAlbumMetaData dirItem : responseDataArray) {
            // Items without an item id are skipped but still count toward the list size, so any
            // skip makes allSuccess false.
            if (dirItem.getItemId() == null) {
                continue;
            }
            String itemIdStr = dirItem.getItemId().toString();
            ContentValues values = new ContentValues();
            values.putNull("_global_id");
            values.put("_operation", Integer.valueOf(1));
            values.putNull("_sys_version");
            String selection = "_id=?";
            int updateCount = CloudSyncProviderUtils.updateDir(values, selection, new String[] {itemIdStr});
            successCount += updateCount;
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                CommonUtils2.logDebug("resetMetadata, updateCount is ", updateCount, TAG);
            }
        }
        if (successCount == responseDataArray.size()) {
            allSuccess = true;
        } else {
            allSuccess = false;
        }
        // The error code is always 0 here; only allSuccess reports a shortfall.
        return new ProcessResult(allSuccess, 0);
    }
}
