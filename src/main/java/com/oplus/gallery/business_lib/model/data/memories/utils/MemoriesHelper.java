/*
 * Reads and writes memories sets in the gallery database through DataAccess requests and keeps the
 * system notifications for those sets in step with the stored rows. Set rows are read with their
 * cover's local_media row, and their media links are read through memories_setmap and
 * memories_setmap_view joined with local_media, with the join SQL built by getRawWhereClause.
 * Loaders turn cursor rows into MemoriesEntry values, and loadAllMemoriesEntries also deletes sets
 * above the configured maximum and cancels notifications for sets it did not return. Cover lookup
 * first tries media flagged is_cover, otherwise picks a fallback item and writes its path back
 * through MemoriesProviderHelper. Creation also goes through MemoriesProviderHelper, whose -1
 * result is treated as failure.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.OperationDispatcher;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.memories.bean.CreateMemoriesEntry;
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class for Memories.
 */
public final class MemoriesHelper {

    private static final String TAG = "MemoriesHelper";

    /**
     * The entry for the memories entry.
     */
    public static class MemoriesEntry {
        /**
         * the memories id
         */
        public int mMemoriesId;
        /**
         * the name of the memories
         */
        public String mMemoriesName;
        /**
         * the type of the memories
         */
        public int mMemoriesType;
        /**
         * the subtitle of the memories
         */
        public String mSubTitle;
        /**
         * the count of the memories
         */
        public int mCount;
        /**
         * the taken time of the memories
         */
        public long mMemoriesTaken;
        /**
         * the cover path of the memories
         */
        public String mCoverPath;
        /**
         * the image media id of the media
         */
        public int mCoverMediaId;
        /**
         * the id list of the memories
         */
        public String mIdList;
        /**
         * the image id list of the memories
         */
        public String mGalleryIdList;

        /**
         * Constructor
         *
         * @param memoriesId   the id of the memories
         * @param name         the name of the memories
         * @param memoriesType the type of the memories
         * @param subtitle     the subtitle of the memories
         * @param count        the count of the memories
         * @param taken        the taken time of the memories
         */
        public MemoriesEntry(int memoriesId, String name,
                             int memoriesType, String subtitle, int count, long taken) {
            // Name and subtitle pass through TextUtil.ensureNotNull so later string use does not
            // see null; cover path and cover media id keep their defaults of null and 0 with this
            // constructor, which is the state albumCreateMemories returns for a freshly created
            // set.
            mMemoriesId = memoriesId;
            mMemoriesName = TextUtil.ensureNotNull(name);
            mMemoriesType = memoriesType;
            mSubTitle = TextUtil.ensureNotNull(subtitle);
            mCount = count;
            mMemoriesTaken = taken;
        }

        /**
         * Constructor
         *
         * @param memoriesId   the id of the memories
         * @param name         the name of the memories
         * @param memoriesType the type of the memories
         * @param subtitle     the subtitle of the memories
         * @param count        the count of the memories
         * @param taken        the taken time of the memories
         * @param coverPath    the cover path of the memories
         * @param coverMediaId the image media id of the media
         */
        public MemoriesEntry(int memoriesId, String name, int memoriesType, String subtitle,
                             int count, long taken, String coverPath, int coverMediaId) {
            // Full form used by both cursor loaders; coverPath is stored as read from the cursor
            // and may be null, while name and subtitle are normalised the same way as in the
            // shorter constructor.
            mMemoriesId = memoriesId;
            mMemoriesName = TextUtil.ensureNotNull(name);
            mMemoriesType = memoriesType;
            mSubTitle = TextUtil.ensureNotNull(subtitle);
            mCount = count;
            mMemoriesTaken = taken;
            mCoverPath = coverPath;
            mCoverMediaId = coverMediaId;
        }

        /**
         * Constructor
         *
         * @param memoriesId    the id of the memories
         * @param name          the name of the memories
         * @param count         the count of the memories
         * @param idList        the id list of the memories
         * @param galleryIdList the image id list of the memories
         */
        public MemoriesEntry(int memoriesId, String name, int count, String idList, String galleryIdList) {
            // Used by loadAllMemoriesEntry only; type, subtitle, taken time and cover stay unset,
            // so mMemoriesType is 0 and mSubTitle and mCoverPath are null. idList and
            // galleryIdList are comma-joined id strings from group_concat and may be null when no
            // valid media joined the set.
            mMemoriesId = memoriesId;
            mMemoriesName = TextUtil.ensureNotNull(name);
            mCount = count;
            mIdList = idList;
            mGalleryIdList = galleryIdList;
        }

        @Override
        public String toString() {
            // Lists all ten fields, string ones in single quotes; albumCreateMemories logs the
            // entry it creates through this.
            return "MemoriesEntry{"
                    + "mMemoriesId=" + mMemoriesId
                    + ", mMemoriesName='" + mMemoriesName + '\''
                    + ", mMemoriesType=" + mMemoriesType
                    + ", mSubTitle='" + mSubTitle + '\''
                    + ", mCount=" + mCount
                    + ", mMemoriesTaken=" + mMemoriesTaken
                    + ", mCoverPath='" + mCoverPath + '\''
                    + ", mCoverMediaId=" + mCoverMediaId
                    + ", mIdList='" + mIdList + '\''
                    + ", mGalleryIdList='" + mGalleryIdList + '\''
                    + '}';
        }
    }

    /**
     * query items form database
     *
     * @param projection projection
     * @param selection  selection
     * @param order      order
     * @return List<MediaItem>
     */
    public static List<MediaItem> queryMediaItems(String[] projection, String selection, String order) {
        // Builds the join SQL with start 0 and count 1, so the result holds at most one item, the
        // first under the given order. The MiscUtils2 builder receives 0 and 20, the same dao and
        // table types set explicitly on the other raw queries here. No SQL arguments are bound, so
        // selection must carry its values inline. The raw List cast only bridges the converter's
        // generic type.
        return (List) ((RawQueryReq.Builder) MiscUtils2.newRawQueryReqBuilder(0, 20))
                .setQuerySql(getRawWhereClause(projection, selection, order, 0, 1))
                .setSqlArgs(null)
                .setConvert(new MediaItemListConvert())
                .build()
                .exec();
    }

    /**
     * Delete memories.
     *
     * @param context   the context for the memories
     * @param memoriesId the id for the memories
     */
    public static void deleteMemories(Context context, int memoriesId) {
        // Three steps run in order: mark the set row in table type 3 with the IS_DELETED_VALUES
        // converter, remove its link rows from table type 4 by set_id, then cancel its
        // notification. An exception in any step is logged and skips every later step, so a failed
        // update leaves the links and the notification untouched.
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("_id = " + memoriesId)
                    .setConvert((IConvert) OperationDispatcher.IS_DELETED_VALUES)
                    .build();
            req.exec();

            // Link rows are deleted outright rather than marked, and are keyed by set_id rather
            // than by _id.
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(0)
                    .setTableType(4)
                    .setWhere("set_id = " + memoriesId)
                    .build();
            deleteReq.exec();

            // The notification service comes from the caller's context; a failure here is caught
            // like the database steps, after those steps have already run.
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Memories notifications are recognised by notification id 1000 and carry the set id
            // as their decimal tag; the loop stops at the first match, so at most one notification
            // is cancelled per call.
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification sbn : activeNotifications) {
                int id = sbn.getId();
                String tag = sbn.getTag();
                if (id == 1000) {
                    int memoriesSetId = Integer.parseInt(tag);
                    if (memoriesSetId == memoriesId) {
                        notificationManager.cancel(tag, 1000);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logWarning("deleteMemories exception:", e, TAG);
        }
    }

    /**
     * Cancel the memories notifications whose memories id is not in the given list.
     *
     * @param context the context
     * @param idList  the list for the memories
     */
    public static void cancelStaleNotifications(Context context, List<Integer> idList) {
        // Keeps only notifications whose set id appears in idList. Each active notification with
        // id 1000 whose tag, parsed as an int, is absent from the list is cancelled, so an empty
        // list cancels every such notification. Example: active tags 4, 9 and 12 with idList [9,
        // 12] cancel only tag 4.
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            int length = activeNotifications.length;
            for (int i = 0; i < length; i++) {
                StatusBarNotification sbn = activeNotifications[i];
                int id = sbn.getId();
                String tag = sbn.getTag();
                // The parsed tag is boxed before contains, so the check uses Integer equality; a
                // tag that does not parse throws, and the catch then ends the scan of the
                // remaining notifications.
                if (id == 1000 && !idList.contains(Integer.parseInt(tag))) {
                    notificationManager.cancel(tag, 1000);
                }
            }
        } catch (Exception e) {
            CommonUtils.logWarning("refreshNotification exception:", e, TAG);
        }
    }

    /**
     * update the memories' cover to database
     *
     * @param filePath the file path
     * @param memoriesId the id for the memories
     */
    public static void updateMemoriesCoverToDb(String filePath, int memoriesId) {
        // Only a masked form of the file path reaches the log.
        GLog.d(TAG, LogTextBuilderUtils
                .newBuilderWithInt("updateMemoriesCoverToDB, mMemoriesId=", memoriesId, ", filePath=")
                .append(PathMask.INSTANCE.mask(filePath))
                .toString());
        // Writes through MemoriesProviderHelper in two calls, the path first and then
        // setMemoriesCover with true; getCoverItems calls this for each fallback pick but not when
        // an is_cover item was found.
        MemoriesProviderHelper.setMemoriesCoverPath(memoriesId, filePath);
        MemoriesProviderHelper.setMemoriesCover(memoriesId, filePath, true);
    }

    /**
     * Get all memories videos' count
     *
     * @return the map for memories -> videos' count
     */
    public static HashMap<Integer, Integer> getAllMemoriesVideoCountMap() {
        // Maps set_id to the number of in_video = 1 rows for that set in table type 5. Sets with
        // no such rows are absent rather than mapped to 0, and an empty or failed query returns an
        // empty map. Example: rows for set 5 three times and set 7 once give {5=3, 7=1}.
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            // The where string closes a parenthesis and reopens one around set_id, so the GROUP BY
            // forms valid SQL only when the query layer wraps the where clause in parentheses,
            // giving (in_video = 1 ) GROUP BY (set_id).
            QueryReq createNew = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(5)
                    .setProjection(new String[]{
                            "set_id", "count(*)"})
                    .setWhere("in_video = 1 ) GROUP BY ("
                            + "set_id")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(createNew);
            if (cursor == null || cursor.getCount() == 0) {
                return map;
            }
            // Columns are looked up by the same literal names used in the projection, count(*)
            // included.
            int idIndex = cursor
                    .getColumnIndex("set_id");
            int countIndex = cursor.getColumnIndex("count(*)");
            while (cursor.moveToNext()) {
                int i = cursor.getInt(idIndex);
                int j = cursor.getInt(countIndex);
                map.put(Integer.valueOf(i), Integer.valueOf(j));
            }
        } catch (Exception exception) {
            GLog.w(TAG, "getAllMemoriesVideoCountMap exception:" + exception);
        } finally {
            // Runs on every path, including the early return for an empty cursor and the catch.
            IOUtils.closeQuietly(cursor);
        }
        return map;
    }

    /**
     * Get cover items
     *
     * @param order      order
     * @param selection  selection
     * @param memoriesId the id for the memories
     * @param memoriesType the type for the memories
     * @return List<MediaItem>
     */
    public static List<MediaItem> getCoverItems(String order, String selection, int memoriesId, int memoriesType) {
        // Tries three sources in order and stops at the first that yields an item. The first is a
        // row flagged is_cover = 1 that also passes the local_media validity clause. The second,
        // for type 3002 only, is a row with in_video = 1 and is_single_face = 1 ordered by tag_id.
        // The third is any row of the set, in_video rows first. Each query goes through
        // queryMediaItems and so yields at most one item. Any exception returns the list gathered
        // so far, which is then empty.
        CopyOnWriteArrayList<MediaItem> copyOnWriteArrayList = new CopyOnWriteArrayList<MediaItem>();
        try {
            long startTime = System.currentTimeMillis();
            List<MediaItem> items;
            String[] projection = LocalMediaItem.getProjection();
            // An empty order falls back to the memories order clause for the current positive or
            // reverse order setting.
            if (TextUtils.isEmpty(order)) {
                order = DatabaseUtils.getOrderClauseMemories(ApiDmManager.getSettingDM().isPositiveOrder());
            }
            String where;
            // A caller-supplied selection replaces the set_id filter entirely, so it must restrict
            // the set itself; with null and memoriesId 12 the first query's where is set_id = 12
            // AND is_cover = 1 AND the validity clause.
            if (TextUtils.isEmpty(selection)) {
                where = "set_id = " + memoriesId;
            } else {
                where = selection;
            }
            String validSelection = where + " AND "
                    + "is_cover = 1 AND "
                    + DatabaseUtils.getDataValidWhere("local_media");
            items = queryMediaItems(projection, validSelection, order);
            if (items != null && !items.isEmpty()) {
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "getCoverItems, IS_COVER cost time=" + (System.currentTimeMillis() - startTime));
                }
                // A stored cover is returned as it is and is not written back.
                copyOnWriteArrayList.add(items.get(0));
                return copyOnWriteArrayList;
            }
            // For other types, items still holds the empty or null result of the is_cover query,
            // so the check below fails and control falls through to the general query.
            if (memoriesType == 3002) {
                String validPersonSelection = where + " AND "
                        + "in_video = 1 AND "
                        + "is_single_face = 1";
                items = queryMediaItems(projection, validPersonSelection,
                        "tag_id ASC ");
            }
            // The fallback pick is written through updateMemoriesCoverToDb before the list is
            // returned.
            if (items != null && !items.isEmpty()) {
                updateMemoriesCoverToDb(items.get(0).getFilePath(), memoriesId);
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "getCoverItems, PERSON_MEMORIES cost time="
                            + (System.currentTimeMillis() - startTime));
                }
                copyOnWriteArrayList.addAll(items);
                return copyOnWriteArrayList;
            }
            // Unlike the first query, neither fallback adds the validity clause; in_video DESC
            // puts rows with in_video = 1 ahead of the rest, and tag_id breaks ties.
            items = queryMediaItems(projection, where,
                    "in_video DESC, tag_id ASC");
            if (items == null || items.isEmpty()) {
                // The set has no linked media at all: the empty list is returned and no cover is
                // written.
                return copyOnWriteArrayList;
            }
            updateMemoriesCoverToDb(items.get(0).getFilePath(), memoriesId);
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "getCoverItems, normal cost time=" + (System.currentTimeMillis() - startTime));
            }
            copyOnWriteArrayList.addAll(items);
            return copyOnWriteArrayList;
        } catch (Exception exception) {
            GLog.e(TAG, "[getCoverItems] an error occur during loading suggestion result"
                    + " cursor to dataSet", exception);
            return copyOnWriteArrayList;
        }
    }

    /**
     * Get memories cover items.
     *
     * @param memoriesId the id for the memories
     * @param item       the object for the memories
     * @return List<MediaItem>
     */
    public static List<MediaItem> getCoverItemsByMemoriesId(int memoriesId, Path item) {
        // Returns the album's own cover items when it already has an input entry. Otherwise it
        // loads the entry by id and computes covers from the database with getCoverItems, using
        // the default order and selection. A path that does not resolve to a MemoriesAlbum, or an
        // id with no visible row, gives an empty list.
        List<MediaItem> coverItems = new CopyOnWriteArrayList<MediaItem>();
        final MediaSet mediaSet = (MediaSet) DataManager.getMediaObject(item);
        // instanceof is also false for null, so an unresolved path returns the empty list as well.
        if (!(mediaSet instanceof MemoriesAlbum)) {
            return coverItems;
        }
        if (mediaSet.getInputEntry() == null) {
            long begin = System.currentTimeMillis();
            MemoriesEntry memoriesEntry = loadMemoriesEntry(memoriesId);
            // Logs the time spent since begin on loading the entry.
            LogFormatUtils
                    .logTimedMessage(begin, LogTextBuilderUtils
                            .newLogBuilder("getCoverItemsByMemoriesId, consume = "), TAG);
            if (memoriesEntry == null) {
                GLog.e(TAG, "getCoverItemsByMemoriesId, memoriesEntry is null");
                return coverItems;
            }
            // Only the loaded entry's type is used; the cover fields it carries are not consulted
            // here.
            coverItems = getCoverItems(null, null,
                    memoriesId, memoriesEntry.mMemoriesType);
        } else {
            List<MediaItem> itemList = mediaSet.getCoverItems();
            coverItems = itemList;
        }
        return coverItems;
    }

    /**
     * get video count of given memories Id.
     *
     * @param memoriesId the id for the memories
     * @return the number of the video
     */
    public static int getMemoriesVideoCount(int memoriesId) {
        // Counts the set's rows with in_video = 1 using the shared count projection and reads the
        // first column; no row, a null cursor or an exception all give 0.
        int count = 0;
        Cursor cursor = null;
        try {
            String validSelection = "set_id"
                    + " = " + memoriesId + " AND "
                    + "in_video = 1";
            QueryReq createNew = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(5)
                    .setProjection(DatabaseUtils.getCountProjection())
                    .setWhere(validSelection)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(createNew);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception exception) {
            GLog.w(TAG, "getMemoriesVideoCount exception:" + exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Get raw where clause
     * The query table name is LOCAL_MEDIA
     * We usually use this method when the where clause involves other tables
     *
     * @param projection tableColumns
     * @param where      where
     * @param order      order, ignored when empty
     * @param start      offset of the LIMIT clause
     * @param count      row count of the LIMIT clause, no LIMIT when not positive
     * @return String
     */
    @NotNull
    public static String getRawWhereClause(@NotNull String[] projection, String where, String order, int start, int count) {
        // Builds a SELECT over memories_setmap_view joined to local_media on _data and prefixes
        // every projection column with local_media. The where text is inserted verbatim, so it may
        // name columns of either table, and unqualified names must be unambiguous across both.
        // Example: projection {_id, _data}, where set_id = 3, order _id, start 0 and count 1 give
        // SELECT local_media._id,local_media._data FROM ... WHERE set_id = 3 ORDER BY _id LIMIT
        // 0,1.
        String wrappedWhere = where;

        StringBuilder sqlBuilder = LogTextBuilderUtils.newLogBuilder(" SELECT ");
        for (String column : projection) {
            sqlBuilder.append("local_media.");
            sqlBuilder.append(column);
            sqlBuilder.append(",");
        }
        // Each column is followed by a comma, so when the builder ends in one the helper is called
        // to trim that final comma before FROM.
        if (sqlBuilder.lastIndexOf(",") == sqlBuilder.length() - 1) {
            CommonUtils.deleteCharFromEnd(sqlBuilder, -1);
        }
        LogTextBuilderUtils.appendAll(sqlBuilder, " FROM ",
                "memories_setmap_view INNER JOIN local_media ON local_media._data = memories_setmap_view._data",
                " WHERE ", wrappedWhere);

        // A null or empty order adds no ORDER BY, which leaves the row order to SQLite.
        if (!TextUtils.isEmpty(order)) {
            sqlBuilder.append(" ORDER BY ").append(order);
        }
        // A count of zero or below adds no LIMIT, and start is then ignored; loadAllMemoriesCover
        // passes -1, -1 to fetch every cover row.
        if (count > 0) {
            VisionLogHelper.appendMixedValues(
                    sqlBuilder, " LIMIT ", start, ",", count);
        }
        return sqlBuilder.toString();
    }

    /**
     * Get memories notice status.
     *
     * @param memoriesId The id for the memories.
     * @return {@code true} if the given memories will be noticed, otherwise {@code false}.
     */
    public static boolean isMemoriesNoticeEnable(int memoriesId) {
        // Reads is_notice for the row with this _id and returns true only when the value is
        // exactly 1; a missing row, a null cursor or an exception all give false.
        Cursor cursor = null;
        boolean isNoticeOn = false;
        try {
            QueryReq createNew = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"is_notice"})
                    .setWhere("_id = " + memoriesId)
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(createNew);
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, "isMemoriesNoticeEnable cursor is null");
                return false;
            }
            int noticeIndex = cursor.getColumnIndex("is_notice");
            if (!cursor.moveToNext()) {
                return false;
            }
            int noticeState = cursor.getInt(noticeIndex);
            GLog.d(TAG, "isMemoriesNoticeEnable noticeState:" + noticeState);
            isNoticeOn = noticeState == 1;
        } catch (Exception exception) {
            GLog.e(TAG, "isMemoriesNoticeEnable =" + exception);
            return isNoticeOn;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return isNoticeOn;
    }

    /**
     * Load all of the Memories Entries.
     *
     * @param context the context for the memories
     * @return MemoriesEntry List
     */
    public static ArrayList<MemoriesEntry> loadAllMemoriesEntries(Context context) {
        // Loads the visible sets (is_deleted != 1), newest id first, each joined to its cover's
        // local_media row. It builds entries with display names from MemoriesNameRules and
        // subtitles from MemoriesScannerHelper. Rows past the configured maximum are deleted
        // through deleteMemories, and rows whose cover has no positive media id go to
        // MemoriesProviderHelper instead of into the result. The ids actually returned feed
        // cancelStaleNotifications in the finally block, which also runs on the early returns.
        Cursor cursor = null;
        ArrayList<MemoriesEntry> memoriesEntries = new ArrayList<MemoriesEntry>();
        List<Integer> idList = new ArrayList<Integer>();
        try {
            String validWhere = DatabaseUtils.getDataValidWhere("local_media");
            // The validity clause sits in the ON part of the LEFT JOIN, so a set whose cover file
            // fails it is still returned, with empty local_media columns, rather than dropped.
            RawQueryReq createNew = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql(" SELECT memories_set._id,name,start_time,end_time,num_of_meta,type,name_type,"
                            + "taken,cover_path,media_id FROM memories_set LEFT JOIN local_media"
                            + " ON local_media._data = memories_set.cover_path AND "
                            + validWhere
                            + " WHERE is_deleted != 1 ORDER BY memories_set._id DESC ")
                    .setSqlArgs(null)
                    .build();
            long startTime = System.currentTimeMillis();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(createNew);
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.d(TAG, 5, "loadAllMemoriesEntries queryTime :" + GLog.getTime(startTime));
            }
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, 3, "loadAllMemoriesEntries: cursor is null!");
                return memoriesEntries;
            }
            startTime = System.currentTimeMillis();
            // Columns are resolved by name; _id resolves to memories_set._id because that is the
            // only _id selected.
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int startTimeIndex = cursor.getColumnIndex("start_time");
            int endTimeIndex = cursor.getColumnIndex("end_time");
            int countIndex = cursor.getColumnIndex("num_of_meta");
            int typeIndex = cursor.getColumnIndex("type");
            int nameTypeIndex = cursor.getColumnIndex("name_type");
            int takenIndex = cursor.getColumnIndex("taken");
            int coverPathIndex = cursor.getColumnIndex("cover_path");
            int coverIdIndex = cursor.getColumnIndex("media_id");
            boolean isTypeMatch = false;
            while (cursor.moveToNext()) {
                // memories beyond the configured maximum are deleted
                if (memoriesEntries.size() >= OptimalScannerConfig.getIntConfig("memories_count_max")) {
                    // Only entries actually added count toward the maximum, but once it is reached
                    // every later row is deleted, valid or not. Example: with a maximum of 2 and
                    // valid rows 30, 29 and 28, sets 30 and 29 are returned and 28 is deleted.
                    deleteMemories(context, cursor.getInt(idIndex));
                    continue;
                }
                int memoriesId = cursor.getInt(idIndex);
                long startDate = cursor.getLong(startTimeIndex);
                long endDate = cursor.getLong(endTimeIndex);
                // start_time feeds both the name and, with end_time, the subtitle; the subtitle
                // receives the stored type, before the 201/202 mapping below.
                String memoriesName = MemoriesNameRules.createMemoriesName(context,
                        cursor.getString(nameIndex),
                        cursor.getInt(nameTypeIndex),
                        startDate);
                int memoriesType = cursor.getInt(typeIndex);
                String memoriesSubTitle = MemoriesScannerHelper
                        .getMemoriesSubTitle(context, startDate, endDate, memoriesType);
                int count = cursor.getInt(countIndex);
                long taken = cursor.getLong(takenIndex);
                String coverPath = cursor.getString(coverPathIndex);
                int coverId = cursor.getInt(coverIdIndex);
                // A positive media id means the LEFT JOIN found a valid local_media row for
                // cover_path.
                if (coverId > 0) {
                    // Types 201 and 202 are reported as 2001 and set the flag for a batch rewrite
                    // of the stored rows after the loop; only rows that reach this branch can set
                    // the flag.
                    if (memoriesType == 201
                            || memoriesType == 202) {
                        isTypeMatch = true;
                        memoriesType = 2001;
                    }
                    // A set whose generated name is empty is neither returned nor added to idList,
                    // so its notification is cancelled afterwards.
                    if (!TextUtils.isEmpty(memoriesName)) {
                        memoriesEntries.add(new MemoriesEntry(memoriesId, memoriesName,
                                memoriesType, memoriesSubTitle, count, taken, coverPath, coverId));
                        idList.add(memoriesId);
                    }
                } else {
                    // the cover is no longer valid, choose a new one
                    GLog.d(TAG, 5, "loadAllMemoriesEntries: mediaId:" + coverId + "  memoriesId:"
                            + memoriesId + "  coverPath:" + PathMask.INSTANCE.mask(coverPath));
                    // Sets handled here are also left out of the result and out of idList, so
                    // their notifications are cancelled in the finally block.
                    MemoriesProviderHelper.updateMemoriesCover(memoriesId, memoriesType, false, coverPath);
                }
            }
            // One update covers every stored row of type 201 or 202, using the TYPE_VALUES
            // converter; a failure there is logged on its own and does not discard the entries
            // already built.
            if (isTypeMatch) {
                try {
                    UpdateReq updateReq = new UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(3)
                            .setWhere("type IN (201,202)")
                            .setConvert((IConvert) OperationDispatcher.TYPE_VALUES)
                            .build();
                    updateReq.exec();
                } catch (Exception ex) {
                    GLog.w(TAG, 3, "update wrong memories exception:" + ex);
                }
            }
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.d(TAG, 5, "loadAllMemoriesEntries moveToNextTime :" + GLog.getTime(startTime));
            }
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception), "loadAllMemoriesEntries exception");
            GLog.e(TAG, 3, "query Exception: ", exception);
            return memoriesEntries;
        } finally {
            // Runs on every exit path. After an empty cursor or an early exception, idList is
            // empty or partial, and every memories notification outside it is cancelled.
            cancelStaleNotifications(context, idList);
            IOUtils.closeQuietly(cursor);
        }
        return memoriesEntries;
    }

    /**
     * Load all of the Memories Entries.
     *
     * @param context the context for the memories
     * @return MemoriesEntry List
     */
    public static ArrayList<MemoriesEntry> loadAllMemoriesEntry(Context context) {
        // A lighter loader: for each visible set, newest id first, it uses group_concat to gather
        // the media_id and local_media._id values of linked media that pass the validity clause
        // and are not recycled. Unlike loadAllMemoriesEntries it does not delete extra sets or
        // touch notifications or covers.
        ArrayList<MemoriesEntry> memoriesEntries = new ArrayList<MemoriesEntry>();
        Cursor cursor = null;
        try {
            String validWhere = DatabaseUtils.getDataValidWhere("local_media");
            // group_concat joins with commas by default, so a set linked to media ids 3 and 8
            // yields id_list 3,8; a set with no qualifying media still appears through the outer
            // LEFT JOIN, with null lists.
            RawQueryReq createNew = new RawQueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(20)
                    .setConvert(new CursorConvert())
                    .setQuerySql(" SELECT _id,name,start_time,num_of_meta,name_type,id_list,gallery_id_list"
                            + " FROM memories_set LEFT JOIN ( SELECT  group_concat (media_id) AS id_list,set_id,"
                            + " group_concat (local_media._id) AS gallery_id_list FROM memories_setmap"
                            + " LEFT JOIN local_media ON local_media._data = memories_setmap._data WHERE "
                            + validWhere
                            + " AND is_recycled = 0  GROUP BY set_id)memories_map_view"
                            + " ON memories_set._id = memories_map_view.set_id"
                            + " WHERE is_deleted != 1 ORDER BY memories_set._id DESC ")
                    .setSqlArgs(null)
                    .build();
            long startTime = System.currentTimeMillis();
            cursor = (Cursor) DataAccess.getAccess().rawQuery(createNew);
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "loadAllMemoriesEntry queryTime :" + GLog.getTime(startTime));
            }
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, "loadAllMemoriesEntry: cursor is null!");
                return memoriesEntries;
            }
            startTime = System.currentTimeMillis();
            int idIndex = cursor.getColumnIndex("_id");
            int nameIndex = cursor.getColumnIndex("name");
            int startTimeIndex = cursor.getColumnIndex("start_time");
            int countIndex = cursor.getColumnIndex("num_of_meta");
            int nameTypeIndex = cursor.getColumnIndex("name_type");
            int idListIndex = cursor.getColumnIndex("id_list");
            int galleryIdListIndex = cursor.getColumnIndex("gallery_id_list");
            while (cursor.moveToNext()) {
                // Rows past the maximum are only skipped, and the loop still walks the rest of the
                // cursor.
                if (memoriesEntries.size() >= OptimalScannerConfig.getIntConfig("memories_count_max")) {
                    continue;
                }
                int memoriesId = cursor.getInt(idIndex);
                int memoriesCount = cursor.getInt(countIndex);
                // The count comes from the stored num_of_meta column, not from the joined lists,
                // so a set with a positive count can still carry null lists.
                if (memoriesCount <= 0) {
                    GLog.w(TAG, "loadAllMemoriesEntry, memoriesId:" + memoriesId + ", count:" + memoriesCount);
                } else {
                    long startDate = cursor.getLong(startTimeIndex);
                    String idList = cursor.getString(idListIndex);
                    String galleryIdList = cursor.getString(galleryIdListIndex);
                    String name = cursor.getString(nameIndex);
                    int nameType = cursor.getInt(nameTypeIndex);
                    String memoriesName = MemoriesNameRules.createMemoriesName(context, name, nameType, startDate);
                    memoriesEntries.add(new MemoriesEntry(
                            memoriesId, memoriesName, memoriesCount, idList, galleryIdList));
                }
            }
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "loadAllMemoriesEntry moveToNextTime :" + GLog.getTime(startTime));
            }
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception), "loadAllMemoriesEntry exception");
            GLog.w(TAG, "query Exception: ", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return memoriesEntries;
    }

    /**
     * load Memories Entry by the id
     *
     * @param id  the id for the entry
     * @return MemoriesEntry
     */
    public static MemoriesEntry loadMemoriesEntry(int id) {
        // Uses the same columns and cover join as loadAllMemoriesEntries, narrowed to one _id and
        // still excluding is_deleted = 1, so a deleted or unknown id returns null. Types 201 and
        // 202 are mapped to 2001 in the returned entry only; the stored type is not rewritten, and
        // no cover check or fallback runs. Any query exception is logged and also returns null.
        StringBuilder sqlBuilder = CommonMathUtils.buildStringBuilder(" SELECT ",
                "memories_set._id,", "name,", "start_time,", "end_time,");
        LogTextBuilderUtils.appendAll(sqlBuilder, "num_of_meta,", "type,", "name_type,", "taken,");
        LogTextBuilderUtils.appendAll(sqlBuilder, "cover_path,", "media_id FROM ",
                "memories_set LEFT JOIN local_media ON ",
                "local_media._data = memories_set.cover_path");
        // For id 12 the text ends in WHERE is_deleted != 1 AND memories_set._id = 12, with the
        // validity clause inside the join condition as in the bulk loader.
        sqlBuilder.append(" AND ").append(DatabaseUtils.getDataValidWhere("local_media"))
                .append(" WHERE ").append("is_deleted != 1")
                .append(" AND ").append("memories_set._id = " + id);
        RawQueryReq createNew = new RawQueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(sqlBuilder.toString())
                .setSqlArgs(null)
                .build();
        // try-with-resources closes the cursor on every path and skips the close when rawQuery
        // returns null; only the first row is read.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(createNew)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int idIndex = cursor.getColumnIndex("_id");
                    int nameIndex = cursor.getColumnIndex("name");
                    int startTimeIndex = cursor.getColumnIndex("start_time");
                    int endTimeIndex = cursor.getColumnIndex("end_time");
                    int countIndex = cursor.getColumnIndex("num_of_meta");
                    int typeIndex = cursor.getColumnIndex("type");
                    int nameTypeIndex = cursor.getColumnIndex("name_type");
                    int takenIndex = cursor.getColumnIndex("taken");
                    int coverPathIndex = cursor.getColumnIndex("cover_path");
                    int coverIdIndex = cursor.getColumnIndex("media_id");
                    if (cursor.moveToNext()) {
                        int memoriesId = cursor.getInt(idIndex);
                        long startTime = cursor.getLong(startTimeIndex);
                        long endTime = cursor.getLong(endTimeIndex);
                        // No context is passed in, so the process-wide ContextGetter.context is
                        // used for both the name and the subtitle.
                        String memoriesName = MemoriesNameRules.createMemoriesName(ContextGetter.context,
                                cursor.getString(nameIndex),
                                cursor.getInt(nameTypeIndex),
                                startTime);
                        int memoriesType = cursor.getInt(typeIndex);
                        // The subtitle receives the stored type, before the 2001 mapping below.
                        String memoriesSubTitle = MemoriesScannerHelper
                                .getMemoriesSubTitle(ContextGetter.context, startTime, endTime, memoriesType);
                        int count = cursor.getInt(countIndex);
                        long taken = cursor.getLong(takenIndex);
                        String coverPath = cursor.getString(coverPathIndex);
                        int coverMediaId = cursor.getInt(coverIdIndex);
                        if (memoriesType == 201
                                || memoriesType == 202) {
                            memoriesType = 2001;
                        }
                        return new MemoriesEntry(memoriesId, memoriesName,
                                memoriesType, memoriesSubTitle, count, taken, coverPath, coverMediaId);
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "loadMemoriesEntry query Exception: ", e);
        }
        return null;
    }

    /**
     * Manual create Memories.
     *
     * @param context      the context for the memories
     * @param pathList     the path list for the create
     * @param name         the name for the memories
     * @param range        the date range for the memories
     * @return the number of inserted items
     */
    public static int manualCreateMemories(Context context, ArrayList<Path> pathList,
                                           String name, MemoriesScannerHelper.DateRange range) {
        // Returns 0 for an empty path list or an empty name before anything is written. Otherwise
        // it creates a set of type 9001 with name type 901, no group id and the current time as
        // taken time, then inserts links for the paths. The result is the insert count that
        // MemoriesProviderHelper reports.
        if (pathList == null || pathList.isEmpty()) {
            GLog.w(TAG, "manualCreateMemories, pathList is null or empty!");
            return 0;
        }
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int type = 9001;
        long takenTime = System.currentTimeMillis();
        int nameType = 901;
        int memoriesId = MemoriesProviderHelper.createManualMemories(
                new CreateMemoriesEntry.CreateManualMemoriesEntry.Builder()
                        .setName(name)
                        .setType(type)
                        .setGroupIdStr(null)
                        .setDateRange(range)
                        .setTakenTime(takenTime)
                        .setNameType(nameType)
                        .build());
        // -1 from createManualMemories means no set row was made, so no links are inserted.
        if (memoriesId == -1) {
            GLog.w(TAG, "manualCreateMemories, create memories failed!");
            return 0;
        }
        // The same count is logged and returned.
        int count = MemoriesProviderHelper.insertManualMeta(context, pathList, memoriesId);
        CommonUtils2.logDebug("manualCreateMemories, insertMeta count:", count, TAG);
        return count;
    }

    /**
     * Create memories album.
     *
     * @param context      the context for the memories
     * @param pathList     the path list for the create
     * @param name         the name for the memories
     * @param groupIdStr   the group id for the memories
     * @param range        the date range for the memories
     * @return the created entry, or null on failure
     */
    public static MemoriesEntry albumCreateMemories(Context context, List<Path> pathList,
                                                  String name, String groupIdStr,
                                                  MemoriesScannerHelper.DateRange range) {
        // Without a group id the set is type 9002 with name type 901; with one it is type 9003
        // with a name type from MemoriesNameRules.getFaceRandomNameType. Unlike
        // manualCreateMemories, the name is not checked for emptiness here.
        if (pathList == null || pathList.isEmpty()) {
            GLog.w(TAG, "albumCreateMemories, pathList is null or empty!");
            return null;
        }
        int type;
        int nameType;
        if (TextUtils.isEmpty(groupIdStr)) {
            type = 9002;
            nameType = 901;
        } else {
            type = 9003;
            nameType = MemoriesNameRules.getFaceRandomNameType();
        }
        // The same timestamp goes into the stored set and into the returned entry, so both agree
        // on the taken time.
        long takenTime = System.currentTimeMillis();
        int memoriesId = MemoriesProviderHelper.createManualMemories(
                new CreateMemoriesEntry.CreateManualMemoriesEntry.Builder()
                        .setName(name)
                        .setType(type)
                        .setGroupIdStr(groupIdStr)
                        .setDateRange(range)
                        .setTakenTime(takenTime)
                        .setNameType(nameType)
                        .build());
        if (memoriesId == -1) {
            GLog.w(TAG, "albumCreateMemories, create memories failed!");
            return null;
        }
        int insertCount = MemoriesProviderHelper.insertManualMeta(context, pathList, memoriesId);
        // Zero inserted links gives null even though a set id was returned above.
        if (insertCount == 0) {
            return null;
        }
        // range must be non-null here, since its start and end feed the display name and subtitle;
        // the entry's count is insertCount, not pathList.size().
        String createMemoriesName = MemoriesNameRules.createMemoriesName(context, name, nameType, range.mStart);
        String memoriesSubTitle = MemoriesScannerHelper.getMemoriesSubTitle(context, range.mStart, range.mEnd, type);
        MemoriesEntry memoriesEntry = new MemoriesEntry(memoriesId, createMemoriesName,
                type, memoriesSubTitle, insertCount, takenTime);
        GLog.d(TAG, "albumCreateMemories entry:" + memoriesEntry);
        return memoriesEntry;
    }

    /**
     * Set memories notice status.
     *
     * @param memoriesId The id for the memories.
     * @param enable     Enable memories will be noticed or not.
     */
    public static void setMemoriesNoticeState(int memoriesId, final boolean enable) {
        // The anonymous converter captures enable and writes is_notice as 1 or 0 on the row with
        // this _id; any exception is logged and swallowed.
        try {
            UpdateReq req = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(3)
                    .setWhere("_id = " + memoriesId)
                    .setConvert(new IConvert<Void, ContentValues>() {
                        @Override
                        public ContentValues convert(Void data) {
                            ContentValues values = new ContentValues();
                            values.put("is_notice", enable ? 1 : 0);
                            return values;
                        }
                    })
                    .build();
            req.exec();
        } catch (Exception exception) {
            GLog.w(TAG, exception);
        }
    }

    /**
     * Update memories notice status.
     *
     * @param context the context for the memories
     */
    public static void updateMemoriesNoticeState(Context context) {
        // Scans rows with is_notice = 1, newest taken first, and turns off each one whose taken
        // time lies more than 7 days from now, with one update per row through
        // setMemoriesNoticeState. The order does not change the outcome, since every row is
        // checked.
        Cursor cursor = null;
        try {
            QueryReq createNew = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(3)
                    .setProjection(new String[]{"_id", "taken"})
                    .setWhere("is_notice = 1")
                    .setOrderBy("taken DESC")
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(createNew);
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            int idIndex = cursor.getColumnIndex("_id");
            int takenIndex = cursor.getColumnIndex("taken");
            long currentTime = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                // Example: if the helper reports 10 days, the notice is switched off; exactly 7
                // days stays on, because the test is strictly greater.
                long days = MemoriesScannerHelper.getAbsDaysBetweenTwoDates(cursor.getLong(takenIndex), currentTime);
                // notices older than a week are switched off
                if (days > 7) {
                    setMemoriesNoticeState(cursor.getInt(idIndex), false);
                }
            }
        } catch (Exception exception) {
            GLog.w(TAG, "updateMemoriesNoticeState =" + exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Load All Memories Cover.
     *
     * @param entryList The entry list for the memories.
     */
    public static void loadAllMemoriesCover(List<MemoriesAlbum> entryList) {
        // Fills in cover items for albums that already hold an input entry with a cover path,
        // using a single query instead of one per album. First it maps each cover path to its
        // album and collects the set ids. Then it fetches every is_cover row of those sets without
        // LIMIT and gives each image or video row to the album whose cover path equals the row's
        // column 2.
        Cursor cursor = null;
        if (entryList == null || entryList.isEmpty()) {
            return;
        }
        int invalidMemoriesIdCount = 0;
        List<Integer> memoriesIdList = new ArrayList<Integer>();
        HashMap<String, MemoriesAlbum> checkPathMap = new HashMap<String, MemoriesAlbum>();
        // An entry that throws, for example when its input entry is not a MemoriesAlbumEntry, is
        // counted as invalid and skipped.
        for (int i = 0; i < entryList.size(); i++) {
            try {
                if (entryList.get(i).getInputEntry() != null) {
                    MemoriesAlbum.MemoriesAlbumEntry mediaAlbumEntry =
                            (MemoriesAlbum.MemoriesAlbumEntry) entryList.get(i).getInputEntry();
                    String mCoverPath = mediaAlbumEntry.getCoverPath();
                    if (mCoverPath != null) {
                        memoriesIdList.add(mediaAlbumEntry.getMemoriesId());
                        // Two albums with the same cover path share one key, so only the later
                        // album is matched and receives a cover.
                        checkPathMap.put(mCoverPath, entryList.get(i));
                    }
                }
            } catch (Exception exception) {
                invalidMemoriesIdCount++;
            }
        }
        GLog.d(TAG, 5, "loadAllMemoriesCover warning invalidMemoriesIdCount:"
                + invalidMemoriesIdCount + "  needCount:" + entryList.size());
        // Stops only when every entry threw; entries skipped for a missing input entry or a null
        // cover path do not count here.
        if (invalidMemoriesIdCount >= entryList.size()) {
            return;
        }

        try {
            String idWhere = DatabaseUtils.getWhereIn("set_id", memoriesIdList);
            String[] projection = LocalMediaItem.getProjection();
            String selection = idWhere + " AND is_cover = 1";
            // order starts as null, so the fallback always applies and rows follow the memories
            // order setting.
            String order = null;
            if (TextUtils.isEmpty(order)) {
                order = DatabaseUtils.getOrderClauseMemories(ApiDmManager.getSettingDM().isPositiveOrder());
            }
            long startTime = System.currentTimeMillis();
            // Passing -1, -1 to getRawWhereClause omits LIMIT, so every cover row of the listed
            // sets is returned.
            cursor = DataAccess.getAccess().rawQuery(
                    new RawQueryReq.Builder<Cursor>()
                            .setDaoType(0)
                            .setTableType(20)
                            .setQuerySql(getRawWhereClause(projection, selection, order, -1, -1))
                            .setSqlArgs(null)
                            .setConvert(new CursorConvert())
                            .build());
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.d(TAG, 5, "loadAllMemoriesCover queryTime :" + GLog.getTime(startTime));
            }
            if (cursor == null || cursor.getCount() == 0) {
                GLog.w(TAG, 3, "loadAllMemoriesCover: cursor is null!");
                return;
            }
            int memoriesId;
            int mediaType;
            String outputFile;
            Path itemPath = null;
            LocalMediaItem mediaItem = null;
            MemoriesAlbum memoriesAlbum = null;
            int loadCount = 0;
            while (cursor.moveToNext()) {
                // Columns are read by position, so 0, 2 and 14 depend on the order of
                // LocalMediaItem.getProjection(); column 0 becomes the child id of the item path
                // and column 2 the key into checkPathMap.
                memoriesId = cursor.getInt(0);
                mediaType = cursor.getInt(14);
                outputFile = cursor.getString(2);
                // Media type 1 maps under LocalImage.ITEM_PATH and 3 under LocalVideo.ITEM_PATH;
                // any other value skips the row.
                if (mediaType == 1) {
                    itemPath = LocalImage.ITEM_PATH.getChild(memoriesId);
                } else if (mediaType == 3) {
                    itemPath = LocalVideo.ITEM_PATH.getChild(memoriesId);
                } else {
                    continue;
                }
                // The item is built from the current cursor row before the album match, so rows
                // with no matching album still go through loadOrUpdateItem.
                mediaItem = LocalMediaItem.loadOrUpdateItem(itemPath, cursor);
                memoriesAlbum = checkPathMap.get(outputFile);
                if (memoriesAlbum != null) {
                    loadCount++;
                    // The album gets the item built from this row, and loadCount tallies the
                    // matches for the log below.
                    memoriesAlbum.setCoverItem(mediaItem);
                }
            }
            GLog.d(TAG, 5, "loadAllMemoriesCover moveToNextTime cost:"
                    + GLog.getTime(startTime) + "  loadCount:" + loadCount);
        } catch (Exception exception) {
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(exception), "loadAllMemoriesCover exception");
            GLog.e(TAG, 3, "query Exception: ", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }
}
