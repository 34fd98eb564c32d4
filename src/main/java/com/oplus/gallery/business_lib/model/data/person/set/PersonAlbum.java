/*
 * Shows the photos and videos of one face group as an album, built from face-scan records joined
 * to local media rows. Paged reads go from getSubMediaItem or getMemoriesMediaItem into
 * getMediaItem. getMediaItem uses queryFaces to pick one face per media id, loads the matching
 * local media through queryLocalMediaItems, and then wraps each result in a FaceItem. Whether any
 * filters are set decides the query form: with none, a plain query on the face view is used, and
 * otherwise a raw inner join with local_media. The cover list, memoriesItemCount and groupName are
 * cached on the instance, and onReload clears the last two.
 */
package com.oplus.gallery.business_lib.model.data.person.set;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.base.timeline.TimeNodeType;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemPathListConvert;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CountMediaTypeConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.FaceCountMediaTypeConvert;
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class PersonAlbum extends MediaAlbum {

    private static final String TAG = "PersonAlbum";

    /**
     * The constructor passes these URIs to registerNotifier, so this album is notified when local
     * media, face-scan data or time-node albums change.
     */
    public static final Uri[] notifyUris = new Uri[]{GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.ScanFace.getContentUri(),
            DataManager.TIME_NODE_ALBUM_RELOAD_URI};

    /**
     * Parsed from the path suffix in the constructor; every selection string below is built from
     * it.
     */
    public final long groupId;
    /**
     * Holds the same string as mFaceViewSelection; querySubMediaItemTypeCount uses it as the where
     * clause on the group table.
     */
    public final String viewSelection;
    /**
     * Adds validity, not-recycled and has-face conditions to the group match; only queryTimeNodes
     * uses it, on the scan_face join.
     */
    public final String faceSelection;
    /**
     * Matches on group only; queryFaces and getMemoriesItemCount run it against the face view.
     */
    public final String mFaceViewSelection;

    /**
     * -1 means not computed yet; getMemoriesItemCount fills it and onReload resets it.
     */
    public int memoriesItemCount = -1;
    /**
     * null means the name must be queried again; getName fills it lazily.
     */
    public String groupName;

    /**
     * The path suffix must parse as a long, otherwise Long.parseLong throws. For a suffix of "42"
     * both selections start with "group_id = 42".
     */
    public PersonAlbum(Path path) {
        super(ContextGetter.context);
        groupId = Long.parseLong(path.getSuffix());
        mFaceViewSelection = getFaceViewSelectionClause(groupId);
        faceSelection = getFaceSelectionClause(groupId);
        viewSelection = mFaceViewSelection;
        setPath(path);
        registerNotifier(notifyUris);

    }

    public static String getFaceViewSelectionClause(long groupId) {
        return "group_id = " + groupId;
    }

    /**
     * For groupId 5 this gives "group_id = 5 AND <valid-data clause> AND is_recycled = 0  AND
     * no_face = 0 ".
     */
    public static String getFaceSelectionClause(long groupId) {
        return "group_id = " + groupId
                + " AND " + DatabaseUtils.getDataValidWhere("scan_face")
                + " AND " + "is_recycled = 0 "
                + " AND " + "no_face = 0 ";
    }

    /**
     * Both bounds are the same id, so for 7 this gives "group_id >= 7 AND group_id <= 7", which
     * matches the same rows as group_id = 7.
     */
    public static String getGroupRangeClause(long groupId) {
        return new StringBuilder().append("group_id >= ").append(groupId)
                .append(" AND ").append("group_id").append(" <= ").append(groupId)
                .toString();
    }

    @Override
    public boolean isVirtualAlbum() {
        return true;
    }

    /**
     * Besides the base copy, carries this album's sort order to the target when the target is also
     * a PersonAlbum.
     */
    @Override
    public void copyTo(MediaSet media) {
        super.copyTo(media);
        if (media instanceof PersonAlbum) {
            ((PersonAlbum) media).setOrder(mOrder);
        }
    }

    /**
     * Once a cover is cached, a copy of the cached list is returned and no query runs. Otherwise
     * one face row of the group is read. In the ordering, a chosen face ranks 2 and any other face
     * ranks by its is_default_cover value, with best_score as tie-breaker, and LIMIT 1 is appended
     * inside the order-by string. If the query fails or finds nothing, an empty list is returned
     * and nothing is cached.
     */
    @Override
    public List<MediaItem> getCoverItems() {
        if (!mCoverItems.isEmpty()) {
            return new ArrayList<>(mCoverItems);
        }

        Cursor cursor = null;
        try {
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(8)
                    .setProjection(FaceItem.getDetailsProjection())
                    .setWhere(getGroupRangeClause(groupId))
                    .setOrderBy("CASE WHEN is_chosen = 1 THEN 2 ELSE is_default_cover END DESC, best_score DESC LIMIT 1")
                    .setConvert(new CursorConvert()).build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            if (cursor != null && cursor.getCount() != 0) {
                int idIndex = cursor.getColumnIndex("_id");
                int mediaTypeIndex = cursor.getColumnIndex("media_type");
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);
                    int mediaType = cursor.getInt(mediaTypeIndex);
                    // Media type 3 maps to the video face-item path, and any other value maps to
                    // the image path.
                    Path parentPath = mediaType == 3 ? SourceConstants.Person.PATH_ITEM_VIDEO :
                            SourceConstants.Person.PATH_ITEM_IMAGE;
                    Path itemPath = parentPath.getChild(id);
                    MediaItem mediaItem = (MediaItem) DataManager.getMediaObject(itemPath);
                    // Only a FaceItem is filled from the cursor row; any other object returned for
                    // the path is added to the cache as it is.
                    if (mediaItem instanceof FaceItem) {
                        ((FaceItem) mediaItem).loadContent(cursor);
                    }
                    mCoverItems.add(mediaItem);
                    return new ArrayList<>(mCoverItems);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getCoverItems, query Faces failed!", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return new ArrayList<>();
    }

    @Override
    public String getDefaultOrder(boolean isAsc) {
        return DatabaseUtils.getOrderClauseDateTaken(isAsc);
    }

    /**
     * Works in two steps. First it collects the distinct media ids of the group's faces. Then it
     * counts the local media rows among those ids that have media_type 1, match the memories
     * mime-type clause and match the album's base where. The count is cached only when the second
     * query returns a non-null value. On an exception the previous value is returned, which is -1
     * if none was ever stored.
     */
    @Override
    public int getMemoriesItemCount() {
        if (memoriesItemCount != -1) {
            return memoriesItemCount;
        }
        Cursor c = null;
        try {
            QueryReq req = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(8)
                    .setProjection(new String[]{"media_id"})
                    .setWhere(mFaceViewSelection)
                    .setGroupBy("media_id")
                    .setConvert(new CursorConvert()).build();
            c = (Cursor) DataAccess.getAccess().query(req);
            // Returns 0 without caching it, so the next call runs the query again.
            if (c == null || c.getCount() == 0) {
                return 0;
            }

            ArrayList<Long> medias = new ArrayList<>();
            int mediaIndex = c.getColumnIndex("media_id");
            while (c.moveToNext()) {
                long mediaId = c.getLong(mediaIndex);
                medias.add(mediaId);
            }
            if (medias.isEmpty()) {
                return 0;
            }

            StringBuilder mediaIdWhere = new StringBuilder();
            mediaIdWhere.append("media_id IN (");
            for (long id : medias) {
                mediaIdWhere.append(id).append(",");
            }
            // Drops the trailing comma; the list is known to be non-empty here. For ids 3 and 8
            // the clause starts "media_id IN (3,8) AND ".
            mediaIdWhere.deleteCharAt(mediaIdWhere.length() - 1);
            mediaIdWhere.append(") AND ");
            String clause = MemoriesProviderHelper.getWhereClauseOfMimeTypes(ContextGetter.context);
            mediaIdWhere.append(clause).append(" AND ").append("media_type = 1");
            req = new QueryReq.Builder<Integer>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"count(media_id)"})
                    .setWhere(DatabaseUtils.appendSqlWhere(mediaIdWhere.toString(), super.getWhere()))
                    .setConvert(new CountAllConvert()).build();
            Integer count = (Integer) DataAccess.getAccess().query(req);
            if (count != null) {
                memoriesItemCount = count;
            }
        } catch (Exception e) {
            GLog.w(TAG, "getMemoriesItemCount exception:" + e);
        } finally {
            IOUtils.closeQuietly(c);
        }
        return memoriesItemCount;
    }

    @Override
    @NotNull
    public List<MediaItem> getSubMediaItem(int start, int count) {
        // Paged mode: the LIMIT goes on the face query.
        return getMediaItem(start, count, false);
    }

    @Override
    public List<MediaItem> getMemoriesMediaItem(int start, int count) {
        // Memories mode: the face query is not paged, and start and count are applied to the local
        // media query instead.
        return getMediaItem(start, count, true);
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getSupportedOperations() {
        return 268435456L;
    }

    /**
     * Keeps the cursor position of each face row, so the row can be revisited after the local
     * media query has run.
     */
    public static class FaceEntry2 {
        public int position;
        public long mediaId;
        public Path path;
    }

    /**
     * Worked example of the reversal: with mCachedCount 3000, start 2500 and count 100, count
     * stays min(500,100)=100 and start becomes max(0,3000-2500-100)=400. Rows 400 to 499 in the
     * opposite order are items 2599 down to 2500, and the final reverse restores 2500 to 2599.
     * With start 2950, count shrinks to 50 and start becomes 0.
     */
    public List<MediaItem> getMediaItem(int start, int count, boolean isMemories) {
        String order = getSortOrder2(false);
        GLog.d(TAG, new StringBuilder().append("getMediaItem mCachedCount:").append(mCachedCount)
                .append(",revertLimit:").append(2000).append(", start:").append(start)
                .append(",count:").append(count).append(",order:").append(order).toString());
        // Large albums paged past the middle are queried in reverse order and flipped back afterwards
        boolean needRevert = !isMemories && mCachedCount >= 2000 && start > mCachedCount / 2;
        if (needRevert) {
            count = Math.min(mCachedCount - start, count);
            start = Math.max(0, mCachedCount - start - count);
            order = getSortOrder2(true);
            GLog.d(TAG, new StringBuilder().append("getMediaItem needRevert, start:").append(start)
                    .append(", count:").append(count).append(", order:").append(order).toString());
        }

        ArrayList<MediaItem> list = new ArrayList<>();
        Cursor faceCur = null;
        try {
            // The extra MAX column is a per-media score. In SQLite, bare columns in a grouped
            // query with a single MAX take their values from the row that holds the maximum. Each
            // media therefore gets its chosen face first, then its default cover, then its best
            // score, e.g. chosen=1, default=0, score 0.8 gives 100.8.
            faceCur = queryFaces(FaceItem.BEST_FACE_DETAILS_PROJECTION, start, count, order, isMemories,
                    "MAX (ifnull ( is_chosen, 0) * 100 + ifnull( is_default_cover, 0) * 10 + ifnull(best_score, 0))");
            if (faceCur == null || faceCur.getCount() == 0) {
                GLog.w(TAG, "getMediaItem, face cursor is null!");
                return list;
            }
            List<FaceEntry2> faceEntrys = new ArrayList<>();
            int mIdIndex = faceCur.getColumnIndex("_id");
            int mMediaIdIndex = faceCur.getColumnIndex("media_id");
            int mediaTypeIndex = faceCur.getColumnIndex("media_type");
            // Entries are gathered before any FaceItem is built, because the local media for all
            // of them must be fetched in one query first.
            while (faceCur.moveToNext()) {
                FaceEntry2 fe = new FaceEntry2();
                fe.position = faceCur.getPosition();
                fe.mediaId = faceCur.getLong(mMediaIdIndex);
                int mediaType = faceCur.getInt(mediaTypeIndex);
                Path parentPath = mediaType == 3 ? SourceConstants.Person.PATH_ITEM_VIDEO :
                        SourceConstants.Person.PATH_ITEM_IMAGE;
                fe.path = parentPath.getChild(faceCur.getLong(mIdIndex));
                faceEntrys.add(fe);
            }
            if (faceEntrys.isEmpty()) {
                return list;
            }
            // Keyed by media id. Faces whose media was filtered out by the base where or the
            // memories mime clause get no entry and are skipped below.
            Map<Long, LocalMediaItem> mediaItems = queryLocalMediaItems(start, count, isMemories, faceEntrys);
            if (mediaItems.isEmpty()) {
                return list;
            }
            for (FaceEntry2 fe : faceEntrys) {
                LocalMediaItem mediaItem = mediaItems.get(fe.mediaId);
                if (mediaItem == null) {
                    continue;
                }
                // Moves the cursor back to this face's row so updateContent reads that face's
                // columns rather than the last row.
                faceCur.moveToPosition(fe.position);
                FaceItem item = (FaceItem) DataManager.getMediaObject(fe.path);
                if (item == null) {
                    GLog.w(TAG, "getMediaItem, mediaItem is null, path is " + fe.path);
                    continue;
                }
                item.localMediaItem = mediaItem;
                item.updateContent(faceCur);
                list.add(item);
            }
        } catch (Exception e) {
            // Returns the items gathered so far, and they skip the reversal step below.
            GLog.e(TAG, "getMediaItem, query Faces exception:" + e);
            return list;
        } finally {
            IOUtils.closeQuietly(faceCur);
        }
        if (needRevert) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Builds an IN list of media ids, collected into a Set so repeated ids appear once, and in
     * memories mode adds the mime-type clause and LIMIT start,count. Results are ordered newest
     * first. The code reads column 0 as the item id used in its path and column 1 as the map key,
     * so it relies on that order in LocalMediaItem.getProjection. Rows whose media type, read from
     * column 14, is neither 1 nor 3 are left out. On an exception the entries built so far are
     * returned.
     */
    public final Map<Long, LocalMediaItem> queryLocalMediaItems(int start, int count, boolean isMemories,
                                                                List<FaceEntry2> faceEntrys) {
        Map<Long, LocalMediaItem> mediaItems = new HashMap<>();
        Cursor cur = null;
        try {
            StringBuilder whereSQL = new StringBuilder();
            QueryReq.Builder bd = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setConvert(new CursorConvert());
            if (isMemories) {
                bd.setLimit(start + "," + count);
            }
            whereSQL.append("media_id IN (");
            whereSQL.append(String.join(",", faceEntrys.parallelStream().map(entry -> String.valueOf(entry.mediaId))
                    .collect(Collectors.toSet())));
            whereSQL.append(")");
            if (isMemories) {
                whereSQL.append(" AND ");
                String clause = MemoriesProviderHelper.getWhereClauseOfMimeTypes(ContextGetter.context);
                whereSQL.append(clause);
            }
            bd.setProjection(LocalMediaItem.getProjection())
                    .setWhere(DatabaseUtils.appendSqlWhere(whereSQL.toString(), super.getWhere()))
                    .setOrderBy("datetaken DESC, _id DESC");
            cur = (Cursor) DataAccess.getAccess().query(bd.build());
            if (cur == null) {
                return mediaItems;
            }
            while (cur.moveToNext()) {
                long id = cur.getLong(0);
                long mediaId = cur.getLong(1);
                LocalMediaItem mediaItem = null;
                int mediaType = cur.getInt(14);
                Path path = null;
                if (mediaType == 1) {
                    path = LocalImage.ITEM_PATH.getChild(id);
                } else if (mediaType == 3) {
                    path = LocalVideo.ITEM_PATH.getChild(id);
                }

                if (path != null) {
                    mediaItem = LocalMediaItem.loadOrUpdateItem(path, cur);
                    mediaItems.put(mediaId, mediaItem);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getMediaItem, query LocalImage exception:" + e);
        } finally {
            IOUtils.closeQuietly(cur);
        }
        return mediaItems;
    }

    @Override
    public List<Path> getPaths(int start, int count) {
        // Reads only local_id and media_type, one row per media id in the non-reversed order, with
        // no score column.
        Cursor faceCur = queryFaces(new String[]{"local_id", "media_type"}, start, count,
                getSortOrder2(false), false, null);
        return new MediaItemPathListConvert().convert(faceCur);
    }

    @NotNull
    public String getRawWhereClause(@NotNull String[] projection, String where, String order, int start, int count) {
        StringBuilder builder = new StringBuilder(" SELECT ");
        for (String column : projection) {
            builder.append(column);
            builder.append(",");
        }
        if (builder.lastIndexOf(",") == builder.length() - 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append(" FROM ")
                .append("scan_face INNER JOIN local_media ON local_media._data = scan_face._data")
                .append(" WHERE ")
                .append(where);
        builder.append(" GROUP BY ");
        builder.append("media_id");
        if (!TextUtils.isEmpty(order)) {
            builder.append(" ORDER BY ");
            builder.append(order);
        }
        if (count > 0 && start >= 0) {
            builder.append(" LIMIT ").append(start).append(",").append(count);
        }
        return builder.toString();
    }

    public void updateInfo(int totalHiddenCount, int count, int hiddenCount) {
        // Delegates unchanged to updateCount.
        updateCount(totalHiddenCount, count, hiddenCount);
    }

    /**
     * The first call reads group_name for this group; a null result becomes "" and is kept until
     * onReload or setName. Group 2 with an empty name gets the localized ambiguous-face label
     * instead.
     */
    @Override
    public String getName() {
        if (groupName == null) {
            QueryReq req = new QueryReq.Builder<String>()
                    .setDaoType(0)
                    .setTableType(9)
                    .setProjection(new String[]{"group_name"})
                    .setWhere("group_id = " + groupId)
                    .setConvert(new StringConverter("group_name"))
                    .build();
            groupName = (String) DataAccess.getAccess().query(req);
            GLog.d(TAG, "getName. mGroupName=" + groupName);
        }
        if (groupName == null) {
            groupName = "";
        }
        if (groupId == 2L && TextUtils.isEmpty(groupName)) {
            groupName = ContextGetter.context.getResources().getString(R.string.model_ambiguous_face_album);
        }
        return groupName;
    }

    @Override
    public void setName(String name) {
        groupName = name;
        if (groupName == null) {
            groupName = "";
        }
    }

    /**
     * With no filters, the counts come from the group table's num_all_faces, num_image_faces and
     * num_video_faces columns. With filters, joined face and media rows are counted per local
     * media type. The filtered where also requires group_id > 2 and media_id > 0, and combined
     * with the range clause this matches no rows when groupId is 2 or less.
     */
    @Override
    public int[] querySubMediaItemTypeCount() {
        int[] counts;
        if (getAllFilters().isEmpty()) {
            counts = (int[]) new QueryReq.Builder().setDaoType(0).setTableType(9)
                    .setProjection(new String[]{"num_all_faces", "num_image_faces", "num_video_faces"})
                    .setWhere(viewSelection)
                    .setConvert(new FaceCountMediaTypeConvert())
                    .build().exec();
        } else {
            RawQueryReq.Builder bd = new RawQueryReq.Builder<>().setDaoType(0).setTableType(20);
            Pair<String, String> tableNames = new Pair<>("scan_face", "local_media");
            Pair<String, String> columnNames = new Pair<>("_data", "_data");
            StringBuilder whereSql = new StringBuilder();
            whereSql.append(DatabaseUtils.getDataValidWhere("scan_face"));
            whereSql.append(" AND ");
            whereSql.append("is_recycled");
            whereSql.append(" = 0 ");
            whereSql.append(" AND ");
            whereSql.append("no_face");
            whereSql.append(" = 0 ");
            whereSql.append(" AND ");
            whereSql.append("group_id");
            whereSql.append(" > ");
            whereSql.append(2);
            whereSql.append(" AND ");
            whereSql.append("media_id");
            whereSql.append(" > 0 ");
            whereSql = new StringBuilder(DatabaseUtils.appendSqlWhere(
                    DatabaseUtils.appendSqlWhere(whereSql.toString(), getGroupRangeClause(groupId)),
                    super.getWhere()));
            String sqlStr = DatabaseUtils.getInnerJoinRawWhereClause(
                    "local_media.media_type, count(*)",
                    tableNames, columnNames, whereSql.toString(), null);
            counts = (int[]) bd.setQuerySql(sqlStr)
                    .setSqlArgs(null)
                    .setConvert(new CountMediaTypeConvert()).build().exec();
        }
        return counts;
    }

    /**
     * Runs the subquery from getRawWhereClause over faceSelection, one row per media with no
     * limit, and aliases it as local_media so the base where applies to it. The outer query then
     * groups by the time column and returns the count and the earliest and latest datetaken of
     * each node. Projection columns are prefixed with local_media. so that names shared by both
     * joined tables resolve to the media table.
     */
    @Override
    public Cursor queryTimeNodes(TimeNodeType timeType) {
        String gl = TimeNodeType.columnOfType(timeType);
        StringBuilder sb = new StringBuilder(gl);
        sb.append(",").append("count(*)").append(",").append(" MIN ")
                .append("(").append("datetaken").append(")")
                .append(",").append(" MAX ").append("(").append("datetaken").append(")");
        String innerValue = sb.toString();
        String wh = super.getWhere();
        String whereStr = wh == null || wh.isEmpty() ? "" : " WHERE " + wh;
        RawQueryReq.Builder bd = new RawQueryReq.Builder().setDaoType(0).setTableType(20)
                .setConvert(new CursorConvert());
        String[] columns = Arrays.stream(LocalMediaItem.getProjection()).map(column -> "local_media." + column)
                .toArray(String[]::new);
        int limit = -1;
        StringBuilder str = new StringBuilder(" SELECT ");
        str.append(innerValue).append(" FROM ").append("(")
                .append(getRawWhereClause(columns, faceSelection, getOrder(), 0, limit))
                .append(")").append(" AS ").append("local_media")
                .append(whereStr)
                .append(" GROUP BY ").append(gl)
                .append(" ORDER BY ").append(getOrder());

        RawQueryReq req = bd.setQuerySql(str.toString()).build();

        return (Cursor) DataAccess.getAccess().rawQuery(req);
    }

    @Override
    public void onReload() {
        // Clearing these two fields makes the next getMemoriesItemCount and getName calls query
        // again.
        super.onReload();
        memoriesItemCount = -1;
        groupName = null;
    }

    @Override
    @NotNull
    public String getTag() {
        return TAG;
    }

    /**
     * With ascending order and isRevert false this gives "scan_face_view.datetaken ASC,local_id
     * ASC", and isRevert true flips both to DESC. local_id breaks ties between equal dates, so
     * pages do not overlap or skip rows.
     */
    public final String getSortOrder2(boolean isRevert) {
        boolean isAsc = isAscOrder();
        String order;
        if (isRevert) {
            order = !isAsc ? " ASC" : " DESC";
        } else {
            order = isAsc ? " ASC" : " DESC";
        }
        return new StringBuilder()
                .append("scan_face_view.datetaken").append(order)
                .append(",")
                .append("local_id").append(order)
                .toString();
    }

    /**
     * Without filters, the face view is queried with the group-only selection. extra is appended
     * as one more projection column, rows are grouped by media_id, and LIMIT start,count is set
     * unless in memories mode. With filters, a raw inner join of scan_face_view and local_media on
     * media_id is built. Its columns carry the view name, extra is appended, the base where is
     * added, and it is grouped by the view's media_id. A null or empty extra adds nothing in
     * either branch.
     */
    @Nullable
    public final Cursor queryFaces(String[] projection, int start, int count, String order, boolean isMemories,
                                   String extra) {
        boolean hasFilter = !getAllFilters().isEmpty();
        if (!hasFilter) {
            if (extra != null && !extra.isEmpty()) {
                String[] newProjection = new String[projection.length + 1];
                System.arraycopy(projection, 0, newProjection, 0, projection.length);
                newProjection[newProjection.length - 1] = extra;
                projection = newProjection;
            }
            QueryReq.Builder req = new QueryReq.Builder().setDaoType(0).setTableType(8)
                    .setProjection(projection)
                    .setWhere(mFaceViewSelection)
                    .setGroupBy("media_id")
                    .setOrderBy(order)
                    .setConvert(new CursorConvert());
            if (!isMemories) {
                req.setLimit(start + "," + count);
            }
            return (Cursor) DataAccess.getAccess().query(req.build());
        } else {
            // Memories mode passes -1 for both start and page size, while paged mode passes the
            // caller's values.
            int limitStart = isMemories ? -1 : start;
            int pageSize = isMemories ? -1 : count;
            String clause = DatabaseUtils.projectionsToString(projection, "scan_face_view").toString();
            if (extra != null && !extra.isEmpty()) {
                clause = clause + ", " + extra;
            }
            // Prefixed with the view name so the group column refers to the face view inside the
            // join.
            String whereSql = "scan_face_view." + mFaceViewSelection;
            whereSql = DatabaseUtils.appendSqlWhere(whereSql, super.getWhere());
            RawQueryReq.Builder bd = new RawQueryReq.Builder<>().setDaoType(0).setTableType(20);
            Pair<String, String> tableNames = new Pair<>("scan_face_view", "local_media");
            Pair<String, String> columnNames = new Pair<>("media_id", "media_id");
            String sqlStr = DatabaseUtils.getInnerJoinRawWhereClause(clause, tableNames, columnNames, whereSql,
                    "scan_face_view.media_id", order, limitStart, pageSize);
            return (Cursor) bd.setQuerySql(sqlStr)
                    .setSqlArgs(null)
                    .setConvert(new CursorConvert()).build().exec();
        }
    }
}
