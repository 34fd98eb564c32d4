/*
 * Loads a memory set and its media from the gallery database, and writes edits to them back.
 * getMemoriesInfo reads the set row, then getMediaInfoList runs a raw join of the set-map view
 * with local_media, and buildMediaInfoList turns each row into a MediaInfo. Next,
 * queryMediaInfosFace attaches a per-file face box scaled to the decoded image size, and
 * markOptimalMediaInfos flags the best-scored media of each tag. The same MediaInfo objects are
 * mutated in place along this path and matched by path or uri. Read failures are logged and give
 * empty or partly filled results instead of exceptions, and write failures are only logged.
 */
package com.oplus.gallery.videoeditorpage.memories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * The memories provider helper.
 *
 */
public final class MemoriesProviderHelper {
    private static final String TAG = "MemoriesProviderHelper";

    /**
     * Columns that buildMediaInfoList looks up by name; getMediaInfoQuerySql adds local_media._id,
     * which is read back as "_id" into mGalleryId.
     */
    public static final String[] mediaInfoProjection = {
            "set_id",
            "media_id",
            "_data",
            "media_type",
            "media_score",
            "in_video",
            "is_cover",
            "is_single_face",
            "tag_id",
    };

    /**
     * Paired with the GROUP BY tag_id in markOptimalMediaInfos; with a single max() aggregate,
     * SQLite returns _data from the row that holds the maximum, so each group yields the path of
     * its top-scoring media.
     */
    public static final String[] topScoreProjection = {
            "_data", "max(media_score)"};

    /**
     * Per file, min of the left and top edges and max of the right and bottom edges give the box
     * enclosing every face row, e.g. faces (10,20,50,60) and (40,5,90,70) give (10,5,90,70); the
     * aliases keep the plain names for getColumnIndex.
     */
    public static final String[] faceProjection = {
            "_data",
            "thumb_width",
            "thumb_height",
            "min(rect_left) AS rect_left",
            "min(rect_top) AS rect_top",
            "max(rect_right) AS rect_right",
            "max(rect_bottom) AS rect_bottom"
    };

    /**
     * Columns of the set row passed to MemoriesInfo.buildMemoriesInfoList by getMemoriesInfo.
     */
    public static final String[] memoriesInfoProjection = {
            "_id",
            "name",
            "type",
            "taken",
            "start_time",
            "end_time",
            "theme",
            "music",
            "num_of_meta"
    };

    /**
     * Reads from the cursor's current position to its end and leaves closing to the caller;
     * getMediaInfoList closes it in finally.
     */
    public static List<MediaInfo> buildMediaInfoList(Context context, Cursor cursor) {
        List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        // Indexes are resolved once before the loop; "_id" comes from local_media._id in the
        // joined query, not from the view's projection.
        int iSetId = cursor.getColumnIndex("set_id");
        int iMediaId = cursor.getColumnIndex("media_id");
        int iPath = cursor.getColumnIndex("_data");
        int iMediaType = cursor.getColumnIndex("media_type");
        int iScore = cursor.getColumnIndex("media_score");
        int iInVideo = cursor.getColumnIndex("in_video");
        int iCover = cursor.getColumnIndex("is_cover");
        int iSingleFace = cursor.getColumnIndex("is_single_face");
        int iTagId = cursor.getColumnIndex("tag_id");
        int iGalleryId = cursor.getColumnIndex("_id");
        while (cursor.moveToNext()) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.mSetId = cursor.getInt(iSetId);
            mediaInfo.mMediaId = cursor.getInt(iMediaId);
            mediaInfo.mGalleryId = cursor.getInt(iGalleryId);
            mediaInfo.mTagId = cursor.getInt(iTagId);
            mediaInfo.mPath = cursor.getString(iPath);
            mediaInfo.mType = cursor.getInt(iMediaType);
            // Media type 1 is an image.
            mediaInfo.mUri = MediaStoreUriHelper.getMediaUri(context, mediaInfo.mPath, null,
                    mediaInfo.mType == 1).toString();
            mediaInfo.mScore = cursor.getFloat(iScore);
            // The flag columns count as true only when they hold exactly 1; any other value gives
            // false.
            mediaInfo.mInVideo = cursor.getInt(iInVideo) == 1;
            mediaInfo.mIsCover = cursor.getInt(iCover) == 1;
            mediaInfo.mSingleFace = cursor.getInt(iSingleFace) == 1;
            // Rows with an empty path or a file no longer on disk are dropped, so the list can be
            // shorter than the cursor's count.
            if (!TextUtils.isEmpty(mediaInfo.mPath) && new File(mediaInfo.mPath).exists()) {
                mediaInfo.mFileTime = VideoEditorHelper.getFileLastTime(mediaInfo);
                mediaInfos.add(mediaInfo);
            }
        }

        for (MediaInfo mediaInfo : mediaInfos) {
            GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("buildMediaInfoList fileTime = ").append(mediaInfo
                    .mFileTime).append(", info = ").append(mediaInfo).toString());
        }
        return mediaInfos;
    }

    /**
     * Linear scan that returns the first entry whose path or uri equals the key, and null if none
     * does; null entries are skipped, and a null key matches an entry whose path or uri is null,
     * since TextUtils.equals treats two nulls as equal.
     */
    public static MediaInfo findMediaInfoByPathOrUri(List<MediaInfo> mediaInfos,
                                                     String pathOrUri) {
        for (MediaInfo info : mediaInfos) {
            if (info != null && (TextUtils.equals(info.mPath, pathOrUri)
                    || TextUtils.equals(info.mUri, pathOrUri))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Sets mOptimal on every listed media that is the top-scored file of its tag in this set, and
     * never clears the flag. Returns true whenever the query yields rows, even if no path matched
     * the list, and false on an empty or null cursor or an exception.
     */
    public static boolean markOptimalMediaInfos(int setId, List<MediaInfo> mediaInfos) {
        Cursor cursor = null;
        try {
            long startTime = System.currentTimeMillis();
            // The where text ends with a closing parenthesis followed by GROUP BY tag_id, so with
            // topScoreProjection each tag gives one row; for setId 7 it reads "set_id = 7) GROUP
            // BY (tag_id".
            String selection = "set_id" + " = " + setId + ")"
                    + " GROUP BY (" + "tag_id";
            QueryReq queryReq = new QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(5)
                    .setProjection(topScoreProjection)
                    .setWhere(selection)
                    .setOrderBy("tag_id ASC, media_score DESC")
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(queryReq);
            if (cursor != null && cursor.getCount() > 0) {
                int iPath = cursor.getColumnIndex("_data");

                MediaInfo topInfo = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(iPath);
                    topInfo = findMediaInfoByPathOrUri(mediaInfos, path);
                    GLog.d(TAG, "findTopMediaInfoList info = " + topInfo);
                    if (topInfo != null) {
                        topInfo.mOptimal = true;
                    }
                }

                GLog.d(TAG, "findTopMediaInfoList cost time = "
                        + (System.currentTimeMillis() - startTime)
                        + ", getCount = " + cursor.getCount());

            } else {
                GLog.w(TAG, "findTopMediaInfoList cursor is null or empty."
                        + " whereClause = " + selection);
                return false;
            }
        } catch (Exception e) {
            GLog.w(TAG, "findTopMediaInfoList error:", e);
            return false;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return true;
    }

    /**
     * Returns null for a null or empty list, and that null is passed on as the face query's where
     * text. For paths /a.jpg and /b"c.jpg, the text after the initial builder content is _data IN
     * ("/a.jpg","/b""c.jpg") AND no_face != 1) GROUP BY (_data.
     */
    public static String buildFaceQueryWhereClause(List<MediaInfo> info) {
        if (info == null || info.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = LogTextBuilderUtils.newLogBuilder(" ").append("_data").append(" IN (");
        for (MediaInfo mediaInfo : info) {
            stringBuilder.append("\"");
            // Double quotes inside the path are doubled so they stay part of the quoted value.
            stringBuilder.append(
                    mediaInfo.mPath == null ? null : mediaInfo.mPath.replace("\"", "\"\"")).append("\"").append(",");
        }
        // Delete the last comma.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append(")");
        // Files flagged no_face = 1 are left out, so their MediaInfo keeps its face rect
        // untouched.
        stringBuilder.append(" AND ").append("no_face").append(" != 1");
        // The closing parenthesis ends the where text before GROUP BY _data, which turns all face
        // rows of one file into the single bounding box built by faceProjection.
        stringBuilder.append(") GROUP BY (").append("_data");
        return stringBuilder.toString();
    }

    /**
     * Scales mFace from thumbnail coordinates to the real image and records the real size;
     * originWidth is the thumbnail width from the face row.
     */
    public static void updateFaceRect(MediaInfo info, int originWidth) {
        if (TextUtils.isEmpty(info.mPath)) {
            GLog.w(TAG, "updateFace info is null or mPath is null. info = " + info);
            return;
        }

        // Skipping an empty rect avoids decoding a file whose rect would stay empty after scaling
        // anyway.
        if (info.mFace.isEmpty()) {
            GLog.w(TAG, "updateFace face rect is empty. info = " + info);
            return;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded: outWidth and outHeight are filled without allocating the
        // bitmap.
        opts.inJustDecodeBounds = true;
        int width = 0;
        int height = 0;
        try {
            // The path is decoded directly when all-files access is granted or sandbox mode is
            // off; otherwise the content uri is opened through FileAccessManager and its
            // descriptor is decoded.
            boolean canUseFileApi = RuntimePermissionUtils.hasManageExternalStorage()
                    || !SandBoxUtils.isSandboxMode();
            if (canUseFileApi) {
                BitmapFactory.decodeFile(info.mPath, opts);
            } else {
                Uri fileUri = Uri.parse(info.mUri);
                parcelFileDescriptor = FileAccessManager.getInstance()
                        .openFile(ContextGetter.context, fileUri);
                if (parcelFileDescriptor == null) {
                    GLog.w(TAG, "updateFace failed to open file.");
                    return;
                }

                FileDescriptor fd = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fd, null, opts);
            }
            // A failed decode leaves outWidth and outHeight negative, clamped here to 0; the same
            // zeros stand when an exception skips these lines.
            width = Math.max(opts.outWidth, 0);
            height = Math.max(opts.outHeight, 0);
        } catch (Exception e) {
            GLog.w(TAG, "updateFace e = ", e);
        } finally {
            IOUtils.closeQuietly(parcelFileDescriptor);
        }

        // Example: thumbnail width 320 and real width 4000 give a ratio of 12.5, so left 40
        // becomes 500. The width ratio also scales the vertical edges, which fits only if the
        // thumbnail keeps the image's aspect ratio; a width of 0 collapses the rect to zeros.
        float widthRatio = (float) width / originWidth;
        info.mFace.left *= widthRatio;
        info.mFace.top *= widthRatio;
        info.mFace.right *= widthRatio;
        info.mFace.bottom *= widthRatio;
        info.mWidth = width;
        info.mHeight = height;
    }

    /**
     * Never returns null: an empty list on no rows or on an exception. Otherwise the face query
     * fills face data into the same list, which is then returned.
     */
    public static List<MediaInfo> getMediaInfoList(Context context, int setId) {
        Cursor cursor = null;
        try {
            long startTime = System.currentTimeMillis();
            RawQueryReq queryReq = new RawQueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(getMediaInfoQuerySql(setId))
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) queryReq.exec();
            if (cursor != null && cursor.getCount() > 0) {
                List<MediaInfo> mediaInfos = buildMediaInfoList(context, cursor);
                GLog.d(TAG, "getMediaInfoList cost time = "
                        + (System.currentTimeMillis() - startTime)
                        + ", size = " + mediaInfos.size()
                        + ", getCount = " + cursor.getCount());
                return queryMediaInfosFace(mediaInfos);
            } else {
                GLog.w(TAG, "getMediaInfoList cursor is null or empty.");
                return new ArrayList<MediaInfo>();
            }
        } catch (Exception e) {
            GLog.w(TAG, "getMediaInfoList error:", e);
            return new ArrayList<MediaInfo>();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * For setId 7 the result has the form SELECT <view columns>,local_media._id FROM
     * memories_setmap_view INNER JOIN local_media ON local_media._data =
     * memories_setmap_view._data WHERE set_id = 7, so only media present in local_media are
     * returned.
     */
    public static String getMediaInfoQuerySql(int setId) {
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("SELECT ");
        builder.append((Object) DatabaseUtils.projectionsToString(mediaInfoProjection, "memories_setmap_view"));
        builder.append(",").append("local_media").append(".");
        LogTextBuilderUtils.appendAll(builder, "_id", " FROM ", "memories_setmap_view", " INNER JOIN ");
        LogTextBuilderUtils.appendAll(builder, "local_media", " ON ", "local_media", ".");
        LogTextBuilderUtils.appendAll(builder, "_data", " = ", "memories_setmap_view", ".");
        LogTextBuilderUtils.appendAll(builder, "_data", " WHERE ", "set_id", " = ");
        builder.append(setId);
        return builder.toString();
    }

    /**
     * Returns a new empty MemoriesInfo when the set row is missing or the query fails, so callers
     * always get a non-null object.
     */
    public static MemoriesInfo getMemoriesInfo(Context context, int setId) {
        Cursor cursor = null;
        MemoriesInfo memoriesInfo = new MemoriesInfo();
        try {
            long startTime = System.currentTimeMillis();
            QueryReq queryReq = new QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(3)
                    .setProjection(memoriesInfoProjection)
                    .setWhere("_id" + " = " + setId)
                    .setOrderBy(null)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(queryReq);
            if (cursor != null && cursor.getCount() != 0) {
                List<MemoriesInfo> memoriesInfos = MemoriesInfo.buildMemoriesInfoList(cursor);
                if (memoriesInfos.isEmpty()) {
                    GLog.w(TAG, "getMemoriesInfo list is empty.");
                    return memoriesInfo;
                }

                // Only the first row is used, since the where text matches a single _id.
                memoriesInfo = memoriesInfos.get(0);
                GLog.d(TAG, "getMemoriesInfo cost time = "
                        + (System.currentTimeMillis() - startTime)
                        + ", getCount = " + cursor.getCount()
                        + ", memoriesInfo = " + memoriesInfo);

                List<MediaInfo> mediaInfos = getMediaInfoList(context, setId);

                if (mediaInfos != null && !mediaInfos.isEmpty()) {
                    // When getCover gives null, getNextCover supplies the cover instead, so a set
                    // with media normally ends with a cover set.
                    memoriesInfo.mCover = MemoriesInfo.getCover(mediaInfos);
                    GLog.d(TAG, "getMemoriesInfo.getCover cover = " + memoriesInfo.mCover
                            + ", memoriesInfo = " + memoriesInfo);
                    if (memoriesInfo.mCover == null) {
                        memoriesInfo.mCover = MemoriesInfo.getNextCover(mediaInfos);
                        GLog.d(TAG, "getMemoriesInfo new cover = " + memoriesInfo.mCover);
                    }
                    memoriesInfo.mMediaInfos.addAll(mediaInfos);
                    // Runs after addAll, but the flags still show in mMediaInfos because both hold
                    // the same MediaInfo objects.
                    markOptimalMediaInfos(setId, mediaInfos);
                }

            } else {
                GLog.w(TAG, "getMemoriesInfo cursor is null or empty.");
            }
        } catch (Exception e) {
            GLog.w(TAG, "getMemoriesInfo error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return memoriesInfo;
    }

    /**
     * Returns the list it was given, with faces and sizes filled in for the media that have face
     * rows; on an empty result or an exception the entries are returned without face data.
     */
    public static List<MediaInfo> queryMediaInfosFace(List<MediaInfo> mediaInfos) {
        Cursor cursor = null;
        try {
            long startTime = System.currentTimeMillis();
            String whereClause = buildFaceQueryWhereClause(mediaInfos);
            QueryReq queryReq = new QueryReq.Builder<Cursor>().setDaoType(0)
                    .setTableType(6)
                    .setProjection(faceProjection)
                    .setWhere(whereClause)
                    .setOrderBy(null)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(queryReq);
            if (cursor != null && cursor.getCount() > 0) {
                int iPath = cursor.getColumnIndex("_data");
                int iWidth = cursor.getColumnIndex("thumb_width");
                int iHeight = cursor.getColumnIndex("thumb_width");
                int iRectLeft = cursor.getColumnIndex("rect_left");
                int iRectTop = cursor.getColumnIndex("rect_top");
                int iRectRight = cursor.getColumnIndex("rect_right");
                int iRectBottom = cursor.getColumnIndex("rect_bottom");

                while (cursor.moveToNext()) {
                    String path = cursor.getString(iPath);
                    // Each grouped row is matched back to its MediaInfo by _data; rows whose path
                    // is not in the list are ignored.
                    MediaInfo info = findMediaInfoByPathOrUri(mediaInfos, path);
                    if (info != null) {
                        info.mFace.set(cursor.getInt(iRectLeft), cursor.getInt(iRectTop),
                                cursor.getInt(iRectRight), cursor.getInt(iRectBottom));
                        int originWidth = cursor.getInt(iWidth);
                        cursor.getInt(iHeight);
                        updateFaceRect(info, originWidth);
                    }
                }

                GLog.d(TAG, "getMediaInfoFaceList cost time = "
                        + (System.currentTimeMillis() - startTime)
                        + ", size = " + mediaInfos.size()
                        + ", getCount = " + cursor.getCount());
            } else {
                GLog.w(TAG, "getMediaInfoFaceList cursor is null or empty");
            }
        } catch (Exception e) {
            GLog.w(TAG, "getMediaInfoFaceList error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return mediaInfos;
    }

    /**
     * Overwrites only the music column of the set row whose _id equals setId. The values are built
     * in convert, and any failure is logged, not thrown.
     */
    public static void setMusic(long setId, final String music) {
        try {
            GLog.d(TAG, "setMus;ic setId:" + setId + ", music:" + music);
            UpdateReq updateReq = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("_id" + " = " + setId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void object) {
                            ContentValues values = new ContentValues();
                            values.put("music", music);
                            return values;
                        }
                    }).build();
            updateReq.exec();
        } catch (Exception e) {
            GLog.w(TAG, "setMusic error:", e);
        }
    }

    /**
     * Same update path as setMusic, writing only the theme column.
     */
    public static void setTheme(long setId, final String theme) {
        try {
            GLog.d(TAG, "setTheme setId:" + setId + ", theme:" + theme);
            UpdateReq updateReq = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("_id" + " = " + setId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void object) {
                            ContentValues values = new ContentValues();
                            values.put("theme", theme);
                            return values;
                        }
                    }).build();
            updateReq.exec();
        } catch (Exception e) {
            GLog.w(TAG, "setTheme error:", e);
        }
    }

    /**
     * Builds one update per media, keyed by set id and path, and runs them all as one batch that
     * writes only is_cover and in_video. The keys are bound as ? arguments, so quotes in a path
     * need no escaping.
     */
    public static void updateMediaList(final List<MediaInfo> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            GLog.w(TAG, "updateMediaList, mediaList is null or empty!");
            return;
        }

        CommonUtils2.logDebug("updateMediaList, mediaList.size: ", mediaList.size(), TAG);

        try {
            List dataReqs = new ArrayList<>();
            for (final MediaInfo info : mediaList) {
                UpdateReq dataReq = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(4)
                        .setWhere("set_id" + " = ? AND "
                                + "_data" + " = ? ")
                        .setWhareArgs(new String[]{String.valueOf(info.mSetId), String.valueOf(info.mPath)})
                        .setConvert(new IConvert<Void, ContentValues>() {
                            @Override
                            public ContentValues convert(Void object) {
                                ContentValues values = new ContentValues();
                                values.put("is_cover", info.mIsCover ? 1 : 0);
                                values.put("in_video", info.mInVideo ? 1 : 0);
                                return values;
                            }
                        }).build();
                dataReqs.add(dataReq);
            }

            BatchResult[] count = new BatchReq.Builder().setDaoType(0)
                    .setTableType(4).addDataReqs(dataReqs).build().exec();
            // The logged value is the number of batch results returned, not a sum of changed rows.
            GLog.d(TAG, "updateMemoriesInfo, count: " + count.length);
        } catch (Exception e) {
            GLog.w(TAG, "updateMediaList, error:", e);
        }
    }

    /**
     * A missing cover aborts the whole update, because convert reads mCover.mPath. cover_path,
     * theme and music are always written, even when null. name is written with name_type 1 only
     * when it differs from oldInfo.mName, so oldInfo must be non-null.
     */
    public static void updateMemoriesInfo(final MemoriesInfo newInfo, final MemoriesInfo oldInfo) {
        if (newInfo.mCover == null) {
            GLog.w(TAG, "updateMemoriesInfo, mCover is null! newInfo = " + newInfo
                    + ", oldInfo = " + oldInfo);
            return;
        }
        GLog.d(TAG, "updateMemoriesInfo, newInfo: " + newInfo);
        try {
            UpdateReq updateReq = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("_id" + " = " + newInfo.mSetId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void object) {
                            ContentValues values = new ContentValues();
                            values.put("cover_path", newInfo.mCover.mPath);
                            values.put("theme", newInfo.mTheme);
                            values.put("music", newInfo.mMusic);
                            if (!TextUtils.equals(newInfo.mName, oldInfo.mName)) {
                                values.put("name", newInfo.mName);
                                values.put("name_type", 1);
                            }
                            return values;
                        }
                    }).build();
            int count = updateReq.exec();
            GLog.d(TAG, "updateMemoriesInfo, count: " + count);
        } catch (Exception e) {
            GLog.w(TAG, "updateMemoriesInfo error:", e);
        }
    }
}
