/*
 * Connects a cloud metadata sync framework to the local sync table, handling both backup and
 * recovery. For backup, it selects local rows marked dirty and converts them to MediaFileMetaData.
 * It then writes the cloud's record id, version and status for each uploaded item back into the
 * matching row, using a handler picked by the item's operator type. For recovery, it parses the
 * JSON in each cloud record into an ImageFile and sorts it by cloud status into add/update or
 * delete lists, which go to MetadataSyncProcessor in batches. The mIsDirty field is set by
 * recovery batches and read, then reset, by onMetadataRecoveryEnd. Each phase's end hook stores
 * the current time as that phase's anchor in CloudStatusPref.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.metadatasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.DebugLogHelper;
import com.oplus.aiunit.vision.ExceptionLogHelper;
import com.oplus.aiunit.vision.ListLogHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.aiunit.vision.StringFileHelper;
import com.oplus.cloudkitlib.metadata.DirtyBackupData;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncDataManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.file.IGalleryMetadataSync;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileFields;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.recycle.RecycleTimeCalibrater;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.BackgroundDownloadStrategy;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileDeletionTrace;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * 画廊元数据云同步代理类
 */
public class GalleryMetadataSyncAgent implements IGalleryMetadataSync {
    private static final String TAG = "GalleryMetadataSyncAgent";
    /**
     * Batch size passed to BatchProcess in onMetadataRecoveryProcess; each processOneBatch call
     * receives one partition of the incoming list.
     */
    private static final int MAX_RECOVERY_COUNT = 200;
    public final Context mContext;
    public final MetadataSyncProcessor mProcessor;
    /**
     * Set to true by any recovery batch that hands add/update or delete rows to the processor. It
     * stays true across batches until onMetadataRecoveryEnd consumes and clears it, so the
     * post-recovery work runs once per recovery pass, not once per batch.
     */
    public boolean mIsDirty = false;

    public GalleryMetadataSyncAgent(Context context) {
        // Keeps the application context, so the agent does not retain whatever shorter-lived
        // context was passed in.
        mContext = context.getApplicationContext();
        mProcessor = new MetadataSyncProcessor();
        // Both dirty-data queries below call waitForClearSyncInfoLocked on this same manager
        // before they read the table.
        CloudSyncDataManager.getInstance().resumeClearSyncInfo();
    }

    @Override
    public boolean prepareBackupData(Context context, boolean isFirstBackup, Function0<Boolean> syncStrategy) {
        // Delegates the whole preparation step to the processor; the boolean result and the
        // strategy callback are passed through unchanged.
        return mProcessor.metaDataBackup(context, isFirstBackup, syncStrategy);
    }

    @Override
    public DirtyBackupData<MediaFileMetaData> getAllDirtyMetadata() {
        // A debug property can turn backup off; an empty DirtyBackupData is returned so the caller
        // sees nothing to upload.
        if (GProperty.getDEBUG_CLOUD_DISABLE_METADATA_BACKUP()) {
            GLog.w(TAG, "getAllDirtyMetadata, disable metadata backup");
            return new DirtyBackupData<>();
        }
        String selection;
        // Both selections require a non-zero _operation below 20 and a non-null _file_id. Rows
        // with _operation 6 are left out only when private safe cloud is not supported.
        if (!CloudSyncStatusManager.getInstance().isSupportPrivateSafeCloud()) {
            selection = "_operation IS NOT 0 AND _operation < 20 AND _file_id IS NOT NULL AND _operation IS NOT 6";
        } else {
            selection = "_operation IS NOT 0 AND _operation < 20 AND _file_id IS NOT NULL";
        }
        CloudSyncDataManager.getInstance().waitForClearSyncInfoLocked("getDirtyData");
        // The trailing 0 and -1 arguments are passed straight to the visitor; no limit is applied
        // here.
        List<ImageFile> allFileList = LocalSyncDataVisitor.getLocalImageFiles(selection, null, null, 0, -1);
        if (allFileList.isEmpty()) {
            GLog.d(TAG, "getAllDirtyMetadata, no data need to backup ");
            return new DirtyBackupData<>();
        } else {
            if (GProperty.getDEBUG_CLOUD_ERROR_METADATA()) {
                // Under a debug property, each row is first passed to makeDebugUploadData before
                // conversion.
                allFileList.forEach(ActionConsumer.makeDebugUploadData);
            }
            return new MediaFileMetaDataConvertor(allFileList).getConvertData();
        }
    }

    @Override
    public int getBackedUpMetadataTotalCount() {
        return LocalSyncDataVisitor.INSTANCE.getAllSyncedCount();
    }

    @Override
    public boolean hasDirtyData() {
        boolean result = false;
        String[] projection = new String[] { "_id" };
        // Builds "<dirty condition> OR generation_modified >= anchor". AND binds tighter than OR,
        // so a row matches either the full dirty test or the anchor test on its own. With the
        // default anchor of 0, any row whose generation_modified is zero or more counts as dirty.
        String selection = StringBuilderUtils.concatToBuilder(!CloudSyncStatusManager.getInstance().isSupportPrivateSafeCloud()
                ? "_operation IS NOT 0 AND _operation < 20 AND _file_id IS NOT NULL AND _operation IS NOT 6"
                : "_operation IS NOT 0 AND _operation < 20 AND _file_id IS NOT NULL", " OR ", "generation_modified",
                " >= ").append(CloudStatusPref.getLastBackupAnchor(ContextGetter.context, 0L)).toString();
        CloudSyncDataManager.getInstance().waitForClearSyncInfoLocked("getDirtyCursor");
        // The sort clause carries "LIMIT 1", so at most one _id is fetched; that is enough because
        // only whether any row exists matters.
        try (Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(projection, selection, null, "_id LIMIT 1")) {
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onMetadataBackupStart() {
        GLog.d(TAG, "[onMetaDataBackupStart]");
    }

    @Override
    public ProcessResult onMetadataBackupProcess(@NotNull List<MediaFileMetaData> list, boolean freeBackupTouchSpace) {
        // Until the recycle bin upgrade has finished, the whole batch is reported as failed with
        // no reason bits and nothing is written locally.
        if (!ApiDmManager.getRecycleBinDM().isUpgradeEnd()) {
            GLog.d(TAG, "[onMetadataBackupProcess] recycle upgrade not end.");
            return new ProcessResult(false, 0);
        }

        int targetOperation = 0;
        // The _operation value written back by the add and update handlers is 3 when
        // freeBackupTouchSpace is set, otherwise 0.
        if (freeBackupTouchSpace) {
            targetOperation = 3;
        }
        long start = System.currentTimeMillis();
        int successCount = 0;
        int totalFailReason = 0;
        try {
            for (MediaFileMetaData mediaFileMetaData : list) {
                String globalId = mediaFileMetaData.getSysRecordId();
                long sysVersion = mediaFileMetaData.getSysVersion();
                int cloudDataStatus = mediaFileMetaData.getSysStatus();
                MediaFileFields fields = mediaFileMetaData.getCustomFields();
                String itemId = null;
                String fileId = null;
                String filePath = null;
                // itemId, fileId and filePath stay null when there are no custom fields. The
                // handlers then treat the item as invalid: add and update set bit 2, and delete
                // returns false with no bits.
                if (fields != null) {
                    itemId = mediaFileMetaData.getItemId() == null ? "" : mediaFileMetaData.getItemId().toString();
                    fileId = fields.getFileId();
                    filePath = fields.getFilePath();
                }
                String operatorType = mediaFileMetaData.getOperatorType();
                if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                    GLog.d(TAG, "[onMetadataBackupProcess] itemId=" + itemId + ", fileId=" + fileId + ", globalId="
                            + globalId + ", sysRecordId=" + mediaFileMetaData.getSysRecordId() + ", sysVersion=" + sysVersion
                            + ", uniqueId=" + mediaFileMetaData.getSysUniqueId()
                            + ", operatorType=" + operatorType
                            + ", targetOperation=" + targetOperation);
                }
                ProcessResult processResult = null;
                // The create variants go to the add handler, which looks the row up by itemId. The
                // modify and replace variants go to the update handler, which matches by global
                // id. deleteAndReplace goes to the delete handler.
                switch (operatorType) {
                    case "create":
                    case "createAndRecycle":
                        processResult = processBackupResultAdd(targetOperation, globalId, sysVersion, cloudDataStatus, itemId);
                        break;
                    case "modify":
                    case "replace":
                    case "recycleAndReplace":
                    case "resumeAndReplace":
                        processResult = processBackupResultUpdate(targetOperation, globalId, sysVersion, cloudDataStatus, itemId);
                        break;
                    case "deleteAndReplace":
                        processResult = processBackupResultDelete(globalId, itemId, fileId, filePath);
                        break;
                    default:
                        // An unrecognised operator type sets bit 0x40 and is never counted as a
                        // success, so a single such item makes the whole batch fail.
                        totalFailReason |= 0x40;
                        break;
                }

                if (processResult != null) {
                    if (processResult.isSuccess()) {
                        successCount++;
                    }
                    // Reason bits from every item are ORed together. For example, one item
                    // returning 2 and another returning 16 gives a batch reason of 18.
                    totalFailReason |= processResult.getFailReason();
                }
                // Runs for every item, including those with an unknown operator type.
                CloudSyncTrackHelper.saveInvalidSysVersion(0, sysVersion, globalId);
            }
        } finally {
            // In finally, so the size and elapsed time are logged even if a handler throws.
            GLog.d(TAG, StringFileHelper.newBuilder("[onMetadataBackupProcess] size:").append(list.size())
                    .append(", cost time:").append(GLog.getTime(start)).toString());
        }
        // Success needs every item to succeed. An empty list gives 0 == 0, which counts as
        // success.
        boolean isSuccess = successCount == list.size();
        return new ProcessResult(isSuccess, totalFailReason);
    }

    @Override
    public void onMetadataBackupEnd() {
        GLog.d(TAG, "[onMetaDataBackupEnd]");
        long currentAnchor = System.currentTimeMillis();
        // Records the end of this backup pass as the metadata backup anchor.
        CloudStatusPref.setMetaDataBackupAnchor(mContext, currentAnchor);
    }

    @Override
    public void onMetadataRecoveryStart() {
        GLog.d(TAG, "[onMetaDataRecoveryStart]");
    }

    @Override
    public void onMetadataRecoveryProcess(@NotNull List<MediaFileMetaData> list) {
        // The anonymous BatchProcess runs processOneBatch on partitions of up to
        // MAX_RECOVERY_COUNT items when process() is called.
        new BatchProcess<MediaFileMetaData>(list, MAX_RECOVERY_COUNT) {
            @NonNull
            @Override
            public List<MediaFileMetaData> processOneBatch(@NonNull List<? extends MediaFileMetaData> partitionList) {
                GLog.d(TAG, "[processMetadataRecovery] start");
                long start = System.currentTimeMillis();
                // Items with cloud status 2 are placed in both addOrUpdateList and recycleList, so
                // the recycle count in the log overlaps the add/update count.
                final ArrayList<ImageFile> addOrUpdateList = new ArrayList<>();
                final ArrayList<ImageFile> deleteList = new ArrayList<>();
                final List<ImageFile> recycleList = new LinkedList<>();
                for (final MediaFileMetaData mediaFileMetaData : partitionList) {
                    ImageFile imageFile = null;
                    String metaData = null;
                    MediaFileFields customFields = mediaFileMetaData.getCustomFields();
                    try {
                        if (customFields != null) {
                            metaData = customFields.getMetaData();
                            // A missing metadata string leaves imageFile null. A parse exception
                            // is logged and also leaves it null, so the item is skipped without
                            // any tracking calls.
                            imageFile = metaData != null ? ImageFile.fromJson(metaData) : null;
                        }
                    } catch (Exception e) {
                        ExceptionLogHelper.logException("[processMetadataRecovery] e: ", e, TAG);
                    }

                    if (imageFile != null) {
                        // The cloud record's version, record id, status and operation time
                        // override whatever the parsed JSON carried. customFields is non-null
                        // here, because imageFile can only be set when it is.
                        imageFile.mSysVersion = mediaFileMetaData.getSysVersion();
                        imageFile.mGlobalId = mediaFileMetaData.getSysRecordId();
                        imageFile.mFileId = customFields.getFileId();
                        imageFile.mCloudDataStatus = mediaFileMetaData.getSysStatus();
                        imageFile.mOperationTime = mediaFileMetaData.getOperationTimeFromCloud();
                        imageFile.switchPath(true);

                        // The item is dropped if any of global id, metadata, md5, file id or data
                        // is empty. The log names only the first empty field, checked in this
                        // order.
                        if (TextUtils.isEmpty(imageFile.mGlobalId)
                                || TextUtils.isEmpty(metaData)
                                || TextUtils.isEmpty(imageFile.mMd5)
                                || TextUtils.isEmpty(imageFile.mFileId)
                                || TextUtils.isEmpty(imageFile.mData)
                        ) {
                            if (TextUtils.isEmpty(imageFile.mGlobalId)) {
                                GLog.w(TAG, "[processMetadataRecovery] meta data is illegal, globalId is NULL");
                            } else if (TextUtils.isEmpty(metaData)) {
                                GLog.w(TAG, "[processMetadataRecovery] meta data is illegal, metaData is NULL");
                            } else if (TextUtils.isEmpty(imageFile.mMd5)) {
                                GLog.w(TAG, "[processMetadataRecovery] meta data is illegal, fileMd5 is NULL");
                            } else if (TextUtils.isEmpty(imageFile.mFileId)) {
                                GLog.w(TAG, "[processMetadataRecovery] meta data is illegal, fileId is NULL");
                            } else {
                                GLog.w(TAG, "[processMetadataRecovery] meta data is illegal, data is NULL");
                            }
                        } else {
                            int dataStatus = mediaFileMetaData.getSysStatus();
                            switch (dataStatus) {
                                // Status 2 rows are both restored through addOrUpdateList and
                                // recorded in recycleList.
                                case 2:
                                    addOrUpdateList.add(imageFile);
                                    recycleList.add(imageFile);
                                    break;
                                case 1:
                                    // 云端已删除，查询本地对应记录加入删除列表
                                    String[] whereArgs = new String[] { imageFile.mGlobalId };
                                    String query = "_global_id=?";
                                    // The deletion works on the local row found by global id, not
                                    // on the parsed cloud copy. Only the cloud operation time and
                                    // version are copied onto it. If no local row matches, nothing
                                    // is queued, and a query error is only logged.
                                    try (Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(ImageFile.PROJECTIONS_CLOUD_SYNC_DATA, query, whereArgs, null)) {
                                        if (cursor != null && cursor.moveToNext()) {
                                            ImageFile file = new ImageFile(cursor, true);
                                            file.mOperationTime = imageFile.mOperationTime;
                                            file.mSysVersion = imageFile.mSysVersion;
                                            deleteList.add(file);
                                        }
                                    } catch (Exception e) {
                                        DebugLogHelper.logException("[processMetadataRecovery] e=", e, TAG);
                                    }
                                    break;
                                default:
                                    // Any other status, including 0, is treated as an add or
                                    // update.
                                    addOrUpdateList.add(imageFile);
                                    break;
                            }
                        }
                        // Tracking runs for every item that parsed, including the ones rejected by
                        // the emptiness check above.
                        CloudSyncTrackHelper.saveInvalidSysVersion(1, imageFile.mSysVersion, imageFile.mGlobalId);
                        CloudSyncTrackHelper.saveInvalidSysRecordId(1, imageFile.mGlobalId, 1);
                    }
                }
                GLog.d(TAG, StringFileHelper.newBuilder("[processMetadataRecovery] addOrUpdate=")
                        .append(addOrUpdateList.size())
                        .append(", recycle=").append(recycleList.size())
                        .append(", delete=").append(deleteList.size())
                        .toString());
                // The processor is skipped when the batch produced nothing. Recycle times are
                // calibrated on the add/update list before that list is written.
                if (addOrUpdateList.size() + recycleList.size() + deleteList.size() != 0) {
                    RecycleTimeCalibrater.getInstance().calibrateDownLoadRecycleTime(addOrUpdateList);
                    // recycleList is not passed on; status 2 rows reach the processor through
                    // addOrUpdateList only.
                    mProcessor.metaDataRecovery(mContext, addOrUpdateList, deleteList);

                    if (!addOrUpdateList.isEmpty() || !deleteList.isEmpty()) {
                        // Sets mIsDirty only when rows were actually written or deleted. A batch
                        // with no valid items leaves it unchanged.
                        mIsDirty = true;
                    }
                    ListLogHelper.logCostTime(start,
                            StringFileHelper.newBuilder("[processMetadataRecovery] end, cloud sync cost time="), TAG);
                }
                // Returns a new empty list for each batch.
                return new ArrayList<>();
            }
        }.process();
    }

    @Override
    public boolean onMetadataRecoveryEnd() {
        DebugLogHelper.appendAndLog(StringFileHelper.newBuilder("[onMetaDataRecoveryEnd] mIsDirty = "), mIsDirty, TAG);
        // The recovery anchor is updated on every call, whether or not anything changed.
        CloudStatusPref.setMetaDataRecoveryAnchor(mContext, System.currentTimeMillis());
        // When a batch changed data, the charging download check runs and the geo cache job is
        // scheduled. Clearing the flag first means the next recovery pass starts clean; this
        // method always returns true.
        if (mIsDirty) {
            BackgroundDownloadStrategy.checkIfNeedDownloadWhenCharging(mContext);
            mIsDirty = false;
            GeoCacheService.scheduleJob(mContext);
        }
        GLog.d(TAG, "[onMetaDataRecoveryEnd] end");
        return true;
    }

    /**
     * Handles a create result. It looks up the local row by its numeric _id (itemId), rebuilds the
     * upload payload from that row, and stores the cloud global id, version, status and the target
     * operation value res. Success means at least one row was updated.
     */
    public final ProcessResult processBackupResultAdd(int res, String globalId, long sysVersion, int cloudDataStatus, String itemId) {
        int updateCount = 0;
        int failReason = 0;
        // A missing global id or itemId sets bit 2 and returns failure without touching the
        // database.
        if (TextUtils.isEmpty(globalId) || TextUtils.isEmpty(itemId)) {
            failReason |= 2;
        } else {
            String[] selectionArgs = new String[] { itemId };
            Cursor cursor = null;
            try {
                // itemId must parse as an int for updateById below. A NumberFormatException is
                // caught by the catch block and leaves updateCount at 0.
                cursor = LocalSyncDataVisitor.INSTANCE.query(null, "_id=?", selectionArgs, null);
                if (cursor != null) {
                    int fileMd5Index = cursor.getColumnIndex("_md5");
                    if (cursor.moveToNext()) {
                        boolean isUpdateByBackup = true;
                        ImageFile imageFile = new ImageFile(cursor, isUpdateByBackup);
                        imageFile.mGlobalId = globalId;
                        // _md5 is read directly from the cursor and overrides the value that the
                        // ImageFile constructor produced.
                        imageFile.mMd5 = cursor.getString(fileMd5Index);

                        // 更新DB表字段中的_upload_data字段
                        boolean isBackupAdd = false;
                        ContentValues values = new ContentValues();
                        values.put("_upload_data", imageFile.makeUploadData(isBackupAdd));
                        values.put("_global_id", globalId);
                        values.put("_sys_version", sysVersion);
                        values.put("_cloud_data_status", cloudDataStatus);
                        values.put("_operation", res);
                        // 更新 _latest_file_usage_time 字段
                        values.put("_latest_file_usage_time", (long) imageFile.mDateAdded * 1000);
                        updateCount = LocalSyncDataVisitor.INSTANCE.updateById(values, Integer.parseInt(itemId));
                    }
                } else {
                    GLog.w(TAG, "processBackupResultAdd, cursor is null ");
                    // A null cursor fails with no reason bits. The finally block still runs, but
                    // there is nothing to close.
                    return new ProcessResult(false, 0);
                }
            } catch (Exception e) {
                // Any other exception is logged and ends with failure and failReason 0, because
                // updateCount stays 0.
                GLog.e(TAG, "[processBackupResultAdd] ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v(TAG, "[processBackupResultAdd] gid=" + globalId);
        }
        return new ProcessResult(updateCount > 0, failReason);
    }

    /**
     * Handles deleteAndReplace results. If the file is still on disk, the row keeps its local data
     * and only its cloud columns are cleared. If the file is gone, the row is deleted.
     */
    public final ProcessResult processBackupResultDelete(String globalId, String itemId, String fileId, String filePath) {
        boolean isSuccess = false;
        int failReason = 0;
        // The input is invalid when both ids are empty, or when itemId or filePath is empty. It
        // then returns false with no reason bits.
        if ((TextUtils.isEmpty(globalId) && TextUtils.isEmpty(fileId)) || TextUtils.isEmpty(itemId) || TextUtils.isEmpty(filePath)) {
            failReason = 0;
        } else {
            // Bit 16 or 32 records which branch ran and is set even when that branch succeeds.
            // itemId is concatenated into the selection and parsed as an int, so it must be
            // numeric.
            if (StringFileHelper.isFileExist(filePath)) {
                // 如果磁盘上的文件存在，则清除数据库里云相关的列
                failReason |= 16;
                String selection = "_id = " + itemId;
                isSuccess = CloudSyncProviderUtils.clearCloudColumnsValue(selection, null);
            } else {
                // 如果磁盘上文件已经删除，则删除数据库中该条记录
                failReason |= 32;
                int affectCount = LocalSyncDataVisitor.INSTANCE.deleteById(Integer.parseInt(itemId));
                isSuccess = (affectCount > 0);
            }
        }
        return new ProcessResult(isSuccess, failReason);
    }

    /**
     * Handles modify and replace results by matching rows on global id rather than itemId. When no
     * row matches, it falls back to restoring thumbnails for files found by CloudSyncFileUtils for
     * that global id.
     */
    public final ProcessResult processBackupResultUpdate(int res, String globalId, long sysVersion, int cloudDataStatus, String itemId) {
        List<String> globalIdList = new ArrayList<>();
        boolean isSuccess = false;
        int failReason = 0;
        if (TextUtils.isEmpty(globalId) || TextUtils.isEmpty(itemId)) {
            failReason |= 2;
        } else {
            ContentValues values = new ContentValues();
            values.put("_operation", res);
            values.put("_sys_version", sysVersion);
            values.put("_cloud_data_status", cloudDataStatus);
            // Rows whose _operation is 4 are excluded, so they keep their current state and count
            // as no match.
            String selection = "_operation != 4 AND _global_id = ? ";
            String[] whereArgs = new String[] { globalId };
            int affectRow = LocalSyncDataVisitor.INSTANCE.update(values, selection, whereArgs);
            // With zero affected rows, the result depends on the fallback: a non-empty
            // third-party-delete list means success, an empty or null one sets bit 8.
            if (affectRow <= 0) {
                // 更新失败时，查找需要恢复缩略图的第三方删除文件
                globalIdList.add(globalId);
                // The list always holds exactly this one global id.
                List<ImageFile> thirdDeleteFileList = CloudSyncFileUtils.getThirdDeleteFileList(globalIdList);
                boolean isSynced;
                if (thirdDeleteFileList != null && !thirdDeleteFileList.isEmpty()) {
                    CloudFileDeletionTrace.getInstance(mContext).submitTraceRequest(
                            ListLogHelper.appendSize(thirdDeleteFileList,
                                    StringFileHelper.newBuilder("Need restore thumb count is ")),
                            "RecycleInsert", "RestoreThumb", true);
                    // The thumbnail restore request is submitted first, then both the scanner and
                    // the deletion trace are flushed.
                    MediaDataScanner.getInstance().flush();
                    CloudFileDeletionTrace.getInstance(mContext).flush();
                    GLog.d(TAG, "[syncToGalleryBackup] end");
                    isSynced = true;
                } else {
                    GLog.d(TAG, "[syncToGalleryBackup] list is null.");
                    isSynced = false;
                }
                if (!isSynced) {
                    failReason |= 8;
                } else {
                    isSuccess = true;
                }
            } else {
                isSuccess = true;
            }

            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.v(TAG, "[processBackupResultUpdate] isSuccess=" + isSuccess + ", gid=" + globalId);
            }
        }
        return new ProcessResult(isSuccess, failReason);
    }
}
