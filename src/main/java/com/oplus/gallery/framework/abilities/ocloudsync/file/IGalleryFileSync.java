/*
 * Declares the callbacks that the cloud-sync component uses for file transfer. Files to download
 * or upload are fetched in batches from a start id with a limit, and results come back both per
 * batch and per file. Per-file callbacks report success, failure with a SyncResult, and progress.
 * Other methods switch the uploading and downloading flags, report dirty data, and clear file ids
 * for a list of MediaFileMetaData with a ProcessResult outcome.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.file;

import com.oplus.cloudkitlib.base.SyncResult;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/// 云同步组件的文件同步中会用到的接口
public interface IGalleryFileSync {
    /**
     * 更新上传状态
     */
    void updateUploadingState(boolean running);

    /**
     * 是否存在脏数据
     */
    boolean hasDirtyData();

    /**
     * @param spec downloadSpec
     * @param startId startId
     * @param limit number per batch
     */
    ArrayList<DownloadFileInfo> getBatchDownloadFiles(@NotNull DownloadSpec spec, long startId, int limit);

    /**
     * @param downloadFiles downloadFiles
     */
    void onBatchDownloadResults(@NotNull List<DownloadFileInfo> downloadFiles);

    /**
     * 更新下载状态
     */
    void updateDownloadingState(boolean running);

    /**
     * @param startId startMediaId
     * @param limit number per batch
     */
    List<UploadFileInfo> getBatchUploadFiles(long startId, int limit);

    /**
     * @param uploadFiles uploadFiles
     */
    void onBatchUploadResults(@NotNull List<UploadFileInfo> uploadFiles);

    void onDownloadSuccessResult(@NotNull DownloadFileInfo info);

    /**
     * The SyncResult is passed with the failed file so the implementation can act on why that
     * transfer failed.
     */
    void onDownloadFailResult(@NotNull DownloadFileInfo info, SyncResult result);

    void onUploadSuccessResult(@NotNull UploadFileInfo info);

    void onUploadFailResult(@NotNull UploadFileInfo info, SyncResult result);

    ProcessResult cleanFileId(@NotNull List<MediaFileMetaData> result, boolean fullControl);

    /**
     * Upload progress and download progress both arrive as doubles for a single file, with the
     * download value passed under the name deltaSize.
     */
    void onUploadProgress(@NotNull UploadFileInfo info, double progress);

    void onDownloadProgress(@NotNull DownloadFileInfo info, double deltaSize);
}
