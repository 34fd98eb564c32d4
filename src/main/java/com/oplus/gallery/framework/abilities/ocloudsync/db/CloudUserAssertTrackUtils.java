/*
 * Builds two report strings that count pictures (media_type 1) and videos (media_type 3) among
 * local_media rows whose _file_upload_status is 2. getCloudSyncAllAlbumCount groups matching rows
 * by bucket and moves rows with a valid cshot_id into the first-level folder under a self-album or
 * DCIM root. It merges the counts into AlbumCountInfo entries keyed only by bucket id and joins
 * them as masked-name-pictures-videos with "|". getCloudSyncTimelineAlbumCount builds one WHERE
 * clause over the camera, screenshot and screen-recorder folders and returns pictures-videos. Both
 * methods run raw SQL through RawQueryReq and log query exceptions instead of throwing.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.config.allowlist.TimerShaftConfig;
import com.oplus.gallery.business_lib.model.data.base.buckets.LocaleNoteNameHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;

public class CloudUserAssertTrackUtils {
    private static final String TAG = "CloudUserAssertTrackUtils";

    /**
     * Lint "Range" is suppressed because getColumnIndex may return -1. Every column read below is
     * named in the SELECT, so each lookup finds its column.
     */
    @SuppressLint("Range")
    public static String getCloudSyncAllAlbumCount() {
        ArrayList<AlbumCountInfo> albumList = new ArrayList<>();
        // Only picture_count and video_count are aggregated. _data, cshot_id and
        // bucket_display_name are bare columns, so within each bucket_id group they describe a
        // single row, and the cshot check below looks at that one row.
        StringBuilder selectBuilder = new StringBuilder(" SELECT _data,")
                              .append("bucket_id").append(",")
                              .append("bucket_display_name").append(",")
                              .append("cshot_id").append(",")
                              .append("sum( CASE ")
                              .append(" WHEN media_type = ")
                              .append(1)
                              .append(" THEN 1 ELSE 0 END) AS picture_count,")
                              .append("sum( CASE ")
                              .append(" WHEN media_type = ")
                              .append(3)
                              .append(" THEN 1 ELSE 0 END) AS video_count FROM ");
        // The outer parentheses make the cshot OR test finish before the AND on upload status.
        // Without them, rows from the OR branch would be counted whatever their upload status.
        StringBuilder subQuery = new StringBuilder("( SELECT _data,")
                              .append("bucket_id,cshot_id,media_type,date_modified,bucket_display_name FROM local_media WHERE (")
                              .append(DatabaseUtils.getHasNoCShotWhereFromCloudMedia())
                              .append(" OR ")
                              .append("(")
                              .append("_id")
                              .append(" IN ")
                              .append("(")
                              .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                              .append(")")
                              .append(")")
                              .append(")")
                              .append(" AND ").append("_file_upload_status")
                              .append(" = ").append(2)
                              .append(")");
        // Output order follows this ORDER BY. Buckets merged later keep the position of the first
        // row that produced their id.
        String sql = selectBuilder.append(subQuery.toString())
                              .append(" GROUP BY ").append("bucket_id")
                              .append(" ORDER BY ").append("date_modified")
                              .append(" DESC").toString();

        Cursor cursor = null;
        try {
            cursor = (Cursor) new RawQueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(sql)
                    .setConvert(new CursorConvert())
                    .build().exec();
            // A null cursor returns null, while an exception returns the string built from
            // whatever rows were read. Callers can therefore get null, an empty string or a
            // partial list.
            if (cursor == null) {
                GLog.w(TAG, "getCloudSyncAllAlbumCount, can't open local database");
                return null;
            }
            // The two prefix arrays are read once, before the loop. The prefixes are tried in
            // order: the true array, then the false array, then the internal DCIM path, and the
            // first match wins.
            String[] tempisSelfOld = SelfAlbumHelper.getSelfAlbumAbsolutePath(true);
            String[] tempisSelf = SelfAlbumHelper.getSelfAlbumAbsolutePath(false);
            while (cursor.moveToNext()) {
                String absolutePath = cursor.getString(cursor.getColumnIndex("_data"));
                int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                String bucketDisplayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                long cShotId = cursor.getLong(cursor.getColumnIndex("cshot_id"));
                int pictureCount = cursor.getInt(cursor.getColumnIndex("picture_count"));
                int videoCount = cursor.getInt(cursor.getColumnIndex("video_count"));
                // Only rows with a valid cshot_id are re-bucketed. Other rows keep the bucket id
                // and display name that the query returned.
                if (DatabaseUtils.isCShotIdValid(cShotId)) {
                    // 连拍图片按其所在的父目录归入相册
                    String parenPath = null;
                    if (!TextUtils.isEmpty(absolutePath)) {
                        for (String temPath : tempisSelfOld) {
                            if (!TextUtils.isEmpty(temPath)
                                    && absolutePath.startsWith(temPath)) {
                                parenPath = temPath;
                                break;
                            }
                        }
                        if (parenPath == null) {
                            for (String temPath : tempisSelf) {
                                if (!TextUtils.isEmpty(temPath)
                                        && absolutePath.startsWith(temPath)) {
                                    parenPath = temPath;
                                    break;
                                }
                            }
                        }
                        if (parenPath == null) {
                            String dcimPath = Dir.getDCIM().getInternalPath();
                            if (!TextUtils.isEmpty(dcimPath) && absolutePath.startsWith(dcimPath)) {
                                parenPath = dcimPath;
                            }
                        }
                    }
                    // The rewrite needs a separator after the parent prefix plus one character,
                    // which means the file lies at least one folder below the parent. For example,
                    // parent /storage/emulated/0/DCIM and path
                    // /storage/emulated/0/DCIM/Camera/x/a.jpg give the name Camera and a bucket id
                    // computed from /storage/emulated/0/DCIM/Camera. A file sitting directly in
                    // the parent keeps its original bucket.
                    if (!TextUtils.isEmpty(parenPath)
                            && absolutePath.indexOf(File.separator, parenPath.length() + 1) > 0) {
                        bucketDisplayName = absolutePath.substring(parenPath.length() + 1);
                        bucketDisplayName = bucketDisplayName.substring(0, bucketDisplayName.indexOf(File.separator));
                        bucketId = FilePathUtils.getBucketIdWithParentPath(parenPath + File.separator + bucketDisplayName);
                    }
                }
                final AlbumCountInfo temp = new AlbumCountInfo();
                temp.bucketId = bucketId;
                temp.bucketName = bucketDisplayName;
                temp.pictureCount = pictureCount;
                temp.videoCount = videoCount;
                // contains uses AlbumCountInfo.equals, which compares bucket ids only. Rows that
                // resolve to the same id add their counts to the first entry, and that entry keeps
                // the first name: 3 pictures and 0 videos plus 2 and 1 give 5 and 1.
                if (albumList.contains(temp)) {
                    for (AlbumCountInfo t : albumList) {
                        if (t.bucketId == temp.bucketId) {
                            t.pictureCount += temp.pictureCount;
                            t.videoCount += temp.videoCount;
                            break;
                        }
                    }
                } else {
                    albumList.add(temp);
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, new StringBuilder("getCloudSyncAllAlbumCount, query error: ")
                                          .append(e.getMessage()).toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Each entry becomes name-pictures-videos and entries are joined with "|". Two buckets
        // with counts 5/1 and 2/0 give A-5-1|B-2-0, where A and B are the masked names.
        StringBuilder countInfo = new StringBuilder();
        for (int i = 0; i < albumList.size(); i++) {
            if (i > 0) {
                countInfo.append("|");
            }
            AlbumCountInfo temp = albumList.get(i);
            // The name comes from the first non-empty source: FolderNoteConfig's note name, then
            // LocaleNoteNameHelper's name, then the bucket name from the query. The locale lookup
            // runs only when the config name is empty.
            String noteConfigName = FolderNoteConfig.getInstance().getNoteName(temp.bucketId);
            String localeNoteName = null;
            if (TextUtils.isEmpty(noteConfigName)) {
                localeNoteName = LocaleNoteNameHelper.getLocaleNoteName(temp.bucketId, null);
            }
            String bucketName = TextUtils.isEmpty(noteConfigName)
                    ? TextUtils.isEmpty(localeNoteName) ? temp.bucketName : localeNoteName
                    : noteConfigName;
            countInfo.append(PathMask.INSTANCE.mask(bucketName)).append("-");
            countInfo.append(temp.pictureCount).
                append("-").append(temp.videoCount);
        }
        return countInfo.toString();
    }

    /**
     * Counts uploaded timeline media in one grouped query. Camera folders count non-cshot rows in
     * their buckets plus cshot best picks, both limited to media_type 1 or 3. Screenshot folders
     * count media_type 1 only, and screen-recorder folders count media_type 3 only.
     */
    public static String getCloudSyncTimelineAlbumCount(Context context) {
        String sql = " SELECT " + "local_media." + "media_type" + " AS " + "media_type" + "," + "count(*)" + " FROM local_media";

        StringBuilder selection = new StringBuilder(" WHERE ");
        String[] allRootPaths = OplusEnvironment.getAvailableRootPaths();
        Resources resources = context.getResources();
        ArrayList<String> cameraPaths = new ArrayList<>();
        ArrayList<String> screenshotPaths = new ArrayList<>();
        ArrayList<String> screenRecorderPaths = new ArrayList<>();
        StringBuilder appendWhere = new StringBuilder();
        // TimerShaftConfig fills the three lists. The resource folder list is used only when all
        // three come back empty, and in that case only cameraPaths is filled, so the screenshot
        // and recorder IN lists get whatever appendBucketIds writes for an empty list.
        TimerShaftConfig.INSTANCE.getAlbumList(screenshotPaths, screenRecorderPaths, cameraPaths);
        if (cameraPaths.isEmpty() && screenshotPaths.isEmpty() && screenRecorderPaths.isEmpty()) {
            for (String str : resources.getStringArray(R.array.model_camera_folders)) {
                DatabaseUtils.addFolder(cameraPaths, str);
            }
        }
        String cameraWhereDynamic = DatabaseUtils.getDynamicDirWhereFromCloudMedia(cameraPaths);
        boolean isCameraDynamic = !TextUtils.isEmpty(cameraWhereDynamic);
        // When the dynamic camera clause is non-empty it adds one extra "( " before the camera
        // bucket IN list. The check at 196 closes that paren, so both branches must use the same
        // flag.
        if (isCameraDynamic) {
            appendWhere.append("((((").append(DatabaseUtils.getHasNoCShotWhereFromCloudMedia()).append(" AND ").append("( ").append(cameraWhereDynamic)
                 .append("local_media").append(".").append("bucket_id")
                 .append(" IN (");
        } else {
            appendWhere.append("((((").append(DatabaseUtils.getHasNoCShotWhereFromCloudMedia()).append(" AND ").append("local_media").append(".")
                 .append("bucket_id")
                 .append(" IN (");
        }
        DatabaseUtils.appendBucketIds(cameraPaths, appendWhere, allRootPaths);
        if (isCameraDynamic) {
            appendWhere.append(")");
        }
        // The cshot best-pick branch is joined by OR inside the same parentheses as the camera
        // bucket test. The media_type 1,3 filter therefore applies to both camera branches.
        appendWhere.append("))  OR (").append("local_media._id in (")
                   .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                   .append(")").append(")").append(") AND (")
                   .append("local_media.").append("media_type").append(" IN (").append(1).append(",")
                   .append(3).append(")").append("))");
        String screenshotWhereDynamic = DatabaseUtils.getDynamicDirWhereFromCloudMedia(screenshotPaths);
        if (TextUtils.isEmpty(screenshotWhereDynamic)) {
            appendWhere.append(" OR ").append("( local_media.").append("bucket_id").append(" IN (");
        } else {
            appendWhere.append(" OR ").append(screenshotWhereDynamic).append(" ( local_media.").append("bucket_id")
                       .append(" IN (");
        }
        DatabaseUtils.appendBucketIds(screenshotPaths, appendWhere, allRootPaths);
        appendWhere.append(") AND ").append("local_media")
                .append(".").append("media_type").append(" IN (").append(1).append("))");
        String screenRecorderWhereDynamic = DatabaseUtils.getDynamicDirWhereFromCloudMedia(screenRecorderPaths);
        if (TextUtils.isEmpty(screenRecorderWhereDynamic)) {
            appendWhere.append(" OR ").append("( local_media.").append("bucket_id").append(" IN (");
        } else {
            appendWhere.append(" OR ").append(screenRecorderWhereDynamic).append(" ( local_media.").append("bucket_id")
                       .append(" IN (");
        }
        DatabaseUtils.appendBucketIds(screenRecorderPaths, appendWhere, allRootPaths);
        appendWhere.append(") AND ").append("local_media")
                .append(".").append("media_type").append(" IN (").append(3).append("))");

        // This paren closes the "((((" opened above, so the three folder branches are ORed as one
        // group before the upload status AND. media_id = media_id is not true when media_id is
        // NULL, so it drops rows without a media_id.
        appendWhere.append(")").append(" AND local_media.media_id = local_media.media_id")
                .append(" AND local_media._file_upload_status = 2");
        String whereClause = appendWhere.toString();
        selection.append(whereClause);
        sql = sql + selection.toString();
        int picCount = 0;
        int videoCount = 0;
        sql = sql + " GROUP BY media_type";
        try {
            int[] counts = (int[]) new RawQueryReq.Builder()
                                                .setDaoType(0)
                                                .setTableType(20)
                                                .setQuerySql(sql)
                                                .setConvert(new CountMediaTypeConvert())
                                                .build().exec();
            // Index 1 of the array from CountMediaTypeConvert is read as the picture count and
            // index 2 as the video count. An exception, such as a null or short array, is logged
            // and leaves any unread count at 0.
            picCount = counts[1];
            videoCount = counts[2];
        } catch (Exception e) {
            GLog.w(TAG, new StringBuilder("getCloudSyncTimelineAlbumCount, query error: ")
                                          .append(e.getMessage()).toString());
        }
        // The result has the form pictures-videos, for example 12-3, or 0-0 after a failed query.
        return picCount + "-" + videoCount;
    }


    /**
     * Holds one bucket's merged counts. equals and hashCode use bucketId only, so entries with
     * different names but the same id count as equal. The private constructor limits creation to
     * the enclosing class.
     */
    public static class AlbumCountInfo {
        public int bucketId;

        public String bucketName;

        public int pictureCount;

        public int videoCount;

        private AlbumCountInfo() {
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AlbumCountInfo)) {
                return false;
            } else {
                AlbumCountInfo t = (AlbumCountInfo) o;
                return bucketId == t.bucketId;
            }
        }

        @Override
        public int hashCode() {
            return bucketId;
        }
    }
}
