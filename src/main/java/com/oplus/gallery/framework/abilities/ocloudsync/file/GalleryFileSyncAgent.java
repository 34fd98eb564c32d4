/*
 * Connects a cloud file sync engine to the gallery's local sync database: it picks batches of rows
 * to upload or download, marks them as in progress, and on each progress, success or failure
 * callback writes status, retry count, sync time and file facts back to the row by its local id.
 * Before queueing a network download, it first tries to satisfy a row from an existing local file
 * with the same MD5. A downloaded file counts as the original when its length matches the row's
 * cloud size, or exceeds it for an origin spec; it then replaces the local file after migrating
 * image info, and otherwise it is placed as a thumb or moved into the cache. Upload and download
 * start stamps are kept in fields so that state changes can report durations. Batch fetches and
 * upload success proceed only when a metadata recovery anchor is present.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.file;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.cloudkitlib.base.SyncResult;
import com.oplus.cloudkitlib.metadata.ProcessResult;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.supertext.datamigrate.InfoMigrateManager;
import com.oplus.gallery.business_lib.supertext.datamigrate.MigrateImageInfo;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.framework.abilities.basecloudability.db.MediaDataScanner;
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileDownloadNotifier;
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy;
import com.oplus.gallery.framework.abilities.basecloudability.utils.CloudCacheHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy;
import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper;
import com.oplus.gallery.framework.abilities.ocloudsync.thumb.CloudThumbUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileUtil;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GalleryFileSyncAgent implements IGalleryFileSync {
    private static final String TAG = "GalleryFileSyncAgent";
    /**
     * The application context taken from the constructor argument, not the argument itself; it is
     * used for anchor checks, duplicate-MD5 copies and file replacement.
     */
    public final Context context;
    /**
     * An elapsed-realtime stamp set when uploading starts and reset to 0 when it stops; 0 means no
     * upload is being timed.
     */
    public long uploadStartTime = 0L;
    /**
     * Works the same way as uploadStartTime, for downloads, and is driven by
     * updateDownloadingState.
     */
    public long downloadStartTime = 0L;

    public GalleryFileSyncAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only result codes 1, 1001, 1007 and 1008 return true; for example, 1001 gives true and 2
     * gives false. Both fail callbacks use this to decide whether, and with what cap, the retry
     * count is raised.
     */
    public final boolean isSuccessResult(SyncResult syncResult) {
        int result = syncResult.getResultCode();
        return result == 1
                || result == 1001
                || result == 1007
                || result == 1008;
    }

    /**
     * Reports state 0 with a null uri, passing the spec's origin flag; the failure and abandon
     * paths use this in place of a real result.
     */
    public final void notifyDownloadFinished(DownloadFileInfo file) {
        int itemId = file.getLocalId();
        boolean isOrigin = file.getDownloadSpec().isOrigin();
        FileDownloadNotifier.notifyDownloadFinish(itemId, 0, isOrigin, null);
    }

    /**
     * Runs after a download was satisfied by a local duplicate: both directions are set to status
     * 2 and the retry count is raised with cap 1. The copy's length decides the file status: if it
     * equals the cloud size, the file gets status 8 and the cloud orientation is written to its
     * exif; otherwise it gets status 4 and it is handled like a thumb.
     */
    public final void updateDbWhenSyncCopied(ImageFile imageFile) {
        ContentValues values = new ContentValues();
        values.put("_sync_percent", 1);
        // max sync count for download delay.
        values.put("_file_sync_count",
                FileSyncDelayStrategy.getSyncCount(imageFile.mFileSyncCount,
                        imageFile.mFileSyncTime, 1));
        values.put("_file_sync_time", System.currentTimeMillis());
        values.put("_file_download_status", 2);
        values.put("_file_upload_status", 2);
        values.put("_operation", 0);
        boolean isFileLengthMatch = new File(imageFile.mData).length() == imageFile.getCloudSize();
        if (isFileLengthMatch) {
            values.put("local_file_status", 8);
            updateOrientationAndMd5(imageFile.mData, imageFile);
        } else {
            values.put("local_file_status", 4);
            // Write exif for thumb of origin file.
            writeExifForThumb(imageFile.mData, imageFile, true);
        }
        // Runs last, after the exif step, which may have updated the same row itself through
        // updateOrientationAndMd5 or renameToAndUpdateDB.
        LocalSyncDataVisitor.INSTANCE.updateById(values, imageFile.mLocalId);
    }

    @Override
    public ProcessResult cleanFileId(@NonNull List<MediaFileMetaData> itemList, boolean resetMetadata) {
        GLog.d(TAG, "[cleanFileId] list=" + itemList.size() + ", resetMetadata=" + resetMetadata);
        int updateCount = 0;
        // Collects bit 2 for each item whose id is null; no other bit is set here.
        int flag = 0;
        int fileNotExitCount = 0;
        int itemNullCount = 0;
        try {
            ArrayList<Integer> gidList = new ArrayList<>();
            for (MediaFileMetaData item : itemList) {
                // check null
                if (item.getItemId() == null) {
                    continue;
                }
                gidList.add(item.getItemId());
            }
            // A single path lookup for all non-null ids, collected by the loop above.
            Map<Integer, String> filePathMap = LocalSyncDataVisitor.INSTANCE.getFilePathByGalleryId(gidList);
            for (MediaFileMetaData item : itemList) {
                final Integer id = item.getItemId();
                if (id == null) {
                    GLog.e(TAG, "[cleanFileId] item is null");
                    flag |= 2;
                    itemNullCount++;
                    continue;
                }
                String filePath = filePathMap.get(id);
                // The path is only used to count missing files for the log; rows whose file is
                // gone are still cleared.
                if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                    GLog.d(TAG, 3, "[cleanFileId] file not exist");
                    fileNotExitCount++;
                }
                ContentValues values = new ContentValues();
                if (resetMetadata) {
                    values.putNull("_global_id");
                    values.put("_operation", 1);
                    values.putNull("_cloud_data_status");
                    values.putNull("_sys_version");
                }

                values.put("_file_upload_status", 0);
                values.putNull("_file_id");
                values.putNull("_file_check_payload");
                updateCount += LocalSyncDataVisitor.INSTANCE.updateById(values, id);
            }
            GLog.d(TAG, "cleanFileId: "
                    + "updateCount=" + updateCount
                    + ", itemIdNullCount=" + itemNullCount
                    + ", fileNotExistCount=" + fileNotExitCount);
        } catch (Exception e) {
            // An exception keeps updateCount at the rows reached so far, which makes allSuccess
            // false for a non-empty list.
            GLog.e(TAG, "cleanFileId, failed! error=", e);
        }
        final boolean allSuccess = updateCount == itemList.size();
        return new ProcessResult(allSuccess, flag);
    }

    /**
     * A maxSyncCount above 0 raises the retry count through FileSyncDelayStrategy with that cap
     * and stamps the sync time; 0 leaves both columns untouched. Download status returns to 0 only
     * when mLocalFileStatus is 1; for any other value, for example 4, it is set to 2.
     */
    public final void updateDbWhenDownloadFail(DownloadFileInfo file, ImageFile imageFile, int maxSyncCount) {
        ContentValues values = new ContentValues();
        int itemId = file.getLocalId();
        int fileSyncCount = imageFile.mFileSyncCount;
        long fileSyncTime = imageFile.mFileSyncTime;
        if (maxSyncCount > 0) {
            values.put("_file_sync_count", FileSyncDelayStrategy.getSyncCount(fileSyncCount,
                    fileSyncTime, maxSyncCount));
            values.put("_file_sync_time", System.currentTimeMillis());
        }
        values.put("_latest_file_usage_time", System.currentTimeMillis());
        values.put("_sync_percent", 0);
        values.put("_file_download_status", imageFile.mLocalFileStatus != 1 ? 2 : 0);
        values.put("_file_upload_status", 2);
        LocalSyncDataVisitor.INSTANCE.updateById(values, itemId);
    }

    public final void updateDbWhenDownloadSuccess(DownloadFileInfo file, ImageFile imageFile, boolean isOrigin,
                                                  FileResponse response) {
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            StringBuilder builder = new StringBuilder();
            builder.append("[updateDbWhenDownloadSuccess] spec=").append(file.getDownloadSpec())
                    .append(" filePath =  ").append(imageFile.mData);
            GLog.d(TAG, builder.toString());
            GLog.d(TAG, "[updateDbWhenDownloadSuccess] size= " + file.getDownloadedFileInfo().getSize()
                    + " " + imageFile.getCloudSize() + " " + imageFile.mLocalSize);
            GLog.d(TAG, "[updateDbWhenDownloadSuccess] width= " + file.getDownloadedFileInfo().getWidth()
                    + " " + imageFile.getCloudWidth() + " " + imageFile.mLocalWidth);
            ListJoiner.appendAndLog(new StringBuilder().append("[updateDbWhenDownloadSuccess] height= ")
                    .append(file.getDownloadedFileInfo().getHeight()).append(" ").append(imageFile.getCloudHeight())
                    .append(" "), imageFile.mLocalHeight, TAG);
        }
        // A single timestamp serves both sync time and usage time, so the two columns stay equal.
        long fileSyncTime = System.currentTimeMillis();
        ContentValues values;
        if (response != null) {
            values = CloudFileOperation.makeContentValueAfterRename(response, imageFile.isRecycle());
        } else {
            values = new ContentValues();
        }
        values.put("_file_download_status", 2);
        values.put("_file_upload_status", 2);
        values.put("_file_sync_count", 0);
        values.put("_file_sync_time", fileSyncTime);
        values.put("_latest_file_usage_time", fileSyncTime);
        values.put("_sync_percent", 0);
        if (isOrigin) {
            // Check whether metadata in db matches the data, such as size/width.
            boolean updateOperation = false;
            // On a mismatch, the ImageFile is refreshed from the real file (length, mtime, decoded
            // bounds, MD5) and its upload values are written in a separate update before the main
            // one below. Operation 3 is then also put into the main values.
            if (!MetadataConflictStrategy.isOrigFileMatchMetadataExactly(imageFile, imageFile.mData)) {
                GLog.w(TAG, "updateUploadDataIfNeed, not match, imageFile = " + imageFile);
                updateOperation = true;
                imageFile.mOperation = 3;
                File orgFile = new File(imageFile.mData);
                imageFile.mLocalSize = orgFile.length();
                imageFile.mDateModify = orgFile.lastModified();
                BitmapFactory.Options options = DecodeUtils.decodeBounds(imageFile.mData, null);
                imageFile.mLocalWidth = options.outWidth;
                imageFile.mLocalHeight = options.outHeight;
                imageFile.checkAndFillFields();
                imageFile.checkAndFillMd5(true);
                imageFile.refreshSupportCompressed();
                LocalSyncDataVisitor.INSTANCE.updateById(imageFile.makeUploadValues(true, true), imageFile.mLocalId);
            }
            if (updateOperation) {
                values.put("_operation", 3);
            }
            // Force update size/width/height.
            values.put("_size", imageFile.getCloudSize());
            values.put("width", imageFile.getCloudWidth());
            values.put("height", imageFile.getCloudHeight());
            // The origin branch always records status 8, whatever the spec holds; the thumb branch
            // takes its status from the download spec.
            values.put("local_file_status", 8);
        } else {
            File dataFile = new File(imageFile.mData);
            if (dataFile.exists()) {
                // Prefers the on-disk length because a rename or exif write may have changed the
                // file since download.
                values.put("_size", dataFile.length());
            } else {
                // Use size value from server when file is not exists.
                values.put("_size", file.getDownloadedFileInfo().getSize());
            }
            values.put("width", file.getDownloadedFileInfo().getWidth());
            values.put("height", file.getDownloadedFileInfo().getHeight());
            values.put("local_file_status", file.getDownloadSpec().getLocalFileStatus());
        }

        // Runs after the origin branch, so when isOperationFromDownload reports true it replaces
        // an operation 3 put above with 0.
        if (imageFile.isOperationFromDownload()) {
            values.put("_operation", 0);
        }
        LocalSyncDataVisitor.INSTANCE.updateById(values, file.getLocalId());
    }

    // Write cloud orientation to exif and update MD5, size and orientation in db.
    public final void updateOrientationAndMd5(String filePath, ImageFile imageFile) {
        // Nothing happens unless mIsFileMd5Changed is set and the exif write reports success. The
        // MD5 and size are read after the write because writing the orientation changes the file's
        // bytes.
        final int orientation = imageFile.getCloudOrientation();
        if (imageFile.mIsFileMd5Changed && ExifUtils.writeExifOrientation(filePath, orientation)) {
            // After writing exif, size and MD5 changed, so update to db.
            final File file = new File(filePath);
            final ContentValues values = new ContentValues();
            values.put("_md5", FileAccessManager.getInstance().getMd5(file, imageFile.isImage()));
            values.put("_size", file.length());
            values.put("orientation", orientation);
            LocalSyncDataVisitor.INSTANCE.updateById(values, imageFile.mLocalId);
        }
    }

    /**
     * Write exif metadata for .thumbs file.
     *
     * @param filePath target file path
     * @param thumbs   thumb imageFile item copied from cloud.
     * @param updateDb update data to DB.
     * @return true if success.
     */
    public final boolean writeExifForThumb(String filePath, ImageFile thumbs, boolean updateDb) {
        // First rewrites the exif in place. Only if that fails is the file converted to JPG, the
        // exif rewritten on the converted file, and the result moved back over filePath, through
        // the DB-updating rename when updateDb is true. It returns false when the conversion
        // yields no file or the second rewrite fails.
        if (!CloudFileUtil.copyReWriteExifByImage(thumbs, filePath, true)) {
            final File thumbsFile = CloudThumbUtils.transformToJpg(filePath);
            if (thumbsFile != null && thumbsFile.exists()) {
                if (!CloudFileUtil.copyReWriteExifByImage(thumbs, thumbsFile.getAbsolutePath(), false)) {
                    return false;
                }
                if (updateDb) {
                    CloudFileOperation.renameToAndUpdateDB(thumbsFile,
                            new File(filePath), thumbs.isImage(), thumbs.isRecycle(),
                            thumbs.mDateModify, thumbs.mLocalId);
                } else {
                    CloudFileOperation.renameTo(thumbsFile,
                            new File(filePath), thumbs.isImage(), thumbs.isRecycle(),
                            thumbs.mDateModify, false);
                }
            } else {
                GLog.d(TAG, "[writeExifForThumb] write exif for thumb failed due to transform to jpg failed.");
                return false;
            }
        }
        return true;
    }

    /**
     * get some image files.
     *
     * @param spec           download spec
     * @param maxSize        max size of a batch
     * @param totalImageSize max number of files in a batch
     * @return image files list.
     */
    @Override
    public ArrayList<DownloadFileInfo> getBatchDownloadFiles(@NotNull DownloadSpec spec, long maxSize, int totalImageSize) {
        // Without the anchor nothing is queried or marked, and an empty list is returned.
        if (!CloudStatusPref.hasMetadataRecoveryAnchor(context)) {
            GLog.d(TAG, "[getBatchDownloadFiles] anchor is null.");
            return new ArrayList<>();
        }
        GLog.d(TAG, "[getBatchDownloadFiles] maxSize=" + maxSize + ", maxNumber" + totalImageSize);
        final ArrayList<DownloadFileInfo> result = new ArrayList<>();
        // Batches are fetched again while every file in the current batch was resolved by a local
        // copy or skipped. The loop ends when at least one file is queued, the query returns
        // nothing, or a pass resolves no file by a local copy, so rows handled here must no longer
        // be returned by getDownLoadFileList.
        while (result.isEmpty()) {
            final List<DownloadFileInfo> fileList = CloudSyncFileUtils.getDownLoadFileList(spec, maxSize, totalImageSize);
            if (fileList != null && fileList.size() != 0) {
                GLog.d(TAG, "[getDownloadSyncFilesParamsList] syncFilesParamList count = " + fileList.size());
                // The first file's spec sets the origin sync state for the whole batch.
                CloudSyncStatusManager.getInstance().setDownloadOriginSyncState(context,
                        fileList.get(0).getDownloadSpec().isOrigin());
            } else {
                GLog.d(TAG, "[getDownloadSyncFilesParamsList] syncFilesParamList is empty");
                break;
            }
            GLog.d(TAG, "[getBatchDownloadFiles] getDownloadSyncFilesParamsList size=" + fileList.size());
            boolean anyCopied = false;
            for (DownloadFileInfo file : fileList) {
                // 检查md5是否存在, 存在则先拷贝
                ImageFile imageFile = file.getImageFile();
                if (imageFile == null) {
                    GLog.w(TAG, "[getBatchDownloadFiles] imageFile is null ");
                    continue;
                }
                try {
                    // A successful response means a local file was produced for this row without a
                    // network download; its path replaces mData before the row is updated and the
                    // file is queued for scanning.
                    FileResponse response = CloudSyncFileUtils.checkRepeatedMd5FileDownload(context, imageFile,
                            file.getDownloadSpec().isOrigin());
                    boolean copySuccess = response != null && response.isSuccess();
                    if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                        GLog.v(TAG, "[getBatchDownloadFiles] copySuccess=" + copySuccess
                                + ", modify time=" + imageFile.mDateModify);
                    }
                    if (copySuccess) {
                        GLog.v(TAG, "[getBatchDownloadFiles] copySuccess");
                        // update image file path
                        imageFile.mData = response.getFilePath();
                        updateDbWhenSyncCopied(imageFile);
                        // 拷贝成功则加入扫描队列
                        MediaDataScanner.getInstance().add(imageFile.mData);
                        anyCopied = true;
                        continue;
                    }
                } catch (Exception e) {
                    // An exception here falls through, so the file is queued for a normal
                    // download, not dropped.
                    VisionLogHelper.logErrorMessage("[getBatchDownloadFiles] e=", e, TAG);
                }
                // Queued rows get download status 1, auto download origin 1, a raised retry count
                // and a fresh sync time; the percent is reset only for origin specs.
                result.add(file);
                final boolean isOrigin = file.getDownloadSpec().isOrigin();
                ContentValues values = new ContentValues();
                if (isOrigin) {
                    values.put("_sync_percent", 0);
                }
                values.put("_auto_download_origin", 1);
                values.put("_file_sync_count",
                        FileSyncDelayStrategy.getSyncCount(imageFile.mFileSyncCount,
                                imageFile.mFileSyncTime, 1));
                values.put("_file_sync_time", System.currentTimeMillis());
                values.put("_file_download_status", 1);
                LocalSyncDataVisitor.INSTANCE.updateById(values, imageFile.mLocalId);
            }
            if (result.isEmpty() && !anyCopied) {
                break;
            }
        }
        // scanner file every batch
        MediaDataScanner.getInstance().flush();
        return result;
    }

    @Override
    public List<UploadFileInfo> getBatchUploadFiles(long maxSize, int maxNumber) {
        if (!CloudStatusPref.hasMetadataRecoveryAnchor(context)) {
            GLog.i(TAG, "[getBatchUploadFiles] anchor is null");
            return new ArrayList<>();
        }
        GLog.d(TAG, "[getBatchUploadFiles] maxSize=" + maxSize + ", maxNumber=" + maxNumber);
        List<UploadFileInfo> fileList = CloudSyncFileUtils.getUploadFileList(context, maxSize, maxNumber);
        if (fileList.isEmpty()) {
            GLog.d(TAG, "[getBatchUploadFiles] No data needs to be uploaded.");
            return new ArrayList<>();
        }
        GLog.d(TAG, "[getBatchUploadFiles] batch count = " + fileList.size());
        for (UploadFileInfo uploadFile : fileList) {
            final ImageFile imageFile = uploadFile.getImageFile();
            // Reads the same ImageFile as imageFile on the line above.
            final int itemId = uploadFile.getImageFile().mLocalId;
            final int syncCount = FileSyncDelayStrategy.getSyncCount(imageFile.mFileSyncCount,
                    imageFile.mFileSyncTime, 1);
            if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
                GLog.v(TAG, "[getBatchUploadFiles] itemId=" + itemId + ", syncCount=" + syncCount);
            }
            ContentValues values = new ContentValues();
            if (imageFile.mIsSupportCompressed == 0) {
                values.put("_is_support_compressed", 0);
            }
            values.put("_md5", uploadFile.getImageFile().mMd5);
            values.put("_file_sync_count", syncCount);
            values.put("_file_sync_time", System.currentTimeMillis());
            values.put("_file_upload_status", 1);
            LocalSyncDataVisitor.INSTANCE.updateById(values, itemId);
        }
        return fileList;
    }

    @Override
    public boolean hasDirtyData() {
        // Delegates to CloudSyncFileUtils using the application context.
        return CloudSyncFileUtils.hasDirtyFile(context);
    }

    @Override
    public void onBatchDownloadResults(@NotNull List<DownloadFileInfo> downloadFileInfoList) {
        GLog.d(TAG, "[onBatchDownloadResults] count= " + downloadFileInfoList.size());
        // Flushes files that onDownloadSuccessResult added to the scanner queue for this batch.
        MediaDataScanner.getInstance().flush();
    }

    @Override
    public void onBatchUploadResults(@NotNull List<UploadFileInfo> uploadFileInfoList) {
        GLog.d(TAG, "[onBatchUploadResults] count=" + uploadFileInfoList.size());
    }

    /**
     * 下载失败结果处理：更新同步信息与下载状态，并通知下载结束
     *
     * @param fileInfo     file info
     * @param downloadFile 同步结果
     */
    @Override
    public void onDownloadFailResult(@NotNull DownloadFileInfo fileInfo, SyncResult downloadFile) {
        // 查询下载文件在DB中是否存在
        int localId = fileInfo.getLocalId();
        // Reloads the row; if it is gone, no DB update or notification happens.
        ImageFile imageFile = LocalSyncDataVisitor.getLocalImageFile("_id = " + localId, null);
        if (imageFile == null) {
            GLog.w(TAG, "[onDownloadFailResult] not found image in db.");
            return;
        }

        // For a code in isSuccessResult's set, the retry cap is 10000 when the reported path is
        // non-empty and differs from its getAbsolutePath() form, and 5 otherwise. For any other
        // code the cap is 0, which leaves the count and time unchanged. Every path notifies state
        // 0.
        if (isSuccessResult(downloadFile)) {
            String filePath = fileInfo.getFilePath();
            if (!TextUtils.isEmpty(filePath) && !filePath.equals(new File(filePath).getAbsolutePath())) {
                GLog.e(TAG, "[onDownloadFailResult] invalid file path. itemId = " + fileInfo.getLocalId());
                updateDbWhenDownloadFail(fileInfo, imageFile, 10000);
                // 通知下载状态
                notifyDownloadFinished(fileInfo);
                GLog.e(TAG, "[onDownloadFailResult] notify " + PathMask.INSTANCE.mask(fileInfo.getFilePath())
                        + " download state = 0");
                return;
            } else {
                updateDbWhenDownloadFail(fileInfo, imageFile, 5);
                // 通知下载状态
                notifyDownloadFinished(fileInfo);
                GLog.e(TAG, "[onDownloadFailResult] notify " + PathMask.INSTANCE.mask(fileInfo.getFilePath())
                        + " download state = 0");
                return;
            }
        }
        updateDbWhenDownloadFail(fileInfo, imageFile, 0);
        // 通知下载状态
        notifyDownloadFinished(fileInfo);
        GLog.e(TAG, "[onDownloadFailResult] notify " + PathMask.INSTANCE.mask(fileInfo.getFilePath())
                + " download state = 0");
    }

    @Override
    public void onDownloadProgress(@NotNull DownloadFileInfo fileInfo, double percent) {
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v(TAG, "[onDownloadProgress] file=" + fileInfo + ", progress=" + percent);
        }
        int itemId = fileInfo.getLocalId();
        ContentValues values = new ContentValues();
        values.put("_sync_percent", percent);
        LocalSyncDataVisitor.INSTANCE.updateById(values, itemId);
        FileDownloadNotifier.notifyDownloadProgress(itemId, (int) (percent * 100));
    }

    @Override
    public void onDownloadSuccessResult(@NotNull DownloadFileInfo fileInfo) {
        // Without the needed permissions, it returns before touching the DB or notifying, and the
        // cache file is left in place.
        if (!RuntimePermissionUtils.isNecessaryPermissionGranted(ContextGetter.context)) {
            GLog.w(TAG, "[hasPermissionDownloadFile] don't get base permission, return");
            return;
        } else if (RuntimePermissionUtils.isAndroidRAndNoManageExternalStorageCanNotUserGallery()) {
            GLog.w(TAG, "[hasPermissionDownloadFile] don't ManageExternalStorage return true");
            return;
        }
        final String cacheFilePath = fileInfo.getDownloadedFileInfo().getCacheFilePath();
        if (TextUtils.isEmpty(cacheFilePath) || !LogTextBuilderUtils.fileExists(cacheFilePath)) {
            GLog.e(TAG, "[onDownloadSuccessResult] not found download file.");
            return;
        }

        // Falls back to the cache file's length, so a zero or negative size from the server does
        // not by itself reject the download.
        if (fileInfo.getCloudSize() <= 0) {
            // fix size less than zero issue for other places handle.
            fileInfo.setCloudSize(new File(cacheFilePath).length());
            GLog.w(TAG, "[onDownloadSuccessResult] invalid file size 0 to " + fileInfo.getCloudSize());
        }

        // A null file id, a result other than 1, or a size still 0 after the fallback ends
        // processing with no DB change.
        boolean paramInvalid = fileInfo.getFileId() == null
                || fileInfo.getResult() != 1
                || fileInfo.getCloudSize() == 0;
        if (paramInvalid) {
            GLog.w(TAG, "[onDownloadSuccessResult] download param invalid.");
            // 下载失败交给下次重试
            return;
        }
        long startTime = System.currentTimeMillis();
        final DownloadSpec downloadSpec = fileInfo.getDownloadSpec();
        // The row may have been deleted during download; the cache file is then removed and a
        // finished state is still sent so waiters are released.
        ImageFile originImage = LocalSyncDataVisitor.getLocalImageFile("_id = " + fileInfo.getLocalId(), null);
        if (originImage == null) {
            CloudFileOperation.deleteCacheFile(fileInfo.getDownloadedFileInfo().getCacheFilePath());
            GLog.w(TAG, "[processDownloadedFile] not found image in db.");
            notifyDownloadFinished(fileInfo);
            return;
        }

        // Delete small thumb from cache dir when a non-origin file is downloaded.
        if (!downloadSpec.isOrigin()) {
            new CloudCacheHelper().deleteSmallThumb(originImage.mGlobalId, downloadSpec.getThumbSize());
        }

        // For a row whose operation is safe box, the download is discarded: the cache is deleted,
        // the percent reset and operation 6 written through a where clause on _id.
        if (originImage.isOperationSafeBox()) {
            CloudFileOperation.deleteCacheFile(fileInfo.getDownloadedFileInfo().getCacheFilePath());
            String whereClause = "_id=" + fileInfo.getLocalId();
            ContentValues values = new ContentValues();
            values.put("_sync_percent", 0);
            values.put("_operation", 6);
            int updateCount = LocalSyncDataVisitor.INSTANCE.update(values, whereClause, null);
            GLog.d(TAG, "[processDownloadedFile] image in safe box. updateCount=" + updateCount);
            notifyDownloadFinished(fileInfo);
            return;
        }

        // 是否原图下载
        File cacheFile = new File(fileInfo.getDownloadedFileInfo().getCacheFilePath());
        long cloudSize = cacheFile.length();
        long localSize = originImage.getCloudSize();
        // Compares the cache file's length with the row's cloud size. Examples: cloud 2,000,000
        // and cache 2,000,000 is original; cache 150,000 with a non-origin spec is thumb; cache
        // 2,100,000 with an origin spec is original.
        boolean isComplete = localSize == cloudSize || downloadSpec.isOrigin() && localSize < cloudSize;

        DownloadResult downloadResult;
        if (isComplete) {
            downloadResult = processDownloadedOriginalFile(fileInfo, originImage);
        } else {
            downloadResult = processDownloadedThumbFile(fileInfo, originImage);
        }
        boolean downloadSuccess = downloadResult.success;
        Uri resultUri = downloadResult.uri;
        if (downloadSuccess) {
            // Queued only; the scan runs on the next flush in onBatchDownloadResults or
            // getBatchDownloadFiles.
            MediaDataScanner.getInstance().add(originImage.mData);
        }
        // Sends state 2 on success and 0 otherwise, with isComplete as the origin flag and the uri
        // from the processing step, which may be null.
        FileDownloadNotifier.notifyDownloadFinish(fileInfo.getLocalId(),
                downloadSuccess ? 2 : 0,
                isComplete,
                resultUri);
        LogFormatUtils.logTimedMessage(startTime,
                new StringBuilder().append("[processDownloadedFile] end. downloadSuccess=").append(downloadSuccess)
                        .append(" cost time = "), TAG);
    }

    /**
     * 处理下载完成的原图文件
     *
     * @param fileInfo    file info
     * @param originImage local original image
     * @return download result and uri
     */
    private DownloadResult processDownloadedOriginalFile(DownloadFileInfo fileInfo, ImageFile originImage) {
        // Replaces the local file with the download. On success, mData takes the final renamed
        // path before the DB update; on failure the retry cap is 5. replaceThumbByOriginalFile
        // returns null on any failure, so a uri is only returned on success.
        GLog.d(TAG, "[processDownloadedOriginalFile] start");
        Uri resultUri = null;
        FileResponse response = null;
        boolean downloadSuccess = false;
        String cacheFilePath = fileInfo.getDownloadedFileInfo().getCacheFilePath();
        // 替换缩略图，在替换的过程中做迁移处理
        response = replaceThumbByOriginalFile(GalleryFileSyncAgent.this.context, fileInfo,
                cacheFilePath, originImage);
        if (response != null && response.isSuccess()) {
            downloadSuccess = true;
        }
        if (downloadSuccess) {
            originImage.mData = response.getFilePath();
            updateDbWhenDownloadSuccess(fileInfo, originImage, true, response);
        } else {
            updateDbWhenDownloadFail(fileInfo, originImage, 5);
        }
        if (response != null) {
            resultUri = response.getUri();
        }
        GLog.d(TAG, "[processDownloadedOriginalFile] end. notify "
                + PathMask.INSTANCE.mask(fileInfo.getFilePath())
                + " download success=" + downloadSuccess);
        return new DownloadResult(downloadSuccess, resultUri);
    }

    /**
     * 处理下载完成的缩略图文件
     *
     * @param fileInfo    file info
     * @param originImage local original image
     * @return download result and uri
     */
    private DownloadResult processDownloadedThumbFile(DownloadFileInfo fileInfo, ImageFile originImage) {
        // Non-origin, non-cache specs get their exif rewritten on the cache file (a failure is
        // only logged) and the ImageFile switched to the public dir. This must happen before
        // getDownloadFilePath is read below, because that call supplies the rename target.
        Uri resultUri = null;
        FileResponse response = null;
        boolean downloadSuccess = false;
        String cacheFilePath = fileInfo.getDownloadedFileInfo().getCacheFilePath();
        DownloadSpec downloadSpec = fileInfo.getDownloadSpec();
        GLog.d(TAG, "[processDownloadedThumbFile] start， downloadSpec = " + downloadSpec);

        // 替换缩略图
        if (!downloadSpec.isOrigin() && !DowloadSpecExtKt.isCache(downloadSpec)) {
            if (!writeExifForThumb(cacheFilePath, originImage, false)) {
                GLog.w(TAG, "[processDownloadedThumbFile] write exif fo thumb failed.");
            }
            originImage.switchToPublicDir();
        }

        if (DowloadSpecExtKt.isCache(downloadSpec)) {
            // Cache specs are moved to the thumb cache path. The response stays null here, so the
            // DB update starts from empty values and no uri is returned; an empty destination path
            // counts as failure.
            String cacheFilePath_dest = CloudCacheHelper.Companion.getThumbPath(originImage.mGlobalId, downloadSpec);
            if (!TextUtils.isEmpty(cacheFilePath_dest)) {
                downloadSuccess = FileOperationUtils.renameTo(new File(cacheFilePath), new File(cacheFilePath_dest));
            }
        } else {
            String thumbFilePath = originImage.getDownloadFilePath();
            if (!TextUtils.isEmpty(cacheFilePath) && !TextUtils.isEmpty(thumbFilePath)) {
                response = CloudFileOperation.renameTo(new File(cacheFilePath),
                        new File(thumbFilePath), originImage.isImage(), originImage.isRecycle(),
                        originImage.mDateModify, !ActivityLifecycle.isRunningForeground());
                if (response != null) {
                    downloadSuccess = response.isSuccess();
                    // 重命名后名称可能变更，更新文件路径
                    originImage.mData = response.getFilePath();
                    resultUri = response.getUri();
                }
            }
        }
        if (downloadSuccess) {
            updateDbWhenDownloadSuccess(fileInfo, originImage, false, response);
        } else {
            updateDbWhenDownloadFail(fileInfo, originImage, 5);
        }
        GLog.d(TAG, "[processDownloadedThumbFile] end");
        return new DownloadResult(downloadSuccess, resultUri);
    }

    /**
     * 用下载的原图替换本地缩略图
     *
     * @param context    context
     * @param fileInfo   file info
     * @param sourcePath 下载的文件路径
     * @param destImage  本地图库文件
     * @return 重命名结果，失败时为null
     */
    private FileResponse replaceThumbByOriginalFile(Context context, DownloadFileInfo fileInfo, String sourcePath,
                                                    ImageFile destImage) {
        // Proceeds when the local file status is not 4 or the target exists. When the status is 4
        // and the target is missing, it only deletes the downloaded file and returns null.
        FileResponse response = null;

        File destFile = new File(destImage.getDownloadFilePath());
        File sourceFile = new File(sourcePath);

        boolean destFileExist = destFile.exists();
        boolean sourceFileExist = sourceFile.exists();
        GLog.d(TAG, "[replaceThumbByOriginalFile] " + "thumbFileExist="
                + destFileExist + ", downloadedFileExist=" + sourceFileExist);
        // When the target exists, image info is migrated from it to the downloaded file before the
        // rename overwrites it, and width and height are read from the download's exif, keeping
        // the current values when a tag is absent.
        if (destImage.mLocalFileStatus != 4 || destFileExist) {
            if (destFileExist) {
                long transferGSuiteDataStart = System.currentTimeMillis();
                // 替换之前迁移信息
                MigrateImageInfo migrateInfo = new MigrateImageInfo(destFile,
                        sourceFile, destImage.mOrientation, destImage.mOrientation,
                        destImage.getMTagFlags(), destImage.mMediaId);
                InfoMigrateManager migrateManager = new InfoMigrateManager(context);
                try {
                    boolean migrateSuccess = migrateManager.migrateFileInfoToDestPic(migrateInfo, 1);
                    // 从下载文件的exif中更新宽高
                    ExifInterface exifInterface = new ExifInterface(sourceFile.getFile());
                    destImage.mLocalWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, destImage.mLocalWidth);
                    destImage.mLocalHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, destImage.mLocalHeight);
                    // Only a successful migration triggers the cloud replace sync and the tag-flag
                    // masking; an IOException skips both but the rename below still runs.
                    if (migrateSuccess) {
                        CloudSyncFileManager.getInstance(context).syncReplaceCloudFile(destImage.mData);
                        if (destImage.getMTagFlags() != -1) {
                            // A value of -1 is left as is; any other value keeps only the bits set
                            // in the mask.
                            destImage.setMTagFlags(destImage.getMTagFlags() & 0XFE38FFFF);
                        }
                    }
                } catch (IOException e) {
                    GLog.w(TAG, "[migratePicInfo] e" + e);
                } finally {
                    // Releases the migrate manager on every path, including after an IOException.
                    migrateManager.release();
                    GLog.v(TAG, "[migratePicInfo] cloud sync cost time=" +
                        (System.currentTimeMillis() - transferGSuiteDataStart));
                }
            }
            response = CloudFileOperation.renameTo(sourceFile, destFile,
                    destImage.isImage(), destImage.isRecycle(), destImage.mDateModify,
                    !ActivityLifecycle.isRunningForeground());
            if (response != null && response.isSuccess()) {
                // Orientation and MD5 are updated at the renamed path, which may differ from
                // destFile.
                updateOrientationAndMd5(response.getFilePath(), destImage);
            } else {
                GLog.w(TAG, "[replaceThumbByOriginalFile] downloaded file rename failed, maybe deleted.");
                response = null;
            }
        } else {
            if (!CloudFileOperation.deleteCacheFile(sourcePath)) {
                GLog.w(TAG, "[replaceThumbByOriginalFile] downloaded file deleted failure: " + fileInfo.getLocalId());
            }

        }
        return response;
    }

    @Override
    public void onUploadFailResult(@NotNull UploadFileInfo fileInfo, SyncResult uploadFile) {
        int localId = fileInfo.getImageFile().mLocalId;
        ImageFile image = LocalSyncDataVisitor
                .getLocalImageFile("_id = " + localId, null);
        if (image == null) {
            GLog.w(TAG, "[onUploadFailResult] not found image in db.");
            return;
        }
        ContentValues values = new ContentValues();
        // 更新同步时的信息
        if (isSuccessResult(uploadFile)) {
            values.put("_file_sync_count",
                    FileSyncDelayStrategy.getSyncCount(image.mFileSyncCount,
                            image.mFileSyncTime, 5));
            values.put("_file_sync_time", System.currentTimeMillis());
        }

        values.put("_sync_percent", 0);
        values.put("_file_upload_status", 0);
        values.put("_file_download_status", 2);
        values.putNull("_file_id");
        values.putNull("_file_check_payload");
        LocalSyncDataVisitor.INSTANCE.updateById(values, fileInfo.getImageFile().mLocalId);
    }

    @Override
    public void onUploadProgress(@NotNull UploadFileInfo fileInfo, double percent) {
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            GLog.v(TAG, "[onUploadProgress] progress=" + percent);
        }
        int itemId = fileInfo.getImageFile().mLocalId;
        ContentValues values = new ContentValues();
        values.put("_sync_percent", percent);
        LocalSyncDataVisitor.INSTANCE.updateById(values, itemId);
    }

    @Override
    public void onUploadSuccessResult(@NotNull UploadFileInfo fileInfo) {
        GLog.d(TAG, "onUploadSuccessResult");
        if (!CloudStatusPref.hasMetadataRecoveryAnchor(context)) {
            GLog.d(TAG, "[onUploadSuccessResult] anchor is null.");
            return;
        }
        long fileSyncTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("_file_download_status", 2);
        values.put("_file_upload_status", 2);

        // 更新同步时的信息
        values.put("_file_sync_count", 0);
        values.put("_file_sync_time", fileSyncTime);

        values.put("_file_id", fileInfo.getImageFile().mFileId);
        values.put("_file_check_payload", fileInfo.getImageFile().mFileCheckPayload);
        values.put("local_file_status", 8);
        LocalSyncDataVisitor.INSTANCE.updateById(values, fileInfo.getImageFile().mLocalId);
    }

    @Override
    public void updateDownloadingState(boolean isDownloading) {
        if (CloudSyncStatusManager.getInstance().isDownloading() != isDownloading) {
            CloudSyncStatusManager.getInstance().setDownloading(isDownloading);
            // 记录下载耗时
            if (isDownloading) {
                downloadStartTime = SystemClock.elapsedRealtime();
            } else if (downloadStartTime > 0) {
                long duration = SystemClock.elapsedRealtime() - downloadStartTime;
                if (duration > 0) {
                    CloudSyncTrackHelper.trackDownloadDuration(duration);
                }
                downloadStartTime = 0;
            }
        }
    }

    @Override
    public void updateUploadingState(boolean isUploading) {
        if (CloudSyncStatusManager.getInstance().isUploading() != isUploading) {
            CloudSyncStatusManager.getInstance().setUploading(isUploading);
            // 记录上传耗时
            if (isUploading) {
                // 开始上传,记录开始时间
                uploadStartTime = SystemClock.elapsedRealtime();
            } else if (uploadStartTime > 0) {
                // 上传结束（包括完成或出错）,计算上传耗时
                long duration = SystemClock.elapsedRealtime() - uploadStartTime;
                if (duration > 0) {
                    CloudSyncTrackHelper.trackUploadDuration(duration);
                }
                uploadStartTime = 0;
            }
        }
    }

    // Result of processing a downloaded file: whether it succeeded and the resulting uri.
    public static class DownloadResult {
        /**
         * Is true only when the rename or cache move reported success.
         */
        public final boolean success;
        /**
         * May be null, for example for cache-spec downloads or when replacement failed.
         */
        public final Uri uri;

        public DownloadResult(boolean success, Uri uri) {
            this.success = success;
            this.uri = uri;
        }
    }
}
