/*
 * Static helpers that build SQL where clauses as strings and run them through the DataAccess
 * request builders to pick media for memories sets, create set rows, attach media to sets and keep
 * both in step with the media table. Scan queries narrow media by scan folders, supported mime
 * types, date range and face group, then reload what survives as MediaItem objects through
 * getMediaItemById or LocalMediaItem.loadOrUpdateItem. The create methods insert a row in table
 * type 3 and return its parsed id, and that id is the set id the meta, cover and delete methods
 * take. insertFilteredMeta is the shared write path: it updates media rows, then inserts
 * set_id/_data mapping rows into table type 4. syncMeta and syncSet prune mapping rows whose media
 * is gone and sets left with no mapping rows.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.MemoryMetaValuesConverter;
import com.oplus.aiunit.vision.CoverPathConvert;
import com.oplus.aiunit.vision.DataPathConverter;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.MemoriesSyncJob;
import com.oplus.gallery.business_lib.helper.HeifHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchDBHelper;
import com.oplus.gallery.business_lib.model.data.memories.bean.CreateMemoriesEntry;
import com.oplus.gallery.business_lib.model.data.memories.bean.FeatureResultEntity;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.convert.LongConverter;
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Every member is static and the only fields are constants, so calls share state only through the
 * database. Many query methods catch and log exceptions and return a fallback value, while the
 * plain update, delete and single-value query methods let exceptions propagate. Cursors opened
 * here are closed in finally blocks or by try-with-resources.
 */
public final class MemoriesProviderHelper implements OptimalConfigInterface {
    private static final String TAG = "MemoriesProviderHelper";
    /**
     * Matched against the taken column of table type 3 rows, which createDateMemories and
     * createFaceMemories fill with the clock time at insert; with "start AND end" appended, both
     * bounds are inclusive.
     */
    private static final String WHERE_CREATED_MEMORIES = "taken BETWEEN ";
    /**
     * Matched against the media datetaken column; "1000 AND 2000" appended after it matches 1000
     * and 2000 themselves, since BETWEEN includes both ends.
     */
    private static final String WHERE_DURING_MEMORIES_EXIST = "datetaken BETWEEN ";
    /**
     * WHERE_TYPE alone names the type column; with WHERE_TYPE_ENDS appended it reads type/1000,
     * which compares a type's thousands group, so an integer type 3002 yields 3 under SQLite
     * integer division.
     */
    private static final String WHERE_TYPE = "type";
    private static final String WHERE_TYPE_ENDS = "/1000";

    /**
     * 将pathList中的图片和视频作为meta插入到指定的回忆合集中
     * @param context 上下文
     * @param setId 回忆合集id
     * @param pathList 该合集使用到的照片的filePath
     * @param map 各照片的算法结果，key为filePath
     * @param coverPath 封面照片的filePath
     * @return 成功插入的个数
     */
    public static int insertMeta(final Context context, final int setId, final List<String> pathList,
                                 final Map<String, FeatureResultEntity> map, final String coverPath) {
        // A null or empty list returns 0 before any query, so insertFilteredMeta and its change
        // notification never run.
        if (pathList == null || pathList.isEmpty()) {
            GLog.w(TAG, "insertMeta, pathList is empty!");
            return 0;
        }
        // One start time serves both log lines, so the second logged duration includes the
        // collection phase as well as the insert phase.
        final long currentTime = System.currentTimeMillis();
        final ArrayList<MemoryMetaEntry> metaList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Non-null here because the list is non-empty; the same clause is reused below for the
            // face query, which appends its own GROUP BY text. Example: paths a.jpg and b.jpg give
            // " _data IN ("a.jpg","b.jpg")".
            String selection = buildDataPathWhere(pathList);
            if (selection != null) {
                // Only path, time taken and media type are read; score, cover and video flags come
                // from the caller's map rather than from the database.
                cursor = new QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(new String[]{"_data", "datetaken", "media_type"})
                        .setWhere(selection)
                        .setConvert(new CursorConvert()).build().exec();
            }
            // A null or empty cursor leaves metaList empty, and insertFilteredMeta then returns 0.
            if (cursor != null && cursor.getCount() > 0) {
                int dataIndex = cursor.getColumnIndex("_data");
                int takenIndex = cursor.getColumnIndex("datetaken");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                // Built once per call for all paths in the selection, so each row below is a map
                // lookup rather than a query.
                HashMap<String, Boolean> singleFaceMap = getSingleFaceMap(selection);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    long taken = cursor.getLong(takenIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    // media_type 1 rows take rating, in-video flag and tag id from the map entry
                    // for the same path; media_type 3 rows keep the defaults of score 0, tagId 0,
                    // not cover and not in video; rows of any other media type are skipped.
                    if (mediaType == 1) {
                        MemoryMetaEntry entry = new MemoryMetaEntry();
                        entry.path = path;
                        // With a null map the cover check is skipped too, so no entry is marked as
                        // cover even when its path equals coverPath.
                        if (map != null) {
                            FeatureResultEntity entity = map.get(path);
                            if (entity != null) {
                                entry.score = entity.getRatingAll();
                                entry.inVideo = entity.isInVideo();
                                entry.tagId = entity.getTagId();
                            }
                            // Exact string match against coverPath; a null coverPath marks no
                            // entry.
                            entry.isCover = path.equals(coverPath);
                        }
                        Boolean isSingleFace = singleFaceMap.get(path);
                        if (isSingleFace != null) {
                            isSingleFace.booleanValue();
                        }
                        metaList.add(entry);
                    } else if (mediaType == 3) {
                        MemoryMetaEntry entry = new MemoryMetaEntry();
                        entry.path = path;
                        Boolean isSingleFace = singleFaceMap.get(path);
                        if (isSingleFace != null) {
                            isSingleFace.booleanValue();
                        }
                        metaList.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            // Entries added before a failure stay in metaList and are still written below.
            GLog.w(TAG, e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d(TAG, "insertMeta, collection entries time: " + (System.currentTimeMillis() - currentTime) + "ms");
        // The returned count adds new mapping rows to paths that were already mapped to this set.
        int result = insertFilteredMeta(context, metaList, setId);
        ListJoiner.appendAndLog(new StringBuilder("insertMeta, pathList.size: ").append(pathList.size())
                .append(", insert.size: ").append(result).append(", time: ")
                .append(System.currentTimeMillis() - currentTime), "ms", TAG);
        return result;
    }

    /**
     * 按照片随机顺序将手动选择的媒体作为meta插入到指定的回忆合集中，第一张作为封面
     * @param context 上下文
     * @param pathList 媒体的Path列表
     * @param setId 回忆合集id
     * @return 成功插入的个数
     */
    public static int insertManualMeta(final Context context, final List<Path> pathList, final int setId) {
        // A null or empty list returns 0 without querying or touching the set's cover.
        if (pathList == null || pathList.isEmpty()) {
            GLog.w(TAG, "insertManualMeta, pathList is empty!");
            return 0;
        }
        final long currentTime = System.currentTimeMillis();
        final ArrayList<MemoryMetaEntry> metaList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Each Path suffix is quoted as a string, e.g. suffixes 12 and 40 give " _id IN
            // ("12","40")"; paths with a null or empty suffix are left out of the clause.
            String selection = buildMediaIdWhere(pathList);
            // RANDOM() ordering means the chosen cover and each item's tag id change from call to
            // call for the same input.
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"_data", "datetaken", "media_type"})
                    .setWhere(selection)
                    .setOrderBy("RANDOM()")
                    .setConvert(new CursorConvert()).build().exec();
            // A null cursor leaves metaList empty, so the call returns 0.
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex("_data");
                int takenIndex = cursor.getColumnIndex("datetaken");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                // Example with 85 rows: count / 40 is 2, so passes 0, 1 and 2 take 40, 40 and 5
                // rows; with exactly 80 rows the third pass breaks on its first step.
                int count = cursor.getCount();
                boolean hasCover = false;
                // 每40张为一组，组内tagId从1到40，第一组标记为in_video
                for (int index = 0; index <= count / 40; index++) {
                    // The break leaves only this inner loop; later outer passes also break at once
                    // because moveToNext keeps returning false.
                    for (int tagId = 1; tagId <= 40; tagId++) {
                        if (!cursor.moveToNext()) {
                            GLog.v(TAG, "insertManualMeta break!");
                            break;
                        }
                        GLog.v(TAG, "insertManualMeta tagId:" + tagId + ",index:" + index);
                        MemoryMetaEntry entry = new MemoryMetaEntry();
                        entry.path = cursor.getString(dataIndex);
                        cursor.getLong(takenIndex);
                        cursor.getInt(mediaTypeIndex);
                        // Only the first pass sets inVideo; its first row becomes the cover, and
                        // the set row's cover_path is written at once, before any mapping row for
                        // this call exists.
                        if (index == 0) {
                            entry.inVideo = true;
                            entry.tagId = tagId;
                            if (!hasCover) {
                                entry.isCover = true;
                                setMemoriesCoverPath(setId, entry.path);
                                hasCover = true;
                            }
                        } else {
                            // Later passes restart tagId at 1, so tag ids repeat across passes:
                            // the 1st and 41st rows both get tag 1, but only the 1st is in video.
                            entry.tagId = tagId;
                        }
                        metaList.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            // As in insertMeta, entries gathered before the failure are still inserted below.
            GLog.w(TAG, "insertManualMeta exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d(TAG, "insertManualMeta, collection entries time: " + (System.currentTimeMillis() - currentTime) + "ms");
        int result = insertFilteredMeta(context, metaList, setId);
        ListJoiner.appendAndLog(new StringBuilder("insertManualMeta, pathList.size: ").append(pathList.size())
                .append(", insert.size: ").append(result).append(", time: ")
                .append(System.currentTimeMillis() - currentTime), "ms", TAG);
        return result;
    }

    /**
     * 查询扫描目录中每张含人脸图片所属的人脸分组id
     * @param context 上下文
     * @return key为图片filePath，value为该图片的group_id列表
     */
    public static HashMap<String, ArrayList<Long>> getGroupIdListOfImage(final Context context) {
        // Returned on every path, so callers get a map, possibly empty, never null.
        HashMap<String, ArrayList<Long>> map = new HashMap<>();
        Cursor cursor = null;
                try {
                    // Limits rows to the memories scan folders, valid data, non-recycled rows,
                    // rows with faces and group ids above 2.
                    String where = getWhereClauseOfMemoriesScanFolders(context) + " AND "
                            + DatabaseUtils.getDataValidWhere() + " AND is_recycled != 1 AND no_face != 1 AND "
                            + "group_id" + " > 2";
                    // Ordering by group_id makes each path's list fill in ascending group order.
                    QueryReq req = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(6)
                            .setProjection(new String[]{"_data", "group_id"})
                            .setWhere(where)
                            .setOrderBy("group_id")
                            .setConvert(new CursorConvert()).build();
                    cursor = (Cursor) DataAccess.getAccess().query(req);
                    // A null cursor returns the empty map; the finally block still runs and closes
                    // nothing.
                    if (cursor == null) {
                        return map;
                    }
                    int pathIndex = cursor.getColumnIndex("_data");
                    int groupIdIndex = cursor.getColumnIndex("group_id");
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(pathIndex);
                        long groupId = cursor.getLong(groupIdIndex);
                        // Repeated rows for one path and group are kept once: rows (p,5), (p,5),
                        // (p,7) give p mapped to [5, 7].
                        ArrayList<Long> groupIdList = map.get(filePath);
                        if (groupIdList == null) {
                            groupIdList = new ArrayList<>();
                            groupIdList.add(groupId);
                            map.put(filePath, groupIdList);
                        } else if (!groupIdList.contains(groupId)) {
                            groupIdList.add(groupId);
                        }
                    }
                } catch (Exception e) {
                    // On failure the map keeps the groups read so far.
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        return map;
    }

    /**
     * 查询时间范围内扫描目录中包含指定人脸分组的图片
     * @param context 上下文
     * @param groupId 人脸分组id
     * @param dateRange 时间范围
     * @param personMinCount 照片数需超过的数目
     * @return 图片集合，数目不足时返回null
     */
    public static ArrayList<MediaItem> getItemListOfSinglePerson(final Context context, final long groupId,
                                                            final MemoriesScannerHelper.DateRange dateRange, final int personMinCount) {
        ArrayList<Integer> idList = new ArrayList<>();
        Cursor cursor = null;
                try {
                    // Replacing "_data " (with its trailing space) qualifies the folder clause for
                    // the join; dateRange is read without a null check, and a null range raises an
                    // exception that the catch turns into a null result through getMediaItemById.
                    String where = getWhereClauseOfMemoriesScanFolders(context).replace("_data ",
                            "local_media._data ") + " AND " +
                            DatabaseUtils.getDataValidWhere("scan_face") +
                            " AND is_recycled != 1 AND group_id = " + groupId + " AND " + WHERE_DURING_MEMORIES_EXIST +
                            dateRange.mStart + " AND " + dateRange.mEnd;
                    // The join yields one row per matching scan_face row with no grouping, so the
                    // threshold below counts join rows rather than distinct media.
                    RawQueryReq req = new RawQueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(20)
                            .setConvert(new CursorConvert())
                            .setQuerySql("SELECT local_media._id FROM local_media INNER JOIN scan_face"
                                    + " ON local_media._data=scan_face._data WHERE " + where)
                            .setSqlArgs(null).build();
                    cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
                    // The count must be strictly greater than the threshold: with personMinCount
                    // 10, exactly 10 rows return null and 11 go on.
                    if (cursor == null || cursor.getCount() <= personMinCount) {
                        return null;
                    }
                    int idIndex = cursor.getColumnIndex("_id");
                    while (cursor.moveToNext()) {
                        int mediaId = cursor.getInt(idIndex);
                        idList.add(mediaId);
                    }
                } catch (Exception e) {
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        // The ids are reloaded with the mime-type filter and a media_type 1 check, so the result
        // can hold fewer items than the threshold, be empty, or be null when the reload finds no
        // rows.
        return getMediaItemById(context, idList);
    }

    /**
     * 查询时间范围内满足最优扫描条件的本地图片
     * @param context 上下文
     * @param dateRange 将要查询的时间范围
     * @param personMinCount 照片数需超过的数目
     * @return 图片集合，数目不足时为空
     */
    public static ArrayList<MediaItem> getItemListFromLocalMedia(final Context context,
                                                                 final MemoriesScannerHelper.DateRange dateRange, final int personMinCount) {
        ArrayList<MediaItem> itemList = new ArrayList<>();
        // A null range yields an empty list, where the face-based variants return null.
        if (dateRange == null) {
            return itemList;
        }
        Cursor cursor = null;
                try {
                    // Adds the inclusive datetaken range to the optimal scan clause.
                    String where = getOptimalScanWhereClause(context) + " AND "
                            + WHERE_DURING_MEMORIES_EXIST + dateRange.mStart + " AND "
                            + dateRange.mEnd + " AND " + DatabaseUtils.getFilterOutTrashedWhere("local_media")
                            + " AND " + DatabaseUtils.getOnlyLocalWhere();
                    // The full LocalMediaItem projection lets each row build a MediaItem directly
                    // without a second query by id.
                    cursor = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(0)
                            .setProjection(LocalMediaItem.getProjection())
                            .setWhere(where).setConvert(new CursorConvert()).build().exec();
                    // At or below the threshold an empty list is returned; the test uses the raw
                    // row count before the media_type check below.
                    if (cursor == null || cursor.getCount() <= personMinCount) {
                        return itemList;
                    }
                    int mediaTypeIndex = cursor.getColumnIndex("media_type");
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(mediaTypeIndex) == 1) {
                            // Column 0 of the projection is read as the database id that becomes
                            // the Path child.
                            int dbId = cursor.getInt(0);
                            Path path = LocalImage.ITEM_PATH.getChild(dbId);
                            // loadOrUpdateItem either makes the item for this path or refreshes an
                            // existing one from the current row.
                            itemList.add(LocalMediaItem.loadOrUpdateItem(path, cursor));
                        }
                    }
                } catch (Exception e) {
                    GLog.w(TAG, "getItemListFromLocalMedia, e: " + e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        return itemList;
    }

    /**
     * 查询时间范围内pathList中位于扫描目录的含人脸图片
     * @param context 上下文
     * @param pathList 含有某人脸的地址列表
     * @param dateRange 时间范围
     * @param personMinCount 照片数需超过的数目
     * @return 图片集合，数目不足时返回null
     */
    public static ArrayList<MediaItem> getItemListOfSpecifiedPerson(final Context context, final ArrayList<String> pathList,
                                                              final MemoriesScannerHelper.DateRange dateRange, final int personMinCount) {
        ArrayList<Integer> idList = new ArrayList<>();
        Cursor cursor = null;
                try {
                    // The path clause from buildDataPathWhere (" _data IN (") and the folder
                    // clause both contain "_data " and are qualified by the replace below; GROUP
                    // BY media_id is appended last so it ends the SQL after the date range, and
                    // dateRange has no null check here either.
                    String where = buildDataPathWhere(pathList) + " AND "
                            + getWhereClauseOfMemoriesScanFolders(context);
                    where = where.replace("_data ", "local_media._data ") + " AND "
                            + DatabaseUtils.getDataValidWhere("scan_face") + " AND is_recycled != 1 " + " AND "
                            + WHERE_DURING_MEMORIES_EXIST + dateRange.mStart + " AND " + dateRange.mEnd
                            + " GROUP BY media_id";
                    // The grouping gives one row per media_id, so the threshold counts distinct
                    // ids: with personMinCount 5, six distinct media are needed.
                    RawQueryReq req = new RawQueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(20)
                            .setConvert(new CursorConvert())
                            .setQuerySql("SELECT local_media._id FROM local_media INNER JOIN scan_face"
                                    + " ON local_media._data=scan_face._data WHERE " + where)
                            .setSqlArgs(null).build();
                    cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
                    // A null cursor or too few rows return null before any item is built.
                    if (cursor == null || cursor.getCount() <= personMinCount) {
                        return null;
                    }
                    int idIndex = cursor.getColumnIndex("_id");
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(idIndex);
                        idList.add(id);
                    }
                } catch (Exception e) {
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        // Same reload rules as the single-person query: the mime filter and media_type 1 check can
        // shrink the list below the threshold.
        return getMediaItemById(context, idList);
    }

    /**
     * 按_id查询支持回忆的mimeType的图片
     * @param context 上下文
     * @param idList _id列表
     * @return 图片集合，idList为空或查询无结果时返回null
     */
    public static ArrayList<MediaItem> getMediaItemById(final Context context, final ArrayList<Integer> idList) {
        // idList must be non-null, as size() runs outside the try; an empty list returns null.
        if (idList.size() == 0) {
            return null;
        }
        ArrayList<MediaItem> itemList = new ArrayList<>();
        Cursor cursor = null;
                try {
                    // Example: ids 5 and 9 give "_id IN (5,9)"; the trailing comma is overwritten
                    // by the closing bracket.
                    StringBuilder where = new StringBuilder("_id IN (");
                    for (int id : idList) {
                        where.append(id).append(",");
                    }
                    where.replace(where.length() - 1, where.length(), ")");
                    where.append(" AND ").append(getWhereClauseOfMimeTypes(context));
                    // The mime-type clause is ANDed in, so ids whose type is not supported are
                    // dropped here.
                    cursor = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(0)
                            .setProjection(LocalMediaItem.getProjection())
                            .setWhere(where.toString()).setConvert(new CursorConvert()).build().exec();
                    // No rows returns null, but rows that all fail the media_type 1 check give an
                    // empty list.
                    if (cursor == null || cursor.getCount() == 0) {
                        return null;
                    }
                    int mediaTypeIndex = cursor.getColumnIndex("media_type");
                    while (cursor.moveToNext()) {
                        if (cursor.getInt(mediaTypeIndex) == 1) {
                            int dbId = cursor.getInt(0);
                            Path path = LocalImage.ITEM_PATH.getChild(dbId);
                            itemList.add(LocalMediaItem.loadOrUpdateItem(path, cursor));
                        }
                    }
                } catch (Exception e) {
                    // On failure the items built before it are returned.
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        return itemList;
    }

    /**
     * 过滤掉带有指定标签的媒体
     * @param itemList 待过滤的媒体
     * @param labelFilterIds 需要过滤的标签id
     * @return 过滤后的媒体
     */
    public static List<MediaItem> getFilteredItemList(final List<MediaItem> itemList, final List<Integer> labelFilterIds) {
        ArrayList<MediaItem> resultList = new ArrayList<>();
        // Null or empty input gives a new empty list.
        if (itemList == null || itemList.isEmpty()) {
            return resultList;
        }
        // Without filter ids the input list itself is returned, not a new list, so later changes
        // to one show in the other.
        if (labelFilterIds == null || labelFilterIds.isEmpty()) {
            GLog.d(TAG, "getFilteredItemList, labelFilterIds is null, do not need to filter.");
            return itemList;
        }
        ArrayList<String> filterPathList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Example: ids 3 and 7 give "scene_id IN (3,7)" followed by the default label-data
            // condition; the comma removal drops only the last separator.
            StringBuilder where = new StringBuilder();
            where.append("scene_id IN (");
            for (Integer labelId : labelFilterIds) {
                where.append(labelId).append(",");
            }
            int deleteIndex = where.lastIndexOf(",");
            if (deleteIndex != -1) {
                where.delete(deleteIndex, where.length());
            }
            where.append(")").append(" AND ").append(SearchDBHelper.DEFAULT_LABEL_DATA_WHERE);
            // Table type 10 is searched for the _data of every row with these labels; no date or
            // folder limit applies.
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(10)
                    .setProjection(new String[]{"_data"})
                    .setWhere(where.toString())
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                int dataIndex = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // contains on an ArrayList is linear, so collecting paths and filtering items
                    // each cost about paths times items comparisons.
                    if (!filterPathList.contains(path)) {
                        filterPathList.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // On failure the path list holds only what was read so far, so fewer items are
            // filtered out.
            GLog.w(TAG, "getPathListByLabelIds exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        for (MediaItem item : itemList) {
            // Items are matched by exact file path string.
            if (!filterPathList.contains(item.getFilePath())) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * 回忆支持的mimeType的查询条件，未开启heif扫描时排除heif/heic
     * @param context 上下文
     * @return mimeType的IN条件
     */
    public static String getWhereClauseOfMimeTypes(final Context context) {
        StringBuilder where = new StringBuilder();
        where.append("mime_type").append(" IN (");
        // Types come from the model_memories_support_types resource array and are written in
        // double quotes.
        String[] mimeTypes = context.getResources().getStringArray(R.array.model_memories_support_types);
        for (String mimeType : mimeTypes) {
            // HEIF and HEIC entries are skipped while heif scanning is off: [image/jpeg,
            // image/heic] then gives mime_type IN ("image/jpeg").
            if (!HeifHelper.isHeifScanEnable() && MimeTypeUtils.isHeifOrHeic(mimeType)) {
                continue;
            }
            where.append("\"").append(mimeType).append("\",");
        }
        // If every entry was skipped there is no comma to remove, and the list stays empty as
        // "mime_type IN ()".
        int deleteIndex = where.lastIndexOf(",");
        if (deleteIndex != -1) {
            where.deleteCharAt(deleteIndex);
        }
        where.append(")");
        return where.toString();
    }

    /**
     * 回忆扫描目录的查询条件
     * @param context 上下文
     * @return 目录的查询条件
     */
    public static String getWhereClauseOfMemoriesScanFolders(final Context context) {
        ArrayList<String> folders = new ArrayList<>();
        // Folder names come from the scan-folders resource; BucketHelper combines them with every
        // available storage root.
        BucketHelper.addFolder(folders, context.getResources().getStringArray(R.array.model_memories_scan_folders));
        return BucketHelper.getWhereClauseOfFolders(folders, OplusEnvironment.getAvailableRootPaths());
    }

    /**
     * 回忆扫描的查询条件：相机目录中的非连拍图片或连拍最佳图，以及相册目录中的非连拍图片
     * @param context 上下文
     * @return 查询条件
     */
    public static String getOptimalScanWhereClause(final Context context) {
        // The root paths are read once and used for both the camera and the album folder branches.
        String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
        // Bracket layout: ((no-burst AND bucket_id IN (ids)) OR (_id in (best-shot subquery)) OR
        // (cshot_id = 0 AND album folders)) and then the shared AND conditions; each "))" appended
        // below closes one list and one branch, so they must stay paired.
        StringBuilder where = new StringBuilder();
        where.append("((").append(DatabaseUtils.getHasNoCShotWhere()).append(" AND ").append("bucket_id")
                .append(" IN (");
        ArrayList<String> cameraFolders = new ArrayList<>();
        BucketHelper.addFolder(cameraFolders, context.getResources().getStringArray(R.array.model_camera_folders));
        int size = cameraFolders.size();
        // One bucket id per pair of camera folder and root, taken from root + separator + folder:
        // two folders on two roots give four ids.
        for (int i = 0; i < size; i++) {
            for (String rootPath : rootPaths) {
                where.append(FilePathUtils.getBucketIdWithParentPath(rootPath + File.separator + cameraFolders.get(i)));
                where.append(",");
            }
        }
        // Removes the trailing comma after the last bucket id.
        int deleteIndex = where.lastIndexOf(",");
        if (deleteIndex != -1) {
            where.delete(deleteIndex, where.length());
        }
        where.append("))").append(" OR (_id in (").append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))").append(" OR (cshot_id = 0 AND ");
        ArrayList<String> albumFolders = new ArrayList<>();
        // Album folder names come from their own resource array and are matched on the same roots.
        BucketHelper.addFolder(albumFolders, context.getResources().getStringArray(R.array.model_myalbums_folders));
        // The final "))" closes the album branch and the outer group before media_type = 1,
        // supported mime types, local-only and not-trashed conditions; the mime clause follows the
        // heif rule of getWhereClauseOfMimeTypes.
        return where.append(BucketHelper.getWhereClauseOfFolders(albumFolders, rootPaths)).append("))")
                .append(" AND media_type = 1").append(" AND " + getWhereClauseOfMimeTypes(context)).append(" AND ")
                .append(DatabaseUtils.getOnlyLocalWhere()).append(" AND ")
                .append(DatabaseUtils.getFilterOutTrashedWhere("local_media")).toString();
    }

    /**
     * 满足最优扫描条件的图片中最早的拍摄时间
     * @param context 上下文
     * @return 拍摄时间，无数据时为0
     */
    public static long getOldestFileTime(final Context context) {
        String where = getOptimalScanWhereClause(context);
        // Ascending order with limit "0,1" (offset 0, one row) yields the smallest datetaken among
        // rows matching the optimal scan clause.
        Long result = new QueryReq.Builder<Long>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(new String[]{"datetaken"})
                .setWhere(where)
                .setOrderBy("datetaken ASC")
                .setConvert(new LongConverter("datetaken"))
                .setLimit("0,1").build().exec();
        // A null result becomes 0.
        return result == null ? 0 : result;
    }

    /**
     * 判断媒体的mimeType是否为回忆支持的类型
     * @param context 上下文
     * @param mediaItem 判断的item
     * @return item为null或类型不支持时为false
     */
    public static boolean isItemSupportMemories(final Context context, final MediaItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        // Compared by exact, case-sensitive string equality; a null mime type on the item matches
        // nothing.
        String mediaUtilsType = mediaItem.getMimeType();
        String[] mimeTypes = context.getResources().getStringArray(R.array.model_memories_support_types);
        for (String mimeType : mimeTypes) {
            // Same skip rule as getWhereClauseOfMimeTypes, so this in-memory check accepts the
            // same types as the SQL clause.
            if (!HeifHelper.isHeifScanEnable() && MimeTypeUtils.isHeifOrHeic(mimeType)) {
                continue;
            }
            if (mimeType.equals(mediaUtilsType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测本周是否创建过该大类(type/1000)的回忆，查询异常时返回true
     * @param memoriesType 回忆大类
     * @return boolean 本周是否存在这类回忆
     */
    public static boolean hasMemoriesCreatedInThisWeek(final int memoriesType) {
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            // The range from getWeekRange(0) bounds the taken column inclusively.
            MemoriesScannerHelper.DateRange dateRange = MemoriesScannerHelper.getWeekRange(0);
            where.append(WHERE_CREATED_MEMORIES).append(dateRange.mStart).append(" AND ").append(dateRange.mEnd);
            where.append(" AND ").append(WHERE_TYPE).append(WHERE_TYPE_ENDS).append(" = ").append(memoriesType);
            // For group 1 the type 1006 is excluded, so among sets of types 1002 and 1006 taken
            // this week only the 1002 set counts.
            if (memoriesType == 1) {
                where.append(" AND ").append(WHERE_TYPE).append(" != ").append(1006);
            }
            // Table type 3 holds the set rows that the create methods insert.
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"type", "taken"})
                    .setWhere(where.toString())
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            // A null cursor falls to the false return, while an exception falls through to the
            // true return below.
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            GLog.w(TAG, "hasMemoriesCreatedInThisWeek, e: " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only after an exception, so a failed query reports a set as present.
        return true;
    }

    /**
     * Returns true when table type 3 has any row at all; no where clause is set, so rows of every
     * type count, whatever their is_deleted value. A null cursor, an empty table or an exception
     * give false.
     */
    public static boolean hasMemoriesCreated() {
        Cursor cursor = null;
        try {
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"type", "taken"})
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() > 0) {
                GLog.d(TAG, "hasMemoriesCreated count =" + cursor.getCount());
                return true;
            }
        } catch (Exception e) {
            GLog.w(TAG, "hasMemoriesCreated exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d(TAG, "no memories data");
        return false;
    }

    /**
     * 查询是否存在覆盖该时间范围的指定类型回忆
     * @param dateRange 时间范围
     * @param memoriesType 回忆类型
     * @return boolean 是否存在
     */
    public static boolean hasMemoriesCreatedInDateRange(final MemoriesScannerHelper.DateRange dateRange, final int memoriesType) {
        // Wraps the type in a one-element list and defers to the list overload, so its null and
        // exception rules match that method.
        ArrayList<Integer> memoriesTypeList = new ArrayList<>();
        memoriesTypeList.add(memoriesType);
        return hasMemoriesCreatedInDateRange(dateRange, memoriesTypeList);
    }

    /**
     * 查询是否存在起止时间覆盖该时间范围的指定类型回忆，查询异常时返回true
     * @param dateRange 时间范围
     * @param memoriesTypeList 回忆类型列表
     * @return boolean 是否存在
     */
    public static boolean hasMemoriesCreatedInDateRange(final MemoriesScannerHelper.DateRange dateRange, final List<Integer> memoriesTypeList) {
        // Null or empty input returns false, unlike the exception path, which returns true.
        if (dateRange == null || memoriesTypeList == null || memoriesTypeList.isEmpty()) {
            return false;
        }
        Cursor cursor = null;
        try {
            // A set matches only when its own span contains the whole range: a set from 100 to 500
            // matches a query of 200 to 300 but not one of 50 to 300.
            StringBuilder where = new StringBuilder();
            where.append("start_time <= ").append(dateRange.mStart).append(" AND end_time >= ").append(dateRange.mEnd);
            where.append(" AND ").append(WHERE_TYPE).append(" IN (");
            // Types are joined with commas and the last comma removed, e.g. [3002, 9003] gives
            // type IN (3002,9003); the list is non-empty here, so a comma exists to remove.
            for (Integer type : memoriesTypeList) {
                where.append(type).append(",");
            }
            where.deleteCharAt(where.length() - 1);
            where.append(")");
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"type"})
                    .setWhere(where.toString())
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            GLog.w(TAG, "hasMemoriesCreatedInDateRange exception: " + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only after an exception.
        return true;
    }

    /**
     * 查询时间范围内是否创建过指定类型的回忆，查询异常时返回true
     * @param dateRange 开始结束时间
     * @param memoriesTypeList 回忆类型列表
     * @return boolean 是否存在
     */
    public static boolean hasSpecifiedMemoriesCreated(final MemoriesScannerHelper.DateRange dateRange, final List<Integer> memoriesTypeList) {
        // Null or empty input returns false without querying.
        if (dateRange == null || memoriesTypeList == null || memoriesTypeList.isEmpty()) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Unlike hasMemoriesCreatedInDateRange, this tests when the set row was taken, not its
            // start and end times, so a set taken inside the range matches whatever period it
            // covers.
            StringBuilder where = new StringBuilder();
            where.append(WHERE_CREATED_MEMORIES).append(dateRange.mStart).append(" AND ").append(dateRange.mEnd);
            where.append(" AND ").append(WHERE_TYPE).append(" IN (");
            for (Integer type : memoriesTypeList) {
                where.append(type).append(",");
            }
            where.deleteCharAt(where.length() - 1);
            where.append(")");
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"type", "taken"})
                    .setWhere(where.toString())
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            GLog.w(TAG, "hasSpecifiedMemoriesCreated exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only after an exception.
        return true;
    }

    /**
     * 查询时间范围内是否存在带指定标签的图片，查询异常时返回true
     * @param dateRange 时间范围
     * @param sceneId 标签id
     * @return boolean 是否存在
     */
    public static boolean hasLabelExistInDateRange(final MemoriesScannerHelper.DateRange dateRange, final int sceneId) {
        // A null range returns false without querying.
        if (dateRange == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The range applies to datetaken of the joined media row, so a label counts by when
            // the photo was taken.
            String where = WHERE_DURING_MEMORIES_EXIST + dateRange.mStart + " AND " + dateRange.mEnd
                    + " AND scene_id = " + sceneId + " AND " + SearchDBHelper.DEFAULT_LABEL_DATA_WHERE;
            // Label rows are joined to local_media on _data, so a label whose path has no media
            // row drops out.
            RawQueryReq req = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql("SELECT scan_label.scene_id, local_media.datetaken FROM scan_label INNER JOIN"
                            + " local_media ON local_media._data=scan_label._data WHERE " + where)
                    .setSqlArgs(null).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            GLog.w(TAG, "hasLabelExistInDateRange exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Reached only after an exception.
        return true;
    }

    /**
     * 查找指定类型回忆中最新的那个
     * @param memoriesType 指定的回忆类型
     * @return 合集创建时间，不存在时为0
     */
    public static long getLastSpecifiedMemoriesTime(final int memoriesType) {
        // Matches the exact type, not the type/1000 group used by hasMemoriesCreatedInThisWeek.
        String where = WHERE_TYPE + " = " + memoriesType;
        // Descending taken with limit "0,1" reads the newest set's taken value; nothing here
        // catches exceptions from the query.
        QueryReq queryReq = new QueryReq.Builder<Long>()
                .setDaoType(0)
                .setTableType(3)
                .setProjection(new String[]{"taken"})
                .setWhere(where)
                .setOrderBy("taken DESC")
                .setLimit("0,1")
                .setConvert(new LongConverter("taken")).build();
        Long result = (Long) DataAccess.getAccess().query(queryReq);
        // A null result becomes 0.
        return result == null ? 0 : result;
    }

    /**
     * Reads the newest taken among sets of the given type, widened to type 9003 as well when the
     * type is 3002, and limited to one face group when groupIdStr is non-null. Example: (3002,
     * "5") gives type IN (3002,9003) AND group_id = "5". The group string is put between double
     * quotes as given, a null result gives 0, and query exceptions are not caught here.
     */
    public static long getSamePersonLastMemoriesTime(final int memoriesType, final String groupIdStr) {
        StringBuilder where = new StringBuilder();
        where.append(WHERE_TYPE).append(" IN (").append(memoriesType);
        if (memoriesType == 3002) {
            where.append(",9003");
        }
        where.append(")");

        if (groupIdStr != null) {
            where.append(" AND ").append("group_id = \"").append(groupIdStr).append("\"");
        }
        QueryReq queryReq = new QueryReq.Builder<Long>()
                .setDaoType(0)
                .setTableType(3)
                .setProjection(new String[]{"taken"})
                .setWhere(where.toString())
                .setOrderBy("taken DESC")
                .setLimit("0,1")
                .setConvert(new LongConverter("taken")).build();
        Long result = (Long) DataAccess.getAccess().query(queryReq);

        return result == null ? 0 : result;
    }

    /**
     * 过滤掉已在合集中的meta，更新meta信息并写入meta与合集的映射
     * @param context 上下文
     * @param metaList 本次累积的meta
     * @param setId 回忆id
     * @return 新写入的映射个数与已存在映射个数之和
     */
    public static int insertFilteredMeta(final Context context, final List<MemoryMetaEntry> metaList, final int setId) {
        long currentTime = System.currentTimeMillis();
        int successCount = 0;
        // metaList must be non-null; an empty list returns 0 with no queries.
        if (metaList.isEmpty()) {
            return successCount;
        }
        // entryList collects entries that still need a mapping row, entryMap maps path to entry,
        // and dataMap serves as the set of paths already mapped to setId.
        ArrayList<MemoryMetaEntry> entryList = new ArrayList<>();
        HashMap<String, MemoryMetaEntry> entryMap = new HashMap<>();
        HashMap<String, String> dataMap = new HashMap<>();
        Cursor inSetCursor = null;
                try {
                    // Reads every _data already mapped to this set from table type 4, so a repeat
                    // is counted rather than inserted twice.
                    QueryReq req = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(4)
                            .setProjection(new String[]{"_data"})
                            .setWhere("set_id = " + setId)
                            .setConvert(new CursorConvert()).build();
                    inSetCursor = (Cursor) DataAccess.getAccess().query(req);
                    if (inSetCursor != null) {
                        int dataIndex = inSetCursor.getColumnIndex("_data");
                        while (inSetCursor.moveToNext()) {
                            String data = inSetCursor.getString(dataIndex);
                            dataMap.put(data, data);
                        }
                    }
                } catch (Exception e) {
                    // On failure dataMap keeps only the paths read so far, and paths missing from
                    // it are handled as not yet mapped.
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(inSetCursor);
                }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        int repeatCount = 0;
                try {
                    // All metaList paths go into one IN clause while entryMap is filled; with
                    // duplicate paths the later entry wins in the map.
                    StringBuilder where = buildDataInClause(metaList, entryMap);
                    // Reads media_score of these paths from table type 0 to decide which entries
                    // need a score update.
                    cursor = DataAccess.getAccess().query(queryMediaScores(where.toString()));
                    if (cursor != null && cursor.getCount() > 0) {
                        int dataIndex = cursor.getColumnIndex("_data");
                        int scoreIndex = cursor.getColumnIndex("media_score");
                        while (cursor.moveToNext()) {
                            String data = cursor.getString(dataIndex);
                            float score = cursor.getFloat(scoreIndex);
                            // Removal from entryMap marks the path as found by this query; the
                            // batch loop below skips found paths by that mark.
                            MemoryMetaEntry entry = entryMap.remove(data);
                            if (entry != null) {
                                // 已有分数或本次无分数的meta无需更新
                                if (Float.compare(score, 0) != 0 || Float.compare(entry.score, 0) == 0) {
                                    // Examples: stored 0.8 drops the entry from metaList, stored 0
                                    // with new 0.5 keeps it for the update, and stored 0 with new
                                    // 0 drops it.
                                    metaList.remove(entry);
                                }
                                // A found path already in the set counts toward the result and the
                                // repeat tally; a found path not yet in the set joins entryList
                                // whether or not its score is updated.
                                if (dataMap.get(entry.path) != null) {
                                    successCount++;
                                    repeatCount++;
                                } else {
                                    entryList.add(entry);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    GLog.w(TAG, e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        GLog.i(TAG, "insertMeta, filter meta time: " + (System.currentTimeMillis() - currentTime) + "ms");
        long metaTime = System.currentTimeMillis();
        // After filtering, metaList holds found entries that need a score update plus entries
        // whose path the score query did not return.
        ArrayList<UpdateReq> operations = metaList.isEmpty() ? null : new ArrayList<>();
        for (MemoryMetaEntry entry : metaList) {
            // Each update targets rows whose _data equals the entry path, with values from
            // MemoriesValuesConverter for that entry.
            operations.add(new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert(new MemoriesValuesConverter(entry))
                    .setWhere("_data = ? ")
                    .setWhareArgs(new String[]{entry.path})
                    .build());
        }
        try {
            BatchResult[] results = new BatchReq.Builder()
                    .setDaoType(0)
                    .addDataReqs(operations).build().exec();
            // Results are read in metaList order, so result i belongs to metaList.get(i).
            for (int i = 0; i < results.length; ++i) {
                BatchResult result = results[i];
                MemoryMetaEntry entry = metaList.get(i);
                // Only entries still in entryMap, that is paths the score query did not return,
                // are handled here, and only when their update result carries a uri; found entries
                // were placed earlier.
                if (result.getUri() != null && entryMap.containsKey(entry.path)) {
                    if (dataMap.get(entry.path) != null) {
                        GLog.w(TAG, "insertMeta, entry.data: " + entry.path + ",  this item maybe unexpected!");
                        successCount++;
                        repeatCount++;
                    } else {
                        entryList.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            // On failure, entries not yet reached in this loop get no mapping row.
            GLog.w(TAG, e);
        }
        GLog.i(TAG, "insertMeta, insert meta time: " + (System.currentTimeMillis() - metaTime) + "ms");
        long mapTime = System.currentTimeMillis();
        // Worked example for set 7 with paths A, B, C: A has stored score 0.8 and is already
        // mapped, counting 1; B has stored 0 and new 0.5, is unmapped and joins entryList; C,
        // absent from the score query, joins entryList if its update result has a uri; inserting B
        // and C brings the count to 3.
        if (!entryList.isEmpty()) {
            ArrayList<InsertReq> operationList = new ArrayList<>();
            for (MemoryMetaEntry entry : entryList) {
                // Each mapping row stores path, set id, recycle flag, cover and video flags as 1
                // or 0 and tag id, with invalid set to false.
                ContentValues values = new ContentValues();
                values.put("_data", entry.path);
                values.put("invalid", false);
                values.put("is_recycled", entry.isRecycled);
                values.put("set_id", setId);
                values.put("is_cover", entry.isCover ? 1 : 0);
                values.put("in_video", entry.inVideo ? 1 : 0);
                values.put("tag_id", entry.tagId);
                operationList.add(new InsertReq.Builder()
                        .setDaoType(0)
                        .setTableType(4)
                        .setConvert(new MemoryMetaValuesConverter(values)).build());
            }
            int sum;
            try {
                // sum is the length of the batch result array; an exception counts as 0 new rows.
                sum = new BatchReq.Builder()
                        .setDaoType(0)
                        .addDataReqs(operationList).build().exec().length;
            } catch (Exception e) {
                GLog.w(TAG, e);
                sum = 0;
            }
            successCount += sum;
        } else if (!metaList.isEmpty()) {
            resolver.notifyChange(GalleryStore.MemoriesSetmap.getContentUri(), null);
        }
        GLog.i(TAG, "insertMeta, insert map time: " + (System.currentTimeMillis() - mapTime) + "ms,"
                + "successCount:" + successCount + ", repeatCount: " + repeatCount + ", applySize: " + entryList.size());
        return successCount;
    }

    /**
     * Builds "_data IN (...)" from every entry path through appendQuoted and fills entryMap from
     * path to entry as a side effect, a later entry with the same path replacing an earlier one.
     * Example: paths a.jpg and b"c.jpg give _data IN ("a.jpg","b""c.jpg"). The trailing-comma
     * removal needs at least one entry, which insertFilteredMeta ensures by returning early on an
     * empty list.
     */
    public static StringBuilder buildDataInClause(final List<MemoryMetaEntry> metaList, final HashMap<String, MemoryMetaEntry> entryMap) {
        StringBuilder where = new StringBuilder();
        where.append("_data").append(" IN (");
        for (MemoryMetaEntry entry : metaList) {
            appendQuoted(where, entry.path).append(",");
            entryMap.put(entry.path, entry);
        }
        where.deleteCharAt(where.length() - 1);
        where.append(")");
        return where;
    }

    /**
     * Only builds the request; insertFilteredMeta runs it through DataAccess.query and closes the
     * returned cursor. The projection gives _id, _data and media_score of table type 0 rows
     * matching where.
     */
    public static QueryReq<Cursor> queryMediaScores(final String where) {
        return new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(new String[]{"_id", "_data", "media_score"})
                .setWhere(where)
                .setConvert(new CursorConvert()).build();
    }

    /**
     * 由文件路径列表拼接_data的IN条件
     * @param pathList 文件路径列表
     * @return 查询条件，列表为空时返回null
     */
    public static String buildDataPathWhere(final List<String> pathList) {
        // Null or empty input returns null, so callers that concatenate the result must check it
        // first.
        if (pathList == null || pathList.isEmpty()) {
            return null;
        }
        // The space after _data lets getItemListOfSpecifiedPerson qualify it by replacing "_data "
        // with "local_media._data ".
        StringBuilder where = new StringBuilder(" _data IN (");
        // Each path is quoted with inner double quotes doubled, then the last comma is removed.
        for (String path : pathList) {
            appendQuoted(where, path).append(",");
        }
        where.deleteCharAt(where.length() - 1);
        return where.append(")").toString();
    }

    /**
     * 由Path的后缀(媒体_id)拼接_id的IN条件
     * @param pathList Path列表
     * @return 查询条件，列表为空时返回null
     */
    public static String buildMediaIdWhere(final List<Path> pathList) {
        // pathList must be non-null, as isEmpty runs without a null check.
        if (pathList.isEmpty()) {
            return null;
        }
        int count = 0;
        StringBuilder where = new StringBuilder(" _id IN (");
        for (Path path : pathList) {
            // The suffix is used as the media _id; null or empty suffixes are skipped and not
            // counted.
            String suffix = path.getSuffix();
            if (suffix != null && !suffix.isEmpty()) {
                count++;
                appendQuoted(where, suffix).append(",");
            }
        }
        // If every suffix was skipped there is no trailing comma, and the result is " _id IN ()".
        if (count > 0) {
            where.deleteCharAt(where.length() - 1);
        }
        return where.append(")").toString();
    }

    /**
     * Inserts one row into table type 3 with name, type, start and end times, name type and taken
     * set to the clock time when the converter runs, then returns the row id parsed from the
     * returned uri and cast to int. Any exception, including a failed parse, leaves -1.
     */
    public static int createDateMemories(final String name, final int type, final long startTime, final long endTime,
                                         final int nameType) {
        int result = -1;
        try {
            InsertReq req = new InsertReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(final Void data) {
                            ContentValues dbValues = new ContentValues();
                            dbValues.put("name", name);
                            dbValues.put("type", type);
                            dbValues.put("taken", System.currentTimeMillis());
                            dbValues.put("start_time", startTime);
                            dbValues.put("end_time", endTime);
                            dbValues.put("name_type", nameType);
                            return dbValues;
                        }
                    }).build();
            Uri uri = req.exec();
            result = (int) ContentUris.parseId(uri);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return result;
    }

    /**
     * Same insert as createDateMemories plus the face group; a null entry returns -1 without
     * inserting. Entry values are copied into finals first so the anonymous converter can capture
     * them.
     */
    public static int createFaceMemories(final CreateMemoriesEntry.CreateFaceMemoriesEntry entry) {
        int result = -1;
        if (entry == null) {
            return result;
        }
        final String name = entry.getName();
        final int type = entry.getType();
        final String groupIdStr = entry.getGroupIdStr();
        final long startTime = entry.getStartTime();
        final long endTime = entry.getEndTime();
        final int nameType = entry.getNameType();
        try {
            InsertReq req = new InsertReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(final Void data) {
                            ContentValues dbValues = new ContentValues();
                            dbValues.put("name", name);
                            dbValues.put("type", type);
                            dbValues.put("taken", System.currentTimeMillis());
                            // A null or empty group string leaves group_id out of the inserted
                            // values.
                            if (!TextUtils.isEmpty(groupIdStr)) {
                                dbValues.put("group_id", groupIdStr);
                            }
                            dbValues.put("start_time", startTime);
                            dbValues.put("end_time", endTime);
                            dbValues.put("name_type", nameType);
                            return dbValues;
                        }
                    }).build();
            Uri uri = req.exec();
            result = (int) ContentUris.parseId(uri);
        } catch (Exception e) {
            GLog.w(TAG, e);
        }
        return result;
    }

    /**
     * Unlike the other two create methods, taken comes from the entry rather than the clock, and
     * start and end times are written only when the entry has a date range. A null entry or any
     * exception gives -1; failures are logged through ConsumedTimeLog.
     */
    public static int createManualMemories(final CreateMemoriesEntry.CreateManualMemoriesEntry entry) {
        int result = -1;
        if (entry == null) {
            return result;
        }
        final String name = entry.getName();
        final int type = entry.getType();
        final String groupIdStr = entry.getGroupIdStr();
        final MemoriesScannerHelper.DateRange dateRange = entry.getDateRange();
        final long dateTaken = entry.getTakenTime();
        final int nameType = entry.getNameType();
        try {
            InsertReq req = new InsertReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(final Void data) {
                            ContentValues dbValues = new ContentValues();
                            dbValues.put("name", name);
                            dbValues.put("type", type);
                            if (!TextUtils.isEmpty(groupIdStr)) {
                                dbValues.put("group_id", groupIdStr);
                            }
                            if (dateRange != null) {
                                dbValues.put("start_time", dateRange.mStart);
                                dbValues.put("end_time", dateRange.mEnd);
                            }
                            dbValues.put("taken", dateTaken);
                            dbValues.put("name_type", nameType);
                            return dbValues;
                        }
                    }).build();
            Uri uri = req.exec();
            result = (int) ContentUris.parseId(uri);
        } catch (Exception e) {
            ConsumedTimeLog.logWarning("createManualMemories exception:", e, "MemoriesProviderHelper");
        }
        return result;
    }

    /**
     * Sets is_cover to 1 or 0 on the table type 4 row matching this set and path; the path is
     * passed as a bound argument while the set id is concatenated. Exceptions are not caught here.
     */
    public static void setMemoriesCover(final int memoriesId, final String path, final boolean isCover) {
        String where = "set_id = " + memoriesId + " AND " + "_data" + " = ?";
        new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(4)
                .setWhere(where)
                .setWhareArgs(new String[]{path})
                .setConvert(new IConvert<Void, ContentValues>() {
                    @Override
                    public ContentValues convert(final Void data) {
                        ContentValues cv = new ContentValues();
                        cv.put("is_cover", isCover ? 1 : 0);
                        return cv;
                    }
                }).build().exec();
    }

    /**
     * Writes cover_path on the table type 3 row whose _id is the set id and returns what exec
     * reports. insertManualMeta calls it before any mapping row exists, and updateMemoriesCover
     * calls it after changing is_cover flags.
     */
    public static int setMemoriesCoverPath(final int memoriesId, final String coverPath) {
        String where = "_id=" + memoriesId;
        return new UpdateReq.Builder()
                .setDaoType(0)
                .setTableType(3)
                .setWhere(where).setConvert(new IConvert<Void, ContentValues>() {
                    @Override
                    public ContentValues convert(final Void data) {
                        ContentValues cv = new ContentValues();
                        cv.put("cover_path", coverPath);
                        return cv;
                    }
                }).build().exec();
    }

    /**
     * Deletes the table type 3 row with this id and returns the DataAccess delete result; no
     * request here touches mapping rows in table type 4. syncSet calls it for sets whose mapping
     * query came back empty.
     */
    public static int deleteMemories(final int setId) {
        String where = "_id=" + setId;
        DeleteReq request = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(3)
                .setWhere(where).build();
        return DataAccess.getAccess().delete(request);
    }

    public static void updateCShotPath(final int mediaId, final String oldData) {
        // An empty or null old path returns at once, since no rows could be matched by it.
        if (TextUtils.isEmpty(oldData)) {
            return;
        }
        // The new path is looked up by media id; an empty or null result skips both updates.
        final String newData = getFilePathByMediaId(mediaId);
        if (TextUtils.isEmpty(newData)) {
            return;
        }
        // Mapping rows with the old path are rewritten to the new one; this and the cover-path
        // update run in separate try blocks, so a failure in the first still lets the second run.
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(4)
                    .setWhere("_data = ?")
                    .setWhareArgs(new String[]{oldData})
                    .setConvert(new DataPathConverter(newData)).build();
            req.exec();
        } catch (Exception e) {
            ConsumedTimeLog.logWarning("updateCShotPath exception:", e, "MemoriesProviderHelper");
        }
        // Set rows whose cover_path equals the old path get the new path, keeping covers in step
        // with renamed mapping rows.
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("cover_path = ?")
                    .setWhareArgs(new String[]{oldData})
                    .setConvert(new CoverPathConvert(newData)).build();
            req.exec();
        } catch (Exception e) {
            ConsumedTimeLog.logWarning("updateCShotCoverPath exception:", e, "MemoriesProviderHelper");
        }
    }

    /**
     * Reads _data from table type 0 where media_id equals the id, through StringConverter;
     * exceptions are not caught here.
     */
    public static String getFilePathByMediaId(final int id) {
        String where = "media_id = " + id;
        return new QueryReq.Builder<String>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(new String[]{"_data"}).setWhere(where)
                .setConvert(new StringConverter("_data")).build().exec();
    }

    /**
     * Reads group_name from table type 9 for the group id and casts the query result to String.
     */
    public static String getFaceName(final long groupId) {
        QueryReq req = new QueryReq.Builder<String>()
                .setDaoType(0)
                .setTableType(9)
                .setProjection(new String[]{"group_name"})
                .setWhere("group_id = " + groupId)
                .setConvert(new StringConverter("group_name")).build();
        return (String) DataAccess.getAccess().query(req);
    }

    /**
     * Maps each path matched by where in table type 6 to whether its is_single_face value is 1.
     * The where text must be a bare condition such as the one from buildDataPathWhere, because
     * text is appended to it.
     */
    public static HashMap<String, Boolean> getSingleFaceMap(final String where) {
        HashMap<String, Boolean> singleFaceMap = new HashMap<>();
        Cursor cursor = null;
                try {
                    // 借助where拼接按_data分组
                    String selection = where + ") GROUP BY (" + "_data";
                    // The appended ") GROUP BY (_data" forms valid SQL only if the request layer
                    // wraps the where text in brackets; each path then yields one row, with
                    // is_single_face taken from one of its grouped rows.
                    QueryReq req = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(6)
                            .setProjection(new String[]{"_data", "is_single_face"})
                            .setWhere(selection)
                            .setConvert(new CursorConvert()).build();
                    cursor = (Cursor) DataAccess.getAccess().query(req);
                    if (cursor != null && cursor.getCount() > 0) {
                        int dataIndex = cursor.getColumnIndex("_data");
                        int singleFaceIndex = cursor.getColumnIndex("is_single_face");
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(dataIndex);
                            int singleFace = cursor.getInt(singleFaceIndex);
                            // Any value other than 1, including 0, maps to false.
                            boolean isSingleFace = singleFace == 1;
                            singleFaceMap.put(path, isSingleFace);
                        }
                    }
                } catch (Exception e) {
                    // On failure the map keeps the entries read so far.
                    GLog.w(TAG, "getSingleFaceMap exception:" + e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        return singleFaceMap;
    }

    /**
     * Picks the set's next cover from table type 5 rows and, when it differs from oldCoverPath,
     * clears the old cover flag, sets the new one and writes cover_path on the set row.
     */
    public static void updateMemoriesCover(final int setId, final int type, final boolean needFilterOtherCover, final String oldCoverPath) {
        String[] projection = new String[]{"_data", "media_id"};
        StringBuilder where = new StringBuilder();
        where.append("set_id = ").append(setId);
        // For type 3002 only rows with is_single_face = 1 qualify as cover.
        if (type == 3002) {
            where.append(" AND is_single_face = 1");
        }
        if (needFilterOtherCover) {
            // 排除已作为其他合集封面的媒体
            HashSet<Integer> otherMediaIds = new HashSet<>();
            Cursor cursor = null;
                    try {
                        // Rows of other sets flagged as covers, one per set, using the same
                        // bracket trick as getSingleFaceMap.
                        String selection = "set_id != " + setId + " AND is_cover = 1) GROUP BY (set_id";
                        QueryReq req = new QueryReq.Builder<Cursor>()
                                .setDaoType(0)
                                .setTableType(5)
                                .setProjection(new String[]{"media_id"})
                                .setWhere(selection)
                                .setConvert(new CursorConvert()).build();
                        cursor = (Cursor) DataAccess.getAccess().query(req);
                        if (cursor != null && cursor.getCount() != 0) {
                            int mediaIdIndex = cursor.getColumnIndex("media_id");
                            while (cursor.moveToNext()) {
                                int mediaId = cursor.getInt(mediaIdIndex);
                                otherMediaIds.add(mediaId);
                            }
                        }
                    } catch (Exception e) {
                        // On failure fewer media ids are excluded, so a cover of another set can
                        // be chosen.
                        GLog.w(TAG, "getAllOtherMemoriesCoverId exception:" + e);
                    } finally {
                        IOUtils.closeQuietly(cursor);
                    }
            where.append(" AND media_id NOT IN (");
            // Example: other covers 11 and 12 give " AND media_id NOT IN (11,12)"; with none found
            // the where holds no comma, so nothing is deleted and the list stays as "NOT IN ()".
            for (int mediaId : otherMediaIds) {
                where.append(mediaId).append(",");
            }
            int deleteIndex = where.lastIndexOf(",");
            if (deleteIndex != -1) {
                where.delete(deleteIndex, where.length());
            }
            where.append(")");
        }
        // The LIMIT rides on the order text; rows with in_video 1 come first and the lowest tag_id
        // wins, so candidates (1,3), (1,1) and (0,1) pick (1,1).
        final String order = "in_video DESC ,tag_id ASC  LIMIT 1";
        String newCoverPath = new QueryReq.Builder<String>()
                .setDaoType(0)
                .setTableType(5)
                .setProjection(projection).setWhere(where.toString())
                .setOrderBy(order).setConvert(new StringConverter("_data")).build().exec();
        // No candidate, or the current cover again, leaves flags and cover_path unchanged.
        if (newCoverPath == null) {
            return;
        } else if (newCoverPath.equals(oldCoverPath)) {
            return;
        }
        // A null oldCoverPath skips clearing; the new flag and cover_path are then written as two
        // separate updates.
        if (oldCoverPath != null) {
            setMemoriesCover(setId, oldCoverPath, false);
        }
        setMemoriesCover(setId, newCoverPath, true);
        setMemoriesCoverPath(setId, newCoverPath);
    }

    /**
     * Launches MemoriesSyncJob on AppScope with the IO dispatcher and default start through the
     * Kotlin launch extension, and returns without waiting for the job.
     */
    public static void startMetaSync() {
        CoroutineScopeExtKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                MemoriesSyncJob.INSTANCE, null);
    }

    /**
     * 删除合集映射中对应媒体已不存在的meta
     */
    public static void syncMeta() {
        // A count query on table type 0 serves as a probe; a null cursor or an exception stops the
        // sync, so mappings are never judged against a failing provider.
        Cursor cursor = null;
        boolean isMediaProviderQueryFail = false;
                try {
                    cursor = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(0)
                            .setProjection(DatabaseUtils.getCountProjection())
                            .setConvert(new CursorConvert()).build().exec();
                    if (cursor == null) {
                        isMediaProviderQueryFail = true;
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "isMediaProviderQueryFail exception:" + e);
                    isMediaProviderQueryFail = true;
                } finally {
                    IOUtils.closeQuietly(cursor);
                }

                if (isMediaProviderQueryFail) {
                    GLog.w(TAG, "syncMeta, exception occurs when query media provider, cancel sync!");
                    return;
                }

                long currentTime = System.currentTimeMillis();
                long collectTime = System.currentTimeMillis();
                ArrayList<MemoryMetaEntry> metaList = new ArrayList<>();
                HashMap<String, MemoryMetaEntry> filterMap = new HashMap<>();
                StringBuilder where = new StringBuilder();
                // Mapping rows with is_recycled = 0, grouped by _data so each path is read once;
                // isRecycled below is therefore false for every entry.
                QueryReq<Cursor> queryReq = new QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(4)
                        .setProjection(MemoryMetaEntry.projection)
                        .setWhere("is_recycled = 0")
                        .setGroupBy("_data")
                        .setConvert(new CursorConvert()).build();
                // Try-with-resources closes this cursor even when reading fails.
                try (Cursor metaCursor = (Cursor) DataAccess.getAccess().query(queryReq)) {
                    if (metaCursor != null && metaCursor.getCount() > 0) {
                        where.append("_data").append(" IN (");
                        while (metaCursor.moveToNext()) {
                            MemoryMetaEntry entry = new MemoryMetaEntry();
                            entry.path = metaCursor.getString(metaCursor.getColumnIndex("_data"));
                            entry.isRecycled = metaCursor.getInt(metaCursor.getColumnIndex("is_recycled")) == 1;

                            // A path seen before is skipped, so each path is checked and deleted
                            // once.
                            if (filterMap.containsKey(entry.path)) {
                                continue;
                            }
                            GLog.d(TAG, "[filterDeleteMedias]" + " collect meta, entry.mData=" + entry.path);
                            metaList.add(entry);
                            filterMap.put(entry.path, entry);
                            // Each path is quoted into the IN list; the last comma is removed
                            // after the loop.
                            appendQuoted(where, entry.path).append(",");
                        }
                        where.deleteCharAt(where.length() - 1);
                    }
                } catch (Exception e) {
                    GLog.w(TAG, e);
                }
                GLog.i(TAG, "[filterDeleteMedias]" + " collect meta time: " + (System.currentTimeMillis() - collectTime) + "ms");

                // Example clause: _data IN ("a.jpg","b.mp4") AND media_type IN (1 , 3).
                if (!metaList.isEmpty()) {
                    long filterTime = System.currentTimeMillis();
                    where.append(") AND ").append("media_type").append(" IN (").append(1)
                            .append(" , ").append(3).append(")");
                    cursor = null;
                            try {
                                GLog.d(TAG, "[filterDeleteMedias] where: " + where);
                                cursor = new QueryReq.Builder<Cursor>()
                                        .setDaoType(0)
                                        .setTableType(0)
                                        .setProjection(new String[]{"_data"})
                                        .setWhere(where.toString())
                                        .setConvert(new CursorConvert()).build().exec();
                                // A null cursor or an exception sets metaList to null, which skips
                                // all deletions for this run.
                                if (cursor == null) {
                                    GLog.w(TAG, "[filterDeleteMedias] media cursor is null, ignore meta sync this time!");
                                    metaList = null;
                                } else {
                                    // 媒体库中仍存在的不需要删除
                                    while (cursor.moveToNext() && !metaList.isEmpty()) {
                                        MemoryMetaEntry remove = filterMap.get(cursor.getString(0));
                                        if (remove != null) {
                                            metaList.remove(remove);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                GLog.e(TAG, "[filterDeleteMedias] ", e);
                                metaList = null;
                            } finally {
                                IOUtils.closeQuietly(cursor);
                            }
                    if (metaList != null) {
                        GLog.i(TAG, "[filterDeleteMedias], filter meta time: "
                                + (System.currentTimeMillis() - filterTime) + "ms");
                    }
                } else {
                    GLog.w(TAG, "[filterDeleteMedias]] metaList is empty!");
                    // With no mapping rows there is nothing to check or delete.
                    metaList = null;
                }

                // Remaining entries are those the media query did not return.
                if (metaList != null && !metaList.isEmpty()) {
                    Iterator<MemoryMetaEntry> iterator = metaList.iterator();
                    while (iterator.hasNext()) {
                        MemoryMetaEntry next = iterator.next();
                        // A file still on disk keeps its mapping, so only paths missing from both
                        // the media table and the file system are deleted.
                        if (FileOperationUtils.isFileExist(next.path)) {
                            iterator.remove();
                        }
                    }

                    long deleteTime = System.currentTimeMillis();
                    int count = 0;
                    try {
                        ArrayList<DeleteReq> operations = new ArrayList<>();
                        // If the file check emptied the list, buildDeleteOperation adds no
                        // request.
                        buildDeleteOperation(metaList, operations);
                        BatchReq req = new BatchReq.Builder()
                                .setDaoType(0)
                                .addDataReqs(operations).build();
                        // count is the length of the batch result array; an exception leaves it 0
                        // and skips the notification.
                        count = req.exec().length;
                    } catch (Exception e) {
                        ConsumedTimeLog.logWarning("syncMeta exception:", e, "MemoriesProviderHelper");
                    }
                    // Observers of the set map are notified only when the batch returned results.
                    if (count > 0) {
                        ContentResolver resolver = ContextGetter.context.getContentResolver();
                        resolver.notifyChange(GalleryStore.MemoriesSetmap.getContentUri(), null);
                    }
                    GLog.d(TAG, "syncMeta, delete meta time: " + (System.currentTimeMillis() - deleteTime) + ", deleteSize: " + metaList.size() + ", result: " + count
                            + ", total sync time: " + (System.currentTimeMillis() - currentTime));
                }
    }

    /**
     * Appends one DeleteReq on table type 4 whose where lists every path in deleteList as _data IN
     * (...); an empty list adds nothing and logs a warning.
     */
    public static void buildDeleteOperation(final ArrayList<MemoryMetaEntry> deleteList, final List<DeleteReq> operationList) {
        if (deleteList.isEmpty()) {
            GLog.w(TAG, "buildDeleteOperation, deleteList is empty!");
            return;
        }
        StringBuilder where = new StringBuilder("_data" + " IN (");
        for (MemoryMetaEntry entry : deleteList) {
            appendQuoted(where, entry.path).append(",");
        }
        where.deleteCharAt(where.length() - 1);
        where.append(")");
        DeleteReq req = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(4)
                .setWhere(where.toString()).build();
        operationList.add(req);
    }

    /**
     * 删除没有任何meta映射的回忆合集
     */
    public static void syncSet() {
        // deleteList first holds every set not marked is_deleted. A set is deleted only when its
        // mapping query returns no rows.
        ArrayList<Integer> deleteList = new ArrayList<>();
        // The set ids are read first and checked one by one below.
        Cursor cursor = null;
                try {
                    QueryReq req = new QueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(3)
                            .setProjection(new String[]{"_id"})
                            .setWhere("is_deleted != 1")
                            .setConvert(new CursorConvert()).build();
                    cursor = (Cursor) DataAccess.getAccess().query(req);
                    // A null or empty cursor returns with no deletions.
                    if (cursor == null || cursor.getCount() == 0) {
                        GLog.w(TAG, "syncSet, setCursor is null!");
                        return;
                    }
                    int setIdIndex = cursor.getColumnIndex("_id");
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(setIdIndex);
                        deleteList.add(id);
                    }
                } catch (Exception e) {
                    // On failure the ids read so far are still checked.
                    GLog.w(TAG, "syncSet Exception: ", e);
                } finally {
                    IOUtils.closeQuietly(cursor);
                }
        if (!deleteList.isEmpty()) {
            // One mapping query per set, so cost grows with the number of sets.
            for (Integer id : deleteList) {
                cursor = null;
                            try {
                                QueryReq req = new QueryReq.Builder<Cursor>()
                                        .setDaoType(0)
                                        .setTableType(4)
                                        .setProjection(new String[]{"set_id"})
                                        .setWhere("set_id = " + id)
                                        .setConvert(new CursorConvert()).build();
                                cursor = (Cursor) DataAccess.getAccess().query(req);
                                // A null mapping cursor leaves the set in place. Only an empty
                                // result deletes it.
                                if (cursor != null && cursor.getCount() == 0) {
                                    GLog.w(TAG, "syncSet, mapCursor is null, delete memoriesId:" + id);
                                    // Removes only the set row; the mapping query just showed it
                                    // has no mapping rows.
                                    deleteMemories(id);
                                }
                            } catch (Exception e) {
                                GLog.w(TAG, "syncSet Exception: ", e);
                            } finally {
                                IOUtils.closeQuietly(cursor);
                            }
            }
        }
    }

    /**
     * Wraps the value in double quotes and doubles any double quote inside it, so a"b.jpg becomes
     * "a""b.jpg"; a null value becomes "null" through String.valueOf.
     */
    private static StringBuilder appendQuoted(final StringBuilder builder, final String value) {
        return builder.append('"').append(String.valueOf(value).replace("\"", "\"\"")).append('"');
    }

    /**
     * Carries one media path and the values insertFilteredMeta writes for it: score for the table
     * type 0 update, and isRecycled, isCover, inVideo and tagId for the mapping row. A score of 0
     * is read as having no score. toString shows only path, score and recycle flag.
     */
    public static class MemoryMetaEntry {
        /**
         * Columns syncMeta reads from mapping rows into each entry.
         */
        public static final String[] projection = new String[]{"_data", "is_recycled"};
        public String path = null;
        public boolean isRecycled = false;
        public float score = 0;
        public boolean isCover = false;
        public boolean inVideo = false;
        /**
         * insertManualMeta assigns 1 to 40 within each group, and updateMemoriesCover orders
         * candidates by tag_id ascending.
         */
        public int tagId = 0;

        @Override
        public String toString() {
            return new StringBuilder().append("path: ").append(path).append(", score: ")
                    .append(score).append(", recycled: ").append(isRecycled).toString();
        }
    }

    /**
     * Pairs a source file path with a target file path; both fields are public and set by the
     * constructor.
     */
    public static class BackupEntry {
        public String mFilePath;
        public String mTargetFilePath;

        public BackupEntry(final String filePath, final String targetFilePath) {
            this.mFilePath = filePath;
            this.mTargetFilePath = targetFilePath;
        }
    }
}
