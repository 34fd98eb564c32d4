/*
 * Collects the database and content-provider queries behind gallery search: it builds SQL text
 * over the local media, label and face tables, runs it through DataAccess request builders or a
 * ContentResolver, and turns the rows into MediaIdEntry lists, MediaItem objects, comma-separated
 * id strings or ItemInfo recommendations. The label filters combine label rows with screenshot
 * results, either removing screenshots from slide results or merging in media from screenshot
 * buckets. The recommendation readers append provider rows to a caller's list up to a limit, then
 * drop entries whose item id repeats. Every member is static, each query closes its cursor before
 * returning, and most methods log failures and return an empty, zero, null or partial result
 * instead of throwing.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import android.app.SearchableInfo;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ArrayListSizeAppender;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper;
import com.oplus.gallery.business_lib.model.data.base.entry.MediaIdEntry;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.common.dbaccess.convert.MediaItemListConvert;
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.business_lib.model.data.search.item.ItemInfo;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.tracing.helper.SearchTrackHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.ext.StringExtKt;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to encapsulation the opt of search model which need access database.
 */
public class SearchDBHelper {
    public static final String AUTHORITY = "com.oplus.gallery.searchpage.provider.searchsuggestionprovider";

    /**
     * Queried by queryGalleryIdListByKeyword, which passes a keyword or a recommend-filter query
     * string as the single selection argument.
     */
    public static final String SEARCH_SUGGESTION_URI =
            "content://" + AUTHORITY
                    + "/suggestions";
    /**
     * These URIs differ only in the path under the shared authority, for example
     * /recommendcaching/locale and /recommendcaching/sdmount for two separate recommend-cache
     * triggers.
     */
    public static final String SEARCH_WHITELIST_DOWNLOAD_URI = "content://" + AUTHORITY + "/downloadwhitelist";
    public static final String RECOMMEND_CACHE_UPDATE_COMPLETE_URI =
            "content://" + AUTHORITY + "/recommendcacheupdatecomplete";
    public static final String LOCALE_CHANGE_RECOMMEND_UPDATING_URI =
            "content://" + AUTHORITY + "/recommendcaching/locale";
    public static final String SD_MOUNT_RECOMMEND_UPDATING_URI =
            "content://" + AUTHORITY + "/recommendcaching/sdmount";

    /**
     * the Uri for requesting background collect labels.
     */
    public static final String BACKGROUND_COLLECT_URI =
            "content://" + AUTHORITY + "/backgroundcollect";

    /**
     * the Uri for background collect labels complete.
     */
    public static final String BACKGROUND_COLLECT_COMPLETE_URI =
            "content://" + AUTHORITY + "/backgroundcollectcomplete";
    public static final String COUNT = "count";
    public static final String TAG = "SearchDBHelper";
    /**
     * the sql string that used to remove duplicate result.
     */
    public static final String DISTINCT = "DISTINCT";
    /**
     * SQLite expression for the year and month of datetaken; datetaken holds milliseconds, so it
     * is divided by 1000 before the unixepoch modifier and then shifted to local time, giving text
     * shaped as YYYY-MM.
     */
    public static final String STRFTIME_SEARCH_Y_M =
            "strftime('%Y-%m', datetaken / 1000, 'unixepoch', 'localtime')";
    /**
     * query label without filter.
     */
    public static final String DEFAULT_LABEL_DATA_WHERE =
            DatabaseUtils.getDataValidWhere("scan_label") + " AND "
                    + "is_recycled" + " = 0 "
                    + " AND " + "is_manual" + " = 0 ";

    /**
     * Milliseconds per second, used to turn a millisecond cutoff into the seconds stored in
     * date_modified.
     */
    public static final long DIGITAL_THOUSAND = 1000L;
    /**
     * Thirty days in milliseconds: 30 * 24 * 60 * 60 is 2,592,000 as an int, and multiplying by
     * 1000L makes the product long, 2,592,000,000, which is above the int maximum of
     * 2,147,483,647.
     */
    public static final long RECOMMEND_RECENTLY_ADDED_TIME = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Newest first by datetaken, with _id DESC as the tie breaker so rows with equal times keep a
     * stable order across pages.
     */
    public static final String ORDER_CLAUSE_DATE_TAKEN = "datetaken DESC, _id DESC";
    public static final String SPECIAL_KEYWORD_GIF = "gif";
    /**
     * used in app cloner searching.
     */
    public static final String[] singleAppSqlArgs = {
            "external_multi"};
    /**
     * Bind values for the placeholders of getAllMediaItemSql under multi-app support, in SQL text
     * order: the volume excluded by the first SELECT, then the prefix to replace and its
     * replacement in replace(_data, ?, ?), then the volume selected by the UNION ALL branch. The
     * single-app array above holds only the first value, matching the one placeholder of that
     * form.
     */
    public static final String[] multiAppSqlArgs = {
            "external_multi",
            OplusEnvironment.LOCAL_MULTI_APP_PATH,
            OplusEnvironment.SYSTEM_MULTI_APP_PATH,
            "external_multi"};

    /**
     * Adds the value as an extra parenthesised AND term, so a builder ending in WHERE (a) with
     * value media_type = 1 ends in WHERE (a) AND (media_type = 1); a null or empty value leaves
     * the builder untouched, which lets callers pass optional filters.
     */
    public static void appendNonEmptyCondition(String value, StringBuilder sb) {
        if (!TextUtils.isEmpty(value)) {
            LogMessageBuilder.appendAll(sb, " AND ", "(", value, ")");
        }
    }

    /**
     * Merges addList into result, skipping entries whose galleryId is already in result or
     * appeared earlier in addList; for example result ids [1,2] and addList ids [2,3,3] leave
     * result as [1,2,3]. Kept entries are appended in addList order after the existing ones. A
     * null or empty addList is a no-op, while result must not be null because it is iterated.
     */
    public static void addAllMediaIdEntry(List<MediaIdEntry> result, List<MediaIdEntry> addList) {
        if (addList == null || addList.isEmpty()) {
            GLog.d(TAG, "addList is null. no need to add!");
            return;
        }
        // List.contains is linear, so the merge costs about the product of the two list sizes in
        // comparisons.
        List<Integer> resultIdList = new ArrayList<>();
        for (MediaIdEntry entry : result) {
            resultIdList.add(entry.galleryId);
        }
        List<MediaIdEntry> notRepeat = new ArrayList<>();
        for (MediaIdEntry entry : addList) {
            if (!resultIdList.contains(entry.galleryId)) {
                notRepeat.add(entry);
                // Recording each kept id at once also drops duplicates inside addList itself.
                resultIdList.add(entry.galleryId);
            }
        }
        result.addAll(notRepeat);
    }

    /**
     * Loads the media rows matching the source where clause, then the face rows matching the face
     * clause, and returns FaceItems keyed by face _id. Both arguments are raw SQL where text, for
     * example media_id IN (5,9) and scan_face_view._id IN (11,12) as built by
     * queryRecommendPersonFromDB. Any exception is logged and the faces gathered so far are
     * returned.
     */
    public static Map<Long, FaceItem> queryFaceItemMap(String source, String face, boolean isMediaFirst) {
        HashMap<Long, FaceItem> faceMap = new HashMap<>();

        Cursor cursor = null;
        try {
            // Index of the loaded media by media id; below it is used only to test whether each
            // face's media is among the loaded rows.
            Map<Long, MediaItem> mediaItems = new HashMap<>();
            // Orders by datetaken when it is set and positive, otherwise by date_modified times
            // 1000, since date_modified is in seconds and datetaken in milliseconds.
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setWhere(source)
                    .setOrderBy(" CASE "
                            + " WHEN (datetaken IS NOT NULL AND datetaken > 0 ) THEN datetaken ELSE date_modified * 1000 END DESC"
                            + ", local_media._id DESC")
                    .setConvert(new MediaItemListConvert())
                    .build();

            // The converter turns every matching local_media row into a MediaItem before any face
            // is read, so a broad source clause loads many items.
            List<MediaItem> imageItems = (List<MediaItem>) req.exec();
            for (final MediaItem col : imageItems) {
                mediaItems.put((long) col.getMediaId(), col);
            }

            // Face rows come from table type 8 ordered by getOrderClauseFaceItem(isMediaFirst);
            // the results go into a HashMap, so that order affects only the iteration here, not
            // the returned map.
            QueryReq faceReq = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(8)
                    .setProjection(FaceItem.getDetailsProjection())
                    .setWhere(face)
                    .setOrderBy(DatabaseUtils.getOrderClauseFaceItem(isMediaFirst))
                    .setConvert(new CursorConvert())
                    .build();

            cursor = (Cursor) DataAccess.getAccess().query(faceReq);
            // With no face cursor the empty map is returned and the loaded media are discarded.
            if (cursor == null) {
                return faceMap;
            }
            final int faceId = cursor.getColumnIndex("_id");
            final int mediaId = cursor.getColumnIndex("media_id");
            final int mediaType = cursor.getColumnIndex("media_type");
            while (cursor.moveToNext()) {
                // Faces whose media_id is not among the loaded media are skipped and never reach
                // the map.
                MediaItem item = mediaItems.get(cursor.getLong(mediaId));
                if (item == null) {
                    continue;
                }
                // Media type 3 picks the video face path and any other value the image path; the
                // face _id becomes the child path segment, and the current cursor row is handed to
                // loadOrUpdateItem.
                long id = cursor.getLong(faceId);
                // media type 3 is video
                FaceItem faceItem = (FaceItem) LocalMediaItem.loadOrUpdateItem(
                        (cursor.getInt(mediaType) == 3
                                ? SourceConstants.Person.PATH_ITEM_VIDEO
                                : SourceConstants.Person.PATH_ITEM_IMAGE).getChild(id),
                        cursor);
                faceMap.put(id, faceItem);
            }
        } catch (Exception e) {
            GLog.w(TAG, "createFaceImagesMap, fail :", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return faceMap;
    }

    /**
     * Asks the suggestion provider for the keyword and returns the gallery-id-list column of the
     * first row, a comma-separated id string as the callers document. Null is returned when there
     * is no cursor or row, when getColumnIndexOrThrow throws because the column is absent, or when
     * the query fails; exceptions are logged. The keyword may be plain text or a recommend-filter
     * query string from getLocationGalleryIdList or getLabelGalleryIdList.
     */
    public static String queryGalleryIdListByKeyword(Context context, String keyword) {
        String mediaIdList = null;
        Cursor suggestionsCursor = null;
        try {
            Uri uri = Uri.parse(SearchDBHelper.SEARCH_SUGGESTION_URI);
            suggestionsCursor = context.getContentResolver().query(uri, null,
                    SearchSuggestionProviderUtil.KEYWORD,
                    new String[]{keyword}, null);
            // Only the first row is read; any further rows are ignored.
            if (suggestionsCursor != null && suggestionsCursor.moveToFirst()) {
                mediaIdList = suggestionsCursor.getString(
                        suggestionsCursor.getColumnIndexOrThrow(SearchSuggestionProviderUtil.SEARCH_RESULT_GALLERY_ID_LIST));
            }
        } catch (Exception e) {
            GLog.e(TAG, "getMediaIdList: run: query fail.", e);
        } finally {
            IOUtils.closeQuietly(suggestionsCursor);
        }
        return mediaIdList;
    }

    /**
     * Joins the items with commas and no spaces, so ["3","7","9"] gives 3,7,9; null or empty input
     * returns null rather than an empty string, and a null element is appended as the text null.
     */
    public static String convertListToString(Collection<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            sb.append(item);
            sb.append(",");
        }
        // Removes the trailing comma left by the loop; the non-empty check above guarantees there
        // is one.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Finds screenshots by label or by folder: a scan_label row matches when its scene_id is the
     * screenshot label or its _data lies under a screenshot folder on an available storage root,
     * and it also passes DEFAULT_LABEL_DATA_WHERE. Rows are joined to local_media by _data to get
     * the gallery id, media id, media type and date taken. Returns an empty list when nothing
     * matches or the query fails.
     */
    public static List<MediaIdEntry> queryScreenShotsFromMediaLabel(Context context) {
        List<MediaIdEntry> list = new ArrayList<>();

        // query label data.
        StringBuilder whereLabelData = LogMessageBuilder.newLogBuilder("(scene_id = ");
        whereLabelData.append(LabelDictionary.getScreenShotLabelId());
        whereLabelData.append(" OR ");
        // Folder names come from a resource array and are relative to each storage root.
        String[] screenshotfolders = context.getResources()
                .getStringArray(R.array.model_srceenshots_folders);
        String buildPath = null;
        if (screenshotfolders == null) {
            GLog.d(TAG, "getScreenShotsPath, folder is empty!");
        } else {
            // Drops null entries and duplicate folder names so each LIKE pattern is emitted once
            // per root.
            List<String> folderList = new ArrayList<>();
            for (String folder : screenshotfolders) {
                if (folder == null) {
                    continue;
                }
                if (!folderList.contains(folder)) {
                    folderList.add(folder);
                }
            }
            // Each root gets its own patterns because _data holds absolute paths.
            String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
            StringBuffer whereData = new StringBuffer();
            // Emits one LIKE term per folder and root, each followed by OR; folder Shots with
            // roots /r1 and /r2 gives scan_label._data LIKE '/r1/Shots/%' OR scan_label._data LIKE
            // '/r2/Shots/%' OR before trimming.
            for (int i = 0, size = folderList.size(); i < size; i++) {
                for (String root : rootPaths) {
                    whereData.append("scan_label._data LIKE '");
                    whereData.append(root + "/" + folderList.get(i) + "/%");
                    whereData.append("' OR ");
                }
            }
            // Cuts from the last OR to the end, removing the trailing OR after the final term,
            // which is always the last occurrence; with no terms the buffer is empty, lastIndexOf
            // gives -1 and nothing is cut.
            int index = whereData.lastIndexOf("OR");
            if (index != -1) {
                whereData.delete(index, whereData.length());
            }
            buildPath = whereData.toString();
        }

        // The pieces appended here close the parenthesis opened with the scene id test and join
        // the label filter with AND, giving roughly (scene_id = S OR path terms) AND the default
        // label filter.
        StringBuilderHelper.append(whereLabelData, buildPath, ")", " AND ");
        whereLabelData.append(DEFAULT_LABEL_DATA_WHERE);

        // query db.
        StringBuilder query = new StringBuilder();
        // The inner join on _data means a labelled file without a local_media row is not returned.
        query.append("SELECT ");
        query.append("local_media._id, ");
        query.append("media_id, ");
        LogMessageBuilder.appendAll(query, "local_media.media_type, ", "datetaken FROM ",
                "scan_label INNER JOIN local_media ON ", "local_media._data=scan_label._data");
        query.append(" WHERE ").append(whereLabelData);
        RawQueryReq reqLocation = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(query.toString())
                .setSqlArgs(null)
                .build();
        // The raw join runs with table type 20, and try-with-resources closes the cursor on every
        // branch, including the logged empty case.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(reqLocation)) {
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "queryScreenShotsFromMediaLabel, cursor is null!");
            } else {
                int galleryIdIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int typeIndex = cursor.getColumnIndex("media_type");
                while (cursor.moveToNext()) {
                    MediaIdEntry entry = new MediaIdEntry();
                    entry.mediaId = cursor.getInt(mediaIdIndex);
                    entry.galleryId = cursor.getInt(galleryIdIndex);
                    entry.dateTaken = cursor.getLong(dateTakenIndex);
                    entry.mediaType = cursor.getInt(typeIndex);
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryScreenShotsFromMediaLabel Exception:", e);
        }
        return list;
    }

    /**
     * Removes from result every entry whose galleryId appears in entries; matching is by galleryId
     * only, so result ids [1,2,3] with entries ids [2,5] leave [1,3]. Hits are collected first and
     * removed after the loop, since removing while iterating result would throw
     * ConcurrentModificationException; removeAll then receives the very same entry objects.
     * Neither list may be null.
     */
    public static void removeMediaIdEntries(List<MediaIdEntry> result, List<MediaIdEntry> entries) {
        List<Integer> list = new ArrayList<>();
        for (MediaIdEntry e : entries) {
            list.add(e.galleryId);
        }
        List<MediaIdEntry> removeItem = new ArrayList<>();
        for (MediaIdEntry entry : result) {
            if (list.contains(entry.galleryId)) {
                removeItem.add(entry);
            }
        }
        result.removeAll(removeItem);
    }

    /**
     * Builds a SELECT of media_id, _data, mime_type, datetaken and date_modified from local_media
     * for every volume except the one bound to the first placeholder, plus the optional where
     * clause. Under multi-app support a UNION ALL branch adds the rows of that volume with their
     * _data prefix rewritten by replace(_data, ?, ?). The SQL must be run with
     * getAllMediaItemSqlArgs so the bound values match the placeholders, one or four.
     */
    public static String getAllMediaItemSql(String whereClause, String orderClause) {
        StringBuilder localMedia = CommonMathUtils.buildStringBuilder(
                " SELECT "
                , "media_id"
                , ","
                , "_data"
                , ",");

        LogMessageBuilder.appendAll(localMedia, "mime_type", ",", "datetaken", ",");

        LogMessageBuilder.appendAll(localMedia, "date_modified", " FROM ", "local_media", " WHERE ");
        LogMessageBuilder.appendAll(localMedia, "(", "volume_name", " != ", "?");
        localMedia.append(")");
        // The caller's filter is added to each branch separately, because in SQL a WHERE belongs
        // only to the SELECT it follows, not to the whole union.
        appendNonEmptyCondition(whereClause, localMedia);
        if (FeatureUtils.isSupportMultiApp()) {
            LogMessageBuilder.appendAll(localMedia, " UNION ALL ", " SELECT ", "media_id", ",");
            LogMessageBuilder.appendAll(localMedia, " replace ", "(", "_data", ",");
            LogMessageBuilder.appendAll(localMedia, "?", ",", "?", ")");
            LogMessageBuilder.appendAll(localMedia, " AS ", "_data", ",", "mime_type");
            LogMessageBuilder.appendAll(localMedia, ",", "datetaken", ",", "date_modified");

            LogMessageBuilder.appendAll(localMedia, " FROM ", "local_media", " WHERE ", "(");
            LogMessageBuilder.appendAll(localMedia, "volume_name", " = ", "?", ")");
            appendNonEmptyCondition(whereClause, localMedia);
        }

        // With an order clause the union is wrapped as a subquery aliased result so ORDER BY sorts
        // the combined rows, and media_id is exposed as _id, for example SELECT media_id AS _id,
        // ... FROM (union) AS result ORDER BY datetaken DESC. Without one, rows come back in no
        // set order and keep the media_id name.
        if (!TextUtils.isEmpty(orderClause)) {
            StringBuilder localMediaOrder = CommonMathUtils.buildStringBuilder(
                    " SELECT "
                    , "media_id"
                    , " AS "
                    , "_id"
                    , ",");

            LogMessageBuilder.appendAll(localMediaOrder, "_data", ",", "mime_type", ",");
            LogMessageBuilder.appendAll(localMediaOrder, "datetaken", ",", "date_modified", " FROM ");

            localMediaOrder.append("(").append(localMedia).append(")").append(" AS ");

            StringBuilderHelper.append(localMediaOrder, "result", " ORDER BY ", orderClause);
            localMedia = localMediaOrder;
        }
        return localMedia.toString();
    }

    /**
     * Picks the argument array with the same FeatureUtils.isSupportMultiApp() test as
     * getAllMediaItemSql, so both must see the same answer; the shared static array itself is
     * returned.
     */
    public static String[] getAllMediaItemSqlArgs() {
        if (!FeatureUtils.isSupportMultiApp()) {
            return singleAppSqlArgs;
        } else {
            return multiAppSqlArgs;
        }
    }

    /**
     * Keeps rows that match getHasNoCShotWhere or whose local_media._id is in
     * getCShotBestPicWhereClauseById, with the id qualified by table name so the clause also works
     * in joined queries.
     */
    public static String getCShotCoverAndFilterHeifWhere() {
        StringBuilder where = LogMessageBuilder.newLogBuilder("(");
        where.append(DatabaseUtils.getHasNoCShotWhere())
                .append(" OR local_media._id")
                .append(" IN ")
                .append("(")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))");
        return where.toString();
    }

    /**
     * @param context  application context
     * @param ids_list medias id in above date interval which is expected to
     *                 category album
     * @return map of media id to file path, or null if the query returned no cursor.
     */
    public static Map<Long, String> getCoverDataFromMediaId(Context context, String ids_list) {
        // The ids are written into the SQL as _id IN (ids_list), so ids_list must be a
        // comma-separated list of numbers such as 12,15,40; the query runs against MediaStore
        // files on the external volume, so these are MediaStore ids.
        StringBuilder whereClause = CommonMathUtils.buildStringBuilder(
                "_id"
                , " IN "
                , "("
                , ids_list
                , ")");

        Map<Long, String> cursor_set = new HashMap<>();
        String[] cloumns = new String[]{
                "_data",
                "_id"
        };
        String orderBy = ORDER_CLAUSE_DATE_TAKEN;
        Cursor mediaCursor = null;
        try {
            // The external Files content URI covers every file type on that volume, not only
            // images and videos.
            mediaCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), cloumns,
                    whereClause.toString(),
                    null, orderBy);
            // A missing cursor returns null, while an exception is logged and the possibly partial
            // map is returned.
            if (mediaCursor == null) {
                GLog.e(TAG, "getCoverDataFromMediaId, mediaCursor is null");
                return null;
            }
            int dataIndex = mediaCursor.getColumnIndex("_data");
            int idIndex = mediaCursor.getColumnIndex("_id");
            while (mediaCursor.moveToNext()) {
                // A repeated id overwrites its earlier path, and the HashMap does not keep the
                // datetaken order asked for.
                cursor_set.put(mediaCursor.getLong(idIndex), mediaCursor.getString(dataIndex));
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, " getCoverDataFromMediaId, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(mediaCursor);
        }
        return cursor_set;

    }

    /**
     * Returns a new array on each call, so callers may change it without affecting other callers.
     */
    public static String[] getGeoMediaIdProjections() {
        return new String[]{
                "_id",
                "media_id",
                "_data",
                "media_type",
                "datetaken",
                "latitude",
                "longitude",
                "gps_key"
        };

    }

    /**
     * Query the gallery ids of a location category.
     *
     * @param context       the context.
     * @param locCategoryId category id from RECOMMEND_LOCATION_V2.
     * @return the id list, with all ids separated by comma.
     */
    public static String getLocationGalleryIdList(Context context, String locCategoryId) {
        // Builds a query string of the form location filter ? input = encoded id & location type =
        // 4 and passes it to queryGalleryIdListByKeyword as the keyword; Uri.encode keeps
        // characters such as & or = inside the id from splitting the parameters.
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LOCATION).append("?")
                .append(SearchSuggestionProviderUtil.QUERY_INPUT).append("=")
                .append(Uri.encode(locCategoryId)).append("&")
                .append(SearchSuggestionProviderUtil.QUERY_LOCATIONTYPE).append("=")
                .append(4);
        return queryGalleryIdListByKeyword(context, uriBuilder.toString());
    }

    /**
     * Query the gallery ids of a label category.
     *
     * @param context the context.
     * @param labelId category id from RECOMMEND_LABEL.
     * @param sceneId scene id of the label.
     * @return the id list, with all ids separated by comma.
     */
    public static String getLabelGalleryIdList(Context context, String labelId, int sceneId) {
        // Same pattern for labels: the label id is encoded, so Cat food becomes Cat%20food, and
        // the scene id is appended as a plain int.
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FILTER_LABEL).append("?")
                .append(SearchSuggestionProviderUtil.QUERY_INPUT).append("=")
                .append(Uri.encode(labelId)).append("&")
                .append(SearchSuggestionProviderUtil.QUERY_LABEL_ID).append("=").append(sceneId);
        return queryGalleryIdListByKeyword(context, uriBuilder.toString());
    }

    /**
     * Returns the label names of the file at the given path, or null if it has no labels.
     */
    @Nullable
    public static List<String> getLabelNameByPathFromDB(@NonNull final String currPath) {
        // An empty scene id list also maps to null, but a non-null result can still be empty when
        // none of the scene ids has a name.
        List<Integer> sceneIds = querySceneIdsByFilePath(currPath);
        if (sceneIds == null || sceneIds.isEmpty()) {
            return null;
        }
        return getLabelNameBySceneIdList(sceneIds);
    }

    /**
     * Maps each scene id to the first of its names in LabelDictionary and skips ids with none, so
     * ids [4,99] where only 4 has names [beach, sea] give [beach]; two ids can yield the same
     * name, which is then kept twice.
     */
    public static List<String> getLabelNameBySceneIdList(List<Integer> sceneIds) {
        List<String> labelNames = new ArrayList<>();
        for (Integer sceneId : sceneIds) {
            List<String> labels = LabelDictionary.getLabelNames(sceneId);
            if (labels == null || labels.isEmpty()) {
                continue;
            }
            labelNames.add(labels.get(0));
        }
        return labelNames;
    }

    /**
     * Delegates with isMultiDate false, trying the image path before the video path.
     */
    public static MediaItem getMediaItemFromGalleryId(long galleryId) {
        return SearchDBHelper.getMediaItemFromGalleryId(galleryId, false);
    }

    /**
     * Same selection as getCShotCoverAndFilterHeifWhere but with an unqualified _id for
     * single-table queries, plus gps_key > 0 to keep only media that have a location key.
     */
    public static String getMediaProviderQueryWhereClauseWithLocation() {
        StringBuilder where = LogMessageBuilder.newLogBuilder("(");
        where.append(DatabaseUtils.getHasNoCShotWhere())
                .append(" OR _id")
                .append(" IN ")
                .append("(")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))");
        return CommonMathUtils.appendAndToString(where, " AND ", "gps_key > 0 ");
    }

    /**
     * Fills the given cursor with the media id, data and date taken of the recently added items.
     *
     * @param context      the context.
     * @param matrixCursor the cursor that receives the rows.
     */
    public static void getMediaItemListByRecentlyAdded(Context context, MatrixCursor matrixCursor) {
        Cursor cursor = null;
        try {
            // Rows are added to matrixCursor by position, so its columns must be in this order:
            // media id, data, date taken.
            String[] projection = new String[]{
                    "media_id",
                    "_data",
                    "datetaken",
            };
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(projection)
                    .setWhere(getRecentlyAddedWhereClause(context))
                    .setOrderBy("date_modified DESC")
                    .setConvert(new CursorConvert())
                    .build();

            // Newest modification first; the filter reads the clock when built, so its rows can
            // differ from those counted by a separate queryMediaCountByRecentlyAdded call.
            cursor = (Cursor) DataAccess.getAccess().query(req);
            // An empty result leaves matrixCursor unchanged and does not rewind it.
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "getMediaItemListByRecentlyAdded, cursor is null!");
                return;
            }
            int dateTakenIndex = cursor.getColumnIndex("datetaken");
            int mediaIdIndex = cursor.getColumnIndex("media_id");
            int dataIndex = cursor.getColumnIndex("_data");
            while (cursor.moveToNext()) {
                long dateTaken = cursor.getLong(dateTakenIndex);
                String data = cursor.getString(dataIndex);
                Object[] row = new Object[]{cursor.getInt(mediaIdIndex), data, dateTaken};
                matrixCursor.addRow(row);
            }
            // Rewinds to before the first row so the caller can read from the start with
            // moveToNext.
            matrixCursor.moveToPosition(-1);
        } catch (Exception e) {
            GLog.e(TAG, "getMediaItemListByRecentlyAdded Exception:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns one page of local_media items whose idColumn is in the comma-separated ids_list,
     * newest datetaken first, built as LocalImage or LocalVideo items. The limit text is offset
     * then page size in SQLite form, so offset 40 and pageSize 20 give rows 41 to 60. A null
     * ids_list returns null; a missing cursor returns an empty list, and an exception leaves the
     * list built so far.
     */
    public static ArrayList<MediaItem> getMediaItemListFromIdList(final String idColumn, final String ids_list,
                                                                  final int offset, final int pageSize) {
        if (ids_list == null) {
            return null;
        }
        long queryStartTime = System.currentTimeMillis();
        ArrayList<MediaItem> mResult = new ArrayList<>();
        StringBuilder whereClause = CommonMathUtils.buildStringBuilder(
                idColumn
                , " IN "
                , "("
                , ids_list
                , ")");
        Cursor localMediaCursor = null;
        try {
            // Both image and video rows are fetched together; the media_type column chooses the
            // item path below.
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(LocalMediaItem.getProjection())
                    .setLimit(offset + "," + pageSize)
                    .setWhere(whereClause.toString())
                    .setOrderBy(ORDER_CLAUSE_DATE_TAKEN)
                    .setConvert(new CursorConvert())
                    .build();

            localMediaCursor = (Cursor) DataAccess.getAccess().query(req);
            if (localMediaCursor == null) {
                GLog.d(TAG, "getMediaItemListFromMediaIdList, mediaCursor is null");
                return mResult;
            }
            int mediaTypeIndex = localMediaCursor.getColumnIndex("media_type");
            int galleryIdIndex = localMediaCursor.getColumnIndex("_id");
            while (localMediaCursor.moveToNext()) {
                int mediaType = localMediaCursor.getInt(mediaTypeIndex);
                int galleryId = localMediaCursor.getInt(galleryIdIndex);
                // Rows whose media type is neither 1 nor 3 leave item null and are skipped.
                LocalMediaItem item = null;
                // media type 1 is image, 3 is video
                if (mediaType == 1) {
                    item = LocalMediaItem.loadOrUpdateItem(LocalImage.ITEM_PATH.getChild(galleryId),
                            localMediaCursor);
                } else if (mediaType == 3) {
                    item = LocalMediaItem.loadOrUpdateItem(LocalVideo.ITEM_PATH.getChild(galleryId),
                            localMediaCursor);
                }
                if (item != null) {
                    mResult.add(item);
                }
            }
        } catch (final Throwable throwable) {
            // Failures are reported to SearchTrackHelper with the full stack trace as well as
            // logged.
            SearchTrackHelper.trackOtherQueryException(Log.getStackTraceString(throwable), "getMediaItemListFromMediaIdList, Throwable");
            GLog.e(TAG, "getMediaItemListFromMediaIdList, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(localMediaCursor);
        }
        // The elapsed time is logged after a caught exception too, but not on the early return for
        // a missing cursor.
        long queryEndTime = System.currentTimeMillis();
        GLog.i(TAG,
                LogMessageBuilder.newLogBuilder("getMediaItemListFromMediaIdList, cost time is ")
                        .append(queryEndTime - queryStartTime)
                        .toString());
        return mResult;
    }

    /**
     * Number of the recently added items (the same rows as getMediaItemListByRecentlyAdded); 0 when
     * the query fails.
     */
    public static int queryMediaCountByRecentlyAdded(Context context) {
        Cursor cursor = null;
        try {
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"media_id"})
                    .setWhere(getRecentlyAddedWhereClause(context))
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(req);
            // The count is the cursor's row count rather than a SQL COUNT, so every matching row
            // is part of the result set.
            return (cursor == null) ? 0 : cursor.getCount();
        } catch (Exception e) {
            GLog.e(TAG, "queryMediaCountByRecentlyAdded Exception:", e);
            return 0;
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Builds the recently-added filter: the picture selection from getHasNoCShotWhere or the
     * best-pic ids, only media types 1 and 3, and date_modified within the last 30 days. The
     * cutoff is in seconds: at currentTimeMillis 1,000,000,000,000 it is (1,000,000,000,000 -
     * 2,592,000,000) / 1000 = 997,408,000.
     */
    public static String getRecentlyAddedWhereClause(Context context) {
        StringBuffer where = new StringBuffer();

        where.append("(").append(DatabaseUtils.getHasNoCShotWhere())
                .append(" OR _id IN (")
                .append(DatabaseUtils.getCShotBestPicWhereClauseById())
                .append("))");

        where.append(" AND media_type IN (1, 3)");
        long currentTime = System.currentTimeMillis();
        where.append(" AND ")
                .append("date_modified >= " + ((currentTime - RECOMMEND_RECENTLY_ADDED_TIME) / DIGITAL_THOUSAND));
        return where.toString();
    }

    /**
     * Query the absolute file path of the media that the uri points to.
     *
     * @param file uri whose id is the media id
     * @return the file path, or null if not found
     */
    public static String queryAbsoluteFilePath(Uri file) {
        if (file == null) {
            return null;
        }
        Cursor cursor = null;
        String path = null;
        try {
            // ContentUris.parseId reads the last path segment; a non-numeric segment throws, which
            // is caught and logged and gives a null path.
            long id = ContentUris.parseId(file);
            String[] cloumns = new String[]{
                    "_data"
            };
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(cloumns)
                    .setWhere("media_id =  ? ")
                    .setWhereArgs(new String[]{String.valueOf(id)})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) req.exec();
            if (cursor != null && cursor.moveToNext()) {
                // When several local_media rows share the media id, only the first row's _data is
                // used.
                path = cursor.getString(0); // only the first
            }
        } catch (Exception exception) {
            GLog.e(TAG, "[queryAbsoluteFilePath] error:" + exception.getMessage());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * 根据传入的ID查出数量.
     *
     * @param idList gallery id使用逗号拼接到一起
     * @return 符合条件的id数量
     */
    public static int queryCountFromGalleryIdList(String idList, int type) {
        int count = 0;
        String[] projection = new String[]{
                "count(_id)"
        };
        // Builds _id IN (idList) AND media_type = type, so idList 3,8,12 with type 1 gives _id IN
        // (3,8,12) AND media_type = 1; with one media type in the filter, grouping by media_type
        // yields at most one row, whose count(_id) is the answer. No match gives no rows and the
        // count stays 0, as does an error.
        StringBuilder whereClause = CommonMathUtils.buildStringBuilder(
                "_id IN ("
                , idList
                , ")"
                , " AND "
                , "media_type");
        String where = ArrayListSizeAppender.appendIntToString(whereClause, " = ", type).toString();
        QueryReq req = AiUnitUtils.buildCursorQueryReq(
                ListAppender.createQueryBuilder(0, 0)
                        .setProjection(projection)
                        .setGroupBy("media_type")
                        .setWhere(where));

        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(req)) {
            if (cursor != null && cursor.getCount() > 0) {
                int indexOfType = cursor.getColumnIndex("count(_id)");
                if (cursor.moveToNext()) {
                    count = cursor.getInt(indexOfType);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryCountFromIdList Exception:", e);
        }
        return count;
    }

    /**
     * Returns the label's entries with two screenshot adjustments: for the slide label, entries
     * also found by queryScreenShotsFromMediaLabel are removed; for the screenshot label, media in
     * screenshot buckets are merged in, skipping gallery ids already present. Null is returned
     * when the label query finds nothing, even if screenshot buckets hold media.
     */
    public static List<MediaIdEntry> queryFilterMediaIdEntryByLabel(Context context, int sceneId) {
        List<MediaIdEntry> resultIdList = queryMediaIdEntryByLabel(sceneId);
        if (resultIdList == null || resultIdList.isEmpty()) {
            return null;
        }

        // Removal matches by gallery id, so a slide-labelled file that is also a screenshot by
        // label or folder is dropped.
        if (sceneId == LabelDictionary.getSlideLabelId()) {
            // 如果需要查询slide，那么需要去除其中的snapshot.
            List<MediaIdEntry> screenShotList = queryScreenShotsFromMediaLabel(context);
            removeMediaIdEntries(resultIdList, screenShotList);
        }

        // Merged bucket entries are appended after the label entries, so the list is not re-sorted
        // by date.
        if (sceneId == LabelDictionary.getScreenShotLabelId()) {
            // 如果需要查询screenshot，那么也需要把存储在截图文件夹的非标签截图加入到截图列表
            List<MediaIdEntry> scanList = queryScreenShotsFromMediaDB();
            addAllMediaIdEntry(resultIdList, scanList);

        }
        return resultIdList;
    }

    /**
     * Scans the ids once to note whether the slide and screenshot labels are requested, then runs
     * a single combined query. Screenshots are removed only when slide is requested without
     * screenshot; whenever screenshot is requested, bucket screenshots are merged in. Null or
     * empty ids, or an empty query result, return null.
     */
    public static List<MediaIdEntry> queryFilterMediaIdEntryByLabels(Context context, Integer[] sceneIds) {
        if (sceneIds == null || sceneIds.length == 0) {
            return null;
        }
        int slideType = LabelDictionary.getSlideLabelId();
        int screenShotType = LabelDictionary.getScreenShotLabelId();
        boolean screenshot = false;
        boolean slide = false;
        for (int sceneId : sceneIds) {
            if (sceneId == slideType) {
                slide = true;
            } else if (sceneId == screenShotType) {
                screenshot = true;
            }
        }
        // All requested labels are fetched in one joined query rather than one query per label.
        List<MediaIdEntry> resultIdList = queryMediaIdByLabels(sceneIds);
        if (resultIdList == null || resultIdList.isEmpty()) {
            return null;
        }

        if (slide && !screenshot) {
            // 如果需要查询slide，那么需要去除其中的snapshot.
            List<MediaIdEntry> screenShotList = queryScreenShotsFromMediaLabel(context);
            removeMediaIdEntries(resultIdList, screenShotList);
        }

        if (screenshot) {
            // 如果需要查询screenshot，那么也需要把存储在截图文件夹的非标签截图加入到截图列表
            List<MediaIdEntry> scanList = queryScreenShotsFromMediaDB();
            addAllMediaIdEntry(resultIdList, scanList);
        }
        return resultIdList;
    }

    /**
     * Returns the scene_id of each label row matching any given scene id and the default label
     * filter, one entry per row, so an id repeats once per matching row; any error leaves the list
     * built so far.
     */
    public static List<Integer> queryLabelIdByLabels(Integer[] sceneIds) {
        List<Integer> labelIdList = new ArrayList<>();
        String[] projection = {
                "scene_id"
        };
        StringBuilder whereBuilder = new StringBuilder();
        for (int i = 0; i < sceneIds.length; i++) {
            StringBuilder labelSeneBuilder = LogMessageBuilder.newLogBuilder("scene_id=");
            labelSeneBuilder.append(sceneIds[i]);
            whereBuilder.append(labelSeneBuilder.toString());
            if (i < sceneIds.length - 1) {
                whereBuilder.append(" OR ");
            }
        }
        // the where clause is wrapped in parentheses by the query, giving "(ids) AND (default)"
        StringBuilder labelBuilder = LogMessageBuilder.newLogBuilder(") AND (");
        labelBuilder.append(DEFAULT_LABEL_DATA_WHERE);
        whereBuilder.append(labelBuilder.toString());
        QueryReq req = AiUnitUtils.buildCursorQueryReq(
                ListAppender.createQueryBuilder(0, 10)
                        .setProjection(projection)
                        .setWhere(whereBuilder.toString()));

        // Column 0 is read by position, which is scene_id as the only projected column.
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(req)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    labelIdList.add(cursor.getInt(0));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryLabelIdByLabels Exception:", e);
        }

        return labelIdList;
    }

    /**
     * Returns distinct rows for files whose scan_label row has any of the scene ids and passes
     * DEFAULT_LABEL_DATA_WHERE, joined to local_media by _data. One id gives scene_id = S AND the
     * default filter; several give (scene_id=A OR scene_id=B) AND the default filter, where the
     * parentheses keep the ORs from mixing with the AND terms. sceneIds must not be null;
     * queryFilterMediaIdEntryByLabels checks for an empty array first.
     */
    public static List<MediaIdEntry> queryMediaIdByLabels(Integer[] sceneIds) {
        String labelWhere;
        if (sceneIds.length == 1) {
            StringBuilder labelBuilder = LogMessageBuilder.newLogBuilder("scene_id = ");
            labelBuilder.append(sceneIds[0]).append(" AND ").append(DEFAULT_LABEL_DATA_WHERE);
            labelWhere = labelBuilder.toString();
        } else {
            StringBuilder whereBuilder = LogMessageBuilder.newLogBuilder("(");
            for (int i = 0; i < sceneIds.length; i++) {
                StringBuilder labelSeneBuilder = LogMessageBuilder.newLogBuilder("scene_id=");
                labelSeneBuilder.append(sceneIds[i]);
                whereBuilder.append(labelSeneBuilder.toString());
                if (i < sceneIds.length - 1) {
                    whereBuilder.append(" OR ");
                }
            }
            StringBuilder labelBuilder = LogMessageBuilder.newLogBuilder(") AND ");
            labelBuilder.append(DEFAULT_LABEL_DATA_WHERE);
            whereBuilder.append(labelBuilder.toString());
            labelWhere = whereBuilder.toString();
        }

        List<MediaIdEntry> resultIdList = new ArrayList<>();
        // DISTINCT drops rows repeated when a file carries several of the requested labels; it
        // compares the whole selected row, so rows that differ in any column are both kept.
        StringBuilder queryBuilder = CommonMathUtils.buildStringBuilder(
                "SELECT "
                , "DISTINCT media_id, "
                , "local_media._id, "
                , "local_media.media_type, "
                , "datetaken FROM ");
        queryBuilder.append("scan_label INNER JOIN local_media ON ")
                .append("local_media._data=scan_label._data")
                .append(" WHERE ").append(labelWhere);
        RawQueryReq reqLocation = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(queryBuilder.toString())
                .setSqlArgs(null)
                .build();

        long start = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(reqLocation)) {
            GLog.d(TAG, "queryMediaIdByLabels, query cost time:" + GLog.getTime(start));

            if (cursor != null && cursor.getCount() > 0) {
                int labelIdIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int typeIndex = cursor.getColumnIndex("media_type");

                while (cursor.moveToNext()) {
                    MediaIdEntry entry = new MediaIdEntry();
                    // Column _id here is local_media._id and is stored as the gallery id.
                    entry.galleryId = cursor.getInt(labelIdIndex);
                    entry.mediaId = cursor.getInt(mediaIdIndex);
                    entry.dateTaken = cursor.getLong(dateTakenIndex);
                    entry.mediaType = cursor.getInt(typeIndex);
                    resultIdList.add(entry);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryMediaIdByLabels Exception:", e);
        }
        return resultIdList;
    }

    /**
     * Single-label form of queryMediaIdByLabels without DISTINCT and reading media_type from
     * scan_label rather than local_media, so a file with several rows for the label appears once
     * per row. Returns an empty list when nothing matches or the query fails, and logs the full
     * SQL at debug level.
     */
    public static List<MediaIdEntry> queryMediaIdEntryByLabel(int sceneId) {
        List<MediaIdEntry> resultIdList = new ArrayList<>();
        StringBuilder whereBuilder = LogMessageBuilder.newLogBuilderWithInt("scene_id = ", sceneId, " AND ");
        whereBuilder.append(DEFAULT_LABEL_DATA_WHERE);
        String labelWhere = whereBuilder.toString();

        StringBuilder queryBuilder = CommonMathUtils.buildStringBuilder(
                "SELECT "
                , "local_media"
                , "."
                , "_id"
                , ", ");

        LogMessageBuilder.appendAll(queryBuilder, "media_id, "
                , "datetaken, "
                , "scan_label.media_type FROM "
                , "scan_label INNER JOIN local_media ON ");
        queryBuilder.append("local_media._data=scan_label._data");
        queryBuilder.append(" WHERE ");
        queryBuilder.append(labelWhere);
        RawQueryReq reqLocation = new RawQueryReq.Builder()
                .setDaoType(0)
                .setTableType(20)
                .setConvert(new CursorConvert())
                .setQuerySql(queryBuilder.toString())
                .setSqlArgs(null)
                .build();
        GLog.d(TAG, "queryMediaIdEntryByLabel whereClause:" + queryBuilder.toString());

        long start = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().rawQuery(reqLocation)) {
            GLog.d(TAG, "queryMediaIdEntryByLabel, query cost time:" + GLog.getTime(start));
            if (cursor == null || cursor.getCount() == 0) {
                GLog.d(TAG, "queryMediaIdEntryByLabel, cursor is null!");
            } else {
                int labelIdIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int typeIndex = cursor.getColumnIndex("media_type");

                while (cursor.moveToNext()) {

                    MediaIdEntry entry = new MediaIdEntry();
                    entry.galleryId = cursor.getInt(labelIdIndex);
                    entry.mediaId = cursor.getInt(mediaIdIndex);
                    entry.dateTaken = cursor.getLong(dateTakenIndex);
                    entry.mediaType = cursor.getInt(typeIndex);
                    resultIdList.add(entry);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryMediaIdEntryByLabel Exception:", e);
        }
        return resultIdList;
    }

    /**
     * Reads the cache flag column from the first row of the recommend-cache suggestion query and
     * returns true only when it equals RECOMMEND_HAS_CACHE; a missing cursor, no row or any caught
     * error gives false.
     */
    public static boolean queryRecommendCache(Context context, SearchableInfo searchableInfo) {
        boolean res = false;
        Cursor cursor = null;
        try {
            cursor = SearchCommonUtils.getSuggestions(context, searchableInfo,
                    SearchSuggestionProviderUtil.QUERY_RECOMMEND_CACHE);
            if (cursor == null || !cursor.moveToFirst()) {
                return res;
            }
            int colIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNCACHE);
            int resValue = cursor.getInt(colIndex);
            res = (resValue == SearchSuggestionProviderUtil.RECOMMEND_HAS_CACHE);
        } catch (Throwable throwable) {
            GLog.e(TAG, "-getSearchRecommendCache, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return res;
    }

    /**
     * Appends recommendations to itemInfoList in a fixed order: at most one year row, at most one
     * month row, then every festival row, each from its own provider query carrying needLoop as
     * the force flag. Each query has its own try block, so one failing still lets the others run.
     * Finally entries whose mItemId repeats an earlier entry are recorded in removeIndexMap and
     * removed from the list.
     */
    public static void queryRecommendDateFromDB(Context context, SearchableInfo searchableInfo,
                                                List<ItemInfo> itemInfoList,
                                                Map<Integer, ItemInfo> removeIndexMap, boolean needLoop) {
        //query years
        Cursor cursor = null;
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_YEAR).append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);

            cursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            // moveToNext on a fresh cursor moves to the first row, and only that row is read, so
            // the year query and the month query below each add at most one item.
            if (cursor != null && cursor.moveToNext()) {
                int yearNameColumnIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int coverIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int galleryIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                String yearName = cursor.getString(yearNameColumnIndex);
                int coverId = cursor.getInt(coverIdIndex);
                int galleryId = cursor.getInt(galleryIdIndex);
                ItemInfo info = new ItemInfo();
                info.mItemId = coverId;
                info.mName = yearName;
                info.mGalleryId = galleryId;
                itemInfoList.add(info);
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "-getRecommendYearsFromDB, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        Cursor monthCursor = null;
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_MONTH)
                    .append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);
            monthCursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            if (monthCursor != null && monthCursor.moveToNext()) {
                int monthNameColumnIndex = monthCursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int coverIdIndex = monthCursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int galleryIdIndex = monthCursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                String monthName = monthCursor.getString(monthNameColumnIndex);
                int coverId = monthCursor.getInt(coverIdIndex);
                int galleryId = monthCursor.getInt(galleryIdIndex);
                ItemInfo info = new ItemInfo();
                info.mItemId = coverId;
                info.mGalleryId = galleryId;
                info.mName = monthName;
                itemInfoList.add(info);
                GLog.d(TAG, "-getRecommendMonthsFromDB, month date is " + monthName + ", coverId is " + coverId);
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "-getRecommendMonthsFromDB, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(monthCursor);
        }

        Cursor festivalCursor = null;
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_FESTIVAL)
                    .append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);
            festivalCursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            // Unlike year and month, every festival row is read.
            if (festivalCursor != null && festivalCursor.getCount() > 0) {
                int festivalColumnIndex = festivalCursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int coverIdIndex = festivalCursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int coverGalleryIdIndex = festivalCursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                while (festivalCursor.moveToNext()) {
                    final String festivalName = festivalCursor.getString(festivalColumnIndex);
                    final int coverId = festivalCursor.getInt(coverIdIndex);
                    final int coverGalleryId = festivalCursor.getInt(coverGalleryIdIndex);
                    ItemInfo info = new ItemInfo();
                    info.mName = festivalName;
                    info.mItemId = coverId;
                    info.mGalleryId = coverGalleryId;
                    itemInfoList.add(info);
                }
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "-getRecommendFestivalFromDB, Throwable is " + throwable);
        } finally {
            IOUtils.closeQuietly(festivalCursor);
        }

        // Later repeats of an item id are recorded under their index, so ids [5,7,5] put index 2
        // into removeIndexMap. Removal waits until the scan ends so the stored indices refer to
        // the list before any removal; the map may also hold entries the caller put in earlier,
        // and each value in it is passed to remove.
        List<Long> existCoverIdList = new ArrayList<>();
        for (int i = 0, size = itemInfoList.size(); i < size; i++) {
            ItemInfo itemInfo = itemInfoList.get(i);
            if (existCoverIdList.contains(itemInfo.mItemId)) {
                removeIndexMap.put(i, itemInfo);
            } else {
                existCoverIdList.add(itemInfo.mItemId);
            }
        }

        for (Map.Entry<Integer, ItemInfo> entry : removeIndexMap.entrySet()) {
            itemInfoList.remove(entry.getValue());
        }
    }

    /**
     * Appends label recommendations carrying name, id, cover gallery id, scene id and count until
     * itemInfoList holds sumRecommend items, counting items already in it. The repeat-id pass of
     * queryRecommendDateFromDB then runs over the whole list, earlier entries included, but only
     * when the cursor had rows.
     */
    public static void queryRecommendLabelFromDB(Context context,
                                                 SearchableInfo searchableInfo,
                                                 List<ItemInfo> itemInfoList,
                                                 Map<Integer, ItemInfo> removeIndexMap,
                                                 boolean needLoop, int sumRecommend) {
        Cursor cursor = null;
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_LABEL)
                    .append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);
            cursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            if (cursor != null && cursor.getCount() > 0) {
                int sceneIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_SCENE_ID);
                int countIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_COUNT);
                int labelNameColumnIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int labelIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int coverIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                // The limit counts the whole list, so sumRecommend 8 with 6 existing entries adds
                // at most 2, and a full list adds nothing.
                while (cursor.moveToNext() && itemInfoList.size() < sumRecommend) {
                    final String label = cursor.getString(labelNameColumnIndex);
                    final long coverId = cursor.getLong(labelIdIndex);
                    final long coverGalleryId = cursor.getLong(coverIdIndex);
                    final int sceneId = cursor.getInt(sceneIdIndex);
                    final int count = cursor.getInt(countIndex);
                    ItemInfo info = new ItemInfo();
                    info.mName = label;
                    info.mItemId = coverId;
                    info.mGalleryId = coverGalleryId;
                    info.mSceneId = sceneId;
                    info.mCount = count;
                    itemInfoList.add(info);
                }
                // Repeats are dropped after the limit is reached, so the list can end below
                // sumRecommend.
                List<Long> existCoverIdList = new ArrayList<>();
                for (int i = 0, size = itemInfoList.size(); i < size; i++) {
                    ItemInfo itemInfo = itemInfoList.get(i);
                    if (existCoverIdList.contains(itemInfo.mItemId)) {
                        removeIndexMap.put(i, itemInfo);
                    } else {
                        existCoverIdList.add(itemInfo.mItemId);
                    }
                }

                for (Map.Entry<Integer, ItemInfo> entry : removeIndexMap.entrySet()) {
                    itemInfoList.remove(entry.getValue());
                }
            }
        } catch (Throwable throwable) {
            GLog.w(TAG, "-getLabelRecommendInfoFromDB, Throwable is " + throwable.toString());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Appends location recommendations until the list holds sumRecommend items, skipping rows with
     * an empty address and turning the extra names JSON into a list when present. Entries whose
     * mItemId repeats are then recorded and removed as in the other recommend readers; errors are
     * logged at debug level only.
     */
    public static void queryRecommendLocationFromDB(Context context,
                                                    SearchableInfo searchableInfo,
                                                    List<ItemInfo> itemInfoList,
                                                    Map<Integer, ItemInfo> removeIndexMap, boolean needLoop, int sumRecommend) {

        Cursor cursor = null;
        try {
            //get from suggestion RECOMMEND_LOCATION
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_LOCATION)
                    .append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);
            cursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            if (cursor != null && cursor.getCount() > 0) {
                int addressColumnIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMNNAME);
                int addressIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_ID);
                int extraNameIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.COLUMN_EXTRANAMES);
                int coverIdIndex = cursor.getColumnIndex(SearchSuggestionProviderUtil.SEARCH_RESULT_COVER_GALLERY_ID);
                while (cursor.moveToNext() && itemInfoList.size() < sumRecommend) {
                    final int addressId = cursor.getInt(addressIdIndex);
                    final int coverGalleryId = cursor.getInt(coverIdIndex);
                    final String extraNamesJson = cursor.getString(extraNameIndex);
                    final String address = cursor.getString(addressColumnIndex);
                    // Skipped rows do not count toward sumRecommend, so later rows can still fill
                    // the list.
                    if (TextUtils.isEmpty(address)) {
                        GLog.d(TAG, "-getLocationRecommendInfoFromDB, one empty address, coverId is " + addressId);
                        continue;
                    }
                    ItemInfo info = new ItemInfo();
                    info.mName = address;
                    info.mItemId = addressId;
                    info.mGalleryId = coverGalleryId;
                    // With an empty or null JSON string mExtraNames keeps its default value.
                    if (!TextUtils.isEmpty(extraNamesJson)) {
                        info.mExtraNames = StringExtKt.convertStringToList(extraNamesJson);
                    }
                    itemInfoList.add(info);
                }

                List<Long> existIdList = new ArrayList<>();
                for (int i = 0, size = itemInfoList.size(); i < size; i++) {
                    ItemInfo itemInfo = itemInfoList.get(i);
                    if (existIdList.contains(itemInfo.mItemId)) {
                        removeIndexMap.put(i, itemInfo);
                    } else {
                        existIdList.add(itemInfo.mItemId);
                    }
                }
                for (Map.Entry<Integer, ItemInfo> entry : removeIndexMap.entrySet()) {
                    itemInfoList.remove(entry.getValue());
                }
            }
        } catch (Throwable throwable) {
            GLog.d(TAG, "-getLocationRecommendInfoFromDB, Throwable is " + throwable.toString());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Reads person groups from the provider and appends one ItemInfo per face up to sumRecommend,
     * building two IN clauses from the same rows: media ids for the media query and face ids for
     * scan_face_view. queryFaceItemMap then loads the faces and each entry gets its FaceItem. No
     * repeat-id removal is done here.
     */
    public static void queryRecommendPersonFromDB(Context context, SearchableInfo searchableInfo,
                                                  List<ItemInfo> itemInfoList,
                                                  boolean needLoop, boolean isMediaFirst, int sumRecommend) {
        Cursor cursor = null;
        try {
            StringBuilder uriBuilder = new StringBuilder();
            uriBuilder.append(SearchSuggestionProviderUtil.QUERY_RECOMMEND_PERSON)
                    .append("?")
                    .append(SearchSuggestionProviderUtil.QUERY_FORCE).append("=").append(needLoop);
            cursor = SearchCommonUtils.getSuggestions(context, searchableInfo, uriBuilder.toString());
            if (cursor != null && cursor.getCount() > 0) {
                StringBuilder mediaIdBuilder = new StringBuilder();
                StringBuilder faceIdBuilder = new StringBuilder();
                int groupIdIndex = cursor.getColumnIndex("group_id");
                int groupNameIndex = cursor.getColumnIndex("group_name");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int coverIdIndex = cursor.getColumnIndex("_id");
                // Both clauses start with an opening parenthesis and each id is followed by a
                // comma; faces 11 and 12 on media 5 and 9 end as media_id IN (5,9) and
                // scan_face_view._id IN (11,12) once the last comma is swapped for a closing
                // parenthesis.
                mediaIdBuilder.append("media_id").append(" IN ").append("(");
                faceIdBuilder.append("scan_face_view._id").append(" IN ").append("(");
                while (cursor.moveToNext() && itemInfoList.size() < sumRecommend) {
                    final int faceId = cursor.getInt(coverIdIndex);
                    final long groupId = cursor.getLong(groupIdIndex);
                    final long mediaId = cursor.getLong(mediaIdIndex);
                    final String faceName = cursor.getString(groupNameIndex);
                    ItemInfo info = new ItemInfo();
                    info.mName = faceName;
                    info.mItemId = faceId;
                    info.mMediaId = mediaId;
                    info.mGroupId = groupId;
                    itemInfoList.add(info);
                    mediaIdBuilder.append(mediaId).append(",");
                    faceIdBuilder.append(faceId).append(",");
                }
                // If no row was added, the builder still ends with the opening parenthesis and the
                // method returns before queryFaceItemMap, leaving items without FaceItems; this
                // also happens when the list was already full, and finally still closes the
                // cursor.
                if (mediaIdBuilder.charAt(mediaIdBuilder.length() - 1) == '(') {
                    return;
                }
                mediaIdBuilder.deleteCharAt(mediaIdBuilder.length() - 1);
                mediaIdBuilder.append(")");

                faceIdBuilder.deleteCharAt(faceIdBuilder.length() - 1);
                faceIdBuilder.append(")");
                // Both clauses go in as raw where text; faces whose media is not loaded are absent
                // from the returned map.
                Map<Long, FaceItem> faceItemMap =
                        queryFaceItemMap(mediaIdBuilder.toString(), faceIdBuilder.toString(), isMediaFirst);
                // Every entry in the list is updated, including ones added before this call, and
                // an id with no loaded face gets null.
                for (ItemInfo itemInfo : itemInfoList) {
                    Long id = itemInfo.mItemId;
                    itemInfo.mItem = faceItemMap.get(id);
                }
            }
        } catch (Throwable throwable) {
            GLog.w(TAG, "-getPersonRecommendInfoFromDB, Throwable is " + throwable.toString());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the scene_id of each label row whose _data equals path, one per row with repeats
     * kept; null for an empty path, no rows or a missing scene_id column, and after a caught error
     * the list built so far or null.
     */
    public static List<Integer> querySceneIdsByFilePath(String path) {
        List<Integer> sceneIds = null;
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return sceneIds;
            }

            // Table type 10 with _data bound as an argument, so the path needs no quoting.
            QueryReq req = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(10)
                    .setProjection(new String[]{"scene_id"})
                    .setWhere("_data = ?")
                    .setWhereArgs(new String[]{path})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) req.exec();
            if (cursor == null || cursor.getCount() <= 0) {
                return sceneIds;
            }
            int idIndex = cursor.getColumnIndex("scene_id");
            if (idIndex == -1) {
                GLog.d(TAG, "[queryLabelsByFilePath]:idIndex == -1");
                return sceneIds;
            }
            sceneIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                sceneIds.add(cursor.getInt(idIndex));
            }
            GLog.d(TAG, "[queryLabelsByFilePath]:sceneIds->" + sceneIds);
        } catch (Exception exception) {
            GLog.e(TAG, "[queryLabelsByFilePath], err:" + exception.getMessage());
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return sceneIds;
    }

    /**
     * Returns media in the screenshot buckets from BucketIdsCacheHelper, newest datetaken first,
     * regardless of labels. Bucket ids are written into the SQL as bucket_id IN (a,b,...); with no
     * buckets the clause is bucket_id IN (), which SQLite accepts and which matches nothing.
     */
    public static List<MediaIdEntry> queryScreenShotsFromMediaDB() {
        List<MediaIdEntry> resultIdList = new ArrayList<>();

        List<Integer> screenshotAlbumIds = BucketIdsCacheHelper.getScreenShotsBucketIds();
        StringBuilder whereClause = LogMessageBuilder.newLogBuilderWithTriple(
                "bucket_id"
                , " IN "
                , "(");
        for (Integer id : screenshotAlbumIds) {
            whereClause.append(id);
            whereClause.append(",");
        }
        // The trailing-comma cleanup runs only when ids were appended, since otherwise the last
        // character is the opening parenthesis.
        if (screenshotAlbumIds.size() > 0) {
            ConsumedTimeLog.deleteCharFromEnd(whereClause, -1);
        }
        whereClause.append(")");
        String[] projection = new String[]{
                "_id",
                "media_id",
                "datetaken",
                "media_type"
        };
        QueryReq req = AiUnitUtils.buildCursorQueryReq(
                ListAppender.createQueryBuilder(0, 0)
                        .setProjection(projection)
                        .setWhere(whereClause.toString())
                        .setWhereArgs(null)
                        .setOrderBy("datetaken DESC"));

        long start = System.currentTimeMillis();
        try (Cursor cursor = (Cursor) DataAccess.getAccess().query(req)) {

            // Timing logs are written only when GProperty.LOG_GALLERY_OPEN is set.
            if (GProperty.LOG_GALLERY_OPEN) {
                GLog.v(TAG, "queryScreenShotsFromMediaDB queryTime:" + GLog.getTime(start));
            }
            if (cursor != null && cursor.getCount() > 0) {
                int labelIdIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                int typeIndex = cursor.getColumnIndex("media_type");

                long whileStart = System.currentTimeMillis();
                while (cursor.moveToNext()) {

                    MediaIdEntry entry = new MediaIdEntry();
                    entry.galleryId = cursor.getInt(labelIdIndex);
                    entry.mediaId = cursor.getInt(mediaIdIndex);
                    entry.dateTaken = cursor.getLong(dateTakenIndex);
                    entry.mediaType = cursor.getInt(typeIndex);
                    resultIdList.add(entry);
                }
                if (GProperty.LOG_GALLERY_OPEN) {
                    GLog.v(TAG, "queryScreenShotsFromMediaDB whileTime:" + GLog.getTime(whileStart));
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "queryScreenShotsFromMediaDB Exception:", e);
        }
        return resultIdList;
    }

    /**
     * Resolves a gallery id by trying the image path first and the video path only when that
     * yields null, so an id found as an image is never looked up as a video; null when neither
     * matches. The lookup time is logged at info level on each call.
     */
    public static MediaItem getMediaItemFromGalleryId(long galleryId, boolean isMultiDate) {
        long startTime = System.currentTimeMillis();
        MediaItem mediaItem = LocalMediaDataHelper.getLocalMediaItem(LocalImage.ITEM_PATH.getChild(galleryId), isMultiDate, false);
        if (mediaItem == null) {
            mediaItem = LocalMediaDataHelper.getLocalMediaItem(LocalVideo.ITEM_PATH.getChild(galleryId), isMultiDate, false);
        }
        long endTime = System.currentTimeMillis();
        GLog.i(TAG,
                ConsumedTimeLog.formatLong("getMediaItemFromMediaId, repeat id is "
                        , galleryId
                        , ", cost time is ")
                        .append(endTime - startTime)
                        .toString());
        return mediaItem;
    }
}
