/*
 * Counts the images and videos waiting to upload or download for cloud sync, using two cursors,
 * and copies the uploading and downloading flags from a state array. The constructor first adds
 * group totals from an aggregate cursor, which it reads by fixed column position. It then counts
 * the qualifying rows of a detail cursor, read by column name, into the same four counters.
 * PROJECTION and WAIT_PROJECTION give the columns those cursors are expected to carry, and
 * getProject and getWaitProject hand out copies of them. The no-argument constructor leaves every
 * count at zero and both flags false.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 信息保存类
 */
public class UploadInfo {

    /**
     * Positions in the fileSyncState array given to the constructor. Indices 1 and 2 are always
     * read, and index 0 is read only when logging is on.
     */
    public static final int INDEX_SYNC_STATE = 0;
    public static final int INDEX_UPLOADING_STATE = 1;
    public static final int INDEX_DOWNLOADING_STATE = 2;

    //同步状态有个数
    public static final int SYNC_STATE_COUNT = 3;

    //上传下载最大数量
    public static final int MAX_COUNT = 50;

    //是否是下载原图
    public boolean mIsDownloadOrigin = false;

    //是否为原图下载状态
    public boolean mIsSettingDownloadingOrigin = false;

    //上传中的图片数
    public int mUploadingImageCnt;

    //下载中的图片数
    public int mDownloadingImageCnt;

    //上传中的视频数
    public int mUploadingVideoCnt;

    //下载中的视频数
    public int mDownloadingVideoCnt;

    //是否正在上传
    public boolean mIsUploading = false;

    //是否正在下载
    public boolean mIsDownloading = false;

    /**
     * Columns for the detail cursor. The constructor looks them up by name, so their order here
     * does not matter to it, but any name it reads must be present; otherwise getColumnIndex
     * returns -1.
     */
    public static final String[] PROJECTION = new String[]{
            "cloud_size",
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            "_file_sync_count",
            "_file_sync_time",
            "_file_upload_status",
            "_file_download_status",
            "_operation",
            "_global_id",
            "_file_id",
            "_sync_percent",
            "_data",
            "local_file_status",
            "bucket_id"
    };

    /**
     * Fixed positions in WAIT_PROJECTION that the constructor reads directly, so reordering that
     * array means changing these as well.
     */
    public static final int PROJECT_FOR_WAIT_INDEX_COUNT = 0;
    public static final int PROJECT_FOR_WAIT_INDEX_MEDIA_TYPE = 1;
    public static final int PROJECT_FOR_WAIT_INDEX_FILE_UPLOAD_STATUS = 2;

    /**
     * Aggregate columns for the wait cursor: a row count, the media type and the upload status for
     * each group. The last entry splices the opening of a nested select into the column list, so
     * the query built from it depends on the rest of its SQL around that fragment.
     */
    public static final String[] WAIT_PROJECTION = new String[]{
            "count(*)",
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            "_file_upload_status" + " from (select " +
                    MediaStore.Files.FileColumns.MEDIA_TYPE + ", " + "_file_upload_status",
    };

    public UploadInfo() {

    }

    /**
     * Returns a copy, so callers can change their array without touching the shared static one.
     */
    public static String[] getProject() {
        return PROJECTION.clone();
    }

    /**
     * Same copying as getProject, for the aggregate columns.
     */
    public static String[] getWaitProject() {
        return WAIT_PROJECTION.clone();
    }

    /**
     * Either cursor may be null. If both are, only the two flags from fileSyncState are set.
     * Neither cursor is moved to its start before reading, so each one is read from its current
     * position onward.
     */
    public UploadInfo(final Context context, final Cursor cursorWait, final Cursor cursor, final boolean[] fileSyncState, final boolean isDownloadOrigin, boolean isSettingDownloadingOrigin) {
        if (cursorWait != null || cursor != null) {
            // The origin flags are stored only when at least one cursor is given; otherwise they
            // stay false.
            mIsDownloadOrigin = isDownloadOrigin;
            mIsSettingDownloadingOrigin = isSettingDownloadingOrigin;
            if (cursorWait != null && cursorWait.getCount() > 0) {
                while (cursorWait.moveToNext()) {
                    int count = cursorWait.getInt(PROJECT_FOR_WAIT_INDEX_COUNT);
                    int mediaType = cursorWait.getInt(PROJECT_FOR_WAIT_INDEX_MEDIA_TYPE);
                    int status = cursorWait.getInt(PROJECT_FOR_WAIT_INDEX_FILE_UPLOAD_STATUS);
                    boolean isImage = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    // Status 0 counts toward uploads and any other value toward downloads, and
                    // every media type other than image goes to the video counters. Example: rows
                    // (5, image, 0) and (3, video, 1) give 5 uploading images and 3 downloading
                    // videos.
                    boolean isUpload = status == 0;
                    if (GProperty.LOG_UPLOAD_INFO) {
                        GLog.d("UploadInfo", "initWaitContent, , mediaType=" + mediaType + "isUpload:"+isUpload);
                    }
                    if (isImage) {
                        if (isUpload) {
                            mUploadingImageCnt += count;
                        } else {
                            mDownloadingImageCnt += count;
                        }
                    } else {
                        if (isUpload) {
                            mUploadingVideoCnt += count;
                        } else {
                            mDownloadingVideoCnt += count;
                        }
                    }
                }
                if (GProperty.LOG_UPLOAD_INFO) {
                    GLog.w("UploadInfo", LogMessageBuilder.newLogBuilder("initWaitContent, count progress:[cntUploading   image/video=")
                            .append(mUploadingImageCnt).append("/")
                            .append(mUploadingVideoCnt).append("]")
                            .append("[cntDownloading image/video=")
                            .append(mDownloadingImageCnt).append("/")
                            .append(mDownloadingVideoCnt).append("]")
                            .toString());
                }
            }
            // A null context skips the detail rows entirely, because the bucket switch lookup
            // below needs it.
            if (cursor != null && cursor.getCount() > 0 && cursor.getCount() > 0 && context != null) {
                if (GProperty.LOG_UPLOAD_INFO) {
                    ListAppender.appendBooleanAndLogDebug(LogMessageBuilder.newLogBuilder("initContent, cursor count = ")
                                    .append(cursor.getCount())
                                    .append(", isOrigin = "), mIsDownloadOrigin,
                            "UploadInfo");
                }
                // Column indices are looked up once before the loop, so each row read costs no
                // name lookups.
                final int indexMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                final int indexOrigin = cursor.getColumnIndex("_file_download_status");
                final int indexGlobalId = cursor.getColumnIndex("_global_id");
                final int indexFileId = cursor.getColumnIndex("_file_id");
                final int indexOriginalData = cursor.getColumnIndex("_data");
                final int indexLocalFileState = cursor.getColumnIndex("local_file_status");
                final int indexBucketId = cursor.getColumnIndex("bucket_id");
                final int indexStatus = cursor.getColumnIndex("_file_upload_status");
                // When origin downloading is set, reading stops as soon as either download counter
                // is above zero, and that includes totals already added from the wait cursor. In
                // that case a nonzero wait download total reads no rows at all, and otherwise
                // counting ends after the first download found.
                while ((cursor.moveToNext())
                        && (!mIsSettingDownloadingOrigin || mDownloadingImageCnt <= 0 && mDownloadingVideoCnt <= 0)) {
                    int mediaType = cursor.getInt(indexMediaType);
                    int origin = cursor.getInt(indexOrigin);
                    int status = cursor.getInt(indexStatus);
                    String globalId = cursor.getString(indexGlobalId);
                    String fileId = cursor.getString(indexFileId);
                    String originalData = cursor.getString(indexOriginalData);
                    int localFileState = cursor.getInt(indexLocalFileState);
                    long bucketId = cursor.getLong(indexBucketId);
                    // In origin-download mode, a row whose download status is 0 is skipped when
                    // its path is empty or LogMessageBuilder.fileExists reports false for it.
                    if (mIsDownloadOrigin && origin == 0
                            && (TextUtils.isEmpty(originalData) || !LogMessageBuilder.fileExists(originalData))) {
                        if (GProperty.LOG_UPLOAD_INFO) {
                            ErrorMessageFormatter.logConcat("initContent, continue. download originalData=", originalData, "UploadInfo");
                        }
                        continue;
                    } else if (TextUtils.isEmpty(fileId) && (TextUtils.isEmpty(originalData) || !LogMessageBuilder.fileExists(originalData) || ((new File(originalData)).length() == 0))) {
                        if (GProperty.LOG_UPLOAD_INFO) {
                            ErrorMessageFormatter.logConcat("initContent, continue. uplload originalData=", originalData, "UploadInfo");
                        }
                        continue;
                    }
                    boolean isImage = mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    // Unlike the wait cursor, here statuses 0 and 1 both count as upload, and 2 or
                    // above counts as download.
                    boolean isUpload = status < 2;

                    // 同步开关已关闭的相册不计入上传中
                    boolean isCloseBucketId = CloudSyncProviderUtils.isSwitchCloseBucketId(context, String.valueOf(bucketId));
                    if (isUpload && isCloseBucketId) {
                        continue;
                    }

                    // 已有globalId的记录不计入上传中
                    if (isUpload && !TextUtils.isEmpty(globalId)) {
                        continue;
                    }

                    // Each surviving row adds one on top of the totals already taken from the wait
                    // cursor.
                    if (isImage) {
                        if (isUpload) {
                            mUploadingImageCnt++;
                        } else {
                            mDownloadingImageCnt++;
                        }
                    } else {
                        if (isUpload) {
                            mUploadingVideoCnt++;
                        } else {
                            mDownloadingVideoCnt++;
                        }
                    }
                }
                if (GProperty.LOG_UPLOAD_INFO) {
                    GLog.w("UploadInfo", LogMessageBuilder.newLogBuilder("initContent, count progress:")
                            .append("\n[cntUploading   image/video=")
                            .append(mUploadingImageCnt).append("/")
                            .append(mUploadingVideoCnt).append("]")
                            .append("\n[cntDownloading image/video=")
                            .append(mDownloadingImageCnt).append("/")
                            .append(mDownloadingVideoCnt).append("]")
                            .toString());
                }
            }
        }
        // These run even when both cursors are null, so fileSyncState must be non-null and have at
        // least SYNC_STATE_COUNT entries.
        mIsUploading = fileSyncState[INDEX_UPLOADING_STATE];
        mIsDownloading = fileSyncState[INDEX_DOWNLOADING_STATE];
        if (GProperty.LOG_UPLOAD_INFO) {
            GLog.v("UploadInfo", LogMessageBuilder.newLogBuilder("UploadInfo, fileSyncState=")
                    .append(fileSyncState[INDEX_SYNC_STATE])
                    .append(", mIsUploading=").append(mIsUploading)
                    .append(", mIsDownloading=").append(mIsDownloading)
                    .toString());
        }
    }

}
