/*
 * Reads and writes the gallery's scan data through DataAccess request objects: face rows and their
 * person groups, label rows and their backup copies, per-file abort counts, image quality scores
 * and feature vectors, and the lookups that turn scan records back into media items. Most methods
 * build their own QueryReq, RawQueryReq, UpdateReq, InsertReq, DeleteReq or BatchReq, run it,
 * close any cursor before returning, and on failure log and return an empty, zero, null or false
 * result instead of throwing. Methods that create manual groups first ask
 * getMaxGroupIdLessThanBaseId for the next free id below the base id 1073741823, hand out
 * consecutive ids from it within one batch, and then record the time through
 * GalleryScanUtils.setLastManualTime. The get...UpdateReqList methods only build requests for a
 * caller to run. getFloatArray decodes feature blobs as little-endian floats, and floatsTyBytes
 * writes that same layout.
 */
package com.oplus.gallery.framework.abilities.scan.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.CropRectFeatureValuesConverter;
import com.oplus.aiunit.vision.ContentValuesConverter8;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.ImagePathConverter;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.TextRowValuesConverter;
import com.oplus.aiunit.vision.GroupContentValuesConverter;
import com.oplus.aiunit.vision.ManualGroupConvert;
import com.oplus.aiunit.vision.LabelStatisticsFunction;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.SingleColumnValuesConverter;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.helper.HeifHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.label.bean.FaceInfo;
import com.oplus.gallery.business_lib.model.data.label.bean.ImageInfo;
import com.oplus.gallery.business_lib.model.data.utils.MixWhereClause;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IntListConverter;
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.scan.R;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceCluster;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceInfo;
import com.oplus.gallery.framework.abilities.scan.face.GroupInfo;
import com.oplus.gallery.framework.abilities.scan.utils.GalleryScanUtils;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Every member is static and the only fields are constants, so instances hold no state. Anything
 * shared between calls lives in the database or in the last manual time stored through
 * GalleryScanUtils.
 */
public class GalleryScanProviderHelper {
    private static final String TAG = "GalleryScanProviderHelper";

    /**
     * Default minimum abort_count used by getAbortFile(): only files whose stored count is 3 or
     * more are returned.
     */
    public static final int FILE_ABORT_COUNT_THRESHOLD = 3;

    /**
     * Columns read from table type 8 by getPreDefaultCover and getPreBestFace and turned into
     * CvFaceInfo objects by CvFaceInfo.buildFaceInfoList. Both queries sort on best_score, so that
     * column has to stay in this list.
     */
    public static final String[] FACE_SCORE_PROJECTION = {
            "_id",
            "group_id",
            "best_score",
            "score",
            "yaw",
            "pitch",
            "roll",
            "eye_dist",
            "is_chosen",
            "is_default_cover"
    };
    /**
     * Columns read from table type 6 for the feature-based face queries and passed to
     * CvFaceInfo.buildFaceInfoListWithFeature. _data is included so getFaceWithFeature and
     * getInvisibleFaceByPath can group the faces by file path.
     */
    public static final String[] FACE_FEATURE_PROJECTION = {
            "_id",
            "group_id",
            "feature",
            "best_score",
            "thumb_width",
            "thumb_height",
            "rect_left",
            "rect_right",
            "rect_bottom",
            "rect_top",
            "is_single_face",
            "_data",
            "media_type"
    };
    /**
     * Columns used by getFaceInfoByFilePath for face rectangles. The rect columns are listed here
     * as left, top, right, bottom, while FACE_FEATURE_PROJECTION lists them as left, right,
     * bottom, top. Code that reads either cursor by position must follow its own projection.
     */
    public static final String[] FACE_RECT_PROJECTION = {
            "_id",
            "thumb_width",
            "thumb_height",
            "rect_left",
            "rect_top",
            "rect_right",
            "rect_bottom"
    };

    /**
     * Group columns read from table type 9 by getSpecialNumGroupInfo, getGroupInfo and
     * getBigFaceGroupInfo, then turned into GroupInfo objects by GroupInfo.buildGroupInfoList.
     */
    public static final String[] GROUP_INFO_PROJECTION = {
            "group_id",
            "group_name",
            "group_visible",
            "num_all_faces",
            "has_big_face",
            "is_manual",
            "manual_date"
    };
    /**
     * Narrower group columns for getGroupInfos. That query reads face rows of table type 6 grouped
     * by group_id, so it leaves out the face counts and the big-face flag.
     */
    public static final String[] GROUP_BASIC_PROJECTION = {
            "group_id",
            "group_name",
            "group_visible",
            "is_manual",
            "manual_date"
    };
    public static final String[] LABEL_PROJECTION = {
            "_data",
            "scene_id",
            "score",
            "media_type"
    };
    public static final String[] LABEL_MANUAL_PROJECTION = {
            "is_manual",
            "media_type"
    };

    /**
     * Same as getAbortFile(int) with FILE_ABORT_COUNT_THRESHOLD, so only files counted at least 3
     * times are returned.
     */
    public static HashMap<String, Integer> getAbortFile() {
        return getAbortFile(FILE_ABORT_COUNT_THRESHOLD);
    }

    /**
     * Returns file_name mapped to abort_count for every row of table type 12 whose count is at
     * least abortCount. The int is concatenated straight into the where text. If the query fails,
     * the failure is logged and the map holds whatever rows were read before it, which may be
     * none. A repeated file_name keeps the count of the last row read.
     */
    public static HashMap<String, Integer> getAbortFile(int abortCount) {
        HashMap<String, Integer> result = new HashMap<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(12)
                    .setProjection(new String[]{
                            "file_name",
                            "abort_count"
                    }).setWhere("abort_count >= " + abortCount)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the two-column projection above, file_name then
                    // abort_count.
                    result.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d(TAG, "getAbortFile, size: " + result.size());
        return result;
    }

    /**
     * Read-then-write counter. If a row for fileName exists, its abort_count is read, incremented
     * and written back. Otherwise a new row is inserted. The read and the write are separate
     * requests with no transaction around them. Example: a stored count of 2 becomes 3, which
     * reaches FILE_ABORT_COUNT_THRESHOLD, so getAbortFile() starts returning this file.
     */
    public static void updateAbortFile(String fileName) {
        if (fileName == null) {
            GLog.w(TAG, "updateAbortFile, fileName is null!");
            return;
        }
        MiscUtils2.logConcat("updateAbortFile, fileName: ", fileName, TAG);
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(12)
                    .setProjection(new String[]{"abort_count"})
                    .setWhere("file_name = ? ")
                    .setWhereArgs(new String[]{fileName})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            // moveToFirst is false when no row matched, which sends control to the insert branch
            // below.
            if (cursor != null && cursor.moveToFirst()) {
                int abortCount = cursor.getInt(0) + 1;
                new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(12)
                        .setWhere("file_name = ? ")
                        .setWhareArgs(new String[]{fileName})
                        .setConvert(new SingleColumnValuesConverter(abortCount, 4))
                        .build()
                        .exec();
            } else {
                // First time this file is recorded. The initial row content comes from
                // TextRowValuesConverter.
                new InsertReq.Builder()
                        .setDaoType(0)
                        .setTableType(12)
                        .setConvert(new TextRowValuesConverter(fileName, 0))
                        .build()
                        .exec();
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the ids of face groups in which no row has a feature. Only rows that are not marked
     * no_face or face_removable count, and only groups with an id above 2. An exception is logged
     * and yields whatever ids were collected before it.
     */
    public static ArrayList<Integer> getAllNoFeatureGroupIds() {
        ArrayList<Integer> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The where text ends in ") group by (group_id", so the sum runs once per group_id.
            // number_of_features counts the rows of a group whose feature is not NULL. Example:
            // group 7 with three rows, all NULL features, gives 0 and is returned; group 8 with
            // one feature gives 1 and is skipped.
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(new String[]{"DISTINCT group_id",
                            "sum(case when (feature IS NOT NULL) then 1 else 0 end) AS number_of_features"})
                    .setWhere("no_face != 1 AND face_removable != 1 AND group_id > 2) group by (group_id")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null) {
                // Columns are looked up by name because the projection entries are expressions
                // ("DISTINCT group_id" and an aliased sum), not plain column names.
                int numColumn = cursor.getColumnIndex("number_of_features");
                int groupIdColumn = cursor.getColumnIndex("group_id");
                while (cursor.moveToNext()) {
                    if (cursor.getInt(numColumn) == 0) {
                        result.add(cursor.getInt(groupIdColumn));
                    }
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Loads images to be classified from table type 0, filtered by getClassifyWhereClause without
     * video. Newest come first: the sort key is datetaken when it is positive, otherwise
     * date_modified times 1000. The multiplication puts date_modified, which is in seconds, on the
     * same millisecond scale as datetaken. Ties sort by higher _id. Example: datetaken 0 and
     * date_modified 5 give the key 5000.
     */
    public static ArrayList<BaseImageInfo> getAllImageForClassifyFromFileTable(Context context) {

        ArrayList<BaseImageInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(ImageInfo.getMediaProviderProject())
                    .setWhere(getClassifyWhereClause(context, false))
                    .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                            + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = req.exec();
            // An empty cursor is skipped, so the result stays an empty list rather than going
            // through the list builder.
            if (cursor != null && cursor.getCount() != 0) {
                result.addAll(ImageInfo.buildImageInfoListFromLocalMedia(cursor));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Same query shape and order as getAllImageForClassifyFromFileTable, but filtered by
     * getOrcScanWhereClause, so GIF files are left out. An empty or null cursor is logged and
     * returns an empty list.
     */
    public static ArrayList<BaseImageInfo> getAllImageForOcrScanFromLocalMedia(Context context) {

        ArrayList<BaseImageInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(ImageInfo.getMediaProviderProject())
                    .setWhere(getOrcScanWhereClause(context))
                    .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                            + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = req.exec();
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, "getAllImageForOcrScanFromLocalMedia, cursor is null or empty");
                return result;
            }
            result.addAll(ImageInfo.buildImageInfoListFromLocalMedia(cursor));
        } catch (Exception e) {
            GLog.w(TAG, "getAllImageForOcrScanFromLocalMedia fail, e:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Passes true as the third MixWhereClause argument, the position where getClassifyWhereClause
     * passes containVideo. It appends only a GIF exclusion and, unlike the classify and
     * media-provider clauses, applies no HEIF or HEIC filter.
     */
    @VisibleForTesting
    public static String getOrcScanWhereClause(Context context) {
        return MixWhereClause.getWhereClause(context, true, true, false, false)
                + " AND mime_type!=\"image/gif\"";
    }

    /**
     * Loads every image that passes getMediaProviderQueryWhereClause: image-only base clause, size
     * or dimension threshold, excluded bucket folders and, when HEIF scanning is off, no HEIF or
     * HEIC. Sort order is the same datetaken or date_modified key as the other list loaders.
     */
    public static ArrayList<BaseImageInfo> getAllImageFromFileTable(Context context) {

        ArrayList<BaseImageInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(ImageInfo.getMediaProviderProject())
                    .setWhere(getMediaProviderQueryWhereClause(context))
                    .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                            + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = req.exec();
            if (cursor != null && cursor.getCount() != 0) {
                result.addAll(ImageInfo.buildImageInfoListFromLocalMedia(cursor));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns every face row of table type 6 that has a feature and is not marked no_face or
     * face_removable. There is no path or group filter, so the result spans the whole table.
     */
    public static ArrayList<CvFaceInfo> getAllFaceWithFeature() {
        ArrayList<CvFaceInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(FACE_FEATURE_PROJECTION)
                    .setWhere("no_face != 1 AND face_removable != 1 AND feature IS NOT NULL")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                result.addAll(CvFaceInfo.buildFaceInfoListWithFeature(cursor));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the _id of each face row that belongs to a user-touched group. AND binds tighter
     * than OR, so the condition reads is_manual = 1 OR (group_name IS NOT NULL AND group_name !=
     * ''). A named group counts even when is_manual is 0.
     */
    public static ArrayList<Long> getAllManualPersonId() {

        ArrayList<Long> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = {"_id"};
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(projection)
                    .setWhere("is_manual = 1 OR group_name IS NOT NULL AND group_name != ''")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            // A null cursor returns the empty list early. The finally block still runs on that
            // return.
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Counts distinct _data values, so an image with three face rows counts once. Rows marked
     * no_face, face_removable or recycled are left out, and so are rows failing
     * DatabaseUtils.getDataValidWhere(). The result is 0 when the query fails.
     */
    public static int getAllFaceImageCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            String[] projection = {"count(DISTINCT _data)"};
            String whereClause = "no_face != 1  AND "
                    + DatabaseUtils.getDataValidWhere() + " AND face_removable != 1  AND is_recycled != 1 ";
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(projection)
                    .setWhere(whereClause)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Counts joined rows of local_media and scan_face with local_media.media_type 1, the type
     * convertImageToMediaItem maps to LocalImage. Every scan_face row matching an image path adds
     * one, so this counts face rows rather than distinct images. getDataValidWhere is given
     * "scan_face" to qualify its columns on the joined tables.
     */
    public static int getImageFaceCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            String whereClause = "no_face != 1  AND " + DatabaseUtils.getDataValidWhere("scan_face")
                    + " AND is_recycled != 1  AND local_media.media_type = 1";
            RawQueryReq<Cursor> req = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql("SELECT count(local_media._id) FROM local_media INNER JOIN scan_face"
                            + " ON local_media._data=scan_face._data WHERE " + whereClause)
                    .setSqlArgs(null)
                    .build();
            cursor = DataAccess.getAccess().rawQuery(req);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Video counterpart of getImageFaceCount with media_type 3, the type mapped to LocalVideo. The
     * validity check is written inline as scan_face.invalid != 1 instead of going through
     * DatabaseUtils.getDataValidWhere.
     */
    public static int getVideoFaceCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            RawQueryReq<Cursor> req = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql("SELECT count(local_media._id) FROM local_media INNER JOIN scan_face"
                            + " ON local_media._data=scan_face._data WHERE no_face != 1 AND scan_face.invalid != 1"
                            + " AND is_recycled != 1 AND local_media.media_type = 3")
                    .setSqlArgs(null)
                    .build();
            cursor = DataAccess.getAccess().rawQuery(req);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Reads num_all_faces for one group from table type 9. It returns 0 when the group has no row
     * or the query fails, which freeFaceFromGroup treats as an empty group.
     */
    public static int getFaceCountByGroupId(long groupId) {
        int result = 0;
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(new String[]{"num_all_faces"})
                    .setWhere("group_id = " + groupId)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            int index = cursor.getColumnIndex("num_all_faces");
            if (cursor.moveToFirst()) {
                result = cursor.getInt(index);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the default-cover face of a group from table type 8. If several rows are flagged
     * is_default_cover, the best_score DESC order makes the highest-scoring one win. It returns
     * null when none is flagged or the query fails. The context argument is not read.
     */
    public static CvFaceInfo getPreDefaultCover(Context context, long groupId) {
        CvFaceInfo result = null;
        Cursor cursor = null;
        String whereClause = "group_id = " + groupId + " AND is_default_cover = 1";
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(8)
                    .setProjection(FACE_SCORE_PROJECTION)
                    .setWhere(whereClause)
                    .setOrderBy("best_score DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            result = CvFaceInfo.buildFaceInfoList(cursor).get(0);
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Same as getPreDefaultCover but selects on is_chosen. The highest best_score among chosen
     * faces is returned, or null when there is none.
     */
    public static CvFaceInfo getPreBestFace(Context context, long groupId) {
        CvFaceInfo result = null;
        Cursor cursor = null;
        try {
            String whereClause = "group_id = " + groupId + " AND is_chosen = 1";
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(8)
                    .setProjection(FACE_SCORE_PROJECTION)
                    .setWhere(whereClause)
                    .setOrderBy("best_score DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            result = CvFaceInfo.buildFaceInfoList(cursor).get(0);
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Writes is_default_cover on the face row of table type 6 with this _id. It returns true
     * whenever exec does not throw, including when no row has that id, and false only on an
     * exception.
     */
    public static boolean setDefaultCoverState(Context context, long faceId, boolean isDefaultCover) {
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere("_id = " + faceId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void unused) {
                            ContentValues values = new ContentValues();
                            values.put("is_default_cover", isDefaultCover);
                            return values;
                        }
                    })
                    .build();
            req.exec();
            return true;
        } catch (Exception e) {
            GLog.w(TAG, e);
            return false;
        }
    }

    /**
     * Writes is_chosen on one face row, with the same return rule as setDefaultCoverState: true
     * unless exec throws.
     */
    public static boolean setCoverBestState(Context context, long faceId, boolean isBest) {
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere("_id = " + faceId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void unused) {
                            ContentValues values = new ContentValues();
                            values.put("is_chosen", isBest);
                            return values;
                        }
                    })
                    .build();
            req.exec();
            return true;
        } catch (Exception e) {
            GLog.w(TAG, e);
            return false;
        }
    }

    /**
     * Groups the face rows of the given paths by path. The where clause is _data IN ("p1","p2"),
     * with each double quote inside a path doubled by escapeQuotes. Rows are not filtered on
     * feature. A path with no face rows gets no key in the map, and a null or empty list returns
     * an empty map before any query.
     */
    public static HashMap<String, List<CvFaceInfo>> getFaceWithFeature(List<String> mediaList) {
        HashMap<String, List<CvFaceInfo>> dataFeatureMap = new HashMap<>();
        if (mediaList == null || mediaList.isEmpty()) {
            GLog.w(TAG, "getFaceWithFeature, mediaList is empty!");
            return dataFeatureMap;
        }
        Cursor cursor = null;
        try {
            List<CvFaceInfo> allFaceWithFeature = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("_data IN (");
            for (String curPath : mediaList) {
                stringBuilder.append("\"").append(escapeQuotes(curPath, "\"")).append("\"").append(",");
            }
            // Drops the trailing comma after the last path. The empty-list check above guarantees
            // at least one path was appended.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(FACE_FEATURE_PROJECTION)
                    .setWhere(stringBuilder.toString())
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return dataFeatureMap;
            }
            allFaceWithFeature.addAll(CvFaceInfo.buildFaceInfoListWithFeature(cursor));
            // Lists are filled in cursor order. The first face seen for a path creates that path's
            // list.
            for (CvFaceInfo cvFaceInfo : allFaceWithFeature) {
                String data = cvFaceInfo.mData;
                List<CvFaceInfo> cvFaceInfoList = dataFeatureMap.get(data);
                if (cvFaceInfoList == null) {
                    cvFaceInfoList = new ArrayList<>();
                    dataFeatureMap.put(data, cvFaceInfoList);
                }
                cvFaceInfoList.add(cvFaceInfo);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return dataFeatureMap;
    }

    /**
     * Returns the face rectangles for one path. The path is bound as a where argument, so quotes
     * in it need no escaping here. The result is empty when there are no rows or the query fails.
     */
    public static ArrayList<CvFaceInfo> getFaceInfoByFilePath(String filePath) {
        ArrayList<CvFaceInfo> facePositionInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(FACE_RECT_PROJECTION)
                    .setWhere("_data = ? ")
                    .setWhereArgs(new String[]{filePath})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                facePositionInfoList.addAll(CvFaceInfo.buildFaceRectInfoList(cursor));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return facePositionInfoList;
    }

    /**
     * Like getFaceWithFeature but keeps only faces with face_visible != 1. When noFaceContinue is
     * true, it also drops rows marked no_face. The result is keyed by path, and paths without
     * matching rows are absent.
     */
    public static HashMap<String, ArrayList<CvFaceInfo>> getInvisibleFaceByPath(Context context, ArrayList<String> pathList,
                                                                                boolean noFaceContinue) {
        HashMap<String, ArrayList<CvFaceInfo>> dataFeatureMap = new HashMap<>();
        if (pathList == null || pathList.isEmpty()) {
            GLog.w(TAG, "getInvisibleFaceByPath, pathList is empty!");
            return dataFeatureMap;
        }
        Cursor cursor = null;
        try {
            ArrayList<CvFaceInfo> allFaceWithFeature = new ArrayList<>();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("face_visible != 1");
            if (noFaceContinue) {
                stringBuilder.append(" AND no_face != 1");
            }
            stringBuilder.append(" AND _data IN (");
            for (String curPath : pathList) {
                stringBuilder.append("\"").append(escapeQuotes(curPath, "\"")).append("\"").append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(FACE_FEATURE_PROJECTION)
                    .setWhere(stringBuilder.toString())
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return dataFeatureMap;
            }
            allFaceWithFeature.addAll(CvFaceInfo.buildFaceInfoListWithFeature(cursor));
            for (CvFaceInfo cvFaceInfo : allFaceWithFeature) {
                String data = cvFaceInfo.mData;
                ArrayList<CvFaceInfo> cvFaceInfoList = dataFeatureMap.get(data);
                if (cvFaceInfoList == null) {
                    cvFaceInfoList = new ArrayList<>();
                    dataFeatureMap.put(data, cvFaceInfoList);
                }
                cvFaceInfoList.add(cvFaceInfo);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return dataFeatureMap;
    }

    /**
     * Loads all columns of the face rows for the given paths, sorted by _data, and groups them by
     * CvFaceCluster.getFilePath(). Paths are single-quoted here, so escapeQuotes doubles single
     * quotes. Any exception is logged and the clusters read so far are still grouped.
     */
    public static Map<String, List<CvFaceCluster>> getAllFaceCluster(Context context, List<String> pathList) {
        HashMap<String, List<CvFaceCluster>> dataFaceInfosMap = new HashMap<>();
        ArrayList<CvFaceCluster> allCvFaceCluster = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("_data");
            stringBuilder.append(" IN (");
            for (String curPath : pathList) {
                stringBuilder.append("'");
                stringBuilder.append(escapeQuotes(curPath, "'"));
                stringBuilder.append("'");
                stringBuilder.append(",");
            }
            // path list is not empty
            if (stringBuilder.lastIndexOf(",") == stringBuilder.length() - 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            stringBuilder.append(")");
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(null)
                    .setWhere(stringBuilder.toString())
                    .setOrderBy("_data ASC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return dataFaceInfosMap;
            }
            // The cursor is fully read into allCvFaceCluster here. The grouping below works on
            // that list after the finally block has closed the cursor.
            allCvFaceCluster.addAll(CvFaceCluster.buildCvFaceClusterList(cursor));
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        for (CvFaceCluster cvFaceCluster : allCvFaceCluster) {
            String data = cvFaceCluster.getFilePath();
            // Clusters with an empty or null path cannot be keyed and are dropped from the map.
            if (TextUtils.isEmpty(data)) {
                continue;
            }
            List<CvFaceCluster> cvFaceDescList = dataFaceInfosMap.get(data);
            if (cvFaceDescList == null) {
                cvFaceDescList = new ArrayList<>();
                dataFaceInfosMap.put(data, cvFaceDescList);
            }
            cvFaceDescList.add(cvFaceCluster);
        }
        return dataFaceInfosMap;
    }

    /**
     * Lists scanned files that have invisible faces and no face_scan_date. When noFaceContinue is
     * true, files marked no_face are also left out. The whole result comes from queryScannedFaces
     * with this extra clause.
     */
    public static ArrayList<BaseImageInfo> getAllInvisibleFaceScannImage(boolean noFaceContinue) {
        ArrayList<BaseImageInfo> invisibleFaceScannedImage = new ArrayList<>();
        StringBuilder stringBuilder = LogTextBuilderUtils.newBuilder("face_visible != 1", " AND face_scan_date IS NULL");
        if (noFaceContinue) {
            stringBuilder.append(" AND no_face != 1");
        }
        // This clause is appended last by queryScannedFaces, so the GROUP BY ends the SQL and
        // yields one row per scanned file path.
        stringBuilder.append(" group by scan_face._data");
        invisibleFaceScannedImage.addAll(queryScannedFaces(stringBuilder.toString()));
        return invisibleFaceScannedImage;
    }

    /**
     * Takes the invisible-face files, sets mMediaId from getAllPathMediaIdMap when that map has a
     * positive id for the path, and converts the list to media items. Paths missing from the map
     * keep their existing mMediaId.
     */
    public static ArrayList<MediaItem> getInvisibleFaceScannImageList(Context context) {
        ArrayList<BaseImageInfo> invisibleFaceScannedImage = getAllInvisibleFaceScannImage(false);
        Map<String, Long> pathMediaIdMap = getAllPathMediaIdMap(context);
        for (BaseImageInfo item : invisibleFaceScannedImage) {
            Long itemId = pathMediaIdMap.get(item.mFilePath);
            if (itemId != null && itemId > 0) {
                item.mMediaId = pathMediaIdMap.get(item.mFilePath);
            }
        }
        return convertImageToMediaItem(invisibleFaceScannedImage);
    }

    /**
     * Returns one more than the highest group_id below the base id 1073741823, never less than 3.
     * Example: if the highest such id is 41, the result is 42. An empty table, a highest id of 1,
     * or a failed query all give 3. Callers use the value as the first free manual group id.
     */
    public static long getMaxGroupIdLessThanBaseId() {
        long result = 0;
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(new String[]{"group_id"})
                    .setWhere("group_id < 1073741823")
                    .setOrderBy("group_id DESC")
                    .setLimit("0,1")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0) + 1;
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // The floor of 3 keeps ids 0 to 2 from being handed out. getAllNoFeatureGroupIds also
        // skips group ids up to 2.
        return result > 2 ? result : 3;
    }

    /**
     * Returns groups that are not shown (group_visible 0 or NULL) and have at least one big face.
     * Largest groups come first, ties broken by lower group_id. A positive count becomes the limit
     * "0,count", so count 5 returns at most five groups; zero or a negative count means no limit.
     */
    public static ArrayList<GroupInfo> getSpecialNumGroupInfo(int count) {
        ArrayList<GroupInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(GROUP_INFO_PROJECTION)
                    .setWhere(" ( group_visible = 0 OR group_visible IS NULL) AND num_big_faces > 0 ")
                    .setOrderBy("num_all_faces DESC , group_id ASC")
                    .setConvert(new CursorConvert())
                    .setLimit(count > 0 ? "0," + count : null)
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            result.addAll(GroupInfo.buildGroupInfoList(cursor));
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the group row for one id from table type 9, or null when there is none or the query
     * fails. If the id matched several rows, only the first built GroupInfo is returned.
     */
    public static GroupInfo getGroupInfo(long groupId) {
        GroupInfo result = null;
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(GROUP_INFO_PROJECTION)
                    .setWhere("group_id = " + groupId)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            result = GroupInfo.buildGroupInfoList(cursor).get(0);
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static ArrayList<Integer> getAllGroupIds() {
        // The where text closes its parenthesis and adds ") group by (group_id", so one id comes
        // back per group. There is no try block, so anything the query throws reaches the caller.
        QueryReq<ArrayList<Integer>> req = ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 6))
                .setProjection(new String[]{" DISTINCT group_id"})
                .setWhere("no_face != 1 AND face_removable != 1) group by (group_id")
                .setConvert(new IntListConverter("group_id"))
                .build();
        return DataAccess.getAccess().query(req);
    }

    /**
     * Builds a raw SQL join of local_media and scan_face on _data. It drops trashed rows
     * (getFilterOutTrashedWhere) and rows outside getOnlyLocalWhere, then appends the caller's
     * clause with AND. The caller's clause comes last, so it can end in GROUP BY, as
     * getAllInvisibleFaceScannImage does. A null clause adds nothing. A failed query returns the
     * rows built so far, usually none.
     */
    public static ArrayList<FaceInfo> queryScannedFaces(String whereClause) {
        ArrayList<FaceInfo> resultList = new ArrayList<>();
        StringBuilder stringBuilder = CommonMathUtils.buildStringBuilder("SELECT ", "local_media._id, ", "media_id, ",
                "local_media._data, ", "date_modified, ");
        LogTextBuilderUtils.appendAll(stringBuilder, "datetaken, ", "local_media.invalid, ", "is_recycled, ", "model_version, ");
        LogTextBuilderUtils.appendAll(stringBuilder, "scan_face.media_type FROM ", "local_media INNER JOIN scan_face ON ",
                "local_media._data=scan_face._data", " WHERE ");
        stringBuilder.append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));
        stringBuilder.append(" AND ");
        stringBuilder.append(DatabaseUtils.getOnlyLocalWhere());
        if (whereClause != null) {
            stringBuilder.append(" AND ");
            stringBuilder.append(whereClause);
        }
        // The raw query request is built outside the try block. Only running the query and reading
        // its rows are caught.
        RawQueryReq<Cursor> sRawQueryReq = ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setConvert(new CursorConvert())
                .setQuerySql(stringBuilder.toString())
                .setSqlArgs(null)
                .build();
        // try-with-resources closes the cursor on every path, including the early return for an
        // empty result.
        try (Cursor cursor = DataAccess.getAccess().rawQuery(sRawQueryReq)) {
            if (cursor == null || cursor.getCount() == 0) {
                return resultList;
            }
            resultList.addAll(FaceInfo.buildFaceInfoList(cursor));
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return resultList;
    }

    /**
     * All scanned face files with only the trashed and local-only filters of queryScannedFaces
     * applied.
     */
    public static ArrayList<FaceInfo> getAllScannedItems() {
        return queryScannedFaces(null);
    }

    /**
     * Shows or hides groups (group_visible 1 when showGroup is true, 2 when it is false). With
     * isManual, each group gets its own update keyed by its old id, and ids above the base id move
     * to consecutive new manual ids. Example: ids [1073741900, 15, 1073741901] with next free id
     * 42 become 42, 15 and 43, all with is_manual 1 and one shared manual_date. Without isManual,
     * a single IN update changes only visibility, and the method returns 0.
     */
    public static int setGroupShowEnable(List<Long> recordIdList, boolean showGroup, boolean isManual) {
        if (recordIdList == null || recordIdList.isEmpty()) {
            GLog.w(TAG, "setGroupShowEnable, groupIdList is empty!");
            return 0;
        }
        CommonUtils2.logCount("setGroupShowEnable, groupIdList.size: ", recordIdList.size(), TAG);
        int result = 0;
        if (isManual) {
            long curTime = System.currentTimeMillis();
            // Read once before the loop and incremented locally. Reading it per row would hand the
            // same id to every automatic group in this call.
            long manualGroupId = getMaxGroupIdLessThanBaseId();
            ArrayList<UpdateReq> reqList = new ArrayList<>();
            for (final long recordId : recordIdList) {
                final long groupId;
                // groups above the base id are automatic clusters and get a new manual id
                if (recordId > 1073741823L) {
                    groupId = manualGroupId++;
                } else {
                    groupId = recordId;
                }
                final ContentValues values = new ContentValues();
                values.put("group_id", groupId);
                values.put("is_manual", 1);
                values.put("manual_date", curTime);
                if (showGroup) {
                    values.put("group_visible", 1);
                } else {
                    values.put("group_visible", 2);
                }
                // The where argument is the old recordId, while the values carry the possibly new
                // groupId, so the update moves every face of the old group.
                UpdateReq updateReq = CommonUtils2.newUpdateBuilder(0, 6)
                        .setConvert(new IConvert<Void, ContentValues>() {
                            @Override
                            public ContentValues convert(Void unused) {
                                return values;
                            }
                        })
                        .setWhere("group_id = ? ")
                        .setWhareArgs(new String[]{String.valueOf(recordId)})
                        .build();
                reqList.add(updateReq);
            }
            try {
                BatchReq batchReq = new BatchReq.Builder()
                        .setDaoType(0)
                        .addDataReqs(reqList).build();
                // The result is the length of the batch result array, not a count of updated rows.
                Object[] uriArray = batchReq.exec();
                result = uriArray.length;
                // Saved only after the batch ran without throwing, so a failed batch leaves the
                // stored last manual time unchanged.
                GalleryScanUtils.setLastManualTime(ContextGetter.context, curTime);
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        } else {
            // Plain visibility change: no id move, no manual flags and no manual time.
            final ContentValues values = new ContentValues();
            StringBuilder stringBuilder = LogTextBuilderUtils.newLogBuilder("group_id IN (");
            for (long curRecordId : recordIdList) {
                stringBuilder.append(curRecordId).append(",");
            }
            // Drops the trailing comma. The empty-list check at the top guarantees at least one id
            // was appended.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            if (showGroup) {
                values.put("group_visible", 1);
            } else {
                values.put("group_visible", 2);
            }
            try {
                UpdateReq req = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(6)
                        .setWhere(stringBuilder.toString())
                        .setConvert(new PassThroughValuesConverter(values, 26))
                        .build();
                req.exec();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
        return result;
    }

    /**
     * Merges the groups in groupList into majorGroupId in one batch. If the major group is above
     * the base id, it first gets a new manual id from getMaxGroupIdLessThanBaseId. It returns
     * false for an empty list or when the batch throws, and true otherwise. A failure while saving
     * the manual time is only logged.
     */
    public static boolean uniteGroups(long majorGroupId, List<Long> groupList, boolean showGroup) {
        if (groupList == null || groupList.isEmpty()) {
            GLog.w(TAG, "uniteGroups, groupList is empty!");
            return false;
        }
        long curTime = System.currentTimeMillis();
        int size = groupList.size();
        long groupId = majorGroupId > 1073741823L
                ? getMaxGroupIdLessThanBaseId() : majorGroupId;
        GLog.d(TAG, "uniteGroups, majorGroupId: " + majorGroupId + ", groupList.size: " + size);
        ArrayList<UpdateReq> reqList = new ArrayList<>();
        reqList.clear();
        // Read before either update runs, so GroupContentValuesConverter sees the major group's
        // values as they were before the merge. It is null when the group has no row.
        final GroupInfo majorGroupInfo = getGroupInfo(majorGroupId);
        final long newGroupId = groupId;
        final boolean isShow = showGroup;
        final long newCurTime = curTime;
        final StringBuilder stringBuilder = LogTextBuilderUtils.newLogBuilder("group_id IN (");
        // The major group is left out of the IN list because its own rows are moved by reUpdateReq
        // below.
        for (long curRecordId : groupList) {
            if (curRecordId == majorGroupId) {
                continue;
            }
            stringBuilder.append(curRecordId).append(",");
        }
        // A comma is removed only when one was appended. If every entry equals majorGroupId, the
        // text ends in "(" and this check keeps that parenthesis instead of deleting it.
        if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append(")");
        // First request: rows of the other groups get the new id, the shared time and the show
        // flag, with the values coming from GroupContentValuesConverter and the major group's
        // info.
        UpdateReq mergeReq = new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(6)
                .setConvert(new GroupContentValuesConverter(newGroupId, newCurTime, isShow, majorGroupInfo))
                .setWhere(stringBuilder.toString())
                .build();
        reqList.add(mergeReq);
        // Second request: the major group's own rows move to newGroupId and are marked manual.
        UpdateReq reUpdateReq = new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(6)
                .setConvert(new IConvert<Void, ContentValues>() {
                    @Override
                    public ContentValues convert(Void unused) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", newGroupId);
                        values.put("is_manual", 1);
                        values.put("manual_date", newCurTime);
                        // group_visible is written only when showing. With showGroup false, the
                        // major group keeps its stored visibility.
                        if (isShow) {
                            values.put("group_visible", 1);
                        }
                        return values;
                    }
                })
                .setWhere("group_id = ? ")
                .setWhareArgs(new String[]{String.valueOf(majorGroupId)})
                .build();
        reqList.add(reUpdateReq);
        try {
            BatchReq batchReq = new BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(reqList).build();
            batchReq.exec();
        } catch (Exception e) {
            GLog.w(TAG, e);
            return false;
        }
        // Kept in its own try, so a failure here still lets the merge report true.
        try {
            GalleryScanUtils.setLastManualTime(ContextGetter.context, curTime);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return true;
    }

    /**
     * Wraps one id in a list and returns the list overload's batch result length.
     */
    public static int setIsManualState(final Context context, final Long groupId,
                                       boolean manualState) {
        ArrayList<Long> groupIdList = new ArrayList<>();
        groupIdList.add(groupId);
        return setIsManualState(context, groupIdList, manualState);
    }

    /**
     * Sets is_manual on every given group. manual_date is written only when manualState is true.
     * Ids above the base id are moved to consecutive ids starting at getMaxGroupIdLessThanBaseId(),
     * which is read once before the loop. Returns the length of the batch result, or 0 on
     * empty input or failure.
     */
    public static int setIsManualState(final Context context, ArrayList<Long> groupIdList, boolean manualState) {
        if (groupIdList == null || groupIdList.isEmpty()) {
            GLog.w(TAG, "setIsManualState, groupIdList is empty!");
            return 0;
        }
        GLog.d(TAG, "setIsManualState, groupIdList.mSize: " + groupIdList.size());
        ArrayList<UpdateReq> reqList = new ArrayList<>();
        final long curTime = System.currentTimeMillis();
        // Read once and then incremented inside the loop, so several automatic groups in one call
        // get consecutive ids starting at this value.
        long manualGroupId = getMaxGroupIdLessThanBaseId();
        for (final Long groupId : groupIdList) {
            // Read once before the loop and incremented locally, as in setGroupShowEnable, so
            // automatic groups in one call get consecutive ids.
            long realGroupId = groupId > 1073741823L
                    ? manualGroupId++ : groupId;
            final ContentValues values = new ContentValues();
            values.put("group_id", realGroupId);
            values.put("is_manual", manualState);
            if (manualState) {
                values.put("manual_date", curTime);
            }
            // The where argument is the old groupId, while the values hold realGroupId, so every
            // row of the old group is moved.
            UpdateReq updateReq = CommonUtils2.newUpdateBuilder(0, 6)
                    .setConvert(new ContentValuesConverter8(values, 1))
                    .setWhere("group_id = ? ")
                    .setWhareArgs(new String[]{String.valueOf(groupId)})
                    .build();
            reqList.add(updateReq);
        }
        int result = 0;
        try {
            BatchReq batchReq = new BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(reqList).build();
            Object[] uriArray = batchReq.exec();
            result = uriArray.length;
            GLog.d(TAG, "setIsManualState, result: " + result);
            // The last manual time is recorded only when groups are marked manual, and only after
            // the batch succeeded.
            if (manualState) {
                GalleryScanUtils.setLastManualTime(context, curTime);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return result;
    }

    /**
     * Sets has_big_face to 1 or 0 on every row whose group_id is in the list, in a single update.
     * It returns the count from exec, or 0 on an empty list or failure. Ids are longs, so they are
     * written into the IN list unquoted.
     */
    public static int setIsHasBigFaceState(ArrayList<Long> groupIdList, boolean hasBigFace) {
        if (groupIdList == null || groupIdList.isEmpty()) {
            GLog.w(TAG, "setIsHasBigFaceState, groupIdList is empty!");
            return 0;
        }
        CommonUtils2.logCount("setIsHasBigFaceState, groupIdList.mSize: ", groupIdList.size(), TAG);
        int result = 0;
        try {
            final ContentValues values = new ContentValues();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("group_id IN (");
            for (long curRecordId : groupIdList) {
                stringBuilder.append(curRecordId).append(",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(")");
            if (hasBigFace) {
                values.put("has_big_face", 1);
            } else {
                values.put("has_big_face", 0);
            }
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(stringBuilder.toString())
                    .setConvert(new ContentValuesConverter8(values, 0))
                    .build();
            result = req.exec();
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return result;
    }

    /**
     * Returns every group with num_big_faces > 0, whatever its visibility. An empty list means
     * none were found or the query failed.
     */
    public static ArrayList<GroupInfo> getBigFaceGroupInfo() {
        ArrayList<GroupInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(GROUP_INFO_PROJECTION)
                    .setWhere("num_big_faces > 0 ")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            result.addAll(GroupInfo.buildGroupInfoList(cursor));
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Counts shown groups (group_visible 1) that have at least one big face. The count is read
     * from the first column of DatabaseUtils.getCountProjection(), and the result is 0 on failure.
     */
    public static int getShowGroupCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(DatabaseUtils.getCountProjection())
                    .setWhere("group_visible = 1 AND num_big_faces > 0 ")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor != null && cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static LongSparseArray<GroupInfo> getGroupInfos(Context context) {
        LongSparseArray<GroupInfo> result = new LongSparseArray<>();
        ArrayList<GroupInfo> groupList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The where text "1) GROUP BY (group_id" keeps every row and groups them by group_id.
            // Name, visibility and manual fields of each group come from one row SQLite picks
            // within that group, so values that differ between rows of a group are not merged.
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(GROUP_BASIC_PROJECTION)
                    .setWhere("1) GROUP BY (group_id")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            groupList.addAll(GroupInfo.buildGroupInfoListInFaceCluster(cursor));
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // The map is filled after the cursor is closed. A GroupInfo with a repeated mGroupId
        // replaces the earlier one.
        for (GroupInfo info : groupList) {
            result.put(info.mGroupId, info);
        }
        return result;
    }

    /**
     * Reads group_name of one group from table type 9 through StringConverter. There is no try
     * block, so query failures reach the caller.
     */
    public static String getGroupName(long groupId) {
        return (String) DataAccess.getAccess().query(((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 9))
                .setProjection(new String[]{"group_name"})
                .setWhere("group_id = " + groupId)
                .setConvert(new StringConverter("group_name"))
                .build());
    }

    /**
     * Renames a group and marks it manual through ManualGroupConvert. An automatic group above the
     * base id also moves to the next free manual id. Example: groupId 1073741900 with next free id
     * 42 updates every row of 1073741900 to name and id 42 and returns (42, rows). If exec throws,
     * the pair still holds the computed id, with 0 as the count.
     */
    public static Pair<Long, Integer> renameGroup(Context context, long groupId, String groupName) {
        long realGroupId = groupId > 1073741823L
                ? getMaxGroupIdLessThanBaseId() : groupId;
        int result = 0;
        try {
            long curTime = System.currentTimeMillis();
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere("group_id = " + groupId)
                    .setConvert(new ManualGroupConvert(groupName, realGroupId, curTime))
                    .build();
            result = req.exec();
            // Runs only when the update did not throw.
            GalleryScanUtils.setLastManualTime(context, curTime);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return new Pair<>(realGroupId, result);
    }

    /**
     * Queries table type 0 with the given where and projection. The caller owns the returned
     * cursor and must close it.
     */
    public static Cursor queryMediaCursor(String where, String[] projection) {
        return (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                .setProjection(projection)
                .setWhere(where));
    }

    /**
     * Update request on table type 6 that writes the given values to rows matching where and args.
     * freeFaceFromGroup queues these into its batch.
     */
    public static UpdateReq buildUpdateReq(ContentValues updateValues, String where, String[] args) {
        return CommonUtils2.newUpdateBuilder(0, 6)
                .setConvert(new PassThroughValuesConverter(updateValues, 29))
                .setWhere(where)
                .setWhareArgs(args)
                .build();
    }

    /**
     * Takes the listed media out of a group. Their _id values are looked up in table type 0 to get
     * file paths, and each path's face rows in the group get a hidden, unnamed, not-chosen manual
     * group of their own. If fewer ids are given than the group's num_all_faces, a request first
     * marks the group manual, moving an automatic group to a new manual id. It returns the batch
     * result length, or 0.
     */
    public static int freeFaceFromGroup(List<Long> personIdList, long groupId) {
        if (personIdList == null || personIdList.isEmpty()) {
            GLog.w(TAG, "freeFaceFromGroup, personIdList is empty!");
            return 0;
        }
        long curTime = System.currentTimeMillis();
        int size = personIdList.size();
        GLog.d(TAG, "freeFaceFromGroup, personIdList.size: " + size);
        ArrayList<UpdateReq> reqList = new ArrayList<>();
        // Read from table type 9. 0 when the group row is missing, which skips the remaining-group
        // request.
        int faceCount = getFaceCountByGroupId(groupId);
        // One read of the next free id serves both the remaining group and the freed faces. The
        // increment below means the freed faces start after the remaining group's new id.
        long manualGroupId = getMaxGroupIdLessThanBaseId();
        // Example: a group of 5 faces with 2 ids freed and next free id 42. An automatic group's
        // remaining faces go to 42, and the two freed paths get 43 and 44.
        if (size < faceCount) {
            // the faces left in the group become a manual group
            long remainGroupId;
            if (groupId > 1073741823L) {
                remainGroupId = manualGroupId++;
            } else {
                remainGroupId = groupId;
            }
            ContentValues values = new ContentValues();
            values.put("group_id", remainGroupId);
            values.put("is_manual", 1);
            values.put("manual_date", curTime);
            reqList.add(buildUpdateReq(values, "group_id = ? ", new String[]{String.valueOf(groupId)}));
        }
        if (size > 0) {
            List<String> pathList = new ArrayList<>();
            // The ids are matched against _id of table type 0, so the freed faces are found
            // through their file paths rather than face row ids.
            String whereIn = DatabaseUtils.getWhereIn("_id", personIdList);
            try (Cursor cursor = queryMediaCursor(whereIn, new String[]{"_data"})) {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        pathList.add(cursor.getString(0));
                    }
                }
            } catch (Exception e) {
                VisionLogHelper.logException("freeFaceFromGroup, e=", e, TAG);
            }
            // index counts paths, so each path gets its own id: manualGroupId, manualGroupId + 1,
            // and so on.
            int index = 0;
            for (String path : pathList) {
                // every freed face gets a hidden group of its own
                ContentValues values = new ContentValues();
                values.put("group_id", index + manualGroupId);
                values.put("group_visible", 0);
                values.putNull("group_name");
                values.put("is_chosen", false);
                values.put("is_manual", 1);
                values.put("manual_date", curTime);
                // Both path and old group id are matched, so only this group's face rows for that
                // file are moved.
                reqList.add(buildUpdateReq(values, "_data = ? AND group_id = ?",
                        new String[]{path, String.valueOf(groupId)}));
                index++;
            }
        }
        int result = 0;
        try {
            BatchReq batchReq = new BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(reqList).build();
            Object[] uriArray = batchReq.exec();
            result = uriArray.length;
            GalleryScanUtils.setLastManualTime(ContextGetter.context, curTime);
            GLog.d(TAG, "freeFaceFromGroup, result: " + result);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return result;
    }

    /**
     * For each given media id, looks up its path and sets is_manual = 1 on the label row (table
     * type 10) with that path and sceneId. Rows are updated, not deleted. It returns the batch
     * result length, or 0 when the list is empty or the batch fails.
     */
    public static int removeFromLabel(List<Long> recordIdList, int sceneId) {
        if (recordIdList == null || recordIdList.isEmpty()) {
            GLog.w(TAG, "removeFromLabel, mediaIds is empty!");
            return 0;
        }
        GLog.d(TAG, "removeFromLabel, mediaIds.size: " + recordIdList.size());
        ArrayList<UpdateReq> reqList = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Paths are read in full and the cursor closed before any update is built.
            cursor = queryMediaCursor(DatabaseUtils.getWhereIn("_id", recordIdList),
                    new String[]{"_data"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    pathList.add(path);
                }
            }
        } catch (Exception e) {
            VisionLogHelper.logException("removeFromLabel, e=", e, TAG);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (String path : pathList) {
            final ContentValues values = new ContentValues();
            values.put("is_manual", 1);
            UpdateReq updateReq = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(10)
                    .setConvert(new PassThroughValuesConverter(values, 25))
                    .setWhere("_data = ? AND scene_id = ?")
                    .setWhareArgs(new String[]{path, String.valueOf(sceneId)})
                    .build();
            reqList.add(updateReq);
        }
        int result = 0;
        try {
            BatchReq batchReq = new BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(reqList).build();
            Object[] uriArray = batchReq.exec();
            result = uriArray.length;
            GLog.d(TAG, "removeFromLabel, result: " + result);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        // Launched on the IO dispatcher in AppScope with DEFAULT start, so the method returns
        // without waiting. It runs even when the batch failed or no paths were found.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new LabelStatisticsFunction(pathList, sceneId, 0));
        return result;
    }

    /**
     * Lists media joined with scan_label when visible is true, otherwise with scan_label_backup,
     * leaving out recycled and trashed rows. The table name is concatenated into the SQL, so it
     * comes only from these two literals. Rows are built by
     * ImageInfo.buildImageInfoListForClassify, and an empty list means no match or a failed query.
     */
    public static ArrayList<BaseImageInfo> getClassifyImageWithoutRecycled(boolean visible) {
        ArrayList<BaseImageInfo> resultList = new ArrayList<>();
        ArrayList<BaseImageInfo> selections = new ArrayList<>();

        String classifyTableName = visible ? "scan_label" : "scan_label_backup";
        StringBuilder stringBuilder = CommonMathUtils.buildStringBuilder("SELECT ", "local_media._id, ", "media_id, ",
                        "local_media._data, ", "date_modified, ")
                .append("datetaken, ")
                .append(classifyTableName + ".invalid, ")
                .append("is_recycled FROM ")
                .append("local_media INNER JOIN " + classifyTableName + " ON ")
                .append("local_media._data=" + classifyTableName + "._data")
                .append(" WHERE ")
                .append("is_recycled != 1 ")
                .append(" AND ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media"));

        RawQueryReq<Cursor> req = new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(stringBuilder.toString())
                .setSqlArgs(null)
                .build();
        try (Cursor cursor = DataAccess.getAccess().rawQuery(req)) {
            if (cursor != null && cursor.getCount() != 0) {
                resultList.addAll(ImageInfo.buildImageInfoListForClassify(cursor));
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        selections.addAll(resultList);
        return selections;
    }

    /**
     * Base clause from MixWhereClause with containVideo passed through. When HEIF scanning is off,
     * HEIF and HEIC are excluded as well.
     */
    public static String getClassifyWhereClause(Context context, boolean containVideo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(MixWhereClause.getWhereClause(context, true, containVideo, false, false));
        if (!HeifHelper.isHeifScanEnable()) {
            stringBuilder.append(" AND mime_type!=\"image/heif\"");
            stringBuilder.append(" AND mime_type!=\"image/heic\"");
        }
        return stringBuilder.toString();
    }

    /**
     * Runs a raw label query and maps each row to a BaseScanLabelInfo. The SQL must select _data,
     * media_type, invalid, is_recycled, scene_id, score, is_sync and is_manual by those names. It
     * returns null only when the query itself throws before the list exists. An exception while
     * reading rows returns the rows read so far.
     */
    @Nullable
    public static ArrayList<BaseScanLabelInfo> queryLabelImageList(String querySql) {
        long beginTime = System.currentTimeMillis();
        ArrayList<BaseScanLabelInfo> resultList = null;

        RawQueryReq<Cursor> req = LogTextBuilderUtils.buildRawQuery(new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setQuerySql(querySql)
                .setSqlArgs(null));
        try (Cursor cursor = DataAccess.getAccess().rawQuery(req)) {
            // Timing logs are written only when GProperty.LOG_GALLERY_OPEN is set.
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "queryLabelImageList, queryTime :" + GLog.getTime(beginTime));
            }
            // Created after the query succeeds, so a null return tells the caller the query
            // failed, and an empty list means no rows.
            resultList = new ArrayList<>();
            if (cursor == null) {
                return resultList;
            }

            // Column indexes are resolved once, outside the loop.
            final int filePathIndex = cursor.getColumnIndex("_data");
            final int mediaTypeIndex = cursor.getColumnIndex("media_type");
            final int invalidIndex = cursor.getColumnIndex("invalid");
            final int isRecycledIndex = cursor.getColumnIndex("is_recycled");
            final int sceneIdIndex = cursor.getColumnIndex("scene_id");
            final int scoreIndex = cursor.getColumnIndex("score");
            final int isSyncIndex = cursor.getColumnIndex("is_sync");
            final int isManualIndex = cursor.getColumnIndex("is_manual");

            long statTime = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(filePathIndex);
                int mediaType = cursor.getInt(mediaTypeIndex);
                int invalid = cursor.getInt(invalidIndex);
                int isRecycled = cursor.getInt(isRecycledIndex);
                int sceneId = cursor.getInt(sceneIdIndex);
                float score = cursor.getFloat(scoreIndex);
                int isSync = cursor.getInt(isSyncIndex);
                int isManual = cursor.getInt(isManualIndex);

                BaseScanLabelInfo scanInfo = new BaseScanLabelInfo();
                scanInfo.mFilePath = filePath;
                scanInfo.mMediaType = mediaType;
                scanInfo.mInvalid = invalid;
                scanInfo.mIsRecycled = isRecycled;
                scanInfo.mSceneId = sceneId;
                scanInfo.mScore = score;
                scanInfo.mIsSync = isSync;
                scanInfo.mIsManual = isManual;
                resultList.add(scanInfo);
            }
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "queryLabelImageList, moveToNextTime :" + GLog.getTime(statTime)
                        + ", count = " + resultList.size());
            }
        } catch (Exception e) {
            CommonUtils.logWarning("queryLabelImageList, Exception = ", e, TAG);
        }
        return resultList;
    }

    /**
     * Copies manual labels from scan_label into the table of type 11 in two steps. First, rows
     * manual in scan_label whose backup match (same _data and scene_id) has is_manual 0 are
     * updated there. Second, manual rows with no backup match at all are bulk-inserted. It returns
     * false when either query returns null or either write throws, and true otherwise.
     */
    public static boolean updateLabelData() {
        GLog.w(TAG, "updateLabelData");
        StringBuilder stringBuilder = new StringBuilder();
        String tableName = "scan_label";
        String tablesCreen = "scan_label_backup";
        stringBuilder.append(" SELECT ");
        stringBuilder.append(tableName).append(".").append("_data").append(",");
        stringBuilder.append(tableName).append(".").append("media_type").append(",");
        stringBuilder.append(tableName).append(".").append("invalid").append(",");
        stringBuilder.append(tableName).append(".").append("is_recycled").append(",");
        stringBuilder.append(tableName).append(".").append("scene_id").append(",");
        stringBuilder.append(tableName).append(".").append("score").append(",");
        stringBuilder.append(tableName).append(".").append("is_sync").append(",");
        stringBuilder.append(tableName).append(".").append("is_manual");
        stringBuilder.append(" FROM ");
        // The join needs both path and scene id to match, since one file can carry several scene
        // labels.
        stringBuilder.append(tableName).append(" INNER JOIN ").append(tablesCreen).append(" ON ")
                .append(tableName).append(".").append("_data").append(" = ")
                .append(tablesCreen).append(".").append("_data").append(" AND ")
                .append(tableName).append(".").append("scene_id").append(" = ")
                .append(tablesCreen).append(".").append("scene_id");
        // Example: scan_label holds (p, 5, manual 1) and the backup holds (p, 5, manual 0). That
        // pair is selected here and the backup row is overwritten with the scan_label values.
        stringBuilder.append(" WHERE (")
                .append(tableName).append(".").append("is_manual")
                .append(" = ").append(1).append("  AND ")
                .append(tablesCreen).append(".").append("is_manual").append(" = ").append(0)
                .append(" )");
        final List<BaseScanLabelInfo> list = queryLabelImageList(stringBuilder.toString());
        long beginTime = System.currentTimeMillis();
        boolean result;
        // null from queryLabelImageList means the query failed. An empty list means nothing needs
        // updating, which still counts as success.
        if (list == null) {
            result = false;
        } else if (list.isEmpty()) {
            result = true;
        } else {
            result = true;
            ArrayList<UpdateReq> manualLabel = new ArrayList<>();
            try {
                // Each row gets its own update keyed by quoted path and scene id. The full entry
                // from buildLabelEntry is written, so is_manual becomes 1 in the target.
                for (final BaseScanLabelInfo labelInfo : list) {
                    UpdateReq updateReq = new UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(11)
                            .setWhere("_data = \"" + escapeQuotes(labelInfo.mFilePath, "\"") + "\""
                                    + " AND scene_id = " + labelInfo.mSceneId)
                            .setConvert(new IConvert<Void, ContentValues>() {
                                @Override
                                public ContentValues convert(Void unused) {
                                    return buildLabelEntry(labelInfo);
                                }
                            })
                            .build();
                    manualLabel.add(updateReq);
                }
                // All updates go in one batch. An exception sets result to false but does not stop
                // the insert step below.
                BatchReq batchReq = new BatchReq.Builder()
                        .setDaoType(0)
                        .addDataReqs(manualLabel).build();
                Object[] uriArray = batchReq.exec();
                GLog.d(TAG, "updateLabelData update success count = " + uriArray.length);
            } catch (Exception e) {
                GLog.e(TAG, "updateLabelData getIntersectionManualLabelDataWhereClause, Exception = " + e);
                result = false;
            } finally {
                GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("queryLabelImageList, queryTime :")
                        .append(GLog.getTime(beginTime)).toString());
            }
        }
        ArrayList<BaseScanLabelInfo> notManualLabel;
        {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(" SELECT ");
            queryBuilder.append(tableName).append(".").append("_data").append(",");
            queryBuilder.append(tableName).append(".").append("media_type").append(",");
            queryBuilder.append(tableName).append(".").append("invalid").append(",");
            queryBuilder.append(tableName).append(".").append("is_recycled").append(",");
            queryBuilder.append(tableName).append(".").append("scene_id").append(",");
            queryBuilder.append(tableName).append(".").append("score").append(",");
            queryBuilder.append(tableName).append(".").append("is_sync").append(",");
            queryBuilder.append(tableName).append(".").append("is_manual");
            queryBuilder.append(" FROM ");
            // LEFT JOIN with the backup scene_id IS NULL selects scan_label rows that have no
            // backup row for the same path and scene.
            queryBuilder.append(tableName).append(" LEFT JOIN ").append(tablesCreen).append(" ON ")
                    .append(tableName).append(".").append("_data").append(" = ")
                    .append(tablesCreen).append(".").append("_data").append(" AND ")
                    .append(tableName).append(".").append("scene_id").append(" = ")
                    .append(tablesCreen).append(".").append("scene_id");
            queryBuilder.append(" WHERE (")
                    .append(tableName).append(".").append("is_manual")
                    .append(" = ").append(1).append("  AND ")
                    .append(tablesCreen).append(".").append("scene_id").append(" IS NULL").append(")");
            notManualLabel = queryLabelImageList(queryBuilder.toString());
            // A failed second query returns false even if the update step succeeded.
            if (notManualLabel == null) {
                return false;
            }
            // Nothing to insert, so the update step's outcome decides the return value.
            if (notManualLabel.isEmpty()) {
                return result;
            }
        }

        final List<ContentValues> entryList = new ArrayList<>();
        for (BaseScanLabelInfo item : notManualLabel) {
            entryList.add(buildLabelEntry(item));
        }

        try {
            // All missing rows are inserted in one bulk request. A failure returns false.
            BulkInsertReq dataReq = new BulkInsertReq.Builder()
                    .setDaoType(0)
                    .setTableType(11)
                    .setConvert(new IConvert<Void, ContentValues[]>() {
                        @Override
                        public ContentValues[] convert(Void unused) {
                            return entryList.toArray(new ContentValues[0]);
                        }
                    })
                    .build();
            dataReq.exec();
        } catch (Exception e) {
            GLog.e(TAG, "updateLabelData getManualLabelDataWhereClause, Exception = " + e);
            return false;
        } finally {
            GLog.w(TAG, LogTextBuilderUtils.newLogBuilder("queryLabelImageList, queryTime :")
                    .append(GLog.getTime(beginTime)).toString());
        }
        return result;
    }

    /**
     * Copies the eight fields that queryLabelImageList reads into ContentValues with the same
     * column names, so a row read from one label table can be written to the other.
     */
    public static ContentValues buildLabelEntry(BaseScanLabelInfo labelInfo) {
        ContentValues values = new ContentValues();
        values.put("_data", labelInfo.mFilePath);
        values.put("media_type", labelInfo.mMediaType);
        values.put("invalid", labelInfo.mInvalid);
        values.put("is_recycled", labelInfo.mIsRecycled);
        values.put("scene_id", labelInfo.mSceneId);
        values.put("score", labelInfo.mScore);
        values.put("is_sync", labelInfo.mIsSync);
        values.put("is_manual", labelInfo.mIsManual);
        return values;
    }

    /**
     * Appends the labels as "(sceneId-score,sceneId-score)"; nothing is appended for an empty list.
     */
    public static void appendSceneScores(StringBuilder builder, List<BaseScanLabelInfo> labelList) {
        if (labelList.isEmpty()) {
            return;
        }
        builder.append("(");
        int count = 0;
        for (BaseScanLabelInfo info : labelList) {
            builder.append(info.mSceneId);
            builder.append("-");
            builder.append(info.mScore);
            count++;
            // A comma goes between entries but not after the last. Example: scenes 1, 2, 3 with
            // scores 0.5, 0.7, 0.9 give "(1-0.5,2-0.7,3-0.9)".
            if (count < labelList.size()) {
                builder.append(",");
            }
        }
        builder.append(")");
    }

    /**
     * Builds, without running, one update per image for table type 6 face rows matching the old
     * path. Each update clears is_recycled, and when a new path is given that differs ignoring
     * case it also rewrites _data. Example: "/a/B.jpg" to "/a/b.jpg" compares equal ignoring case,
     * so only is_recycled is cleared.
     */
    public static List<UpdateReq> getFaceUpdateReqList(List<BaseImageInfo> imageList) {
        ArrayList<UpdateReq> resultList = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "changedImage, imageList is empty!");
            return resultList;
        }
        GLog.d(TAG, "changedImage, imageList.size: " + imageList.size());
        for (BaseImageInfo info : imageList) {
            final ContentValues values = new ContentValues();
            String oldPath = info.mFilePath;
            if (oldPath != null) {
                String newPath = info.mNewFilePath;
                if (newPath != null && !oldPath.equalsIgnoreCase(newPath)) {
                    values.put("_data", info.mNewFilePath);
                }
            }
            // Written for every image, so even an unchanged path leaves a non-empty update.
            values.put("is_recycled", false);
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void unused) {
                            return values;
                        }
                    })
                    .setWhere("_data = ? ")
                    .setWhareArgs(new String[]{info.mFilePath})
                    .build();
            resultList.add(req);
        }
        return resultList;
    }

    /**
     * Builds two path-change updates per image: one for rows of table type 3 whose cover_path is
     * the old path, and one for rows of table type 4 whose _data is the old path. The new values
     * come from ImagePathConverter. Images with a missing path, or paths equal ignoring case, are
     * skipped with a warning.
     */
    public static List<UpdateReq> getMemoriesUpdateReqList(List<BaseImageInfo> imageList) {
        ArrayList<UpdateReq> resultList = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "changedMemoriesImage, imageList is empty!");
            return resultList;
        }
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("changedMemoriesImage, imageList.size: ")
                .append(imageList.size()).toString());
        for (BaseImageInfo info : imageList) {
            String oldPath = info.mFilePath;
            if (oldPath == null || info.mNewFilePath == null || oldPath.equalsIgnoreCase(info.mNewFilePath)) {
                GLog.w(TAG, "changedMemoriesImage, filePath is null or equals");
                continue;
            }
            UpdateReq coverReq = LogAndStringHelper.buildUpdateReq(0, 3, "cover_path = ? ")
                    .setWhareArgs(new String[]{info.mFilePath})
                    .setConvert(new ImagePathConverter(info, 0))
                    .build();
            UpdateReq itemsReq = LogAndStringHelper.buildUpdateReq(0, 4, "_data = ? ")
                    .setWhareArgs(new String[]{info.mFilePath})
                    .setConvert(new ImagePathConverter(info, 1))
                    .build();
            resultList.add(coverReq);
            resultList.add(itemsReq);
        }
        return resultList;
    }

    /**
     * Builds one update per image for rows of table type 24 matching the old path. _data is
     * rewritten only when both paths are non-empty and differ ignoring case. Otherwise the values
     * stay empty and the request changes no column.
     */
    public static List<UpdateReq> getSeniorMediaUpdateReqList(List<BaseImageInfo> imageList) {
        ArrayList<UpdateReq> resultList = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "getSeniorMediaUpdateReqList, imageList is empty!");
            return resultList;
        }
        GLog.d(TAG, "getSeniorMediaUpdateReqList, imageList.mSize: " + imageList.size());
        for (BaseImageInfo info : imageList) {
            final ContentValues values = new ContentValues();
            String oldPath = info.mFilePath;
            String newPath = info.mNewFilePath;
            if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)
                    && !oldPath.equalsIgnoreCase(newPath)) {
                values.put("_data", info.mNewFilePath);
            }
            UpdateReq req = CommonUtils2.newUpdateBuilder(0, 24)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void unused) {
                            return values;
                        }
                    })
                    .setWhere("_data = ?")
                    .setWhareArgs(new String[]{info.mFilePath})
                    .build();
            resultList.add(req);
        }
        return resultList;
    }

    /**
     * Label counterpart of getFaceUpdateReqList: same path rule and is_recycled clearing, applied
     * to rows of table type 10.
     */
    public static List<UpdateReq> getLabelsUpdateReqList(List<BaseImageInfo> imageList) {
        ArrayList<UpdateReq> resultList = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "changedLabelsImage, imageList is empty!");
            return resultList;
        }
        GLog.d(TAG, "changedLabelsImage, imageList.mSize: " + imageList.size());
        for (BaseImageInfo info : imageList) {
            final ContentValues values = new ContentValues();
            String oldPath = info.mFilePath;
            if (oldPath != null) {
                String newPath = info.mNewFilePath;
                if (newPath != null && !oldPath.equalsIgnoreCase(newPath)) {
                    values.put("_data", info.mNewFilePath);
                }
            }
            values.put("is_recycled", false);
            UpdateReq.Builder builder = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(10)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void unused) {
                            return values;
                        }
                    });
            builder.setWhere("_data = ?");
            builder.setWhareArgs(new String[]{info.mFilePath});
            UpdateReq req = builder.build();
            resultList.add(req);
        }
        return resultList;
    }

    /**
     * Writes the invalid flag of each image to its face rows, matched by path, through one batch.
     * Invalid images also get is_chosen cleared. Both cases rewrite _data with the same path and
     * clear is_recycled. It returns the batch result length, or 0 on empty input or failure.
     */
    public static int updateImageInvalidWithMediaId(ArrayList<BaseImageInfo> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "updateImageInvalidWithMediaId, imageList is empty!");
            return 0;
        }
        GLog.d(TAG, "updateImageInvalidWithMediaId, imageList.size: " + imageList.size());
        ArrayList<UpdateReq> reqList = new ArrayList<>();
        for (BaseImageInfo info : imageList) {
            final ContentValues values = new ContentValues();
            UpdateReq.Builder builder = CommonUtils2.newUpdateBuilder(0, 6);
            if (info.mInvalid) {
                values.put("invalid", true);
                values.put("is_chosen", false);
                values.put("_data", info.mFilePath);
                values.put("is_recycled", false);
            } else {
                values.put("invalid", false);
                values.put("_data", info.mFilePath);
                values.put("is_recycled", false);
            }
            builder.setConvert(new ContentValuesConverter8(values, 2));
            builder.setWhere("_data = ? ").setWhareArgs(new String[]{info.mFilePath});
            reqList.add(builder.build());
        }
        int result = 0;
        if (!reqList.isEmpty()) {
            try {
                BatchReq batchReq = new BatchReq.Builder()
                        .setDaoType(0)
                        .addDataReqs(reqList).build();
                Object[] uriArray = batchReq.exec();
                result = uriArray.length;
                GLog.d(TAG, "updateImageInvalidWithMediaId, result: " + result);
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
        return result;
    }

    /**
     * Splits the images into invalid and valid ones and issues at most two IN updates on face
     * rows. The invalid side sets invalid and clears is_chosen; the valid side clears invalid
     * only. A builder and its values are created only when the first image of that kind appears,
     * so a side with no images sends no request. One failed update does not stop the other.
     */
    public static void updateImageInvalid(final ArrayList<BaseImageInfo> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "updateImageInvalid, imageList is empty!");
            return;
        }
        GLog.d(TAG, "updateImageInvalid, imageList.size: " + imageList.size());
        StringBuilder invalidScanStr = null;
        StringBuilder validScanStr = null;
        final ContentValues invalidTrueValues = new ContentValues();
        final ContentValues invalidFalseValues = new ContentValues();
        for (BaseImageInfo info : imageList) {
            if (info.mInvalid) {
                if (invalidScanStr == null) {
                    invalidScanStr = LogTextBuilderUtils.newLogBuilder("_data IN (");
                    invalidTrueValues.put("invalid", true);
                    invalidTrueValues.put("is_chosen", false);
                }
                invalidScanStr.append("\"");
                StringBuilderHelper.append(invalidScanStr, escapeQuotes(info.mFilePath, "\""), "\"", ",");
            } else {
                if (validScanStr == null) {
                    validScanStr = LogTextBuilderUtils.newLogBuilder("_data IN (");
                    invalidFalseValues.put("invalid", false);
                }
                validScanStr.append("\"");
                StringBuilderHelper.append(validScanStr, escapeQuotes(info.mFilePath, "\""), "\"", ",");
            }
        }

        if (invalidScanStr != null) {
            try {
                // Drops the trailing comma that every appended path leaves.
                invalidScanStr.deleteCharAt(invalidScanStr.length() - 1);
                invalidScanStr.append(")");
                UpdateReq invalidDataReq = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(6)
                        .setWhere(invalidScanStr.toString())
                        .setConvert(new PassThroughValuesConverter(invalidTrueValues, 27))
                        .build();
                invalidDataReq.exec();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }

        if (validScanStr != null) {
            try {
                validScanStr.deleteCharAt(validScanStr.length() - 1);
                validScanStr.append(")");
                UpdateReq validDataReq = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(6)
                        .setWhere(validScanStr.toString())
                        .setConvert(new PassThroughValuesConverter(invalidFalseValues, 28))
                        .build();
                validDataReq.exec();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
    }

    /**
     * Same invalid or valid split as updateImageInvalid, applied to label rows of table type 10
     * when visible is true and 11 otherwise. Only the invalid column is written, and is_chosen is
     * not touched. It always returns 0.
     */
    public static int updateClassifyImageInvalid(Context context, ArrayList<BaseImageInfo> imageList, boolean visible) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "updateClassifyImageInvalid, imageList is empty!");
            return 0;
        }

        GLog.d(TAG, "updateClassifyImageInvalid, imageList.size: " + imageList.size());
        context.getContentResolver();
        final int tableType = visible ? 10 : 11;
        StringBuilder invalidScanStr = null;
        StringBuilder validScanStr = null;
        final ContentValues invalidTrueValues = new ContentValues();
        final ContentValues invalidFalseValues = new ContentValues();
        for (BaseImageInfo info : imageList) {
            if (info.mInvalid) {
                if (invalidScanStr == null) {
                    invalidScanStr = LogTextBuilderUtils.newLogBuilder("_data IN (");
                    invalidTrueValues.put("invalid", true);
                }
                invalidScanStr.append("\"");
                StringBuilderHelper.append(invalidScanStr, escapeQuotes(info.mFilePath, "\""), "\"", ",");
            } else {
                if (validScanStr == null) {
                    validScanStr = LogTextBuilderUtils.newLogBuilder("_data IN (");
                    invalidFalseValues.put("invalid", false);
                }
                validScanStr.append("\"");
                StringBuilderHelper.append(validScanStr, escapeQuotes(info.mFilePath, "\""), "\"", ",");
            }
        }

        if (invalidScanStr != null) {
            try {
                invalidScanStr.deleteCharAt(invalidScanStr.length() - 1);
                invalidScanStr.append(")");
                UpdateReq invalidDataReq = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(tableType)
                        .setWhere(invalidScanStr.toString())
                        .setConvert(new IConvert<Void, ContentValues>() {
                            @Override
                            public ContentValues convert(Void unused) {
                                return invalidTrueValues;
                            }
                        })
                        .build();
                invalidDataReq.exec();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }

        if (validScanStr != null) {
            try {
                validScanStr.deleteCharAt(validScanStr.length() - 1);
                validScanStr.append(")");
                UpdateReq validDataReq = new UpdateReq.Builder()
                        .setDaoType(0)
                        .setTableType(tableType)
                        .setWhere(validScanStr.toString())
                        .setConvert(new ContentValuesConverter8(invalidFalseValues, 3))
                        .build();
                validDataReq.exec();
            } catch (Exception e) {
                GLog.w(TAG, e);
            }
        }
        return 0;
    }

    /**
     * Returns path mapped to quality_score for paths in table type 0 that have a score. When
     * version is 0 or more, only rows with quality_version at least version count. Paths without a
     * matching row are absent. A null or empty list returns null.
     */
    public static Map<String, Float> getIqaQualityScoreMap(List<String> pathList, int version) {
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        // SQLite allows 999 bind arguments, one of them may be taken by the version
        int limitSize = 999 - (version < 0 ? 0 : 1);
        List<List<String>> conditions = new ArrayList<>();
        // Example: 2000 paths with version 3 give limitSize 998 and totalPage 1 + 1999 / 998 = 3,
        // with pages of 998, 998 and 4 paths. The pages are subList views, so pathList must not be
        // structurally changed during the call.
        for (int i = 0, totalPage = 1 + (pathList.size() - 1) / limitSize; i < totalPage; i++) {
            int startIndex = i * limitSize;
            int endIndex = Math.min((i + 1) * limitSize, pathList.size());
            conditions.add(pathList.subList(startIndex, endIndex));
        }
        HashMap<String, Float> results = new HashMap<>();
        for (List<String> condition : conditions) {
            HashMap<String, Float> subResults = null;
            if (condition != null && !condition.isEmpty()) {
                subResults = new HashMap<>();
                String whereClause = LogTextBuilderUtils.newLogBuilder("quality_score IS NOT NULL AND ")
                        .append(DatabaseUtils.getWhereQueryIn("_data", condition.size()))
                        .toString();
                String[] whereArgs = DatabaseUtils.getWhereArgs(condition);
                // The version is appended as the last argument to match the trailing "?" added to
                // the clause.
                if (version >= 0) {
                    whereClause = CommonMathUtils.concat(whereClause, " AND quality_version >= ?");
                    whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
                    whereArgs[whereArgs.length - 1] = String.valueOf(version);
                }
                try (Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0)
                        .setProjection(new String[]{"_data", "quality_score"})
                        .setWhere(whereClause)
                        .setWhereArgs(whereArgs))) {
                    if (cursor != null && cursor.getCount() > 0) {
                        final int dIndex = cursor.getColumnIndex("_data");
                        final int fIndex = cursor.getColumnIndex("quality_score");
                        while (cursor.moveToNext()) {
                            subResults.put(cursor.getString(dIndex), cursor.getFloat(fIndex));
                        }
                    }
                }
            }
            results.putAll(subResults);
        }
        return results;
    }

    /**
     * Splits the paths into pages of 999, or 998 when a version is given, and merges the per-page
     * results. For example, 1500 paths with a negative version give pages of 999 and 501. Returns
     * null for null or empty input.
     */
    public static Map<String, float[]> getImageFeatures(List<String> pathList, int version) {
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        List<List<String>> conditions = new ArrayList<>();
        int limitSize = 999 - (version < 0 ? 0 : 1);
        for (int i = 0, totalPage = 1 + (pathList.size() - 1) / limitSize; i < totalPage; i++) {
            int startIndex = i * limitSize;
            int endIndex = Math.min((i + 1) * limitSize, pathList.size());
            conditions.add(pathList.subList(startIndex, endIndex));
        }
        HashMap<String, float[]> results = new HashMap<>();
        for (List<String> condition : conditions) {
            // Each page runs its own query through getSubImageFeatures, and the per-page maps are
            // merged into one.
            results.putAll(getSubImageFeatures(condition, version));
        }
        return results;
    }

    /**
     * Reads feature blobs for up to one page of paths from table type 23 and decodes each with
     * getFloatArray. There is no paging here, so callers must keep the paths, plus one for the
     * version, within the bind-argument limit. The try has no catch, so query failures reach the
     * caller. A null or empty list returns null.
     */
    public static Map<String, float[]> getSubImageFeatures(List<String> pathList, int version) {
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        HashMap<String, float[]> results = new HashMap<>();
        String whereClause = DatabaseUtils.getWhereQueryIn("_data", pathList.size());
        String[] whereArgs = DatabaseUtils.getWhereArgs(pathList);
        if (version >= 0) {
            // Unlike getIqaQualityScoreMap's ">=" test, the feature version must match exactly.
            whereClause = LogTextBuilderUtils.concat(whereClause, " AND ", "feature_version", " = ? ");
            whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + 1);
            whereArgs[whereArgs.length - 1] = String.valueOf(version);
        }
        try (Cursor cursor = (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 23)
                .setProjection(new String[]{"_data", "feature"})
                .setWhere(whereClause)
                .setWhereArgs(whereArgs))) {
            if (cursor != null && cursor.getCount() > 0) {
                final int dIndex = cursor.getColumnIndex("_data");
                final int fIndex = cursor.getColumnIndex("feature");
                while (cursor.moveToNext()) {
                    results.put(cursor.getString(dIndex), getFloatArray(cursor.getBlob(fIndex)));
                }
            }
        }
        return results;
    }

    /**
     * Inserts the feature map into table type 23 in one request built by
     * CropRectFeatureValuesConverter. Nothing is caught here.
     */
    public static void insertFeature(Map<String, float[]> featureMap, int version) {
        CommonUtils2.newInsertBuilder(0, 23)
                .setConvert(new CropRectFeatureValuesConverter(featureMap, version, 1))
                .build()
                .exec();
    }

    /**
     * Writes quality_score and quality_version to table type 0 rows by path, with one update per
     * map entry. A new batch is started when the list is empty or when the batch returned by
     * VisionUtils.getFromEnd(batches, 1) already holds 500 requests. Batches run one after another
     * without a catch, so an exception stops the remaining batches.
     */
    public static void insertScore(Map<String, Float> pathResultMaps, final int version) {
        ArrayList<List<UpdateReq>> batches = new ArrayList<>();
        for (Map.Entry<String, Float> entry : pathResultMaps.entrySet()) {
            if (batches.isEmpty() || ((List<UpdateReq>) VisionUtils.getFromEnd((ArrayList) batches, 1)).size() >= 500) {
                batches.add(new ArrayList<UpdateReq>());
            }
            final String path = entry.getKey();
            final Float mResultNumber = entry.getValue();
            ((List<UpdateReq>) VisionUtils.getFromEnd((ArrayList) batches, 1)).add(
                    LogAndStringHelper.buildUpdateReq(0, 0, "_data = ? ")
                            .setWhareArgs(new String[]{path})
                            .setConvert(new IConvert<Void, ContentValues>() {
                                @Override
                                public ContentValues convert(Void unused) {
                                    ContentValues values = new ContentValues();
                                    values.put("quality_score", mResultNumber);
                                    values.put("quality_version", version);
                                    return values;
                                }
                            })
                            .build());
        }
        // Batches are run in the order they were built.
        for (List<UpdateReq> reqs : batches) {
            BatchReq batchReq = new BatchReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .addDataReqs(reqs)
                    .build();
            batchReq.exec();
        }
    }

    /**
     * Returns the paths that have a label row in table type 10 with any of the given scene ids. A
     * null or empty path set or id list returns null. Example: 3 scene ids leave 996 path slots
     * per query, so 2000 paths run as batches of 996, 996 and 8. Query failures are not caught.
     */
    public static Set<String> filterByLabels(Set<String> pathSet, List<Integer> sceneIdList) {
        if (pathSet == null || pathSet.isEmpty() || sceneIdList == null || sceneIdList.isEmpty()) {
            return null;
        }
        // the scene ids take part of the 999 bind arguments
        int batchSize = 999 - sceneIdList.size();
        Set<String> result = new HashSet<>();
        ArrayList<Set<String>> batches = new ArrayList<>();
        Set<String> batch = null;
        // pathSet iteration order decides which paths share a batch. The result does not depend on
        // it.
        for (String path : pathSet) {
            if (batch == null) {
                batch = new HashSet<>();
                batches.add(batch);
            }
            batch.add(path);
            // Reaching batchSize closes the batch, and the next path starts a new one.
            if (batch.size() >= batchSize) {
                batch = null;
            }
        }
        for (Set<String> paths : batches) {
            Set<String> found = null;
            if (paths != null && !paths.isEmpty() && !sceneIdList.isEmpty()) {
                // Paths are added before scene ids, matching the order of the placeholders in the
                // where clause below.
                ArrayList whereArgList = new ArrayList<>();
                whereArgList.addAll(paths);
                whereArgList.addAll(sceneIdList);
                String where = DatabaseUtils.getWhereQueryIn("_data", paths.size()) + " AND "
                        + DatabaseUtils.getWhereQueryIn("scene_id", sceneIdList.size());
                try (Cursor cursor = (Cursor) VisionUtils.execQuery(new QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setProjection(new String[]{"_data"})
                        .setTableType(10)
                        .setWhere(where)
                        .setWhereArgs(DatabaseUtils.getWhereArgs(whereArgList)))) {
                    if (cursor != null) {
                        found = new HashSet<>();
                        while (cursor.moveToNext()) {
                            found.add(cursor.getString(0));
                        }
                    }
                }
            }
            if (found != null) {
                result.addAll(found);
            }
        }
        return result;
    }

    /**
     * Encodes each float as 4 bytes, lowest byte first. Example: 1.0f has bits 0x3F800000 and
     * becomes 00 00 80 3F. getFloatArray reads the same layout. null returns null.
     */
    public static byte[] floatsTyBytes(float[] values) {
        if (values == null) {
            return null;
        }
        byte[] bytes = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            int bits = Float.floatToIntBits(values[i]);
            // little endian
            for (int j = 0; j < 4; j++) {
                // Keeps the lowest 8 bits of the remaining bits for this byte.
                bytes[i * 4 + j] = Integer.valueOf(bits & 0xff).byteValue();
                // The arithmetic shift may carry the sign bit down, but only the low byte is kept
                // each round, so the output bytes are unaffected.
                bits >>= 8;
            }
        }
        return bytes;
    }

    public static float[] getFloatArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Integer division drops trailing bytes that do not fill a whole float. Example: a 10-byte
        // blob gives 2 floats.
        int count = bytes.length / 4;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            int bits = 0;
            // little endian
            for (int j = 0; j < 4; j++) {
                // & 0xff stops sign extension. Without it, byte 0x80 would become -128 and set all
                // higher bits after the shift.
                bits |= (bytes[i * 4 + j] & 0xff) << j * 8;
            }
            values[i] = Float.intBitsToFloat(bits);
        }
        return values;
    }

    /**
     * Deletes the face rows of table type 6 for the given paths in one IN delete. Paths are
     * double-quoted, with inner double quotes doubled. Failures are logged.
     */
    public static void deleteImage(ArrayList<BaseImageInfo> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "deleteImage, imageList is empty!");
            return;
        }
        try {
            StringBuilder deleteBuider = new StringBuilder();
            deleteBuider.append("_data IN (");
            for (BaseImageInfo info : imageList) {
                deleteBuider.append("\"").append(escapeQuotes(info.mFilePath, "\"")).append("\"").append(",");
            }
            deleteBuider.deleteCharAt(deleteBuider.length() - 1);
            deleteBuider.append(")");
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(deleteBuider.toString())
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Same delete as deleteImage, but taking plain path strings and using single-quoted literals.
     */
    public static void deleteMediaFile(ArrayList<String> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            GLog.w(TAG, "deleteMediaFile, fileList is empty!");
            return;
        }
        CommonUtils2.logCount("deleteMediaFile, fileList.mSize: ", fileList.size(), TAG);
        try {
            StringBuilder deleteBuider = new StringBuilder();
            deleteBuider.append("_data IN (");
            for (String path : fileList) {
                deleteBuider.append("'").append(escapeQuotes(path, "'")).append("'").append(",");
            }
            deleteBuider.deleteCharAt(deleteBuider.length() - 1);
            deleteBuider.append(")");
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(deleteBuider.toString())
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Deletes face rows of table type 6 by _id. Ids are written unquoted into the IN list.
     */
    public static void deletePersonId(List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
            GLog.w(TAG, "deletePersonId, idList is empty!");
            return;
        }
        try {
            StringBuilder deleteBuider = new StringBuilder();
            deleteBuider.append("_id IN (");
            for (Long id : idList) {
                deleteBuider.append(id.longValue()).append(",");
            }
            deleteBuider.deleteCharAt(deleteBuider.length() - 1);
            deleteBuider.append(")");
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(deleteBuider.toString())
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Returns true when at least one valid face row (path set, not invalid, recycled, no_face or
     * removable) is visible or belongs to a group other than 0. It returns false when there is
     * none or the query fails.
     */
    public static boolean hadNoGroupFace() {
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(new String[]{"_id"})
                    .setWhere("_data IS NOT NULL AND invalid != 1 AND is_recycled != 1 AND no_face != 1"
                            + " AND face_removable != 1 AND (face_visible = 1 OR group_id != 0)")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Lists media items that pass getWhereClause, newest first by the datetaken or date_modified
     * key. Unlike getMediaProviderQueryWhereClause, this clause applies no HEIF filter.
     */
    public static ArrayList<MediaItem> getMediaItemFromMediaProvider(Context context) {
        String whereClause = getWhereClause(context);
        return getMediaItem(whereClause, null, " CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                + " ELSE date_modified * 1000 END DESC, local_media._id DESC");
    }

    /**
     * Queries table type 0 with LocalMediaItem's projection and converts the rows through
     * MediaItemListConvert. A failure is logged and returns an empty list.
     */
    public static ArrayList<MediaItem> getMediaItem(String where, String[] whereArgs, String order) {
        ArrayList<MediaItem> resultList = new ArrayList<>();
        try {
            QueryReq<List<MediaItem>> queryReq = new QueryReq.Builder<List<MediaItem>>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(where)
                    .setWhereArgs(whereArgs)
                    .setOrderBy(order)
                    .setConvert(new MediaItemListConvert())
                    .build();
            resultList.addAll(queryReq.exec());
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return resultList;
    }

    /**
     * Image-only base clause plus a size rule: _size over 1048576, or both width and height over
     * 300. Example: an 800x600 image passes on dimensions whatever its size. A 2000x200 image of
     * 500000 bytes fails both tests. Excluded bucket folders are then appended.
     */
    public static String getWhereClause(Context context) {
        return MixWhereClause.getWhereClause(context, true, false, false, false)
                + " AND (_size > 1048576 OR (width > 300 AND height > 300))" + getExcludeWhereClause(context);
    }

    /**
     * Builds " AND bucket_id NOT IN (...)" from the folder list in resources. Duplicate folders
     * are dropped, and BucketHelper.appendBucketIds writes the bucket ids for the available root
     * paths into the builder. The leading " AND " lets the result be appended to another clause.
     */
    public static String getExcludeWhereClause(Context context) {
        ArrayList<String> list = new ArrayList<>();
        String[] excludeFolders = context.getResources().getStringArray(R.array.scan_face_scan_exclude_folders);
        for (String folderPath : excludeFolders) {
            addFolder(list, folderPath);
        }
        final String[] availableRootPaths = OplusEnvironment.getAvailableRootPaths();
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder(" AND bucket_id NOT IN (");
        BucketHelper.appendBucketIds(list, builder, availableRootPaths);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Adds the path only if absent, so repeated entries in the resource array appear once. A null
     * list is ignored.
     */
    public static void addFolder(ArrayList<String> fileList, String path) {
        if (fileList != null && !fileList.contains(path)) {
            fileList.add(path);
        }
    }

    /**
     * Removes rows of table type 23 whose _data no longer appears in local_media.
     */
    public static void deleteAbandonSimilarFeature() {
        deleteWhenNotInLocalMedia("_data", 23);
    }

    /**
     * Deletes rows of the given table type whose columnName value is not among local_media._data.
     * columnName is concatenated into the SQL, so it must be a column name, not user text.
     */
    public static void deleteWhenNotInLocalMedia(String columnName, int tableType) {
        StringBuilder builder = CommonMathUtils.buildStringBuilder(columnName, " NOT IN ",
                        "(", " SELECT ", "_data")
                .append(" FROM ").append("local_media")
                .append(")");
        DeleteReq req = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(tableType)
                .setWhere(builder.toString())
                .build();
        req.exec();
    }

    /**
     * No where clause is set, so the delete is not restricted to any rows of table type 23.
     */
    public static void deleteSimilarFeatures() {
        new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(23)
                .build()
                .exec();
    }

    /**
     * Deletes every face row with face_visible != 1. Failures are logged.
     */
    public static void deleteAllInvisibleFace() {
        try {
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere("face_visible != 1")
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            CommonUtils.logWarning("deleteAllInvisibleFace e = ", e, TAG);
        }
    }

    /**
     * Deletes invalid or recycled face rows scanned with an older model. Example: version 5
     * removes such rows with model_version 4 and keeps those with 5. Rows whose model_version is
     * NULL fail the comparison and are kept.
     */
    public static void deleteInvalidFace(final int version) {
        try {
            final String where = "(invalid = 1 OR is_recycled = 1) AND model_version < " + version;
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(where)
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Deletes face rows that are recycled but not invalid. Rows that are both are left for
     * deleteInvalidFace.
     */
    public static void deleteAllRecycledFile() {
        GLog.d(TAG, "deleteAllRecycledFile");
        try {
            final String where = "is_recycled = 1  AND invalid != 1";
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(6)
                    .setWhere(where)
                    .build();
            deleteReq.exec();
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Maps each face row's path to true when no_face is 0. A path with several rows keeps the
     * value from the last row read. An empty map means no rows or a failed query.
     */
    public static Map<String, Boolean> getFaceStatus() {
        HashMap<String, Boolean> result = new HashMap<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(6)
                    .setProjection(new String[]{"_data", "no_face"})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return result;
            }
            int data = cursor.getColumnIndex("_data");
            int noFace = cursor.getColumnIndex("no_face");
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(data);
                boolean hasFace = cursor.getInt(noFace) == 0;
                result.put(filePath, hasFace);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Maps path to media_id for rows passing getMediaProviderQueryWhereClause. Rows are read
     * newest first, so for a repeated path the value from the last row read wins. A failure is
     * logged and returns the map built so far.
     */
    public static Map<String, Long> getAllPathMediaIdMap(Context context) {
        Map<String, Long> resultsMap = new HashMap<>();
        Cursor cursor = null;
        try {
            QueryReq<Cursor> req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"media_id", "_data"})
                    .setWhere(getMediaProviderQueryWhereClause(context))
                    .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                            + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = req.exec();
            if (cursor == null) {
                return resultsMap;
            }
            int mediaIdIndex = cursor.getColumnIndex("media_id");
            int dataIndex = cursor.getColumnIndex("_data");
            while (cursor.moveToNext()) {
                long mediaId = cursor.getLong(mediaIdIndex);
                String data = cursor.getString(dataIndex);
                resultsMap.put(data, mediaId);
            }
        } catch (Exception e) {
            GLog.w(TAG, "getAllPathMediaIdMap error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return resultsMap;
    }

    /**
     * getWhereClause with HEIF and HEIC excluded when HEIF scanning is off.
     * getAllImageFromFileTable and getAllPathMediaIdMap use it, so their image sets match.
     */
    public static String getMediaProviderQueryWhereClause(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getWhereClause(context));
        if (!HeifHelper.isHeifScanEnable()) {
            stringBuilder.append(" AND mime_type!=\"image/heif\"");
            stringBuilder.append(" AND mime_type!=\"image/heic\"");
        }
        return stringBuilder.toString();
    }

    /**
     * Resolves images to MediaItems by mGalleryId. media_type 1 is looked up as a LocalImage path
     * and 3 as a LocalVideo path in DataManager's cache. Misses and other types are collected into
     * one _id IN query. Cached items come first in input order, followed by queried items in date
     * order.
     */
    public static ArrayList<MediaItem> convertImageToMediaItem(List<BaseImageInfo> imageList) {
        ArrayList<MediaItem> result = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "convertImageToMediaItem, imageList is empty!");
            return result;
        }
        StringBuilder whereBuilder = LogTextBuilderUtils.newLogBuilder("_id IN (");
        for (BaseImageInfo info : imageList) {
            long mediaId = info.mGalleryId;
            int mMediaType = info.mMediaType;
            Path path = null;
            if (mMediaType == 1) {
                path = LocalImage.ITEM_PATH.getChild(mediaId);
            } else if (mMediaType == 3) {
                path = LocalVideo.ITEM_PATH.getChild(mediaId);
            }
            // peekMediaObject returns only an item already in the cache. A miss falls through to
            // the database query below.
            MediaItem item = path == null ? null : (MediaItem) DataManager.peekMediaObject(path);
            if (item == null) {
                whereBuilder.append(mediaId).append(",");
            } else {
                result.add(item);
            }
        }
        // When every item was cached, this removes the "(" instead of a comma, but the where
        // string is then not used because the sizes match.
        whereBuilder.deleteCharAt(whereBuilder.length() - 1);
        whereBuilder.append(")");
        // The query runs only if at least one image was not resolved from the cache.
        if (result.size() != imageList.size()) {
            String where = whereBuilder.toString();
            try {
                QueryReq<List<MediaItem>> req = new QueryReq.Builder<List<MediaItem>>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(LocalMediaItem.getProjection())
                        .setWhere(where)
                        .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                                + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                        .setConvert(new MediaItemListConvert())
                        .build();
                result.addAll(req.exec());
            } catch (Exception e) {
                CommonUtils.logWarning("loadMediaItem, error: ", e, TAG);
            }
        }
        return result;
    }

    /**
     * Like convertImageToMediaItem but treats every entry as an image. It returns early when all
     * are cached, otherwise queries the missing ids restricted to media_type 1. Each row is loaded
     * or updated through LocalMediaItem.loadOrUpdateItem, and the id is read from column 0 of
     * LocalMediaItem.getProjection().
     */
    public static ArrayList<LocalImage> convertImageToLocalImage(List<BaseImageInfo> imageList) {
        ArrayList<LocalImage> result = new ArrayList<>();
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "convertImageToLocalImage, imageList is empty!");
            return result;
        }
        Cursor cursor = null;
        try {
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id IN (");
            for (BaseImageInfo info : imageList) {
                long mediaId = info.mGalleryId;
                LocalImage item = (LocalImage) DataManager.peekMediaObject(LocalImage.ITEM_PATH.getChild(mediaId));
                if (item == null) {
                    whereBuilder.append(mediaId).append(",");
                } else {
                    result.add(item);
                }
            }
            whereBuilder.deleteCharAt(whereBuilder.length() - 1);
            whereBuilder.append(")");
            // Every entry was cached, so no query is needed. The finally block still runs on this
            // return.
            if (result.size() == imageList.size()) {
                return result;
            }
            String where = whereBuilder.toString();
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(where + " AND media_type = 1")
                    .setOrderBy(" CASE  WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken"
                            + " ELSE date_modified * 1000 END DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build().exec();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long itemId = cursor.getLong(0);
                    LocalImage curItem = (LocalImage) LocalMediaItem.loadOrUpdateItem(LocalImage.ITEM_PATH.getChild(itemId), cursor);
                    result.add(curItem);
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Deletes label rows for the given paths from table type 10 when visible is true, otherwise
     * from table type 11, with one double-quoted IN list.
     */
    public static void deleteClassifyImage(ArrayList<BaseImageInfo> imageList, boolean visible) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "deleteClassifyImage, imageList is empty!");
            return;
        }
        try {
            StringBuilder deleteBuider = new StringBuilder();
            deleteBuider.append("_data IN (");
            for (BaseImageInfo info : imageList) {
                deleteBuider.append("\"").append(escapeQuotes(info.mFilePath, "\"")).append("\"").append(",");
            }
            deleteBuider.deleteCharAt(deleteBuider.length() - 1);
            deleteBuider.append(")");
            if (visible) {
                DeleteReq deleteReq = new DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(10)
                        .setWhere(deleteBuider.toString())
                        .build();
                DataAccess.getAccess().delete(deleteReq);
            } else {
                DeleteReq deleteReq = new DeleteReq.Builder()
                        .setDaoType(0)
                        .setTableType(11)
                        .setWhere(deleteBuider.toString())
                        .build();
                DataAccess.getAccess().delete(deleteReq);
            }
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Deletes label rows of table type 10 for the items' file paths. Unlike deleteClassifyImage,
     * there is no visibility switch.
     */
    public static void deleteClassifyMediaItem(ArrayList<MediaItem> imageList) {
        if (imageList == null || imageList.isEmpty()) {
            GLog.w(TAG, "deleteClassifyImage, imageList is empty!");
            return;
        }
        try {
            StringBuilder deleteBuider = new StringBuilder();
            deleteBuider.append("_data IN (");
            for (MediaItem item : imageList) {
                deleteBuider.append("\"").append(escapeQuotes(item.getFilePath(), "\"")).append("\"").append(",");
            }
            deleteBuider.deleteCharAt(deleteBuider.length() - 1);
            deleteBuider.append(")");
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(10)
                    .setWhere(deleteBuider.toString())
                    .build();
            DataAccess.getAccess().delete(deleteReq);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
    }

    /**
     * Scanned face files with recycled rows filtered out, on top of queryScannedFaces' trashed and
     * local-only filters.
     */
    public static ArrayList<FaceInfo> getScannedItemsWithoutRecycled() {
        ArrayList<FaceInfo> resultList = new ArrayList<>();
        resultList.addAll(queryScannedFaces("is_recycled != 1 "));
        return resultList;
    }

    // Doubles the quote character so the value can stand inside a quoted SQL literal.
    private static String escapeQuotes(String value, String quote) {
        return value == null ? null : value.replace(quote, quote + quote);
    }
}
