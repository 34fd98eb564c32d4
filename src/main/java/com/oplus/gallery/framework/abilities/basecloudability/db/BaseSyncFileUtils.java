/*
 * Builds SQL selection and sort strings for picking cloud-synced media rows to download or upload,
 * reads per-file download state, and ranks transfers by size. getDownloadFilesStateInner queries
 * rows through a BaseLocalSyncDataVisitor, normalizes each row into a DownloadState, then calls
 * fileWithDefaultState so every requested id gets an entry. getDownloadThumbFilesSelection reuses
 * getDownloadFileSelection and may prefix a media_type filter. getPriorityBySize adds a size step
 * to one of the BASE_PRIORITY values, so the base decides the tier and size only orders files
 * within it.
 */
package com.oplus.gallery.framework.abilities.basecloudability.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.cloudsync.DownloadState;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.framework.abilities.basecloudability.sync.BaseLocalSyncDataVisitor;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Utility class for synchronizing files in the database.
 *
 * <p>This class provides utility methods to fill the default download state for files,
 * query the download state of files, build the selections for downloading files,
 * origin files and thumbnail files, and calculate priorities by file size.
 *
 * <p>Note: This class extends {@link BaseProviderUtils} for provider-related utilities.
 */
public class BaseSyncFileUtils extends BaseProviderUtils {
    /**
     * Smaller files get larger offsets, so they rank earlier within a tier; the largest offset
     * (70) is far below the gap between base tiers (0, 1000, 10000).
     */
    public static final int PRIORITY_STEP1 = 70;
    public static final int PRIORITY_STEP2 = 60;
    public static final int PRIORITY_STEP3 = 50;
    public static final int PRIORITY_STEP4 = 40;
    public static final int PRIORITY_STEP5 = 30;
    public static final int PRIORITY_STEP6 = 20;
    public static final int BASE_PRIORITY_DOWNLOAD = 0;
    public static final int BASE_PRIORITY_UPLOAD = 1000;
    public static final int BASE_PRIORITY_FOREGROUND_DOWNLOAD = 10000;

    /**
     * Size bounds in megabytes that pick the priority step in getPriorityBySize.
     */
    public static final int FILE_SIZE_STEP1 = 5;
    public static final int FILE_SIZE_STEP2 = 20;
    public static final int FILE_SIZE_STEP3 = 50;
    public static final int FILE_SIZE_STEP4 = 100;
    public static final int FILE_SIZE_STEP5 = 500;

    public static final int SYNC_FILE_PAGE_SIZE = 100;

    private static final String TAG = "BaseSyncFileUtils";
    /**
     * A float, so size / MB in getPriorityBySize keeps fractions, e.g. 4.5 MB stays below
     * FILE_SIZE_STEP1.
     */
    public static final float MB = 1024 * 1024;
    /**
     * Orders by fewest sync attempts, then non-trashed, then smallest, then newest, and caps each
     * page at SYNC_FILE_PAGE_SIZE rows.
     */
    public static final String UPLOAD_FILE_ORDER = "_file_sync_count ASC ,is_trashed ASC ,_size ASC " +
            ",datetaken DESC  LIMIT 0, " + SYNC_FILE_PAGE_SIZE;
    public static final String DOWNLOAD_FILE_ORDER = "_file_sync_count ASC ,is_trashed ASC " +
            ",media_type ASC ,datetaken DESC  LIMIT 0, " + SYNC_FILE_PAGE_SIZE;
    /**
     * Unlike the other two orders, this one has no LIMIT, so the whole matching set is returned.
     */
    public static final String DOWNLOAD_THUMB_ORDER = "_file_sync_count ASC ,is_trashed ASC " +
            ",datetaken DESC ";

    public static final int RETRY_COUNT = 3;
    /**
     * Matches rows with both file and global ids, _operation of at least 20, and either _operation
     * 21 or a download status of 2.
     */
    public static final String NEED_TO_SYNC_SELECTION = LogMessageBuilder.newLogBuilder(
                    "_file_id IS NOT NULL AND _global_id IS NOT NULL AND _operation >= 20 AND ")
            .append(StringExtKt.bracket("_operation = 21 OR _file_download_status=2")).toString();
    /**
     * getDownloadFilesStateInner looks up each of these columns with getColumnIndexOrThrow, so
     * dropping one makes every query throw; the error is logged and all ids fall back to the
     * default state.
     */
    public static final String[] DOWN_FILES_STATE_PROJECT = {
            "_id",
            "_file_download_status",
            "_sync_percent",
            "local_file_status",
            "cloud_size",
            "_auto_download_origin",
            "mime_type"
    };
    public static final int UPDATE_RECYCLE_DB_PAGE_SIZE = SYNC_FILE_PAGE_SIZE;

    /**
     * Null ids are skipped and existing entries are kept, so only ids missing from the query
     * results get the default: empty mime type, status 2, percent 0, local-file flag true, size 0,
     * auto-download flag true.
     */
    public static void fileWithDefaultState(HashMap<Integer, DownloadState> downloadState,
            List<Integer> fileIds) {
        for (Integer fileId : fileIds) {
            if (fileId != null && !downloadState.containsKey(fileId)) {
                downloadState.put(fileId, new DownloadState(fileId, "", 2, 0,
                        true, 0, true));
            }
        }
    }

    public static String getDownloadFileSelection(int fileStatus, List<Integer> excludeIds) {
        String notInSelection = DatabaseUtils.getWhereNotIn("_id", excludeIds);
        StringBuilder builder = new StringBuilder();
        // Only download status 0 or 1 qualifies.
        String conditionDownloadStatus = "_file_download_status IS 0 OR _file_download_status IS 1";
        builder.append(
                        StringExtKt.bracket(conditionDownloadStatus))
                .append(" AND ").append(DatabaseUtils.getOnlyCloudWhere())
                .append(" AND ").append("_file_id").append(" IS NOT NULL");
        VisionUtils.appendAllParts(builder, " AND ", "local_file_status", "<", fileStatus);
        VisionUtils.appendAllParts(builder, " AND ", "_operation", " != ", 6);
        VisionUtils.appendAllParts(builder, " AND ", "invalid", " = ", 0);
        // A plain != would drop rows whose count is NULL, because NULL != 10000 is not true in
        // SQL, so IS NULL is added to keep them.
        builder.append(" AND ").append(
                StringExtKt.bracket("_file_sync_count != 10000 OR _file_sync_count IS NULL"));
        // The id exclusion is appended only when excludeIds produced a non-empty NOT IN clause,
        // and the selection ends by grouping on _md5.
        LogMessageBuilder.appendAll(builder, TextUtils.isEmpty(notInSelection) ? "" : CommonMathUtils.concat(" AND ", notInSelection),
                ")", " GROUP BY ", "(");
        builder.append("_md5");
        return builder.toString();
    }

    // 获取指定id的文件状态.
    public static void getDownloadFilesStateInner(List<Integer> fileIds, HashMap<Integer, DownloadState> downloadState,
            BaseLocalSyncDataVisitor dataVisitor) {
        // One placeholder per id, filled by the matching selectionArgs below.
        String selection = getWhereForInKeyword(fileIds.size(), "_id").append(" AND ")
                .append("_global_id").append(" IS NOT NULL").toString();
        String[] selectionArgs = DatabaseUtils.getWhereArgs(fileIds);

        try (Cursor cursor = dataVisitor.query(DOWN_FILES_STATE_PROJECT, selection, selectionArgs, null)) {
            if (cursor != null) {
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int downloadStateIndex = cursor.getColumnIndexOrThrow("_file_download_status");
                int percentIndex = cursor.getColumnIndexOrThrow("_sync_percent");
                int localFileState = cursor.getColumnIndexOrThrow("local_file_status");
                int cloudSize = cursor.getColumnIndexOrThrow("cloud_size");
                int autoDownloadIndex = cursor.getColumnIndexOrThrow("_auto_download_origin");
                int mimeType = cursor.getColumnIndexOrThrow("mime_type");
                // Reads at most fileIds.size() rows and stops early if the cursor runs out.
                for (int i = 0; i < fileIds.size(); i++) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    int fileId = cursor.getInt(idIndex);
                    int downloadStatus = cursor.getInt(downloadStateIndex);
                    // _sync_percent holds a fraction; 0.456 becomes 45 because the cast truncates.
                    int downloadPercent = (int) (cursor.getDouble(percentIndex) * 100);
                    int localFileStatus = cursor.getInt(localFileState);
                    long filesize = cursor.getLong(cloudSize);
                    int autoDownloadOrigin = cursor.getInt(autoDownloadIndex);
                    String typeString = cursor.getString(mimeType);
                    // The checks run in this order: -1 becomes 0, status 0 zeroes the percent,
                    // status 2 without local status 8 resets to 0, and local status 8 forces
                    // status 2. For example, status 1 with local status 8 becomes 2.
                    if (downloadStatus == -1) {
                        downloadStatus = 0;
                    }
                    if (downloadStatus == 0) {
                        downloadPercent = 0;
                    }
                    if (downloadStatus == 2
                            && localFileStatus != 8) {
                        downloadStatus = 0;
                        downloadPercent = 0;
                    }
                    if (localFileStatus == 8) {
                        downloadStatus = 2;
                    }
                    downloadState.put(fileId, new DownloadState(fileId, typeString, downloadStatus,
                            downloadPercent, localFileStatus == 8, filesize,
                            autoDownloadOrigin == 1));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getDownloadFilesStateInner getDownloadState, error", e);
        }
        // Runs even after a failed query, so callers always get an entry per non-null id.
        fileWithDefaultState(downloadState, fileIds);
        GLog.d(TAG, "getDownloadFilesStateInner return downloadState.size = " + downloadState.size());
    }

    public static String getDownloadOriginFilesSelection(boolean isVideo, String extraSelection,
            List<Integer> excludeIds) {
        String notInSelection = DatabaseUtils.getWhereNotIn("_id", excludeIds);
        StringBuilder builder = LogMessageBuilder.newLogBuilder("media_type");
        // isVideo chooses media_type = 3 or != 3.
        TextFormatter.appendFields(builder, isVideo ? " = " : " != ",
                3, " AND ", "local_file_status");
        // Rows with local_file_status 8 are excluded; getDownloadFilesStateInner treats 8 as a
        // file already on the device.
        TextFormatter.appendFields(builder, " != ", 8, " AND ", "_global_id");
        LogMessageBuilder.appendAll(builder, " IS NOT NULL", " AND ", "_file_id",
                " IS NOT NULL");
        VisionUtils.appendAllParts(builder, " AND ", "_operation", " != ", 6);
        VisionUtils.appendAllParts(builder, " AND ", "invalid", " = ", 0);
        // Appended with no connector, so a non-empty extraSelection must start with its own " AND
        // "; a null value is appended as the text "null".
        builder.append(extraSelection);
        LogMessageBuilder.appendAll(builder, TextUtils.isEmpty(notInSelection) ? "" : CommonMathUtils.concat(" AND ", notInSelection),
                ")", " GROUP BY ", "(");
        builder.append("_md5");
        return builder.toString();
    }

    public static String getDownloadThumbFilesSelection(@NotNull DownloadSpec downloadSpec, boolean includeImage,
            boolean includeVideo) {
        // Passes null for excludeIds, so no ids are excluded here.
        String downloadSelection = getDownloadFileSelection(downloadSpec.getLocalFileStatus(), null);
        // When both flags are true or both are false, no media_type filter is added; otherwise
        // image uses 1 and video uses 3.
        return (includeImage == includeVideo) ? downloadSelection
                : LogMessageBuilder.newLogBuilder("media_type = ")
                .append(includeImage ? 1 :
                        3)
                .append(" AND ").append(downloadSelection).toString();
    }

    public static int getPriorityBySize(long size, int baseLevel) {
        final float num = size / MB;
        // Sizes of zero or below get offset 0. For example, a 30 MB file with base 1000 gives
        // PRIORITY_STEP3 + 1000 = 1050, and a 600 MB file gives 1020.
        return ((num > 0 && num < FILE_SIZE_STEP1) ? PRIORITY_STEP1
                : (num >= FILE_SIZE_STEP1 && num < FILE_SIZE_STEP2) ? PRIORITY_STEP2
                : (num >= FILE_SIZE_STEP2 && num < FILE_SIZE_STEP3) ? PRIORITY_STEP3
                : (num >= FILE_SIZE_STEP3 && num < FILE_SIZE_STEP4) ? PRIORITY_STEP4
                : (num >= FILE_SIZE_STEP4 && num < FILE_SIZE_STEP5) ? PRIORITY_STEP5
                : (num >= FILE_SIZE_STEP5) ? PRIORITY_STEP6 : 0) + baseLevel;
    }
}
