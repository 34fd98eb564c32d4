/*
 * Reads face groups from the database and turns the cursor rows into GroupEntry objects, id lists,
 * name maps, recommendation FaceEntry lists and album cover items. Each reading method opens a
 * Cursor and copies what it needs. It closes the cursor in a finally block or with
 * try-with-resources. On an exception it logs and returns whatever it had built so far, or a
 * default such as -1, null, 0 or an empty collection. The shared SQL fragments in the static
 * fields keep the face filter and ranking the same across queries. loadCoverItemsFromDb works in
 * two passes: covers first, then the media items those covers point to.
 */
package com.oplus.gallery.business_lib.model.data.person.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.entry.FaceEntry;
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum;
import com.oplus.gallery.foundation.database.util.ConstantUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Holds no mutable state of its own; every method is static and builds a new request on each call.
 */
public class GroupHelper {

    public static final boolean RECOMMEND_UNNAMED_PERSON = true;

    private static final String TAG = "GroupHelper";

    /**
     * Face-row filter shared by the group queries. It takes the scan_face valid-data condition
     * from DatabaseUtils, then drops recycled rows, rows flagged no_face and group ids of 2 or
     * below. It is built once in the static block below. Java runs static initialisers in textual
     * order, so the string is already complete when FACECLUSER_CLAUSE is initialised from it.
     */
    public static final String FACE_GROUP_CLAUSE;

    static {
        final StringBuilder sb = new StringBuilder();
        // The appended pieces produce "<valid where> AND is_recycled != 1 AND no_face != 1 AND
        // group_id > 2", with some extra spaces that SQL ignores.
        sb.append(DatabaseUtils.getDataValidWhere("scan_face")).append(" AND ").append("is_recycled")
                .append(" != 1 ").append(" AND ").append("no_face")
                .append(" != 1 ").append(" AND ").append("group_id")
                .append(" > ").append(2);
        FACE_GROUP_CLAUSE = sb.toString();
    }

    /**
     * Narrows FACE_GROUP_CLAUSE to one group. Every user must bind exactly one where-argument, the
     * group id as a string, to the leading placeholder.
     */
    public static final String FACECLUSER_CLAUSE =
            "group_id =?  AND " + FACE_GROUP_CLAUSE;

    /**
     * queryPersonGroupEntries looks each of these columns up by name, so their order here does not
     * matter to it.
     */
    public static final String[] GROUP_PROJECTION = new String[]{
            "group_id",
            "group_name",
            "group_visible",
            "num_all_faces",
            "num_image_faces",
            "num_video_faces",
    };

    /**
     * Ranks faces inside a group. A chosen face gets the key 2; otherwise the key is the
     * is_default_cover value. best_score breaks ties. The direction of both keys comes from
     * ConstantUtils.getSubQueryOrder(), so a chosen face sorts next to a default cover whose flag
     * is 1, never level with it.
     */
    public static final String GROUP_ORDER = "CASE WHEN is_chosen = 1 THEN 2 ELSE is_default_cover END "
            + ConstantUtils.getSubQueryOrder()
            + ", best_score" + ConstantUtils.getSubQueryOrder();

    /**
     * Returns one row per group in mediaSetList, holding the requested columns from that group's
     * highest-scoring face. Each element is cast to PersonAlbum, so any other MediaSet type throws
     * ClassCastException. The group ids are inlined into the IN list as numbers, not bound as
     * arguments.
     */
    public static Cursor queryGroupCoverCursor(List<MediaSet> mediaSetList, String[] columns) {
        final StringJoiner groupIdSj = new StringJoiner(",");
        for (MediaSet mediaSet : mediaSetList) {
            groupIdSj.add(String.valueOf(((PersonAlbum) mediaSet).getGroupId()));
        }
        final StringJoiner columnsSj = new StringJoiner(",");
        for (String column : columns) {
            columnsSj.add(column);
        }
        final RawQueryReq.Builder reqBuilder = MiscUtils2.newRawQueryReqBuilder(0, 20);
        final String groupIdIn = groupIdSj.toString();
        // The single max() relies on SQLite's bare-column rule: the other selected columns come
        // from the row that produced the maximum. The score adds 100 for a chosen face and 10 for
        // a default cover to best_score. For example, a default cover with best_score 0.8 scores
        // 10.8 and beats an unflagged face at 0.95. Any chosen face scores at least 100 and beats
        // both.
        final String sqlStr = " SELECT " + columnsSj.toString() + ",  max(CASE WHEN "
                + "is_chosen = 1 THEN 100 WHEN "
                + "is_default_cover = 1 THEN 10 ELSE 0 END + "
                + "best_score)  FROM "
                + "scan_face_view WHERE group_id IN ("
                + groupIdIn + ") GROUP BY group_id";
        final RawQueryReq req = LogTextBuilderUtils.buildRawQuery(
                reqBuilder.setQuerySql(sqlStr));
        return (Cursor) DataAccess.getAccess().rawQuery(req);
    }

    /**
     * Returns a cursor of group_id values for the faces on one media item. The caller owns the
     * cursor and must close it, as getGroupIdByMediaIds does.
     */
    public static Cursor queryGroupIdCursorByMediaId(int mediaId) {
        final QueryReq.Builder reqBuilder = LogStringHelper.createQueryBuilder(0, 8);
        final String[] projection = new String[]{"group_id"};
        return (Cursor) VisionUtils.execQuery(reqBuilder.setProjection(projection).setWhere("media_id = ?")
                .setWhereArgs(new String[]{
                        String.valueOf(mediaId)
                }));
    }

    /**
     * 查询person grouop
     *
     * @param where 查询条件
     * @param order 排序
     * @param limit 查询数量
     * @return ArrayList[GroupEntry]
     */
    public static ArrayList<GroupEntry> queryPersonGroupEntries(String where, String order, String limit) {
        Cursor cursor = null;
        // where, order and limit go into the request exactly as given; the three load* methods
        // below supply fixed clauses.
        final ArrayList<GroupEntry> groupEntries = new ArrayList<>();
        try {
            QueryReq.Builder reqBuilder = new QueryReq.Builder<>();
            QueryReq req = reqBuilder.setDaoType(0)
                    .setTableType(9)
                    .setProjection(GROUP_PROJECTION)
                    .setWhere(where)
                    .setOrderBy(order)
                    .setLimit(limit)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) req.exec();
            // A null cursor and a result with zero rows both end here with the empty list.
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, "loadPersonGroupEntries: cursor is null!");
                return groupEntries;
            }
            // Indices are resolved once before the loop. A column missing from the cursor gives
            // -1, and the first get call then throws. The catch below returns the entries already
            // added.
            int groupIdColumnIndex = cursor.getColumnIndex("group_id");
            int groupNameColumnIndex = cursor.getColumnIndex("group_name");
            int groupVisibleColumnIndex = cursor.getColumnIndex("group_visible");
            int numAllFacesColumnIndex = cursor.getColumnIndex("num_all_faces");
            int numImageFacesColumnIndex = cursor.getColumnIndex("num_image_faces");
            int numVideoFacesColumnIndex = cursor.getColumnIndex("num_video_faces");
            while (cursor.moveToNext()) {
                long groupId = cursor.getLong(groupIdColumnIndex);
                String groupName = cursor.getString(groupNameColumnIndex);
                int showState = cursor.getInt(groupVisibleColumnIndex);
                int faceCount = cursor.getInt(numAllFacesColumnIndex);
                int imageFaceCount = cursor.getInt(numImageFacesColumnIndex);
                int videoFaceCount = cursor.getInt(numVideoFacesColumnIndex);
                // Packs three numbers with '*' separators. For example, group 12 with 30 image
                // faces and 5 video faces gives "12*30*5".
                String groupInfo = groupId + "*" + imageFaceCount + "*" + videoFaceCount;
                GroupEntry groupEntry = new GroupEntry(groupId, groupName, showState, faceCount, groupInfo, imageFaceCount, videoFaceCount);
                groupEntries.add(groupEntry);
            }
        } catch (Exception e) {
            GLog.w(TAG, "loadPersonGroupEntries,query Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return groupEntries;
    }

    /**
     * 获取所有宝宝（平均年龄不超过6.5）的group id
     *
     * @return list of all group id
     */
    public static ArrayList<Long> getAllGroupIdOfBaby() {
        Cursor cursor = null;
        ArrayList<Long> groupIdList = new ArrayList<>();
        try {
            final String[] groupProjection = new String[]{"group_id", "avg_age"};

            // Keeps visible groups with at least one big face, shown by a count or a flag, whose
            // average age is 6.5 or less. A group averaging exactly 6.5 is included.
            String whereClause = "(num_big_faces > 0  OR has_big_face = 1) AND group_visible = 1 AND avg_age <= 6.5";

            // Named groups come first: the boolean expression is 1 for a non-empty name, so DESC
            // puts those groups ahead. Next comes the larger face count, then the lower group id
            // as a fixed tie-break. The same three keys recur in getMajorGroupId, the load*
            // methods, the recommend query and getTopGroupIdForMemories.
            final String orderClause = "group_name IS NOT NULL AND "
                    + "group_name != '' DESC, "
                    + "num_all_faces DESC, "
                    + "group_id ASC";
            QueryReq req = (new QueryReq.Builder()).setDaoType(0)
                    .setTableType(9)
                    .setProjection(groupProjection)
                    .setWhere(whereClause)
                    .setOrderBy(orderClause)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return groupIdList;
            }
            int columnGroupId = cursor.getColumnIndex("group_id");
            while (cursor.moveToNext()) {
                long groupId = cursor.getLong(columnGroupId);
                groupIdList.add(groupId);
            }
        } catch (Exception e) {
            GLog.w(TAG, "getAllGroupIdOfBaby exception:" + e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return groupIdList;
    }

    /**
     * 获取人像封面在group中的数量
     *
     * @param groupId group id
     * @return Pair<封面ID, 封面所在人像组的总数量 >
     */
    @SuppressLint("Range")
    public static Pair<Integer, Integer> getCoverCountByGroupId(long groupId) {
        Cursor cursor = null;
        // Both values stay -1 when the query returns no row or fails, so callers get (-1, -1) for
        // an empty or unknown group.
        int coverId = -1;
        int faceCount = -1;
        GLog.d(TAG, "[getCoverCountByGroupId] groupId = " + groupId);
        try {
            final String[] projection = new String[]{"_id"};
            final String[] selectionArgs = new String[]{String.valueOf(groupId)};
            // GROUP BY _data collapses several faces in the same file into one row. The row count
            // is therefore the number of distinct files in the group, not the number of faces. The
            // first row under this order is taken as the cover.
            QueryReq req = (new QueryReq.Builder<Cursor>()).setDaoType(0)
                    .setTableType(6)
                    .setProjection(projection)
                    .setWhere(FACECLUSER_CLAUSE)
                    .setWhereArgs(selectionArgs)
                    .setGroupBy("_data")
                    .setOrderBy("is_chosen DESC, is_default_cover DESC, best_score DESC")
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.moveToNext()) {
                // getColumnIndex may return -1, which is what the method's Range lint suppression
                // covers.
                coverId = cursor.getInt(cursor.getColumnIndex("_id"));
                // getCount is read after moveToNext succeeded, so it is at least 1 here. For
                // example, a group whose faces lie in 7 distinct files returns (coverId, 7).
                faceCount = cursor.getCount();
                GLog.d(TAG, "[getCoverCountByGroupId] coverId = " + coverId + ", faceCount = " + faceCount + ", groupId = " + groupId);
            }
        } catch (Exception e) {
            GLog.e(TAG, "getCoverCountByGroupId Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return new Pair<>(coverId, faceCount);
    }

    /**
     * 查询media关联的groupId
     *
     * @param mediaId mediaId
     * @return long
     */
    public static long getGroupIdByMediaIds(int mediaId) {
        // Returns -1 when the cursor is null, has no row or the query throws. If the media holds
        // faces from several groups, only the first row's group id comes back.
        long groupId = -1;
        // try-with-resources accepts a null resource and skips closing it, so the early return
        // below is fine. A non-null cursor is closed on every path.
        try (Cursor cursor = queryGroupIdCursorByMediaId(mediaId)) {
            int groupIdIndex;
            if (cursor == null) {
                return groupId;
            }
            groupIdIndex = cursor.getColumnIndex("group_id");
            if (cursor.moveToNext()) {
                groupId = cursor.getInt(groupIdIndex);
            }

        } catch (Exception e) {
            GLog.d(TAG, "getGroupIdByMediaId, failed");
        }
        return groupId;
    }

    /**
     * 获取group_name
     *
     * @param groupId group id,not null
     * @return group_name group name, maybe null
     */
    public static String getGroupNameByGroupId(long groupId) {
        Cursor cursor = null;
        // Stays null when no group matches or the query fails; a stored NULL name is also returned
        // as null.
        String groupName = null;
        GLog.d(TAG, "[getGroupNameByGroupId] groupId = " + groupId);
        try {
            final String[] projection = new String[]{"group_name"};
            QueryReq req = new QueryReq.Builder().setDaoType(0)
                    .setTableType(9)
                    .setProjection(projection)
                    .setWhere("group_id = " + groupId)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.moveToNext()) {
                groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            }
        } catch (Exception e) {
            GLog.e(TAG, "getGroupNameByGroupId Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return groupName;
    }

    /**
     * 获取给名字的group的数量
     *
     * @return 有名字的group数量
     */
    public static int getHasGroupNameCount() {
        Cursor cursor = null;
        // The count is the number of rows with a non-empty name, read through getCount on the
        // fetched cursor. It is 0 on a null cursor or a failure.
        int count = 0;
        try {
            final String[] projection = new String[]{"group_name"};
            QueryReq req = new QueryReq.Builder().setDaoType(0)
                    .setTableType(9)
                    .setProjection(projection)
                    .setWhere("group_name IS NOT NULL AND group_name != ''")
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            GLog.w(TAG, "getHasGroupNameCount Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * 从group列表中获取主人像组
     *
     * @param groupIdList group id list
     * @return 主人像组 ID
     */
    public static long getMajorGroupId(List<Long> groupIdList) {
        Cursor cursor = null;
        // Stays -1 when nothing matches or the query fails.
        long groupId = -1;
        try {
            StringBuffer whereClause = new StringBuffer();
            StringBuffer selectionArgs = new StringBuffer();
            // Each id is unboxed, so a null element throws NullPointerException; the catch then
            // logs it and -1 is returned.
            for (Long id : groupIdList) {
                selectionArgs.append(String.valueOf(id.longValue()));
                selectionArgs.append(",");
            }
            // Removes the comma left after the last id, so "5,9," becomes "5,9". For an empty list
            // there is no comma and the buffer stays empty.
            int index = selectionArgs.lastIndexOf(",");
            if (-1 != index) {
                selectionArgs = selectionArgs.deleteCharAt(index);
            }
            // With an empty list no IN condition is added, and the request is built with an empty
            // where string.
            if (selectionArgs.length() > 0) {
                whereClause.append("group_id IN ( ").append(selectionArgs.toString()).append(")");
            }
            // Limit 1 with the named-first order picks a named group if any is present, else the
            // one with the most faces, else the lowest id. For example, among unnamed groups 5 (12
            // faces) and 9 (20 faces), 9 is returned.
            QueryReq req =
                    new QueryReq.Builder().setDaoType(0)
                            .setTableType(9)
                            .setProjection(GROUP_PROJECTION)
                            .setWhere(whereClause.toString())
                            .setOrderBy("group_name IS NOT NULL AND group_name != '' DESC, "
                                    + "num_all_faces DESC, group_id ASC")
                            .setLimit("1")
                            .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, "getMajorGroupId: cursor is null!");
                return groupId;
            }
            int columnGroupId = cursor.getColumnIndex("group_id");
            if (cursor.moveToNext()) {
                groupId = cursor.getLong(columnGroupId);

            }
        } catch (Exception e) {
            GLog.w(TAG, "getMajorGroupId Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return groupId;
    }

    /**
     * 获取所有人像库中人像的数量
     *
     * @return count 人像的数量
     */
    public static int loadAllPersonAlbumCount() {
        final String[] projections = new String[]{"count(*)"};
        // Counts rows with at least one big face through CountAllConvert. A null result becomes 0
        // on the next line. There is no try/catch, so unlike the other readers a failure here
        // reaches the caller.
        final Integer count = (Integer) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 9))
                .setProjection(projections)
                .setWhere("(num_big_faces > 0 OR has_big_face = 1)").setConvert(new CountAllConvert()).build().exec();
        return count == null ? 0 : count;
    }

    /**
     * 查询所有人像的封面
     *
     * @param mediaSetList mediaSetList
     * @param columns columns
     * @param rootPath root path
     */
    public static void loadCoverItemsFromDb(List<MediaSet> mediaSetList, String[] columns, Path rootPath) {
        // Pass one resolves each group's cover face to a FaceItem, sets it on the album and
        // records it by media id. Pass two loads all the referenced media items in one query and
        // attaches them as ref items. start feeds only the elapsed-time log at the end.
        long start = System.currentTimeMillis();
        // Keyed by media_id. If the covers of two groups come from the same media, the later row
        // replaces the earlier one, and only that FaceItem receives a ref item in pass two.
        Map<Integer, FaceItem> mRefIdToFaceItemMap = new HashMap<>();
        Cursor cursor = null;
        try {
            // columns must include _id, media_type, group_id and media_id, because the loop reads
            // them by name. A missing one throws on read and lands in the catch.
            cursor = queryGroupCoverCursor(mediaSetList, columns);
            if (cursor == null || cursor.getCount() == 0) {
                GLog.e(TAG, "loadFaceItemFromDb, coverItemCursor is null or empty!");
                // The map is left empty, so the check after the try skips pass two.
                mRefIdToFaceItemMap = new HashMap<>();
            } else {
                GLog.d(TAG, "loadFaceItemFromDb. mediaCount=" + mediaSetList.size() + ", resultCount=" + cursor.getCount());
                int idColumnIndex = cursor.getColumnIndex("_id");
                int mediaTypeColumnIndex = cursor.getColumnIndex("media_type");
                int groupIdColumnIndex = cursor.getColumnIndex("group_id");
                int mediaIdColumnIndex = cursor.getColumnIndex("media_id");
                while (cursor.moveToNext()) {
                    int faceDBId = cursor.getInt(idColumnIndex);
                    int mediaType = cursor.getInt(mediaTypeColumnIndex);
                    int groupId = cursor.getInt(groupIdColumnIndex);
                    int refId = cursor.getInt(mediaIdColumnIndex);
                    // 媒体类型3为视频
                    Path faceItemPath = (mediaType == 3 ?
                            SourceConstants.Person.PATH_ITEM_VIDEO : SourceConstants.Person.PATH_ITEM_IMAGE).getChild(faceDBId);
                    // An object that is not a FaceItem, including null, is neither loaded nor
                    // recorded. It is still set as the album cover below.
                    MediaItem item = (MediaItem) DataManager.getMediaObject(faceItemPath);
                    if (item instanceof FaceItem) {
                        FaceItem faceItem = ((FaceItem) item);
                        // Loads from the current cursor row, so this must run before the loop
                        // advances the cursor.
                        faceItem.loadContentExcludeRefItem(cursor);
                        mRefIdToFaceItemMap.put(refId, faceItem);
                    }
                    // The album path is rootPath plus the group id. An object there that is not a
                    // PersonAlbum throws ClassCastException into the catch.
                    Path albumPath = rootPath.getChild(groupId);
                    PersonAlbum faceAlbum = ((PersonAlbum) DataManager.getMediaObject(albumPath));
                    if (faceAlbum != null) {
                        faceAlbum.setCoverItem(item);
                    } else {
                        GLog.w(TAG, "coverItemCursor faceAlbum is null, albumPath:" + albumPath);
                    }
                }
            }
        } catch (Exception e) {
            GLog.d(TAG, "coverItemCursor,", e);
            // On failure the map is cleared, so no ref items load even for faces already handled.
            // Covers already set on albums stay set.
            mRefIdToFaceItemMap = new HashMap<>();
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        if (mRefIdToFaceItemMap.isEmpty()) {
            GLog.d(TAG, "loadRefItemFromDb,faceItemMap is empty!");
        } else {
            // Appends each media id followed by a comma, deletes the last character and closes
            // with ')'. The map is non-empty here, so the deleted character is always that final
            // comma. For example, keys 101 and 205 end as "101,205)".
            StringBuilder selectionArgs = LogTextBuilderUtils.newLogBuilder("(");
            for (Map.Entry<Integer, FaceItem> entry : mRefIdToFaceItemMap.entrySet()) {
                selectionArgs.append(entry.getKey());
                selectionArgs.append(",");
            }
            selectionArgs.deleteCharAt(selectionArgs.length() - 1);
            selectionArgs.append(")");
            Cursor cursorRefItem = null;
            try {
                //second, load ref item
                cursorRefItem = LocalMediaDataHelper.getItemsCursorInMediaIdScope(
                        LocalMediaItem.getProjection(),
                        selectionArgs.toString());
                // Rows are matched back by media_id. A media id with no row leaves its FaceItem
                // without a ref item.
                if (cursorRefItem == null || cursorRefItem.getCount() == 0) {
                    GLog.e(TAG, "loadRefItemFromDb, cursorRefItem is null or empty!");
                } else {
                    int mediaTypeIndex = cursorRefItem.getColumnIndex("media_type");
                    int idIndex = cursorRefItem.getColumnIndex("media_id");
                    while (cursorRefItem.moveToNext()) {
                        int type = cursorRefItem.getInt(mediaTypeIndex);
                        int id = cursorRefItem.getInt(idIndex);
                        // 媒体类型1为图片
                        Path refPath = (type == 1 ?
                                LocalImage.ITEM_PATH : LocalVideo.ITEM_PATH).getChild(id);
                        // Finds the face that referenced this media id; rows whose id is not in
                        // the map are ignored. Any type other than 1 takes the video path.
                        FaceItem faceItem = mRefIdToFaceItemMap.get(id);
                        if (faceItem != null) {
                            // loadOrUpdateItem receives the cursor positioned on this row, so it
                            // runs before the next moveToNext.
                            faceItem.setRefItem(LocalMediaItem.loadOrUpdateItem(refPath, cursorRefItem));
                        }
                    }
                }
            } catch (Exception e) {
                GLog.d(TAG, "loadRefItemFromDb, ", e);
            } finally {
                IOUtils.closeQuietly(cursorRefItem);
            }

        }
        VisionLogHelper.logElapsedSince(
                start,
                LogTextBuilderUtils.newLogBuilder("loadCoverItemsFromDb: cost time"), TAG);
    }

    /**
     * 查询explore界面的人像列表
     *
     * @param limit 查询的数量
     * @return ArrayList GroupEntry
     */
    public static ArrayList<GroupEntry> loadExplorePersonGroupEntries(String limit) {
        // Returns every group with a big face, in three tiers. Groups matching the normal-display
        // condition score 100, groups matching the other condition score 10 and the rest score 0.
        // Within each tier the named-first, face-count, id order applies. For example, visibility
        // 0 with 5 faces scores 100, and visibility 0 with 3 faces scores 10. limit is passed
        // straight into the request.
        return queryPersonGroupEntries("(num_big_faces > 0 OR has_big_face = 1)",
                "CASE WHEN (num_big_faces > 0 OR has_big_face = 1) AND (group_visible = 1 OR (group_visible = 0 AND num_all_faces >= 4)) THEN 100 WHEN (num_big_faces > 0 OR has_big_face = 1) AND (num_all_faces < 4 AND (group_visible IS NULL OR group_visible != 1) OR group_visible = 2) THEN 10 ELSE 0 END DESC, group_name IS NOT NULL AND group_name != '' DESC, num_all_faces DESC, group_id ASC",
                limit);
    }

    /**
     * 查询正常显示的人像
     *
     * @return ArrayList GroupEntry
     */
    public static ArrayList<GroupEntry> loadNormalPersonGroupEntries() {
        // Normal display requires a big face and either visibility 1, or visibility 0 with at
        // least 4 faces. A visibility-0 group with 4 faces is shown; with 3 faces it is not.
        return queryPersonGroupEntries("(num_big_faces > 0 OR has_big_face = 1) AND (group_visible = 1 OR (group_visible = 0 AND num_all_faces >= 4))",
                "group_name IS NOT NULL AND group_name != '' DESC, num_all_faces DESC, group_id ASC", null);
    }

    /**
     * 获取不是显示在人像首页或推荐列表的人像
     *
     * @return ArrayList person values
     */
    public static ArrayList<GroupEntry> loadOtherPersonGroupEntries() {
        // AND binds tighter than OR. Under the big-face condition this reads as: fewer than 4
        // faces with visibility NULL or not 1, OR visibility 2. Visibility 0 with 3 faces matches,
        // visibility 2 with 50 faces matches, and visibility 1 never matches. Some groups fall in
        // neither list, such as visibility NULL with 4 or more faces.
        return queryPersonGroupEntries("(num_big_faces > 0 OR has_big_face = 1) AND (num_all_faces < 4 AND (group_visible IS NULL OR group_visible != 1) OR group_visible = 2)",
                "group_name IS NOT NULL AND group_name != '' DESC, num_all_faces DESC, group_id ASC", null);
    }

    public static Set<String> queryAllPersonNames() {
        Cursor cursor = null;
        final Set<String> personNames = new HashSet<>();
        try {
            // DISTINCT sits inside the projection string, so each name is returned once. The alias
            // person is what the where clause and the column lookup below use.
            final String[] projection = new String[]{
                    " DISTINCT group_name AS person"};
            final String where = String.format(Locale.ENGLISH, " %s != '' OR %s != null ",
                    "person", "person");
            QueryReq req = new QueryReq.Builder().setDaoType(0)
                    .setTableType(6)
                    .setProjection(projection)
                    .setWhere(where)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) req.exec();
            if (cursor == null || cursor.getCount() == 0) {
                return personNames;
            }
            int columnName = cursor.getColumnIndex("person");

            while (cursor.moveToNext()) {
                String personName = cursor.getString(columnName);
                // The HashSet also drops any repeat that reaches it.
                personNames.add(personName);
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryAllPersonNames Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return personNames;
    }

    /**
     * 查询所有已命名人像id与名称对应关系的map
     *
     * @return Map：key为人像GroupId，value为人像名字
     */
    @NonNull
    public static HashMap<Integer, String> queryAllPersonIdNameMap() {
        Cursor cursor = null;
        final HashMap<Integer, String> personIdNameMap = new HashMap<>();
        try {
            // DISTINCT applies to the pair of name and group id, giving one row per distinct
            // combination.
            final String[] projection = new String[]{
                    " DISTINCT group_name AS person,group_id"};

            final String where = String.format(Locale.ENGLISH, " %s != '' OR %s != null ",
                    "person", "person");

            QueryReq req = new QueryReq.Builder().setDaoType(0)
                    .setTableType(6)
                    .setProjection(projection)
                    .setWhere(where)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) req.exec();
            if (cursor == null || cursor.getCount() == 0) {
                return personIdNameMap;
            }
            int columnPerson = cursor.getColumnIndex("person");
            int columnGroupId = cursor.getColumnIndex("group_id");
            while (cursor.moveToNext()) {
                String personName = cursor.getString(columnPerson);
                int groupId = cursor.getInt(columnGroupId);
                // Keyed by group id, so if one group id appears with more than one name, the last
                // row read wins. getInt narrows the id to fit the Integer key.
                personIdNameMap.put(groupId, personName);
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryAllPersonIdNameMap Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return personIdNameMap;
    }

    /**
     * The first query ranks visible groups that have a big face and keeps their ids and names in
     * order. The second fetches one face row per group. The output follows the first query's order
     * and pairs each face with its group name. An empty list comes back when either stage finds
     * nothing or fails.
     */
    public static List<FaceEntry> queryFaceEntryFroRecommend(Context context) {
        //query topNameList
        List<Pair<Long, String>> topFaceList = null;
        long traceStartSearch = System.currentTimeMillis();

        Cursor cursorGroup = null;
        try {
            final String faceGroupWhereClause = FACE_GROUP_CLAUSE;
            // The inner select recomputes per-group counts from scan_face under FACE_GROUP_CLAUSE.
            // num_all_faces counts distinct _data files, and num_big_faces counts rows with
            // is_small_face = 0. The outer select keeps visible groups with a big face, named
            // first, then by file count, then by id.
            RawQueryReq req = new RawQueryReq.Builder().setDaoType(0)
                    .setTableType(20)
                    .setQuerySql("SELECT group_id, group_name FROM (SELECT group_visible, has_big_face, group_id, group_name, COUNT(DISTINCT(_data)) AS num_all_faces, SUM(CASE WHEN (is_small_face=0) THEN 1 ELSE 0 END) AS num_big_faces FROM scan_face WHERE "
                            + faceGroupWhereClause
                            + " GROUP BY group_id) WHERE (num_big_faces > 0  OR has_big_face = 1) AND (group_visible = 1) ORDER BY group_name IS NOT NULL AND group_name != '' DESC, num_all_faces DESC, group_id ASC")
                    .setConvert(new CursorConvert())
                    .build();
            long startTime = System.currentTimeMillis();
            cursorGroup = (Cursor) DataAccess.getAccess().rawQuery(req);
            // Timing logs are written only when GProperty.LOG_GALLERY_OPEN is set.
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "getTopFaceNameForRecommend queryTime : " + GLog.getTime(startTime));
            }
            startTime = System.currentTimeMillis();
            if (cursorGroup != null && cursorGroup.getCount() > 0) {
                topFaceList = new ArrayList<>();
                int groupIdIndex = cursorGroup.getColumnIndex("group_id");
                int groupNameIndex = cursorGroup.getColumnIndex("group_name");
                while (cursorGroup.moveToNext()) {
                    long groupId = cursorGroup.getLong(groupIdIndex);
                    String groupName = cursorGroup.getString(groupNameIndex);
                    topFaceList.add(new Pair<>(groupId, groupName));
                }
            }
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "getTopFaceNameForRecommend moveToNextTime : " + GLog.getTime(startTime));
            }
        } catch (Exception e) {
            // The failure is reported to SearchTrackHelper and also logged. topFaceList keeps
            // whatever was collected before the exception, so a partial ranking still goes on to
            // stage two.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getTopFaceNameForRecommend exception");
            GLog.w(TAG, "getTopFaceNameForRecommend Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursorGroup);
        }
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(TAG, LogTextBuilderUtils.newLogBuilder("queryFaceEntryFroRecommend getTopFaceNameForRecommend time: ")
                    .append(GLog.getTime(traceStartSearch)).toString());
        }
        if (topFaceList == null || topFaceList.isEmpty()) {
            return new ArrayList<>();
        }

        //query entry
        String[] selectionArgs = new String[topFaceList.size()];
        // One bound argument per group id, in ranking order. getWhereQueryIn below is asked for
        // the same number of placeholders.
        for (int i = 0; i < topFaceList.size(); i++) {
            selectionArgs[i] = String.valueOf(topFaceList.get(i).first);
        }
        traceStartSearch = System.currentTimeMillis();
        Cursor cursorEntry = null;
        Map<Long, FaceEntry> faceEntryMap = null;
        try {
            long startTime = System.currentTimeMillis();
            final String whereFields = DatabaseUtils.getWhereQueryIn("group_id", selectionArgs.length);
            final String groupBy = "group_id";
            final String orderBy = GroupHelper.GROUP_ORDER;

            // The inner select sorts each group's faces by GROUP_ORDER. The outer GROUP BY
            // group_id returns one row per group, with count holding the number of distinct media
            // ids. The face columns come from the row SQLite keeps for that group.
            final String viewQuerySql = " SELECT _id, media_id, group_id, rect_left, rect_top, rect_right, rect_bottom,"
                    + " thumb_width, thumb_height, media_type, count(DISTINCT(media_id)) AS count FROM ("
                    + " SELECT _id, media_id, group_id, rect_left, rect_top, rect_right, rect_bottom, thumb_width,"
                    + " thumb_height, media_type FROM scan_face_view WHERE " + whereFields
                    + " ORDER BY " + orderBy + ") GROUP BY " + groupBy;

            RawQueryReq rawQueryReq = new RawQueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(viewQuerySql)
                    .setSqlArgs(selectionArgs)
                    .setConvert(new CursorConvert()).build();
            cursorEntry = (Cursor) DataAccess.getAccess().rawQuery(rawQueryReq);
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "getTopFaceInfoForRecommend queryTime :" + GLog.getTime(startTime));
            }
            if (cursorEntry != null && cursorEntry.getCount() != 0) {
                faceEntryMap = new HashMap<>(topFaceList.size());
                startTime = System.currentTimeMillis();

                int idIndex = cursorEntry.getColumnIndex("_id");
                int mediaIdIndex = cursorEntry.getColumnIndex("media_id");
                int groupIdIndex = cursorEntry.getColumnIndex("group_id");
                int rectLeftIndex = cursorEntry.getColumnIndex("rect_left");
                int rectTopIndex = cursorEntry.getColumnIndex("rect_top");
                int rectRightIndex = cursorEntry.getColumnIndex("rect_right");
                int rectBottomIndex = cursorEntry.getColumnIndex("rect_bottom");
                int thumbWidthIndex = cursorEntry.getColumnIndex("thumb_width");
                int thumbHeightIndex = cursorEntry.getColumnIndex("thumb_height");
                int mediaTypeIndex = cursorEntry.getColumnIndex("media_type");
                int countIndex = cursorEntry.getColumnIndex("count");
                while (cursorEntry.moveToNext()) {
                    long groupId = cursorEntry.getLong(groupIdIndex);
                    // Only the first row seen for a group becomes a FaceEntry; later rows with the
                    // same group id are skipped.
                    FaceEntry faceEntry = faceEntryMap.get(groupId);
                    if (faceEntry == null) {
                        int id = cursorEntry.getInt(idIndex);
                        int mediaId = cursorEntry.getInt(mediaIdIndex);
                        float rectLeft = cursorEntry.getFloat(rectLeftIndex);
                        float rectTop = cursorEntry.getFloat(rectTopIndex);
                        float rectRight = cursorEntry.getFloat(rectRightIndex);
                        float rectBottom = cursorEntry.getFloat(rectBottomIndex);
                        float thumbWidth = cursorEntry.getFloat(thumbWidthIndex);
                        float thumbHeight = cursorEntry.getFloat(thumbHeightIndex);
                        int mediaType = cursorEntry.getInt(mediaTypeIndex);
                        int faceCount = cursorEntry.getInt(countIndex);
                        faceEntry = new FaceEntry();
                        // personId holds the face row's _id, not a group id.
                        faceEntry.personId = id;
                        faceEntry.groupId = groupId;
                        faceEntry.mediaId = mediaId;
                        faceEntry.left = rectLeft;
                        faceEntry.top = rectTop;
                        faceEntry.right = rectRight;
                        faceEntry.bottom = rectBottom;
                        faceEntry.width = thumbWidth;
                        faceEntry.height = thumbHeight;
                        faceEntry.mediaType = mediaType;
                        // A distinct-media count. For example, 8 faces spread over 5 photos gives
                        // 5.
                        faceEntry.faceCount = faceCount;
                        faceEntryMap.put(groupId, faceEntry);
                    }
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "getTopFaceInfoForRecommend moveToNextTime :" + GLog.getTime(startTime));
                }
            }
        } catch (Exception e) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(e), "getTopFaceInfoForRecommend exception");
            GLog.w(TAG, "getTopFaceInfoForRecommend Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursorEntry);
        }
        if (GProperty.LOG_GALLERY_OPEN) {
            GLog.v(TAG, LogTextBuilderUtils.newLogBuilder("queryFaceEntryFroRecommend getTopFaceInfoForRecommend time: ")
                    .append(GLog.getTime(traceStartSearch)).toString());
        }

        List<FaceEntry> faceEntries = new ArrayList<>();
        if (faceEntryMap == null || faceEntryMap.isEmpty()) {
            return faceEntries;
        }
        // Walks topFaceList rather than the map, so the output keeps the first query's ranking.
        // Groups without a face row are dropped. Each kept entry gets its group name, which is
        // null for a group stored without a name.
        for (Pair<Long, String> topFace : topFaceList) {
            FaceEntry faceEntry = faceEntryMap.get(topFace.first);
            if (faceEntry != null) {
                faceEntry.faceName = topFace.second;
                faceEntries.add(faceEntry);
            }
        }
        return faceEntries;
    }

    /**
     * 获取出现在 《Memories》顶部 的group id
     *
     * @param size 查询数量
     * @return list of group id
     */
    public static ArrayList<Long> getTopGroupIdForMemories(int size) {
        ArrayList<Long> topGroupIdList = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] groupProjection = new String[]{"group_id",
                    "group_name", "num_all_faces", "num_big_faces"};

            // Visible groups with at least one big face, by count or flag, and no age limit.
            String whereClause = "(num_big_faces > 0  OR has_big_face = 1) AND group_visible = 1";

            final String orderClause = "group_name IS NOT NULL AND "
                    + "group_name != '' DESC, "
                    + "num_all_faces DESC, group_id ASC";

            QueryReq req = new QueryReq.Builder().setDaoType(0)
                    .setTableType(9)
                    .setProjection(groupProjection)
                    .setWhere(whereClause)
                    .setOrderBy(orderClause)
                    .setLimit("0," + size)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor == null || cursor.getCount() == 0) {
                return topGroupIdList;
            }
            int columnGroupId = cursor.getColumnIndex("group_id");
            while (cursor.moveToNext()) {
                long groupId = cursor.getLong(columnGroupId);
                topGroupIdList.add(groupId);
            }
        } catch (Exception e) {
            GLog.w(TAG, "getTopGroupIdForMemories Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        return topGroupIdList;
    }

    /**
     * 获取group中所有媒体的MediaIdEntry
     *
     * @param groupId group id
     * @return mediaIds of this groupId
     */
    public static List<MediaIdEntry> getMediaIdEntryByGroupId(long groupId) {
        Cursor cursor = null;
        final ArrayList<MediaIdEntry> mediaIds = new ArrayList<>();
        try {
            GLog.d(TAG, "[getMediaIdEntryByGroupId] groupId = " + groupId);
            String[] selectionArgs = new String[]{String.valueOf(groupId)};
            // Joins face rows to local_media on the file path _data and groups by media_id. Each
            // media item in the group appears once, even when it holds several faces.
            // FACECLUSER_CLAUSE brings the single placeholder, which is bound to groupId.
            String querySql = " SELECT local_media._id, media_id, local_media.media_type, datetaken"
                    + " FROM scan_face INNER JOIN local_media"
                    + " ON local_media._data=scan_face._data WHERE "
                    + FACECLUSER_CLAUSE
                    + " GROUP BY media_id";
            RawQueryReq req = new RawQueryReq.Builder().setDaoType(0)
                    .setTableType(20)
                    .setQuerySql(querySql)
                    .setSqlArgs(selectionArgs)
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(req);
            if (cursor == null || cursor.getCount() == 0) {
                return mediaIds;
            }
            int idColumnIndex = cursor.getColumnIndex("_id");
            int mediaIdColumnIndex = cursor.getColumnIndex("media_id");
            int dateTakenColumnIndex = cursor.getColumnIndex("datetaken");
            int mediaTypeColumnIndex = cursor.getColumnIndex("media_type");
            while (cursor.moveToNext()) {
                MediaIdEntry item = new MediaIdEntry();
                // mediaId comes from the face row's media_id, galleryId from local_media._id and
                // mediaType from local_media.
                item.mediaId = cursor.getInt(mediaIdColumnIndex);
                item.galleryId = cursor.getInt(idColumnIndex);
                item.dateTaken = cursor.getLong(dateTakenColumnIndex);
                item.mediaType = cursor.getInt(mediaTypeColumnIndex);
                mediaIds.add(item);
            }
        } catch (Exception e) {
            GLog.e(TAG, "getMediaIdEntryByGroupId Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return mediaIds;
    }

    /**
     * Value holder filled by queryPersonGroupEntries, with public mutable fields.
     */
    public static class GroupEntry {
        public long mGroupId;
        public String mGroupName;
        public int mShowState;
        public int mFaceCount;
        public String mGroupInfo;
        public int mFaceImageCount;
        public int mFaceVideoCount;

        /**
         * GroupEntry
         *
         * @param groupId group id
         * @param groupName group name
         * @param showState 是否显示
         * @param faceCount 人像数量
         * @param groupInfo 相关信息，格式为"groupId*imageFaces*videoFaces"
         * @param imageFaceCount 图片人像数量
         * @param videoFaceCount 视频人像数量
         */
        public GroupEntry(long groupId, String groupName, int showState,
                int faceCount, String groupInfo, int imageFaceCount, int videoFaceCount) {
            mGroupId = groupId;
            // Only the name goes through TextUtil.ensureNotNull; every other field is stored as
            // given.
            mGroupName = TextUtil.ensureNotNull(groupName);
            // The raw group_visible value. A NULL in the database arrives as 0, because
            // Cursor.getInt returns 0 for NULL.
            mShowState = showState;
            mFaceCount = faceCount;
            mGroupInfo = groupInfo;
            mFaceImageCount = imageFaceCount;
            mFaceVideoCount = videoFaceCount;
        }
    }
}
