/*
 * Enum singleton that fronts gallery cloud sync by implementing both the metadata and the file
 * sync interfaces through delegation. Transfer batches, progress, results and file id cleanup go
 * to a GalleryFileSyncAgent. Metadata backup and recovery calls go to a GalleryMetadataSyncAgent,
 * and sync starts go to a CloudSyncTrigger. All three helpers are built once, when the enum
 * constant is created, and share the application context. The login and logout hooks update
 * CloudSyncStatusManager, and login may also start a backup or recovery.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.cloudkitlib.base.SyncResult;
import com.oplus.cloudkitlib.metadata.DirtyBackupData;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.file.GalleryFileSyncAgent;
import com.oplus.gallery.framework.abilities.ocloudsync.file.IGalleryFileSync;
import com.oplus.gallery.framework.abilities.ocloudsync.file.IGalleryMetadataSync;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.GalleryMetadataSyncAgent;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public enum GallerySyncAgent implements IGalleryMetadataSync, IGalleryFileSync {
    INSTANCE;

    private static final String TAG = "GallerySyncAgent";
    /**
     * Declared before the helpers because field initializers run in declaration order; placed
     * below them, the agents would be given null.
     */
    private final Context mAppContext = ContextGetter.context;
    private final GalleryFileSyncAgent mGalleryFileSyncAgent = new GalleryFileSyncAgent(this.mAppContext);
    private final GalleryMetadataSyncAgent mGalleryMetadataSyncAgent = new GalleryMetadataSyncAgent(this.mAppContext);
    private final CloudSyncTrigger mCloudSyncTrigger = new CloudSyncTrigger();

    /**
     * Passed to the file agent with the boolean unchanged, and its ProcessResult is returned.
     */
    @Override
    public ProcessResult cleanFileId(@NonNull List<MediaFileMetaData> list, boolean z) {
        return this.mGalleryFileSyncAgent.cleanFileId(list, z);
    }

    /**
     * Must not run on the main thread; the result comes straight from CloudSyncTrigger.
     */
    @WorkerThread
    public boolean executeCloudSync(String str) {
        return this.mCloudSyncTrigger.executeCloudSync(str);
    }

    @Override
    public DirtyBackupData<MediaFileMetaData> getAllDirtyMetadata() {
        return this.mGalleryMetadataSyncAgent.getAllDirtyMetadata();
    }

    @Override
    public int getBackedUpMetadataTotalCount() {
        return this.mGalleryMetadataSyncAgent.getBackedUpMetadataTotalCount();
    }

    /**
     * Returns null, not an empty list, when the debug property that blocks background downloads is
     * on, so callers must handle null.
     */
    @Override
    public ArrayList<DownloadFileInfo> getBatchDownloadFiles(@NotNull DownloadSpec downloadSpec, long j, int i) {
        if (GProperty.getDEBUG_CLOUD_SYNC_PREVENT_BACKGROUND_DOWNLOAD()) {
            return null;
        }
        return this.mGalleryFileSyncAgent.getBatchDownloadFiles(downloadSpec, j, i);
    }

    @Override
    public List<UploadFileInfo> getBatchUploadFiles(long j, int i) {
        return this.mGalleryFileSyncAgent.getBatchUploadFiles(j, i);
    }

    @Override
    public boolean hasDirtyData() {
        // Metadata is checked first; the file agent is asked only when no dirty metadata is found.
        return this.mGalleryMetadataSyncAgent.hasDirtyData() || this.mGalleryFileSyncAgent.hasDirtyData();
    }

    @Override
    public void onBatchDownloadResults(@NotNull List<DownloadFileInfo> list) {
        this.mGalleryFileSyncAgent.onBatchDownloadResults(list);
    }

    @Override
    public void onBatchUploadResults(@NotNull List<UploadFileInfo> list) {
        this.mGalleryFileSyncAgent.onBatchUploadResults(list);
    }

    @Override
    public void onDownloadFailResult(@NotNull DownloadFileInfo downloadFileInfo, SyncResult syncResult) {
        this.mGalleryFileSyncAgent.onDownloadFailResult(downloadFileInfo, syncResult);
    }

    @Override
    public void onDownloadProgress(@NotNull DownloadFileInfo downloadFileInfo, double d) {
        this.mGalleryFileSyncAgent.onDownloadProgress(downloadFileInfo, d);
    }

    @Override
    public void onDownloadSuccessResult(@NotNull DownloadFileInfo downloadFileInfo) {
        this.mGalleryFileSyncAgent.onDownloadSuccessResult(downloadFileInfo);
    }

    /**
     * Backup or recovery starts, and the first-batch flush flag is set, only when album sync is
     * enabled. The status change with false and the login tracking happen on every login.
     */
    public void onLogin() {
        boolean isAlbumSyncEnable = CloudSyncStatusManager.getInstance().isAlbumSyncEnable();
        LogAndStringHelper.logDebugWithFlag("[onLogin] syncEnabled:", isAlbumSyncEnable, TAG);
        if (isAlbumSyncEnable) {
            CloudSyncFileManager.getInstance(this.mAppContext).backupOrRecovery();
            MediaDataScanner.setsFirstBatchFlush(true);
        }
        CloudSyncStatusManager.getInstance().onLoginStatusChange(false);
        CloudSyncTrackHelper.trackLogin();
    }

    /**
     * The clearData flag is passed to the status manager unchanged.
     */
    public void onLogout(boolean z) {
        GLog.d(TAG, "[onLogout] clearData:" + z);
        CloudSyncStatusManager.getInstance().onLoginStatusChange(z);
    }

    @Override
    public void onMetadataBackupEnd() {
        this.mGalleryMetadataSyncAgent.onMetadataBackupEnd();
    }

    /**
     * Metadata backup calls go straight to the metadata agent; for each list, this returns that
     * agent's ProcessResult.
     */
    @Override
    public ProcessResult onMetadataBackupProcess(@NotNull List<MediaFileMetaData> list, boolean z) {
        return this.mGalleryMetadataSyncAgent.onMetadataBackupProcess(list, z);
    }

    @Override
    public void onMetadataBackupStart() {
        this.mGalleryMetadataSyncAgent.onMetadataBackupStart();
    }

    /**
     * Recovery calls also go to the metadata agent, and onMetadataRecoveryEnd returns that agent's
     * boolean.
     */
    @Override
    public boolean onMetadataRecoveryEnd() {
        return this.mGalleryMetadataSyncAgent.onMetadataRecoveryEnd();
    }

    @Override
    public void onMetadataRecoveryProcess(@NotNull List<MediaFileMetaData> list) {
        this.mGalleryMetadataSyncAgent.onMetadataRecoveryProcess(list);
    }

    @Override
    public void onMetadataRecoveryStart() {
        this.mGalleryMetadataSyncAgent.onMetadataRecoveryStart();
    }

    @Override
    public void onUploadFailResult(@NotNull UploadFileInfo uploadFileInfo, SyncResult syncResult) {
        this.mGalleryFileSyncAgent.onUploadFailResult(uploadFileInfo, syncResult);
    }

    @Override
    public void onUploadProgress(@NotNull UploadFileInfo uploadFileInfo, double d) {
        this.mGalleryFileSyncAgent.onUploadProgress(uploadFileInfo, d);
    }

    @Override
    public void onUploadSuccessResult(@NotNull UploadFileInfo uploadFileInfo) {
        this.mGalleryFileSyncAgent.onUploadSuccessResult(uploadFileInfo);
    }

    /**
     * Passes the context, the flag and the Function0 callback to the metadata agent and returns
     * its boolean.
     */
    @Override
    public boolean prepareBackupData(Context context, boolean z, Function0<Boolean> function0) {
        return this.mGalleryMetadataSyncAgent.prepareBackupData(context, z, function0);
    }

    /**
     * Both strings are passed to CloudSyncTrigger.notifySync; this class reads neither of them.
     */
    public void triggerMetaDataBackup(String str, String str2) {
        this.mCloudSyncTrigger.notifySync(str, str2);
    }

    /**
     * Downloading and uploading state flags are both passed to the file agent.
     */
    @Override
    public void updateDownloadingState(boolean z) {
        this.mGalleryFileSyncAgent.updateDownloadingState(z);
    }

    @Override
    public void updateUploadingState(boolean z) {
        this.mGalleryFileSyncAgent.updateUploadingState(z);
    }
}
