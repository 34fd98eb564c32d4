/*
 * Static helpers that read and update the cloud-sync rows behind LocalSyncDataVisitor, deciding
 * which media to download or upload next and keeping per-row sync status columns consistent.
 * Download and upload batches are built by querying sorted candidate rows, filtering them through
 * conflict and safe-box checks, and cutting the list at a byte or count budget. Other helpers
 * build raw SQL where-clauses for progress reporting, bucket filtering and dirty-file checks, and
 * these strings are concatenated together, so their parentheses must stay balanced. Status,
 * operation and file-status values are plain integers that must match what the rest of the sync
 * code writes into the same columns.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.BatchLogMessage;
import com.oplus.aiunit.vision.CloudSyncLogMessage;
import com.oplus.aiunit.vision.CostLogMessage;
import com.oplus.aiunit.vision.DownloadFileListLogger;
import com.oplus.aiunit.vision.DownloadFileLogMessage;
import com.oplus.aiunit.vision.DownloadListLogMessage;
import com.oplus.aiunit.vision.ForegroundDownloadCollector;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.cloudsync.DownloadState;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.business_lib.safebox.ISafeBoxImageInfo;
import com.oplus.gallery.business_lib.safebox.SafeBoxWrapper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.framework.abilities.basecloudability.db.BaseSyncFileUtils;
import com.oplus.gallery.framework.abilities.basecloudability.sync.FileSyncDelayStrategy;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumConfigUtil;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingStrategy;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.UploadInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileDeletionTrace;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudFileOperation;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSyncFileUtils extends BaseSyncFileUtils {
    /**
     * Row cap for each non-origin download query; origin queries instead use a fixed LIMIT of 100
     * in their sort clause.
     */
    public static final int DOWNLOAD_FILE_PAGE_SIZE_20 = 20;

    private static final String TAG = "CloudSyncFileUtils";

    /**
     * 重置正在下载的状态
     */
    public static boolean resetDownloadStatus() {
        // Returns true when at least one row was changed; only rows that already have a global id
        // are touched, so rows without one keep download status 1.
        long startTime = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("_file_download_status", 0);
        values.put("_sync_percent", 0);

        // Passing null selection args is required here because the where-clause has no
        // placeholders; the returned count drives both the log and the return value.
        final int count = LocalSyncDataVisitor.INSTANCE.update(values,
                "_file_download_status=1 AND _global_id IS NOT NULL",
                null);
        if (GProperty.DEBUG_CLOUD_CLUSTER) {
            GLog.v(TAG, null, () -> "resetDownloadStatus, count=" + count + ", cost time="
                    + (System.currentTimeMillis() - startTime));
        }
        return count > 0;
    }

    /**
     * 重置正在上传的状态
     */
    public static boolean clearErrorUploadStatus() {
        // Splits rows stuck at upload status 1 into two groups: rows that already have a file id
        // are moved to status 2, and rows without one are put back to status 0 with progress 0 and
        // operation 1 so they can be picked up again. Returns true if either update changed a row.
        long startTime = System.currentTimeMillis();
        final ContentValues valuesUploaded = new ContentValues();
        valuesUploaded.put("_file_upload_status", 2);
        final int countUploaded = LocalSyncDataVisitor.INSTANCE.update(valuesUploaded,
                "_file_upload_status=1 AND _file_id IS NOT NULL",
                null);

        final ContentValues valuesNotUploaded = new ContentValues();
        valuesNotUploaded.put("_file_upload_status", 0);
        valuesNotUploaded.put("_sync_percent", 0);
        valuesNotUploaded.put("_operation", 1);

        final int countNotUploaded = LocalSyncDataVisitor.INSTANCE.update(valuesNotUploaded,
                "_file_upload_status=1 AND _file_id IS NULL ",
                null);
        if (GProperty.DEBUG_CLOUD_CLUSTER) {
            GLog.v(TAG, "clearErrorUploadStatus, " +
                    "uploaded failed count=" + countNotUploaded +
                    ", sucess count=" + countUploaded +
                    ", cost time=" + (System.currentTimeMillis() - startTime));
        }
        return countUploaded > 0 || countNotUploaded > 0;
    }

    /**
     * 查询下载文件列表
     */
    public static List<DownloadFileInfo> queryDownloadFileList(long targetSize, int maxNum, DownloadSpec downloadSpec,
                                                               boolean isImage, boolean containsRecycle) {
        // The outer loop repeats only when a whole page was filtered out; each rejected row's
        // local id is added to filterLocalIds so the next query skips it instead of returning the
        // same page again.
        GLog.d(TAG, null, new DownloadFileListLogger(downloadSpec, isImage, containsRecycle));
        List<ImageFile> zeroSizeFileList = new ArrayList<>();
        List<DownloadFileInfo> downloadFileList = new ArrayList<>();
        List<Integer> filterLocalIds = new ArrayList<>();
        // Ends either when at least one file has been accepted or when a query returns no rows.
        // Once any row passes the filters, at least one entry is added, so a single unfiltered row
        // is enough to end the loop.
        while (downloadFileList.isEmpty()) {
            List<ImageFile> downloadFileInfoList = null;
            // The origin branch ignores isImage and only uses containsRecycle to decide whether
            // trashed rows are excluded; the compressed branch pages through 20 rows at a time.
            if (downloadSpec.isOrigin()) {
                String whereClause = getDownloadOriginFilesSelection(containsRecycle,
                        !containsRecycle ? " AND (is_trashed = 0)" : "",
                        filterLocalIds);
                String sortOrder = "_file_sync_count ASC "
                        + ",is_trashed ASC "
                        + ",media_type ASC "
                        + ",datetaken DESC "
                        + " LIMIT 0, 100";
                downloadFileInfoList = LocalSyncDataVisitor.getLocalImageFiles(whereClause, null, sortOrder, 0, -1);

            } else {
                String select = getDownloadFileSelection(downloadSpec.getLocalFileStatus(), filterLocalIds);
                // A media_type filter is added only when the flags differ: isImage true with
                // containsRecycle false gives media_type = 1, and isImage false with
                // containsRecycle true gives media_type = 3. When both flags are equal, no media
                // filter is added.
                if (isImage != containsRecycle) {
                    select = "media_type = " + (isImage ? 1 : 3)
                            + " AND " + select;
                }
                String orderBy = "_file_sync_count ASC "
                        + ",is_trashed ASC "
                        + ",datetaken DESC ";
                downloadFileInfoList = LocalSyncDataVisitor.getLocalImageFiles(select, null, orderBy, 0, DOWNLOAD_FILE_PAGE_SIZE_20);
            }

            if (downloadFileInfoList.isEmpty()) {
                GLog.d(TAG, "[getDownLoadFileList], no more data, break");
                break;
            }

            // The safe box stays bound for the whole loop because handleSafeBoxFile queries it for
            // each row; the finally block unbinds it and saves any zero-size files even if the
            // loop throws.
            try {
                SafeBoxWrapper.INSTANCE.bindSafeBox();
                long listSize = 0;
                int batchSize = 0;
                for (ImageFile info : downloadFileInfoList) {
                    // Rows that conflict with local metadata or belong to the safe box are skipped
                    // and remembered in filterLocalIds. A null entry is skipped but cannot be
                    // remembered.
                    if (info == null || !MetadataConflictStrategy.allowDownload(info) || handleSafeBoxFile(info)) {
                        if (info != null) {
                            filterLocalIds.add(info.mLocalId);
                        }
                        GLog.d(TAG, null, new DownloadFileLogMessage(info, 0));
                        continue;
                    }

                    // Zero or negative cloud size does not exclude the file; it is still
                    // downloaded, but it is collected so its compression-support flag is reset in
                    // the finally block.
                    if (info.getCloudSize() <= 0) {
                        GLog.d(TAG, null, new DownloadFileLogMessage(info, 1));
                        zeroSizeFileList.add(info);
                    }

                    DownloadSpec updateDownloadSpec = SlimmingStrategy.getAdjustDownloadSpec(
                            downloadSpec, info.mMediaType, info.mIsSupportCompressed == 1, info.getCloudSize(),
                            info.mData, info.mMimeType);
                    DownloadFileInfo downloadFileInfo = new DownloadFileInfo(info, updateDownloadSpec);
                    // Budget accounting uses the real cloud size for origin downloads and a fixed
                    // per-file estimate otherwise. For example, with targetSize 1,048,576 and
                    // maxNum 20 in compressed mode, the seventh file brings listSize to 1,075,200,
                    // so the loop stops with six files.
                    long cloudSize = downloadSpec.isOrigin() ? info.getCloudSize() : 153600L;
                    listSize += cloudSize;
                    batchSize++;
                    if (listSize >= targetSize || batchSize >= maxNum) {
                        // The file that crosses the budget is dropped, unless it is the first one,
                        // so a single oversized file is still returned alone rather than leaving
                        // the list empty.
                        if (batchSize == 1) {
                            downloadFileList.add(downloadFileInfo);
                        }
                        break;
                    }
                    downloadFileList.add(downloadFileInfo);
                }
            } finally {
                SafeBoxWrapper.INSTANCE.unbindSafeBox();
                if (!zeroSizeFileList.isEmpty()) {
                    CloudSyncProviderUtils.updateIsSupportCompressedToNO(zeroSizeFileList);
                }
            }
        }
        GLog.d(TAG, null, new DownloadListLogMessage(downloadSpec, isImage, containsRecycle, downloadFileList));
        return downloadFileList;
    }

    /**
     * 取消正在下载中且数据库中已经删除的文件
     */
    public static void cancelDownloadingFilesIfDeleted(final Context context) {
        // Only the serialized _upload_data column is read; each row's JSON is parsed back into an
        // ImageFile, and rows that fail to parse are skipped.
        String[] projection = new String[]{"_upload_data"};
        final String whereClause =
                "_file_id IS NOT NULL AND _global_id IS NOT NULL AND _file_download_status = 1 AND _operation = 21";
        try (Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(projection, whereClause, null, null)) {
            if (cursor == null) {
                return;
            }

            final ArrayList<ImageFile> imageFileList = new ArrayList<>();
            while (cursor.moveToNext()) {
                final String dataJson = cursor.getString(0);
                final ImageFile imageFile = ImageFile.fromJson(dataJson);
                if (imageFile != null) {
                    imageFileList.add(imageFile);
                }
            }
            // Called even when no rows matched, in which case an empty list is passed to the file
            // manager.
            CloudSyncFileManager.getInstance(context).cancelDownloadFiles(imageFileList);
        }
    }

    /**
     * 本地有MD5相同的文件时，将本地文件拷贝到下载文件路径
     */
    public static FileResponse checkRepeatedMd5FileDownload(Context context, ImageFile imageFile, boolean originFile) {
        // Returns null whenever reuse is not possible, so the caller falls back to a normal
        // download; a non-null result is always a successful copy whose length matched the source.
        if (imageFile == null || TextUtils.isEmpty(imageFile.mMd5)) {
            return null;
        }

        File file1 = null;
        try {
            final String[] columns = {"_size", "_data"};
            // A candidate must be a finished download (status 2) with the same MD5 at a different
            // path; the second argument excludes the row for the file being downloaded.
            String selection = "_global_id IS NOT NULL  AND _file_download_status=2 AND _md5=? AND _data!=?";
            String[] selectionArgs = new String[]{imageFile.mMd5, imageFile.mData};

            try (final Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(columns, selection, selectionArgs, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    final int indexSize = cursor.getColumnIndex("_size");
                    final int indexData = cursor.getColumnIndex("_data");
                    while (cursor.moveToNext()) {
                        long size = cursor.getLong(indexSize);
                        String filePath = cursor.getString(indexData);
                        File candidate = new File(filePath);
                        // The on-disk length must equal the recorded _size, so a truncated or
                        // replaced local copy is not reused; the first matching row wins.
                        if (candidate.exists() && candidate.length() == size) {
                            if (GProperty.DEBUG_CLOUD_CLUSTER) {
                                GLog.v(TAG, "getSameMd5LocalFile, find file :" + PathMask.INSTANCE.mask(candidate.getAbsolutePath()));
                            }
                            file1 = candidate;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getSameMd5LocalFile, e = " + e);
            // Any query or file error is treated as no match rather than failing the download.
            file1 = null;
        }

        if (file1 == null) {
            return null;
        }

        // For origin downloads the local copy must also be exactly the size the cloud reports,
        // otherwise it may be a different variant of the same content.
        if (originFile && file1.length() != imageFile.getCloudSize()) {
            return null;
        }

        File file = new File(imageFile.getDownloadFilePath());
        // Copying a file onto itself is avoided; the comparison ignores case, so paths that differ
        // only in case are treated as the same file.
        if (file.getAbsolutePath().equalsIgnoreCase(file1.getAbsolutePath())) {
            return null;
        }

        // An existing file at the target path is removed first; if it cannot be deleted, reuse is
        // abandoned instead of copying over it.
        if (file.exists()) {
            if (!file.delete()) {
                return null;
            }
        }

        FileResponse response = CloudFileOperation.copyToAndUpdateDB(file1, file, imageFile.isImage(),
                imageFile.isRecycle(), imageFile.mDateModify, imageFile.mLocalId);
        if (response == null || !response.isSuccess()) {
            GLog.e(TAG, "checkRepeatedMd5FileDownload, copy file failed!!");
            return null;
        }

        File resultFile = response.getFile();
        // The copy is checked by length against the source; on mismatch the partial result is
        // deleted and null is returned.
        if (file1.length() == resultFile.length()) {
            // Recycled files get a trace entry so the insert into the recycle area can be
            // attributed to this repeat-download path.
            if (imageFile.isRecycle()) {
                CloudFileDeletionTrace.getInstance(context).submitTraceRequest(imageFile.mData,
                        "RecycleInsert",
                        "RepeatDownload", true);
            }
            return response;
        }

        GLog.e(TAG, "checkRepeatedMd5FileDownload, file size invalid, copy file failed! ");
        if (!resultFile.delete()) {
            GLog.e(TAG, "checkRepeatedMd5FileDownload, file delete failed");
        }
        return null;
    }

    /**
     * 清除错误状态
     */
    public static void clearErrorStatus(boolean clearUpload, boolean clearDownload) {
        // Upload status is cleared before download status; both share one catch, so an exception
        // in the upload reset skips the download reset and is only logged.
        try {
            if (clearUpload) {
                clearErrorUploadStatus();
            }
            if (clearDownload) {
                resetDownloadStatus();
            }
        } catch (Exception e) {
            GLog.e(TAG, "clearErrorStatus, e=" + e);
        }
    }

    /**
     * Builds the "in progress" clause used by getUploadInfo. With lessThan20Percent false and
     * limit 4 the result is ((_file_download_status=1 AND _auto_download_origin!=0 AND
     * local_file_status<4) OR (_file_upload_status=1) OR (((_file_download_status=0 AND
     * local_file_status<4) OR _file_upload_status=0) AND _file_sync_count>=5)).
     */
    public static String buildDownloadWhere(boolean lessThan20Percent, int localFileStatusMaxLimit) {
        StringBuilder whereDo = new StringBuilder();
        whereDo.append("(");
        whereDo.append("(_file_download_status=1");
        whereDo.append(" AND ").append("_auto_download_origin!=0");
        whereDo.append(" AND ").append("local_file_status<").append(localFileStatusMaxLimit);
        whereDo.append(")");
        whereDo.append(" OR ").append("(_file_upload_status=1)");
        // The optional branch also counts partly transferred videos (media_type=3) that have not
        // finished downloading and have been retried fewer than 5 times, or never.
        if (lessThan20Percent) {
            whereDo.append(" OR ").append("(")
                    .append("_file_download_status!=2")
                    .append(" AND ").append("_sync_percent>0")
                    .append(" AND ").append("media_type=3")
                    .append(" AND ").append("(_file_sync_count<5")
                    .append(" OR ").append("_file_sync_count IS NULL")
                    .append(")")
                    .append(")");
        }

        // Rows still waiting but already retried 5 or more times are grouped with the in-progress
        // set; buildUploadWhere uses the complementary count condition (below 5 or NULL).
        whereDo.append(" OR ").append("(");
        whereDo.append("((_file_download_status=0");
        whereDo.append(" AND ").append("local_file_status<").append(localFileStatusMaxLimit);
        whereDo.append(")");
        whereDo.append(" OR ").append("_file_upload_status=0")
                .append(")")
                .append(" AND ").append("_file_sync_count>=5")
                .append(")")
                .append(")");
        return whereDo.toString();
    }

    /**
     * Builds the "waiting" clause: rows not currently downloading and below the local-file-status
     * limit, or rows waiting to upload within the synced buckets, in both cases with fewer than 5
     * retries. getUploadInfo closes extra parentheses after this string, so its own parentheses
     * must stay balanced.
     */
    public static String buildUploadWhere(Context context, boolean lessThan20Percent, int localFileStatusMaxLimit) {
        StringBuilder sb = new StringBuilder();
        sb.append("_file_upload_status = 0");

        // An empty bucket selection means no bucket restriction, so the upload branch then matches
        // every row with upload status 0.
        String bucketSelection = getBucketSelection(context);
        if (!TextUtils.isEmpty(bucketSelection)) {
            sb.append(" AND ").append(bucketSelection);
        }

        StringBuilder whereUp = new StringBuilder();
        whereUp.append("((");
        whereUp.append("_file_download_status != 1");
        whereUp.append(" AND ").append("local_file_status<").append(localFileStatusMaxLimit);
        whereUp.append(")").append(" OR ")
                .append(StringExtKt.bracket(sb.toString())).append(")");
        whereUp.append(" AND ").append("(_file_sync_count<5")
                .append(" OR ").append("_file_sync_count IS NULL")
                .append(")");

        // When the caller passes true, only rows with zero progress count as waiting; partly
        // synced rows are counted by buildDownloadWhere instead.
        if (lessThan20Percent) {
            whereUp.append(" AND ").append("(_sync_percent=0)");
        }

        return whereUp.toString();
    }

    /**
     * Switched-off buckets take precedence and produce a NOT IN filter; the default sync buckets
     * are used as an IN filter only when no bucket is switched off. Returns an empty string when
     * both lists are null or empty, and callers check for that before appending.
     */
    public static String getBucketSelection(Context context) {
        List<Integer> bucketIds = SyncAlbumConfigUtil.getSwitchOffBucketIds(context, false);
        List<Integer> defaultSyncBucketIds = SyncAlbumConfigUtil.getDefaultSyncBucketIds();

        StringBuilder where = new StringBuilder();
        StringBuilder defaultSyncBucketsWhere = new StringBuilder();

        if (bucketIds != null && bucketIds.size() > 0) {
            where = BaseProviderUtils.getWhereList(bucketIds);
        } else if (defaultSyncBucketIds != null && defaultSyncBucketIds.size() > 0) {
            defaultSyncBucketsWhere = BaseProviderUtils.getWhereList(defaultSyncBucketIds);
        }
        String selection = "";
        if (where.length() > 0) {
            selection = "(bucket_id NOT IN " + where + ")";
        } else if (defaultSyncBucketsWhere.length() > 0) {
            selection = "(bucket_id IN " + defaultSyncBucketsWhere + ")";
        }
        return selection;
    }

    /**
     * Returns true when the row was marked with operation 6 and must not be downloaded. The check
     * runs only when the cloud side does not support the private safe, and it expects the safe box
     * to be bound, as queryDownloadFileList does around its loop.
     */
    public static boolean handleSafeBoxFile(ImageFile info) {
        // 针对私密保险箱的文件做拦截，防止影像馆同步私密保险箱文件，需要增加判断当前云服务器是否支持私密保险箱
        if (!CloudSyncStatusManager.getInstance().isSupportPrivateSafeCloud()) {
            ISafeBoxImageInfo iSafeBoxImageInfo = SafeBoxWrapper.INSTANCE.getSafeFile(
                    info.mData, info.getCloudSize(), 0L, info.mMd5, info.mGlobalId);
            if (iSafeBoxImageInfo != null) {
                // A file is excluded both when the safe-box record is marked deleted and when the
                // row matches that record.
                if (iSafeBoxImageInfo.isDeleted() || info.isSafeBoxFile(iSafeBoxImageInfo)) {
                    final ContentValues values = new ContentValues();
                    values.put("_operation", 6);
                    LocalSyncDataVisitor.INSTANCE.updateById(values, info.mLocalId);
                    GLog.d(TAG, "performOperationSafeBoxFile, SafeBox file.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A row with download status 1 and auto-download 0 uses base priority 10000 in place of the
     * caller's default; both paths then scale the priority by the file's cloud size.
     */
    public static int getCurrentPriority(ImageFile file, int defaultPriority) {
        if (file.mFileDownloadStatus == 1 && file.mIsAutoDownload == 0) {
            return getPriorityBySize(file.getCloudSize(), 10000);
        } else {
            return getPriorityBySize(file.getCloudSize(), defaultPriority);
        }
    }

    /**
     * 获取要下载的列表
     */
    public static List<DownloadFileInfo> getDownLoadFileList(DownloadSpec downloadSpec, long targetSize, int
            maxNum) {
        // Returns null for any spec other than ORIGIN and COMPRESSED, so callers must handle null
        // as well as an empty list.
        List<DownloadFileInfo> downloadFiles = null;
        switch (downloadSpec) {
            case ORIGIN:
                // With slimming enabled, the first ORIGIN query is skipped. Otherwise non-trashed
                // files are tried first, and the recycle-inclusive query runs only if that returns
                // nothing.
                if (!CloudSyncStatusManager.getInstance().isSlimmingEnable()) {
                    downloadFiles = queryDownloadFileList(targetSize, maxNum, DownloadSpec.ORIGIN, true, false);
                }
                if (downloadFiles == null || downloadFiles.isEmpty()) {
                    downloadFiles = queryDownloadFileList(targetSize, maxNum, DownloadSpec.ORIGIN, false, true);
                }
                break;
            case COMPRESSED:
                downloadFiles = queryDownloadFileList(targetSize, maxNum, DownloadSpec.COMPRESSED, true, false);
                break;
            default:
        }
        return downloadFiles;
    }

    /**
     * 根据本地id查询下载状态，并返回
     */
    public static HashMap<Integer, DownloadState> getDownloadFilesState(List<Integer> localIds) {
        HashMap<Integer, DownloadState> resultMap;

        // Null or empty input returns null rather than an empty map, and callers must check for
        // that.
        if (localIds == null || localIds.isEmpty()) {
            GLog.w(TAG, "getDownloadFilesState with empty filepath, return null");
            return null;
        }

        resultMap = new HashMap<>(localIds.size());
        // When album sync is switched off, no sync data is read and every id is given the default
        // state.
        if (!CloudSyncStatusManager.getInstance().isAlbumSyncSwitchOpen()) {
            fileWithDefaultState(resultMap, localIds);
            GLog.d(TAG, "getDownloadFilesState isAlbumSyncSwitchOpen is false return default state");
            return resultMap;
        }

        getDownloadFilesStateInner(localIds, resultMap, LocalSyncDataVisitor.INSTANCE);
        return resultMap;
    }

    /**
     * 获取前台下载文件列表
     */
    public static ArrayList<DownloadFileInfo> getForegroundDownLoadFiles(List<Integer> localIds, boolean needCloudSize) {
        ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();

        // Ids are processed in slices of 499, presumably to stay under a query's bound-argument
        // limit; the collector appends to the shared downloadFileInfos list, which is returned
        // after all slices are done.
        BatchProcess.doBatch(localIds, 499,
                new ForegroundDownloadCollector(localIds, needCloudSize, downloadFileInfos));
        return downloadFileInfos;
    }

    /**
     * 获取需要同步操作的文件列表
     */
    public static FilesNeedToSync getNeedToSyncOperationFile() {
        final long startTime = System.currentTimeMillis();
        final FilesNeedToSync filesNeedToSync = new FilesNeedToSync();
        // Every row matching NEED_TO_SYNC_SELECTION is sorted into exactly one bucket of the
        // result. On an exception the lists built so far are returned and the error is only
        // logged.
        try (Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(null, NEED_TO_SYNC_SELECTION, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                GLog.d(TAG, null, new CloudSyncLogMessage(cursor, 0));
                int isTrashColumnIndex = cursor.getColumnIndex("is_trashed");
                do {
                    ImageFile imageFile = new ImageFile(cursor, true);
                    // Rows with operation 21 go to the delete lists, split by whether the parsed
                    // file is in the recycle bin, and skip the trash-state comparison.
                    if (imageFile.mOperation == 21) {
                        if (imageFile.isRecycle()) {
                            filesNeedToSync.mDeleteRecycleList.add(imageFile);
                        } else {
                            filesNeedToSync.mDeleteList.add(imageFile);
                        }
                        continue;
                    }
                    // The database is_trashed flag is compared with the file's recycle state. A
                    // mismatch goes to the restore or recycle map, and agreement goes to the
                    // no-operation list. Maps are keyed by original data path, so a later row with
                    // the same path replaces an earlier one.
                    boolean isTrashedDbValue = cursor.getInt(isTrashColumnIndex) == 1;
                    String key = imageFile.mOriginalData;
                    if (isTrashedDbValue && !imageFile.isRecycle()) {
                        filesNeedToSync.mRestoreMap.put(key, imageFile);
                    } else if (!isTrashedDbValue && imageFile.isRecycle()) {
                        filesNeedToSync.mRecycleMap.put(key, imageFile);
                    } else {
                        filesNeedToSync.mUpdateOperationNoneList.add(imageFile);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            GLog.e(TAG, "getNeedToSyncOperationFile, e=" + e);
        }
        GLog.d(TAG, null, new CostLogMessage(startTime, 3));
        return filesNeedToSync;
    }

    /**
     * 根据globalId查询三方应用需删除的文件
     */
    public static List<ImageFile> getThirdDeleteFileList(List<String> globalIdList) {
        // Returns null for null or empty input, otherwise a list that may be empty.
        List<ImageFile> deleteFileList = null;
        if (globalIdList != null && !globalIdList.isEmpty()) {
            deleteFileList = new ArrayList<>();

            // Ids are queried in pages of 400 using the page index. For example, 950 ids give
            // pages of 400, 400 and 150, and the fourth call returns an empty page, which ends the
            // loop.
            int batchSize = 400;
            int startIndex = 0;
            List<String> pathList = BatchProcess.getPageItems(globalIdList, startIndex, batchSize);
            int listSum = 0;
            while (pathList != null && !pathList.isEmpty()) {
                listSum += pathList.size();
                StringBuilder where = BaseProviderUtils.getWhereForInKeyword(pathList.size(), "_global_id");
                String[] args = new String[pathList.size()];
                String[] array = pathList.toArray(args);
                try (final Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(
                        ImageFile.PROJECTIONS_CLOUD_SYNC_DATA,
                        where.toString(), array, null)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            ImageFile imageFile = new ImageFile(cursor, true);
                            deleteFileList.add(imageFile);
                        }
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "getThirdDeleteFileList, e = " + e);
                }
                startIndex += 1;
                pathList = BatchProcess.getPageItems(globalIdList, startIndex, batchSize);
            }
            GLog.d(TAG, null, new BatchLogMessage(listSum, globalIdList));
        }
        return deleteFileList;
    }

    /**
     * 查询需要上传的文件列表
     */
    @NonNull
    public static List<UploadFileInfo> getUploadFileList(Context context, long targetSize, int maxNum) {
        // The result is never null; it is empty when no candidate passes the checks.
        List<UploadFileInfo> uploadFileInfos = new ArrayList<>();
        String selection = getUploadFileSelection(context);
        String limit = " LIMIT 0, 100";
        String sortOrder = "_file_sync_count ASC "
                + ",is_trashed ASC "
                + ",_size ASC "
                + ",datetaken DESC "
                + limit;
        // Only the first 100 candidates by sort order are considered in one call, with smaller
        // files first among rows that have the same retry count and trash state.
        List<ImageFile> localImageFiles = LocalSyncDataVisitor.getLocalImageFiles(selection, null, sortOrder, 0, -1);

        long uploadTotalSize = 0;
        int uploadCount = 0;
        // 需要重新扫描的文件路径
        List<String> scanFilePathList = new ArrayList<>();
        for (ImageFile info : localImageFiles) {
            int res = MetadataConflictStrategy.allowUpload(info);
            if (res != 0) {
                // A result of 6 from allowUpload marks the file for a MediaStore rescan instead of
                // uploading it now; any other non-zero result simply skips it.
                if (res == 6) {
                    scanFilePathList.add(info.mData);
                }
                continue;
            }
            info.refreshSupportCompressed();
            info.checkAndFillMd5(false);
            UploadFileInfo uploadFileInfo = new UploadFileInfo(info, info.getFileUri(context), 0);
            // The budget is counted in local sizes, and, as in queryDownloadFileList, the file
            // that crosses it is dropped unless it is the first.
            uploadTotalSize += info.mLocalSize;
            uploadCount++;
            if (uploadTotalSize >= targetSize || uploadCount >= maxNum) {
                if (uploadCount == 1) {
                    uploadFileInfos.add(uploadFileInfo);
                }
                break;
            }
            uploadFileInfos.add(uploadFileInfo);
        }

        if (!scanFilePathList.isEmpty()) {
            GLog.d(TAG, "getUploadFileList: scanFileByMediaStoreMulti, size=" + scanFilePathList.size());
            MediaStoreScannerHelper.scanFileByMediaStoreMulti(context, scanFilePathList, false, null);
        }
        return uploadFileInfos;
    }

    /**
     * 获取待上传文件的查询条件
     */
    public static String getUploadFileSelection(Context context) {
        String bucketSelection = getBucketSelection(context);
        // Upload candidates are rows with upload status 0 or 1, no global id and an operation
        // other than 0, further limited to the synced buckets when a bucket selection exists.
        String selection =
                "(_file_upload_status IS 0 OR _file_upload_status IS 1) AND _global_id IS NULL AND _operation IS NOT 0";
        if (!TextUtils.isEmpty(bucketSelection)) {
            selection = selection + " AND " + bucketSelection;
        }
        GLog.d(TAG, "getUploadFileSelection:selection=" + selection + ",selectionBucket=" + bucketSelection);
        return selection;
    }

    /**
     * 查询正在同步中的文件操作情况
     */
    public static UploadInfo getUploadInfo(final Context context) {
        UploadInfo uploadInfo = null;
        // Snapshot of sync state: index 1, the uploading flag, is what is passed on as the
        // lessThan20Percent flag of both clause builders.
        boolean[] statusArray = new boolean[]{CloudSyncStatusManager.getInstance().isExecutingCloudSync(),
                CloudSyncStatusManager.getInstance().isUploading(),
                CloudSyncStatusManager.getInstance().isDownloading()};
        boolean update = CloudSyncStatusManager.getInstance().getDownloadOriginSyncState(context);
        boolean isSuperPowerSyncTurnOn = !CloudSyncStatusManager.getInstance().isSlimmingEnable();
        int localFileStatusMaxLimit = 4;
        String whereStatusWait;
        String whereStatusDoing;
        // When the origin-download sync state is off, the local-file-status limit stays at 4. When
        // it is on, the limit rises to 8 only if slimming is disabled.
        if (!update) {
            whereStatusDoing = buildDownloadWhere(statusArray[1], localFileStatusMaxLimit);
            whereStatusWait = buildUploadWhere(context, statusArray[1], localFileStatusMaxLimit);
        } else {
            localFileStatusMaxLimit = isSuperPowerSyncTurnOn ? 8 : 4;
            whereStatusDoing = buildDownloadWhere(statusArray[1], localFileStatusMaxLimit);
            whereStatusWait = buildUploadWhere(context, statusArray[1], localFileStatusMaxLimit);
        }
        // Rows with operation 6 and trashed rows are excluded from both counts.
        String baseWhere = "_operation != 6" + " AND is_trashed != 1 AND " + DatabaseUtils.getDataValidWhere();
        // 末尾未闭合的括号由查询语句外层的括号补全，以便附加 GROUP BY
        String whereStatusWaitTotal = baseWhere + " AND " + "(" + whereStatusWait + ")" + ")" + ")"
                + " GROUP BY (media_type),(_file_upload_status";
        String whereTotal = baseWhere
                + " AND " + "(" + whereStatusDoing + ")";
        if (GProperty.LOG_UPLOAD_INFO) {
            GLog.w(TAG, "getUploadInfo, whereStatusWait=(" + whereStatusWaitTotal + ")");
            GLog.w(TAG, "getUploadInfo, whereStatusDoing=(" + whereTotal + ")");
        }

        LocalSyncDataVisitor localSyncDataVisitor = LocalSyncDataVisitor.INSTANCE;
        // The waiting cursor uses the grouped where-clause and no sort order; the in-progress
        // cursor is sorted by download status. Both are closed after UploadInfo is built, so
        // UploadInfo must read them in its constructor. On an exception null is returned.
        try (final Cursor cursorWait = localSyncDataVisitor.query(
                UploadInfo.getWaitProject(),
                whereStatusWaitTotal,
                null,
                null);
             final Cursor cursorWaitTotal = localSyncDataVisitor.query(
                     UploadInfo.getProject(),
                     whereTotal,
                     null,
                     "_file_download_status")) {
            uploadInfo = new UploadInfo(context, cursorWait, cursorWaitTotal, statusArray, update, false);
        } catch (Exception e) {
            GLog.e(TAG, "getUploadInfo, e=" + e);
        }

        return uploadInfo;
    }

    /**
     * Counts cloud-only rows below local file status 4, plus non-cloud rows limited to the synced
     * buckets when a bucket selection exists.
     */
    public static boolean hasDirtyFile(Context context) {
        StringBuilder whereOne = new StringBuilder("(");
        whereOne.append(DatabaseUtils.getOnlyCloudWhere() + " AND local_file_status < 4");
        whereOne.append(")" + " OR ");
        whereOne.append("(");
        whereOne.append(DatabaseUtils.getNoncloudDataWhere());
        String bucketSelection = getBucketSelection(context);
        if (!bucketSelection.isEmpty()) {
            whereOne.append(" AND " + bucketSelection);
        }
        whereOne.append(")");
        // Defaults to true, so a null or empty cursor is reported as having dirty files.
        boolean has = true;
        final String[] projection = new String[]{"count(*)"};
        try (final Cursor cursor = LocalSyncDataVisitor.INSTANCE.query(projection,
                whereOne.toString(), null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dirtyFileCount = cursor.getInt(0);
                GLog.d(TAG, "hasDirtyFile: dirty size=" + dirtyFileCount);
                has = dirtyFileCount > 0;
            }
        }
        return has;
    }

    /**
     * 判断文件类型是否允许生成缩略图（非视频、GIF、BMP）
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static boolean isValidThumbMediaType(ImageFile file) {
        // Media type 3 is excluded along with GIF and BMP MIME types.
        return file.mMediaType != 3
                && !MimeTypeUtils.isGif(file.mMimeType)
                && !MimeTypeUtils.isBmp(file.mMimeType);
    }

    /**
     * Mutates the values passed in when they are non-null, adding the status columns to them, and
     * writes only the row whose _id equals the file's local id.
     */
    public static void updateDownloadFileState(DownloadFileInfo fileInfo, int status, ContentValues values) {
        String whereClause = "_id=" + fileInfo.getLocalId();
        if (values == null) {
            values = new ContentValues();
        }
        values.put("_file_download_status", status);
        // Status 1 restarts the retry count at 1 and clears progress. Any other status asks
        // FileSyncDelayStrategy for the next count from the stored count and time.
        if (status == 1) {
            values.put("_file_sync_count", 1);
            values.put("_file_sync_time", System.currentTimeMillis());
            values.put("_sync_percent", 0);
        } else {
            int syncCount = FileSyncDelayStrategy.getSyncCount(fileInfo.getFileSyncCount(), fileInfo.getFileSyncTime(), 1);
            values.put("_file_sync_count", syncCount);
            values.put("_file_sync_time", System.currentTimeMillis());
        }
        // On status 2 the usage time is set and local_file_status takes the value of the file's
        // download spec, so later queries can tell which variant is on disk.
        if (status == 2) {
            values.put("_latest_file_usage_time", System.currentTimeMillis());
            values.put("local_file_status", fileInfo.getDownloadSpec().getLocalFileStatus());
        }

        final int count = LocalSyncDataVisitor.INSTANCE.update(values, whereClause, null);
        if (GProperty.DEBUG_CLOUD_CLUSTER) {
            GLog.v(TAG, "updateDownloadFileState, count=" + count);
        }
    }

    /**
     * Result of getNeedToSyncOperationFile; each parsed row is placed in exactly one of these five
     * collections.
     */
    public static class FilesNeedToSync {
        // 文件已在回收站，但数据库中未标记为已删除的数据
        public HashMap<String, ImageFile> mRecycleMap = new HashMap<>();
        // 数据库中标记为已删除，但文件已不在回收站的数据
        public HashMap<String, ImageFile> mRestoreMap = new HashMap<>();
        /**
         * Rows with operation 21 whose files are in the recycle bin.
         */
        public ArrayList<ImageFile> mDeleteRecycleList = new ArrayList<>();
        /**
         * Rows with operation 21 whose files are not in the recycle bin.
         */
        public ArrayList<ImageFile> mDeleteList = new ArrayList<>();
        /**
         * Rows whose database trash flag already agrees with the file's recycle state.
         */
        public ArrayList<ImageFile> mUpdateOperationNoneList = new ArrayList<>();
    }
}
