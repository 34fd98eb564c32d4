/*
 * Turns rows of the local_media table into album entries, one BucketEntry per bucket id, and sorts
 * them into shown and hidden lists. loadBucketEntries(Context, int) runs queryBucketCursor, which
 * fills BUCKET_QUERY_FORMAT with a where clause built from the clause helpers, and hands the
 * cursor to buildBucketEntries. It then drops buckets that removeMissingBuckets finds without
 * rows, splits entries by the AlbumAllowListConfig sets and folds them together through
 * mergeAlbums, mergeEntriesByPath, collectWhiteListEntries and mergeEntry. The three-argument
 * loadBucketEntries is a lighter variant whose entries carry no cover item and a count of -1.
 * Merging changes the kept entry in place, and the class keeps no mutable state of its own.
 */
package com.oplus.gallery.business_lib.model.data.base.buckets;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.UpdateOtherAlbumSetTask;
import com.oplus.gallery.business_lib.BusinessLibHelper;
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils;
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesProviderHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.StringConverter;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class BucketHelper {
    private static final String TAG = "BucketHelper";
    /**
     * Returned by getBucketIdByPath when no bucket id could be read.
     */
    public static final int INVALID_BUCKET_ID = -1;
    /**
     * SQL template with one %s for the where clause; queryBucketCursor fills it through
     * String.format, so the where text is a format argument and any % inside it, such as in LIKE
     * patterns, is not parsed.
     */
    public static final String BUCKET_QUERY_FORMAT;

    /**
     * Lower-cased directory prefixes such as /pictures, compared by collectWhiteListEntries
     * against the lower-cased keys built by mergeEntriesByPath.
     */
    public static final String DOWNLOADS_BUCKET_PATH;

    public static final String MOVIES_BUCKET_PATH;

    public static final String PICTURES_BUCKET_PATH;
    public static final String SCREENSHOT_BUCKET_PATH_1 = "/DCIM/Screenshots";
    public static final String SCREENSHOT_BUCKET_PATH_2 = "/Pictures/Screenshots";
    // Paths of the virtual albums; their bucket ids come from getBucketId.
    public static final String ALL_PICTURE_BUCKET_PATH = "/.AllPicture";
    public static final String ALL_VIDEO_BUCKET_PATH = "/.AllVideos";
    public static final String ALL_FAVORITES_BUCKET_PATH = "/.Favorites";
    public static final String ALL_GIF_BUCKET_PATH = "/.AllGifSet";
    public static final String ALL_CSHOT_BUCKET_PATH = "/.AllCShotSet";
    public static final String ALL_PANORAMA_BUCKET_PATH = "/.AllPanorama";
    public static final String ALL_FAST_VIDEO_BUCKET_PATH = "/.AllFastVideo";
    public static final String ALL_PORTRAIT_BLUR_BUCKET_PATH = "./PortraitBlur";
    public static final String ALL_OLIVE_PATH = "/.AllOliveSet";
    public static final String ALL_SLOW_MOTION_PATH = "/.AllSlowMotion";

    static {
        // Each prefix is the builder started from "/" plus the lower-cased public directory name,
        // giving /pictures, /movies and /download.
        StringBuilder sb = LogMessageBuilder.newLogBuilder("/")
                .append(Environment.DIRECTORY_PICTURES.toLowerCase());
        PICTURES_BUCKET_PATH = sb.toString();
        StringBuilder sb2 = LogMessageBuilder.newLogBuilder("/").
                append(Environment.DIRECTORY_MOVIES.toLowerCase());
        MOVIES_BUCKET_PATH = sb2.toString();
        StringBuilder sb3 = LogMessageBuilder.newLogBuilder("/").
                append(Environment.DIRECTORY_DOWNLOADS.toLowerCase());
        DOWNLOADS_BUCKET_PATH = sb3.toString();

        // The projection from LocalMediaItem.getProjection() comes first and groupCount last, so
        // the positional column reads in buildBucketEntries and createMediaItem depend on that
        // projection order. Each group is one bucket_id and groupCount counts its rows.
        StringBuilder sb4 = LogMessageBuilder.newLogBuilder(" SELECT ");
        sb4.append(buildProjection(LocalMediaItem.getProjection(), "COUNT (*) AS groupCount")).
                append(" FROM ").append("local_media").append(" WHERE ");
        sb4.append("%s").append(" GROUP BY ").append("bucket_id").append(" HAVING ");
        // The HAVING key ranks rows by date and then by _id: date 20 with _id 7 gives 20000007,
        // which beats date 19 with _id 999999 (19999999), so a group's values come from its newest
        // row.
        sb4.append("(").append("date_modified").append(" * ").append(1000000);
        sb4.append(" + ").append("_id").append(")").append(" = ");
        sb4.append(" MAX ").append("(").append("date_modified").append(" * ");
        sb4.append(1000000).append(" + ").append("_id").append(")");
        // Groups come out newest first, which is why the first row buildBucketEntries meets for an
        // id also supplies the cover.
        sb4.append(" ORDER BY ").append("date_modified").append(" DESC ");
        BUCKET_QUERY_FORMAT = sb4.toString();
    }

    /**
     * Mutable album record shared by all loaders. mBucketIdList starts with the entry's own id and
     * grows when other buckets are merged in; mBucketId is the key the entry is stored under,
     * which mergeAlbums may rewrite.
     */
    public static class BucketEntry {
        public String mBucketName = null;
        /**
         * Time of the cover row, read from cursor column 5; mergeEntry compares it to pick the
         * newer cover when either cover item is missing.
         */
        public long mOrderTime;
        public String mCoverImagePath;
        /**
         * 1 marks image-only and 2 video-only buckets, 3 both, as buckets are classified in
         * buildBucketEntries; the three-argument loadBucketEntries may leave 0, camera buckets get
         * 8, card-case buckets 512 and a self album parent 128.
         */
        public int mType;
        public String mBucketPath = null;
        /**
         * Stays -1 until a cover row is known; mergeEntry uses it to break ties between equal
         * dates.
         */
        public int mCoverImageId = -1;
        public MediaItem mCoverItem = null;
        /**
         * Rows in the bucket; the three-argument loadBucketEntries sets -1, and mergeEntry adds
         * counts together.
         */
        public int mCount = 0;
        public int mBucketId;
        /**
         * Every bucket id the entry stands for, in insertion order; addBucket keeps it free of
         * duplicates.
         */
        public List<Integer> mBucketIdList = new ArrayList<>();

        /**
         * Light constructor used for camera and card-case entries: no cover item, cover id -1,
         * count 0 and order time 0.
         */
        public BucketEntry(int bucketId, String bucketName, String bucketPath, int type) {
            mBucketId = bucketId;
            mBucketName = TextUtil.ensureNotNull(bucketName);
            mBucketPath = bucketPath;
            mBucketIdList.add(bucketId);
            mType = type;
        }

        /**
         * Full constructor used for entries that carry a cover row; only this one can switch the
         * type to 128.
         */
        public BucketEntry(int bucketId, String bucketName, String bucketPath, int type, long orderTime,
                int coverImageId, String coverImagePath, int count, MediaItem coverItem) {
            mBucketId = bucketId;
            mBucketName = TextUtil.ensureNotNull(bucketName);
            mBucketPath = bucketPath;
            mBucketIdList.add(bucketId);
            mType = type;
            mOrderTime = orderTime;
            mCoverImageId = coverImageId;
            mCoverImagePath = coverImagePath;
            mCount = count;
            mCoverItem = coverItem;
            // When the self album parent path derived from this path and name equals the bucket
            // path itself, ignoring case, the type becomes 128 whatever the caller passed.
            String selfAlbumParentPath = SelfAlbumHelper.getSelfAlbumParentPathByBucketPath(mBucketPath, mBucketName);
            if (selfAlbumParentPath.equalsIgnoreCase(mBucketPath)) {
                mType = 128;
            }
        }

        /**
         * A linear contains check keeps ids unique; mergeEntry and mergeEntriesByPath add ids only
         * through here.
         */
        public void addBucket(int bucketId) {
            if (!mBucketIdList.contains(bucketId)) {
                mBucketIdList.add(bucketId);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof BucketEntry)) {
                return false;
            }
            BucketEntry bucketEntry = (BucketEntry) o;
            if (bucketEntry.mBucketIdList.size() != mBucketIdList.size()) {
                return false;
            }
            for (int i = 0; i < bucketEntry.mBucketIdList.size(); i++) {
                if (i >= mBucketIdList.size()
                        || !Objects.equals(bucketEntry.mBucketIdList.get(i), mBucketIdList.get(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return mBucketId;
        }

        @NotNull
        @Override
        public String toString() {
            StringBuilder sb = LogMessageBuilder.newLogBuilder(" bucketId:").append(mBucketId)
                    .append(" bucketName:").append(mBucketName)
                    .append(" bucketPath:").append(mBucketPath)
                    .append(" mType:").append(mType)
                    .append(" bucketIds:");
            if (mBucketIdList != null && !mBucketIdList.isEmpty()) {
                for (Integer item : mBucketIdList) {
                    sb.append(item.intValue()).append(",");
                }
            }
            return sb.toString();
        }
    }

    /**
     * Removes from map each id of idSet that has no row left in local_media. One grouped query
     * returns the ids that still have rows; those are taken out of idSet, and whatever remains is
     * deleted from map, so idSet is changed in place. If the query throws or the cursor is null,
     * nothing is taken out and every id in idSet leaves the map. Example: idSet {4, 9} with rows
     * only for 4 ends as {9}, and key 9 is removed.
     */
    public static void removeMissingBuckets(SparseArray<BucketEntry> map, Set<Integer> idSet) {
        // With nothing to check or nothing to remove from, no query is run.
        if (idSet.isEmpty() || map.size() == 0) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        selection.append(" ").append("bucket_id");
        selection.append(" IN (");
        for (int id : idSet) {
            selection.append(id).append(",");
        }
        // Drops the comma after the last id; idSet is not empty here, so one exists.
        selection.deleteCharAt(selection.length() - 1);
        selection.append(")");

        Cursor cursor = null;
        try {
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{"bucket_id"})
                    .setWhere(selection.toString())
                    .setConvert(new CursorConvert())
                    .setGroupBy("bucket_id")
                    .build().exec();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(0);
                    // An id that comes back still has media, so it must stay in the map.
                    idSet.remove(Integer.valueOf(bucketId));
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "checkExist error:", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        // Ids left in the set had no matching row.
        for (int item : idSet) {
            map.remove(item);
        }
    }

    /**
     * Appends each path not already in list, keeping list order; a path repeated inside paths is
     * added once, since each add is seen by later contains checks. A null list or array does
     * nothing.
     */
    public static void addFolder(final List<String> list, final String[] paths) {
        if (list == null || paths == null) {
            return;
        }
        for (String path : paths) {
            if (!list.contains(path)) {
                list.add(path);
            }
        }
    }

    /**
     * Builds an OR of _data LIKE prefix tests, one per entry, after the text from
     * LogMessageBuilder.newBuilderWithPair(" AND ", "("), and closes it with a bracket. For /a/
     * and /b/ the terms are _data LIKE "/a/%" OR _data LIKE "/b/%"; getCshotWhereClause appends
     * the result right after its _id IN test.
     */
    public static String addParent(ArrayList<String> wildcardPathList) {
        StringBuilder builder = LogMessageBuilder.newBuilderWithPair(" AND ", "(");
        int size = wildcardPathList.size();
        for (int i = 0; i < size; ++i) {
            builder.append("_data").append(" LIKE ").append("\"").
                    append(wildcardPathList.get(i)).append("%\"");
            // No OR after the last term.
            if (i != size - 1) {
                builder.append(" OR ");
            }
        }
        return builder.append(")").toString();
    }

    /**
     * Appends to stringBuilder the bucket id of rootPath/parentFolder for every root and every
     * folder not ending in *, each followed by a comma, then passes the builder to
     * ConsumedTimeLog.deleteCharFromEnd. Two folders and two roots add four ids. When either list
     * is empty the builder is left untouched.
     */
    public static void appendBucketIds(
            ArrayList<String> parentFolderList, StringBuilder stringBuilder, String[] rootPaths) {
        int parentFolderSize = parentFolderList.size();
        if (parentFolderSize <= 0 || rootPaths.length <= 0) {
            return;
        }
        StringBuilder filePath = new StringBuilder();
        for (int i = 0; i < parentFolderSize; i++) {
            String parentFolder = parentFolderList.get(i);
            // skip wildcard paths
            if (parentFolder.endsWith("*")) {
                continue;
            }
            for (String rootPath : rootPaths) {
                // One builder is reused for every path, so it is reset before each root.
                filePath.setLength(0);
                filePath.append(rootPath).append(File.separator).append(parentFolder);
                stringBuilder.append(FilePathUtils.getBucketIdWithParentPath(filePath.toString())).append(",");
            }
        }
        ConsumedTimeLog.deleteCharFromEnd(stringBuilder, -1);
    }

    /**
     * Joins columns and then appendColumns with commas, skipping a null array; firstColumn keeps a
     * comma from leading. Columns _id and _data plus COUNT (*) AS groupCount give _id,_data,COUNT
     * (*) AS groupCount, and two empty arrays give an empty string.
     */
    public static String buildProjection(String[] columns, String... appendColumns) {
        StringBuilder sBuilder = new StringBuilder();
        boolean firstColumn = true;
        if (columns != null) {
            for (String item : columns) {
                if (!firstColumn) {
                    sBuilder.append(",");
                }
                sBuilder.append(item);
                firstColumn = false;
            }
        }
        if (appendColumns != null) {
            for (String column : appendColumns) {
                if (!firstColumn) {
                    sBuilder.append(",");
                }
                sBuilder.append(column);
                firstColumn = false;
            }
        }
        return sBuilder.toString();
    }

    /**
     * Appends bucketEntry to the list stored under pathHead, creating the list on first use; an
     * empty or null key is ignored. The put stores the same list again when it already existed.
     */
    public static void addEntryToPathMap(HashMap<String, List<BucketEntry>> pathMap,
            BucketEntry bucketEntry, String pathHead) {
        if (TextUtils.isEmpty(pathHead)) {
            return;
        }
        List<BucketEntry> entries = pathMap.get(pathHead);
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(bucketEntry);
        pathMap.put(pathHead, entries);
    }

    /**
     * Builds the item for the cursor's current row, which must carry the LocalMediaItem projection
     * since column 14 is read by position: media_type 1 gives a child of LocalImage.ITEM_PATH and
     * any other value a child of LocalVideo.ITEM_PATH, both keyed by id.
     */
    public static MediaItem createMediaItem(Cursor cursor, int id) {
        Path childPath;
        // index 14 is MediaType
        if (cursor.getInt(14) == 1) {
            childPath = LocalImage.ITEM_PATH.getChild(id);
        } else {
            childPath = LocalVideo.ITEM_PATH.getChild(id);
        }
        // LocalMediaItem.loadOrUpdateItem builds or refreshes the item from the row the cursor is
        // on.
        return LocalMediaItem.loadOrUpdateItem(childPath, cursor);
    }

    /**
     * check whitelist album in  map
     *
     * @param whiteList    white list of album
     * @param pathMap      key: tail path of path,
     *         exmaple:"/Pictures/Alipay/AlipayDownload",whiteList contains "/Alipay/AlipayDownload"
     *         value:bucket entries
     * @param bucketPathMap map of all bucket entries
     */
    public static void collectWhiteListEntries(
            @NonNull final Set<String> whiteList, @NonNull final HashMap<String, List<BucketEntry>> pathMap,
            @NonNull final Map<String, BucketEntry> bucketPathMap) {
        // Keys are compared against lower-case prefixes, so they are expected lower-cased, as
        // mergeEntriesByPath stores them. At most one prefix can match a key because /pictures,
        // /movies and /download differ right after the slash. Example: key /pictures/foo/bar with
        // /foo/bar in whiteList is filed under /foo/bar.
        for (Map.Entry<String, BucketEntry> entryPair : bucketPathMap.entrySet()) {
            String path = entryPair.getKey();
            BucketEntry entry = entryPair.getValue();
            if (TextUtils.isEmpty(path) || entry == null) {
                continue;
            }
            if (path.startsWith(PICTURES_BUCKET_PATH)
                    && whiteList.contains(path.substring(PICTURES_BUCKET_PATH.length()))) {
                addEntryToPathMap(pathMap, entry, path.substring(PICTURES_BUCKET_PATH.length()));
            }
            if (path.startsWith(MOVIES_BUCKET_PATH)
                    && whiteList.contains(path.substring(MOVIES_BUCKET_PATH.length()))) {
                addEntryToPathMap(pathMap, entry, path.substring(MOVIES_BUCKET_PATH.length()));
            }
            if (path.startsWith(DOWNLOADS_BUCKET_PATH)
                    && whiteList.contains(path.substring(DOWNLOADS_BUCKET_PATH.length()))) {
                addEntryToPathMap(pathMap, entry, path.substring(DOWNLOADS_BUCKET_PATH.length()));
            }
        }
    }

    /**
     * get album path. .ie: /storage/emulated/0/DCIM/Screenshots
     *
     * @param bucketId target album.
     */
    public static String getAlbumPath(String bucketId) {
        String[] queryProjection = new String[]{
                "bucket_id",
                "_data",
        };
        StringBuilder queryWhereClause = new StringBuilder();
        // Only rows with media_type 1 or 3 count, and the limit of 1 means any one file of the
        // bucket is enough.
        queryWhereClause.append("bucket_id").append(" = ").append(bucketId)
                .append(" AND ")
                .append("media_type").append(" IN (").
                append(1).append(",").
                append(3).append(")");
        String filePath = new QueryReq.Builder<String>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(queryProjection)
                .setWhere(queryWhereClause.toString())
                .setConvert(new StringConverter("_data"))
                .setLimit("1")
                .build().exec();
        // No row or an empty _data gives an empty string; otherwise the file name is cut at the
        // last separator, so /r/DCIM/Camera/a.jpg gives /r/DCIM/Camera.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return filePath.substring(0, filePath.lastIndexOf(File.separator));
    }

    public static String getAllPictureWhereClause(Context context, int mediaType) {
        // The opening bracket joins the getHasNoCShotWhere clause and the best-picture id clause
        // with OR before any media filter is added.
        StringBuilder where = LogMessageBuilder.newLogBuilder("(");
        // normal image
        where.append(DatabaseUtils.getHasNoCShotWhere());
        // best photo
        where.append(" OR ").append("local_media").append(".").append("_id").append(" IN (").
                append(DatabaseUtils.getCShotBestPicWhereClauseById()).append("))");

        // mediaType is matched as an exact value: only 1, 2, 256 and 1024 add a filter, so a
        // combined value such as 257 adds nothing. 1 keeps media_type 1 and 2 keeps media_type 3,
        // the same pair createMediaItem and getAlbumPath use.
        switch (mediaType) {
            case 1:
                where.append(" AND ").append("media_type = 1");
                break;
            case 2:
                where.append(" AND ").append("media_type = 3");
                break;
            // 256 adds the mime type filter from MemoriesProviderHelper; 1024 adds
            // getWidgetItemWhereClause, which drops media_type 3 and GIF rows.
            case 256:
                where.append(" AND ").append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context));
                break;
            case 1024:
                where.append(" AND ").append(getWidgetItemWhereClause());
                break;
            default:
                break;
        }
        return where.toString();
    }

    /**
     * The bucket id of a virtual album path, computed the same way as for a folder path.
     */
    public static int getBucketId(final String bucketPath) {
        // Virtual paths and real folders share one hash, so a virtual path gets the id any folder
        // with the same text would get.
        return FilePathUtils.getBucketIdWithParentPath(bucketPath);
    }

    /**
     * Reads the bucket_id of the row whose _id equals the path suffix, which is bound as the
     * single where argument. Returns INVALID_BUCKET_ID when the cursor is null, has no row or the
     * query throws.
     */
    public static int getBucketIdByPath(final Path path) {
        final String pathSuffix = path.getSuffix();
        Cursor cursor = null;
        try {
            cursor = new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(new String[]{
                            "bucket_id",
                    })
                    .setWhere(DatabaseUtils.getWhereQueryIn("_id", 1))
                    .setWhereArgs(new String[]{pathSuffix})
                    .setConvert(new CursorConvert())
                    .build().exec();
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "getBucketIdByPath, error = ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return INVALID_BUCKET_ID;
    }

    /**
     * Turns a file path into its folder path relative to a storage root: with root /r,
     * /r/DCIM/Camera/a.jpg gives /DCIM/Camera and /r/a.jpg gives an empty string. When no root is
     * a prefix, or the last slash sits before the root's end, the input comes back unchanged, and
     * null gives null. Every root is tried, so a later matching root overrides an earlier one.
     */
    public static String getBucketPathFromData(String path) {
        String rootPath;
        String bucketPath = null;
        if (path == null) {
            return null;
        }
        String[] availableRootPaths = OplusEnvironment.getAvailableRootPaths();
        for (String item : availableRootPaths) {
            if (path.startsWith(item)) {
                rootPath = item;
                int rtsLen = rootPath.length();
                int bucketEndIdx = path.lastIndexOf("/");
                if (bucketEndIdx >= rtsLen) {
                    bucketPath = path.substring(rtsLen, bucketEndIdx);
                } else {
                    GLog.w(TAG, "getBucketPathFromData no bucket");
                }
            }
        }
        if (bucketPath != null) {
            path = bucketPath;
        }
        return path;
    }

    /**
     * Restricts rows to the card-case bucket ids cached by BucketIdsCacheHelper, then by the two
     * low bits of mediaSetTypes: 1 keeps media_type 1, 2 keeps media_type 3, and 0 or 3 keep both.
     * Example: ids 11 and 12 with types 2 give bucket_id IN (11,12) AND media_type = 3, which
     * MediaSetUtils.constraintWhere then adjusts for mediaSetTypes.
     */
    public static String getCardCaseWhereClause(int mediaSetTypes) {
        StringBuilder where = LogMessageBuilder.newBuilderWithTriple("bucket_id", " IN ", "(");
        List<Integer> bucketIds = BucketIdsCacheHelper.getCardCaseBucketIds();
        for (Integer item : bucketIds) {
            where.append(item).append(",");
        }
        where.deleteCharAt(where.length() - 1);
        where.append(")");
        int mediaType = mediaSetTypes & 3;
        if (mediaType == 1) {
            where.append(" AND ").append("media_type").append(" = ").append(1);
        } else if (mediaType == 2) {
            where.append(" AND ").append("media_type").append(" = ").append(3);
        }

        return MediaSetUtils.constraintWhere(mediaSetTypes, where.toString());
    }

    /**
     * Returns an OR branch for rows whose _id is in the getCShotBestPicWhereClauseById clause and
     * whose _data starts with an internal or external self album path. It is appended after
     * getHasNoCShotWhere, so those rows join the normal ones; with no self album paths it returns
     * an empty string.
     */
    public static String getCshotWhereClause() {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> wildcardPathList = new ArrayList<>(
                Arrays.asList(SelfAlbumHelper.getInternalSelfAlbumPath()));
        wildcardPathList.addAll(Arrays.asList(SelfAlbumHelper.getExternalSelfAlbumPath()));
        if (!wildcardPathList.isEmpty()) {
            builder.append(" OR (").append("_id");
            builder.append(" IN (").append(DatabaseUtils.getCShotBestPicWhereClauseById()).append(")");
            builder.append(addParent(wildcardPathList));
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Combines every non-empty folder with every available root, folders in the outer loop, adding
     * a separator only where one is missing on either side of the folder. Root /r with folder DCIM
     * or /DCIM/ both give /r/DCIM/, so the list holds folders times roots entries.
     */
    public static ArrayList<String> getParentList(Context context, List<String> wildcardPathList) {
        ArrayList<String> parentFolderList = new ArrayList<>();
        String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
        for (String parentFolder : wildcardPathList) {
            if (TextUtils.isEmpty(parentFolder)) {
                continue;
            }
            for (String rootPath : rootPaths) {
                StringBuilder filePath = new StringBuilder(rootPath);
                String separator = File.separator;
                if (!parentFolder.startsWith(separator)) {
                    filePath.append(separator);
                }
                filePath.append(parentFolder);
                if (!parentFolder.endsWith(separator)) {
                    filePath.append(separator);
                }
                parentFolderList.add(filePath.toString());
            }
        }
        return parentFolderList;
    }

    /**
     * Builds an OR of _data LIKE root/folder/% tests for every folder under every root, deletes
     * the trailing " OR " (four characters) and closes the bracket. When either list is empty it
     * returns an empty string, so callers must cope with no clause.
     */
    public static String getWhereClauseOfFolders(ArrayList<String> parentFolderList, String[] rootPaths) {
        StringBuilder builder;
        int size = parentFolderList.size();
        if (size > 0 && rootPaths.length > 0) {
            builder = LogMessageBuilder.newLogBuilder("(");
            for (int i = 0; i < size; i++) {
                for (String rootPath : rootPaths) {
                    builder.append(LogStringHelper.
                            appendAndStartBuilder(builder, "_data LIKE \"",
                                    rootPath).append(File.separator).append(parentFolderList.get(i)).
                            append("/%").toString());
                    builder.append("\"");
                    builder.append(" OR ");
                }
            }
            builder.delete(builder.length() - 4, builder.length());
            return builder.append(")").toString();
        }
        return "";
    }

    /**
     * Reads the grouped rows of BUCKET_QUERY_FORMAT and builds one entry per bucket id. Columns 0,
     * 2, 5, 10 and 17 are read by position, in LocalMediaItem.getProjection() order. The first row
     * for an id creates the entry; later rows mapping to the same id, as can happen after the
     * CShot regrouping below, only add their groupCount and may replace the cover item. Ids
     * classified image-only or video-only go into the two sets for removeMissingBuckets.
     */
    public static SparseArray<BucketEntry> buildBucketEntries(
            Cursor cursor, AlbumAllowListConfig allowList, int mediaType, boolean hasCardCase,
            Set<Integer> imageBucketIds, Set<Integer> videoBucketIds) {
        SparseArray<BucketEntry> types = new SparseArray<>();
        String[] internalSelfAlbumPath = SelfAlbumHelper.getSelfAlbumAbsolutePath(true);
        String[] externalSelfAlbumPath = SelfAlbumHelper.getSelfAlbumAbsolutePath(false);
        List<Integer> cameraId = BucketIdsCacheHelper.getCameraBucketIds();
        boolean mediaTypeSwitchOff = allowList.isMediaTypeSwitchOff();
        Set<String> imageOnlyChildPaths = allowList.getImageOnlyChildDirs();
        Set<String> videoOnlyChildPaths = allowList.getVideoOnlyChildDirs();
        Set<Integer> imageOnlyBucketIds = allowList.getImageOnlyBucketIds();
        Set<Integer> videoOnlyBucketIds = allowList.getVideoOnlyBucketIds();
        int bucketDisplayNameIndex = cursor.getColumnIndex("bucket_display_name");
        int groupCountIndex = cursor.getColumnIndex("groupCount");
        while (cursor.moveToNext()) {
            int bucketId = cursor.getInt(10);
            String bucketName = cursor.getString(bucketDisplayNameIndex);
            String filePath = cursor.getString(2);
            String bucketPath;
            // A row with a valid CShot id and a path is regrouped under the self album subfolder
            // that holds it, internal roots searched first.
            if (DatabaseUtils.isCShotIdValid(cursor.getLong(17)) && !TextUtils.isEmpty(filePath)) {
                // find the first self album root (internal first, then external) that holds the file
                String selfAlbum = null;
                for (String item : internalSelfAlbumPath) {
                    if (!TextUtils.isEmpty(item) && filePath.startsWith(item)) {
                        selfAlbum = item;
                        break;
                    }
                }
                if (selfAlbum == null) {
                    for (String item : externalSelfAlbumPath) {
                        if (!TextUtils.isEmpty(item) && filePath.startsWith(item)) {
                            selfAlbum = item;
                            break;
                        }
                    }
                }
                // Example: root /s and file /s/Trip/x.jpg leave Trip/x.jpg after the root and its
                // separator, so the name is Trip and the id is the bucket id of /s/Trip.
                if (!TextUtils.isEmpty(selfAlbum)) {
                    int name = selfAlbum.length();
                    String bucketPathEndIndex =
                            filePath.substring(name + 1);
                    bucketName = bucketPathEndIndex.substring(0, bucketPathEndIndex.indexOf(File.separator));
                    bucketId = FilePathUtils.getBucketIdWithParentPath(selfAlbum + File.separator + bucketName);
                    bucketPath = SelfAlbumHelper.getSelfAlbumParentPathByRootPath(selfAlbum, bucketName);
                } else {
                    // CShot rows outside every self album keep the database bucket id and get an
                    // empty bucket path.
                    bucketPath = "";
                }
            } else {
                bucketPath = getBucketPathFromData(filePath);
            }
            // Rows come newest first, so the row that creates an entry is also the newest of its
            // bucket.
            if (types.indexOfKey(bucketId) < 0) {
                int type;
                // With the media type switch off both checks are true and the image branch wins,
                // giving type 1. In mixed mode allow-list bucket ids win over child path prefixes
                // and image rules over video rules; with no match the type stays 3.
                if (shouldShowImagesOnly(mediaTypeSwitchOff, mediaType)) {
                    type = 1;
                } else if (shouldShowVideosOnly(mediaTypeSwitchOff, mediaType)) {
                    type = 2;
                } else {
                    type = 3;
                    boolean matched = false;
                    if (imageOnlyBucketIds.contains(bucketId)) {
                        type = 1;
                        matched = true;
                    }
                    if (!matched && videoOnlyBucketIds.contains(bucketId)) {
                        type = 2;
                        matched = true;
                    }
                    // Child dirs are compared with the lower-cased bucket path, so only lower-case
                    // prefixes can match.
                    if (bucketPath != null) {
                        if (!matched) {
                            for (String item : imageOnlyChildPaths) {
                                if (bucketPath.toLowerCase().startsWith(item)) {
                                    type = 1;
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            for (String item : videoOnlyChildPaths) {
                                if (bucketPath.toLowerCase().startsWith(item)) {
                                    type = 2;
                                    break;
                                }
                            }
                        }
                    }
                    // Ids are recorded only in mixed mode, the only mode in which
                    // loadBucketEntries runs removeMissingBuckets.
                    if (type == 1) {
                        imageBucketIds.add(bucketId);
                    } else if (type == 2) {
                        videoBucketIds.add(bucketId);
                    }
                }
                List<Integer> inCardCase = BucketIdsCacheHelper.getCardCaseBucketIds();
                BucketEntry cshotAlbumEntry;
                // Camera ids are tested first, so an id that is both camera and card case gets
                // type 8. Camera and card-case entries carry no cover or count; every other bucket
                // gets a full entry with the row's cover, time and groupCount.
                if (cameraId.contains(bucketId)) {
                    cshotAlbumEntry = new BucketEntry(bucketId, bucketName, bucketPath, 8);
                } else if (hasCardCase && inCardCase.contains(bucketId)) {
                    cshotAlbumEntry = new BucketEntry(bucketId, bucketName, bucketPath, 512);
                } else {
                    String path = cursor.getString(2);
                    int id = cursor.getInt(0);
                    int groupCount = cursor.getInt(cursor.getColumnIndexOrThrow("groupCount"));
                    long orderTime = cursor.getLong(5);
                    MediaItem cover = createMediaItem(cursor, id);
                    cshotAlbumEntry = new BucketEntry(bucketId, bucketName, bucketPath, type, orderTime, id,
                            path, groupCount, cover);
                }
                types.put(bucketId, cshotAlbumEntry);
            } else {
                // For an id already seen, counts add up and a newer row replaces the cover item,
                // while mOrderTime, mCoverImageId and mCoverImagePath keep the first row's values.
                int groupCount = cursor.getInt(groupCountIndex);
                long dateModify = cursor.getLong(5);
                BucketEntry entry = types.get(bucketId);
                int id = cursor.getInt(0);
                if (entry != null) {
                    entry.mCount += groupCount;
                    if (dateModify > entry.mOrderTime) {
                        entry.mCoverItem = createMediaItem(cursor, id);
                    }
                }
            }
        }
        return types;
    }

    /**
     * Builds the where clause for BUCKET_QUERY_FORMAT and runs it as a raw query. In image-only or
     * video-only mode rows are held to one media_type, 3 when the two low bits of mediaType are 2
     * and 1 otherwise, plus valid, not trashed, and normal or self album best-picture rows.
     * Otherwise is_pending = 0 is added, media_type is narrowed only for low bits 1 or 2, and flag
     * 0x100, or else 0x400, narrows the normal rows but not the best-picture branch.
     */
    public static Cursor queryBucketCursor(Context context, int mediaType, boolean mediaTypeSwitchOff) {
        String where = null;
        RawQueryReq.Builder builder = ErrorMessageFormatter.newRawQueryBuilder(0, 20);
        if (shouldShowImagesOnly(mediaTypeSwitchOff, mediaType) || shouldShowVideosOnly(mediaTypeSwitchOff, mediaType)) {
            int mediaTypePlusHeader = mediaType & 3;
            where = LogMessageBuilder.newLogBuilder("media_type = ")
                    .append(mediaTypePlusHeader == 2 ? 3 : 1).
                    append(" AND ").append(DatabaseUtils.getDataValidWhere()).append(" AND ").
                    append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                    .append(" AND ").append("(").append(DatabaseUtils.getHasNoCShotWhere())
                    .append(getCshotWhereClause()).append(")").toString();
        } else {
            where = LogMessageBuilder.
                    newLogBuilder("is_pending = 0 ").append(" AND ")
                    .append(DatabaseUtils.getDataValidWhere())
                    .append(" AND ").append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                    .toString();
            int mediaTypePlusHeader = mediaType & 3;
            if (mediaTypePlusHeader == 1) {
                where = CommonMathUtils.concat(where, " AND media_type = 1");
            } else if (mediaTypePlusHeader == 2) {
                where = CommonMathUtils.concat(where, " AND media_type = 3");
            }
            where = LogMessageBuilder.newBuilderWithPair(where, " AND ((").
                    append(DatabaseUtils.getHasNoCShotWhere()).toString();
            // The result nests as ((normal AND filter) OR best-picture branch), so the mime or
            // widget filter never reaches the getCshotWhereClause rows.
            if ((mediaType & 0x100) != 0) {
                where = LogMessageBuilder.newBuilderWithPair(where, " AND ").
                        append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context)).toString();
            } else if ((mediaType & 0x400) != 0) {
                where = LogMessageBuilder.newBuilderWithPair(where, " AND ").append(getWidgetItemWhereClause()).
                        toString();
            }
            where = LogMessageBuilder.newBuilderWithPair(where, ")").append(getCshotWhereClause()).
                    append(")").toString();
        }
        where = MediaSetUtils.constraintWhere(mediaType, where);
        // MediaSetUtils.constraintWhere has already added its constraint; the where text goes in
        // as a format argument, so LIKE % signs inside it are kept.
        return (Cursor) builder.setQuerySql(String.format(Locale.US,
                        BUCKET_QUERY_FORMAT, where)).setConvert(new CursorConvert()).build().
                exec();
    }

    /**
     * Returns two arrays, index 0 for shown albums and index 1 for hidden ones, each in map
     * insertion order. Exceptions from the query and entry building are caught and logged; if
     * building failed, entries is empty and both arrays come back empty.
     */
    public static BucketEntry[][] loadBucketEntries(Context context, int mediaType) {
        boolean mediaTypeSwitchOff;
        boolean hasCardCase;
        long startTime = System.currentTimeMillis();
        AlbumAllowListConfig mediaSetAllowListConfig = AlbumAllowListConfig.getInstance();
        mediaTypeSwitchOff = mediaSetAllowListConfig.isMediaTypeSwitchOff();
        // Card-case entries are made only when the device feature and the user switch are both on.
        if (FeatureUtils.isSupportCardCase() && BusinessLibHelper.isTurnOnCardCaseSwitch(context)) {
            hasCardCase = true;
        } else {
            hasCardCase = false;
        }

        Set<Integer> imageBucketIds = new HashSet<>();
        Set<Integer> videoBucketIds = new HashSet<>();
        SparseArray<BucketEntry> entries = new SparseArray<>();
        long queryStart = System.currentTimeMillis();
        try (Cursor cursor = queryBucketCursor(context, mediaType, mediaTypeSwitchOff)) {
            GLog.d(TAG, "loadAllBucketEntries queryAllBucketEntries cost time:" + GLog.getTime(queryStart));
            if (cursor == null) {
                GLog.w(TAG, "loadAllBucketEntries, can't open local database");
            } else {
                long whileStart = System.currentTimeMillis();
                entries = buildBucketEntries(cursor, mediaSetAllowListConfig, mediaType, hasCardCase,
                        imageBucketIds, videoBucketIds);
                // Adds a card-case album under the first cached card-case id, replacing any entry
                // built from rows with that id, so the album is listed even without matching rows;
                // its name is a fixed string and its path comes from CardCaseAlbum's directory.
                if (hasCardCase) {
                    List<Integer> bucketIds = BucketIdsCacheHelper.getCardCaseBucketIds();
                    BucketEntry bucketEntry = new BucketEntry(bucketIds.get(0),
                            "\u968f\u8eab\u5361\u5305\uff08Card case\uff09",
                            CardCaseAlbum.getCARD_CASE_DIR().getBucketPath(), 512);
                    entries.put(bucketIds.get(0), bucketEntry);
                }
                GLog.d(TAG, "loadAllBucketEntries while cost time:" + GLog.getTime(whileStart));
            }
        } catch (Exception e) {
            ConsumedTimeLog.logException("loadAllBucketEntries, query error: ", e, TAG);
        }

        // Only in mixed mode were ids collected, so only then are those buckets checked for rows.
        if (!shouldShowImagesOnly(mediaTypeSwitchOff, mediaType)
                && !shouldShowVideosOnly(mediaTypeSwitchOff, mediaType)) {
            removeMissingBuckets(entries, imageBucketIds);
            removeMissingBuckets(entries, videoBucketIds);
        }
        long parseTime = GLog.getTime(startTime);
        SparseArray<BucketEntry> whiteBucketMap = new SparseArray<>();
        SparseArray<BucketEntry> blackBucketMap = new SparseArray<>();
        LinkedHashMap<String, BucketEntry> whiteListAlbum = new LinkedHashMap<>();
        LinkedHashMap<String, BucketEntry> blackListAlbum = new LinkedHashMap<>();
        int totalCount = entries.size();
        if (totalCount > 0) {
            AlbumAllowListConfig allowListConfig =
                    AlbumAllowListConfig.getInstance();
            Set<Integer> whiteListIds = allowListConfig.getWhiteListIds();
            Set<String> childWhitelist = allowListConfig.getChildWhiteListDirs();
            Set<Integer> userSetToHideBucketIds = allowListConfig.getUserSetToHideBucketIds();
            Set<Integer> userSetToShowBucketIds = allowListConfig.getUserSetToShowBucketIds();
            Map<String, ArrayList<Integer>> needMergeAlbums = allowListConfig.getNeedMergeAlbums();
            GLog.d(TAG, "dealWithWhiteList, userSetToHideBucketIds:" + userSetToHideBucketIds);
            GLog.d(TAG, "dealWithWhiteList, userSetToShowBucketIds:" + userSetToShowBucketIds);

            // Each entry goes to the shown (white) or hidden (black) map, and the first rule that
            // matches wins: a user hide for the folder on any root, a user show for this id, a
            // configured white-list id, a lower-cased path under a child white-list dir; anything
            // else is hidden.
            for (int i = 0; i < totalCount; i++) {
                boolean inShowWhiteList;
                int bucketId = entries.keyAt(i);
                BucketEntry bucketEntry = entries.valueAt(i);
                String bucketPath = bucketEntry.mBucketPath.toLowerCase();
                boolean needHide = false;
                boolean inHideBlackList = false;
                String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
                // The hide set is checked against the id the folder has on each root, so hiding a
                // folder on one storage also hides the folder with the same relative path on
                // another.
                for (String rootPath : rootPaths) {
                    needHide = userSetToHideBucketIds.contains(FilePathUtils.getBucketIdWithParentPath
                            (rootPath + bucketEntry.mBucketPath));
                    if (needHide) {
                        inHideBlackList = true;
                        break;
                    }
                }
                if (inHideBlackList) {
                    blackBucketMap.put(bucketId, bucketEntry);
                    if (whiteBucketMap.get(bucketId) != null) {
                        whiteBucketMap.remove(bucketId);
                    }
                    // The entry's own id joins the set returned by getUserSetToHideBucketIds, so
                    // that set now holds the database id as well.
                    userSetToHideBucketIds.add(bucketId);
                } else if (userSetToShowBucketIds.contains(bucketId)) {
                    whiteBucketMap.put(bucketId, bucketEntry);
                } else if (whiteListIds.contains(bucketId)) {
                    whiteBucketMap.put(bucketId, bucketEntry);
                } else {
                    inShowWhiteList = false;
                    for (String item : childWhitelist) {
                        if (bucketPath.startsWith(item)) {
                            whiteBucketMap.put(bucketId, bucketEntry);
                            inShowWhiteList = true;
                            break;
                        }
                    }
                    if (!inShowWhiteList) {
                        blackBucketMap.put(bucketId, bucketEntry);
                    }
                }
            }

            // Configured merge groups are folded first; mergeEntriesByPath then joins entries with
            // the same lower-cased path and records each folder's id on every root.
            mergeAlbums(whiteBucketMap, needMergeAlbums);
            mergeAlbums(blackBucketMap, needMergeAlbums);

            mergeEntriesByPath(context, whiteBucketMap, whiteListAlbum);
            mergeEntriesByPath(context, blackBucketMap, blackListAlbum);
        }
        // Buckets whose path, with a leading /pictures, /movies or /download removed, is a
        // white-list dir are grouped by that remainder; each group is merged into the album whose
        // full path equals the remainder, looked up in the shown map first.
        Set<String> allowListChildDirs = AlbumAllowListConfig.getInstance().getWhiteListDirs();
        HashMap<String, List<BucketEntry>> pathInfoMap = new HashMap<>();
        collectWhiteListEntries(allowListChildDirs, pathInfoMap, whiteListAlbum);
        collectWhiteListEntries(allowListChildDirs, pathInfoMap, blackListAlbum);
        if (pathInfoMap.size() != 0) {
            for (Map.Entry<String, List<BucketEntry>> entryPair : pathInfoMap.entrySet()) {
                String patRef = entryPair.getKey();
                List<BucketEntry> entries1 = entryPair.getValue();
                if (entries1 == null) {
                    continue;
                }
                // Example: /pictures/foo and /download/foo are both grouped under /foo; if a shown
                // album with path /foo exists, both are merged into it, and any of them held in
                // the hidden map leave it.
                BucketEntry mainEntry = whiteListAlbum.get(patRef);
                if (mainEntry == null) {
                    mainEntry = blackListAlbum.get(patRef);
                } else {
                    // entries merged into a white list album leave the black list map
                    for (BucketEntry item : entries1) {
                        if (item != null) {
                            blackListAlbum.remove(item.mBucketPath.toLowerCase());
                        }
                    }
                }

                // No album has exactly that path, so the group stays as it is.
                if (mainEntry == null) {
                    continue;
                }
                // mergeEntry returns early for an entry with the main entry's bucket id, so the
                // main entry is not merged into itself.
                for (BucketEntry item : entries1) {
                    if (item != null) {
                        mergeEntry(mainEntry, item);
                    }
                }
            }
        }

        // Both arrays start empty, not null, so the result is well formed when a map has no
        // albums.
        BucketEntry[] whiteBucketEntries = new BucketEntry[0];
        BucketEntry[] blackBucketEntries = new BucketEntry[0];
        // Collect all bucketIds of both album maps
        Set<Integer> bucketIds = new HashSet<>();
        int entriesCount = whiteListAlbum.size();
        if (entriesCount > 0) {
            whiteBucketEntries = new BucketEntry[entriesCount];
            int valueIndex = 0;
            for (Map.Entry<String, BucketEntry> valuePair : whiteListAlbum.entrySet()) {
                whiteBucketEntries[valueIndex++] = valuePair.getValue();
                bucketIds.addAll(whiteBucketEntries[valueIndex - 1].mBucketIdList);
            }
        }
        entriesCount = blackListAlbum.size();
        if (entriesCount > 0) {
            blackBucketEntries = new BucketEntry[entriesCount];
            int valueIndex = 0;
            for (Map.Entry<String, BucketEntry> valuePair : blackListAlbum.entrySet()) {
                blackBucketEntries[valueIndex++] = valuePair.getValue();
                bucketIds.addAll(blackBucketEntries[valueIndex - 1].mBucketIdList);
            }
        }

        // Only when both low media bits are set are all collected ids handed to updateUserSet
        // together with an UpdateOtherAlbumSetTask.
        if ((mediaType & 3) == 3) {
            AlbumAllowListConfig.getInstance().updateUserSet(bucketIds, new UpdateOtherAlbumSetTask(bucketIds, 0));
        }
        BucketEntry[][] result = new BucketEntry[][]{whiteBucketEntries, blackBucketEntries};
        GLog.w(TAG, "loadBucketEntries, loadTime: " + parseTime);
        return result;
    }

    /**
     * True for every type when the media type switch is off; otherwise only when the two low bits
     * are exactly 1, so 1 and 257 are image-only and 3 is not.
     */
    public static boolean shouldShowImagesOnly(boolean mediaTypeSwitchOff, int mediaSetTypes) {
        return mediaTypeSwitchOff || (mediaSetTypes & 3) == 1;
    }

    /**
     * Same test for bits value 2; with the switch off both methods return true, and callers check
     * images first, so image wins.
     */
    public static boolean shouldShowVideosOnly(boolean mediaTypeSwitchOff, int mediaSetTypes) {
        return mediaTypeSwitchOff || (mediaSetTypes & 3) == 2;
    }

    /**
     * Builds one entry per bucket without cover items and with a count of -1. isExtOrInner picks
     * the external or internal storage path, which must be non-empty, and the self album root used
     * to regroup CShot rows. Rows come newest first by date_modified, then _id, and the first row
     * met for a bucket id wins.
     */
    public static SparseArray<BucketEntry> loadBucketEntries(
            Context context, int mediaSetTypes, boolean isExtOrInner) {
        SparseArray<BucketEntry> entries = new SparseArray<>();
        String albumPath = isExtOrInner ? OplusEnvironment.getExternalPath() : OplusEnvironment.getInternalPath();
        if (TextUtils.isEmpty(albumPath)) {
            return entries;
        }
        final String[] columns = new String[]{"_id", "bucket_id",
                "bucket_display_name", "_data",
                "date_modified", "cshot_id"};
        List<Integer> cameraId = BucketIdsCacheHelper.getCameraBucketIds();
        AlbumAllowListConfig allowListConfig = AlbumAllowListConfig.getInstance();
        Set<String> imageOnlyChildPaths = allowListConfig.getImageOnlyChildDirs();
        Set<String> videoOnlyChildPaths = allowListConfig.getVideoOnlyChildDirs();
        Set<Integer> imageOnlyBucketIds = allowListConfig.getImageOnlyBucketIds();
        Set<Integer> videoOnlyBucketIds = allowListConfig.getVideoOnlyBucketIds();
        boolean mediaTypeSwitchOff = allowListConfig.isMediaTypeSwitchOff();
        Set<Integer> imageBucketIds = new HashSet<>();
        Set<Integer> videoBucketIds = new HashSet<>();
        String where = null;

        // Mixed mode: the subquery keeps one _id per bucket_id among media_type 1 and 3 rows after
        // ordering by _id descending, optionally narrowed for 256 or 1024, which are compared as
        // exact values, and ORs in the getCshotWhereClause branch; the whole is held to media_type
        // 1 or 3. The other branch, taken when the switch is off or mediaSetTypes is 1, does the
        // same over media_type 1 without narrowing.
        if (!mediaTypeSwitchOff && mediaSetTypes != 1) {
            where = LogMessageBuilder.newLogBuilder("((").append(DatabaseUtils.getHasNoCShotWhere()).
                    append(" and ").append("_id").append(" in (select ").
                    append("_id")
                    .append(" from (select ").
                    append("_id").append(",")
                    .append("bucket_id").append(",")
                    .append("date_modified").append(" from ").append("local_media").
                    append(" where ")
                    .append("media_type").append(" in (1,3)").toString();
            if (mediaSetTypes == 256) {
                where = LogMessageBuilder.newBuilderWithPair(where, " and ").
                        append(MemoriesProviderHelper.getWhereClauseOfMimeTypes(context)).toString();
            } else if (mediaSetTypes == 1024) {
                where = LogMessageBuilder.newBuilderWithPair(where, " and ").append(getWidgetItemWhereClause()).
                        toString();
            }
            where = LogMessageBuilder.newLogBuilder(CommonMathUtils.concat(where,
                            " order by _id desc) group by bucket_id order by max(date_modified) desc))")).
                    append(getCshotWhereClause())
                    .toString();
            where = CommonMathUtils.concat(CommonMathUtils.concat(where, ") and (media_type in (1, 3)"), ")");
        } else {
            where = LogMessageBuilder.
                    newLogBuilder("(").append(DatabaseUtils.getHasNoCShotWhere()).
                    append(" and ").append("_id").append(" in (select ").
                    append("_id")
                    .append(" from (select ").
                    append("_id").
                    append(",").append("bucket_id").
                    append(",").append("date_modified").
                    append(" from ").append("local_media").
                    append(" where ").append("media_type").
                    append(" in (1)").toString();
            where = LogMessageBuilder.newLogBuilder(CommonMathUtils.concat(where,
                            " order by _id desc) group by bucket_id order by max(date_modified) desc))")).
                    append(getCshotWhereClause()).toString();
        }
        Cursor cursor = null;
        Exception exception = null;
        try {
            cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setTableType(0)
                    .setProjection(columns)
                    .setWhere(where)
                    .setOrderBy("date_modified DESC, local_media._id DESC")
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            if (cursor == null) {
                GLog.w(TAG, "cannot open local database");
            } else {
                // albumPath is read again; below, it only decides whether non-CShot rows get a
                // folder path.
                albumPath = isExtOrInner ? OplusEnvironment.getExternalPath() : OplusEnvironment.getInternalPath();
                int idColumnIdx =
                        cursor.getColumnIndex("_id");
                int bucketIdColumnIdx =
                        cursor.getColumnIndex("bucket_id");
                int bucketNameColumnIdx = cursor.getColumnIndex("bucket_display_name");
                int dataColumnIdx = cursor.getColumnIndex("_data");
                int modifiedColumnIdx = cursor.getColumnIndex("date_modified");
                int cShotIdIdx = cursor.getColumnIndex("cshot_id");
                while (cursor.moveToNext()) {
                    int type;
                    int bucketId = cursor.getInt(bucketIdColumnIdx);
                    String bucketName = cursor.getString(bucketNameColumnIdx);
                    String bucketPath = cursor.getString(dataColumnIdx);
                    String absoluteBucketPath = "";
                    int id = cursor.getInt(idColumnIdx);
                    long dateModified = cursor.getLong(modifiedColumnIdx);
                    long cShotId = cursor.getLong(cShotIdIdx);
                    // Rows without a file path are skipped.
                    if (TextUtils.isEmpty(bucketPath)) {
                        continue;
                    }
                    // CShot rows inside a self album of the chosen storage are regrouped under its
                    // subfolder as in buildBucketEntries; other CShot rows keep the database id
                    // and an empty path.
                    if (DatabaseUtils.isCShotIdValid(cShotId)) {
                        String selfAlbumPath = SelfAlbumHelper.getSelfAlbumPathByFilePath(isExtOrInner, bucketPath);
                        if (!TextUtils.isEmpty(selfAlbumPath)) {
                            int bucketPathEndIndex = selfAlbumPath.length() + 1;
                            String bucketPathEnd =
                                    bucketPath.substring(bucketPathEndIndex);
                            bucketName = bucketPathEnd.substring(
                                    0, bucketPathEnd.indexOf(File.separator));
                            bucketId = FilePathUtils.getBucketIdWithParentPath(
                                    selfAlbumPath + File.separator + bucketName);
                            absoluteBucketPath = SelfAlbumHelper.getSelfAlbumParentPathByBucketPath(
                                    selfAlbumPath, bucketName);
                        }
                    } else if (!TextUtils.isEmpty(albumPath)) {
                        absoluteBucketPath = getBucketPathFromData(bucketPath);
                    }

                    // The first row per bucket supplies the cover id, path and time; later rows of
                    // that bucket are ignored.
                    if (entries.indexOfKey(bucketId) >= 0) {
                        continue;
                    }
                    // With no allow-list match the type stays 0 rather than 3; only types 1 and 2
                    // are recorded for the row check, since bit 0 is set only in 1.
                    if (mediaTypeSwitchOff || mediaSetTypes == 1) {
                        type = 1;
                    } else {
                        boolean matched = imageOnlyBucketIds.contains(bucketId);
                        type = matched ? 1 : 0;
                        if (!matched && videoOnlyBucketIds.contains(bucketId)) {
                            type = 2;
                            matched = true;
                        }
                        if (!matched) {
                            for (String item : imageOnlyChildPaths) {
                                if (absoluteBucketPath.toLowerCase().startsWith(item)) {
                                    type = 1;
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            for (String item : videoOnlyChildPaths) {
                                if (absoluteBucketPath.toLowerCase().startsWith(item)) {
                                    type = 2;
                                    break;
                                }
                            }
                        }
                        if ((type & 1) != 0) {
                            imageBucketIds.add(bucketId);
                        } else if (type == 2) {
                            videoBucketIds.add(bucketId);
                        }
                    }
                    // A camera bucket is then replaced by a light entry of type 8, which drops the
                    // cover id, path and time.
                    entries.put(bucketId, new BucketEntry(bucketId, bucketName, absoluteBucketPath, type,
                            dateModified, id, bucketPath, -1, null));
                    if (cameraId.contains(bucketId)) {
                        entries.put(bucketId, new BucketEntry(bucketId, bucketName, absoluteBucketPath, 8));
                    }
                }
            }
        } catch (Exception e) {
            exception = e;
            GLog.w(TAG, "loadBucketEntries, query Exception: ", exception);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        // Buckets are checked for rows only when the switch is not off and the lowest bit of
        // mediaSetTypes is clear, so types 2 and 256 run the check and 1 and 3 do not.
        if (!mediaTypeSwitchOff && (mediaSetTypes & 1) == 0) {
            removeMissingBuckets(entries, imageBucketIds);
            removeMissingBuckets(entries, videoBucketIds);
        }
        return entries;
    }

    /**
     * Matches rows that are not media_type 3 and not image/gif; queryBucketCursor,
     * getAllPictureWhereClause and loadBucketEntries use it for media type 1024.
     */
    public static String getWidgetItemWhereClause() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append("media_type").append(" != ").append(3)
                .append(" AND ")
                .append("mime_type").append(" != 'image/gif'").append(")");
        return builder.toString();
    }

    /**
     * Folds each configured merge group inside whichever map is passed. The first group id found
     * in the map gives the kept entry; its id becomes the bucket id of the internal path plus its
     * bucket path, and its name that path's last segment. Every member present, the kept entry's
     * old key included, is merged in and removed, then the entry is stored under the new id.
     * Example: group 5 and 9 with kept path /DCIM/Trip ends as one entry named Trip listing 5 and
     * 9.
     */
    public static void mergeAlbums(
            SparseArray<BucketEntry> blackBucketMap,
            Map<String, ArrayList<Integer>> needMergeAlbums) {
        for (Map.Entry<String, ArrayList<Integer>> entryPair : needMergeAlbums.entrySet()) {
            ArrayList<Integer> bucketIds = entryPair.getValue();
            if (bucketIds.isEmpty()) {
                continue;
            }
            BucketEntry firstBucketEntry = null;
            for (int bucketId : bucketIds) {
                BucketEntry bucketEntry = blackBucketMap.get(bucketId);
                if (bucketEntry != null) {
                    firstBucketEntry = bucketEntry;
                    break;
                }
            }
            if (firstBucketEntry != null) {
                String pathToMerge = LogMessageBuilder.newLogBuilder(OplusEnvironment.getInternalPath())
                        .append(firstBucketEntry.mBucketPath).toString();
                int mergedBucketId = FilePathUtils.getBucketIdWithParentPath(pathToMerge);
                String mergedAlbumName = pathToMerge.substring(pathToMerge.lastIndexOf("/") + 1);
                firstBucketEntry.mBucketId = mergedBucketId;
                firstBucketEntry.mBucketName = mergedAlbumName;
                int mIdListCount = bucketIds.size();
                for (int i = 0; i < mIdListCount; i++) {
                    BucketEntry bucketEntry = blackBucketMap.get(bucketIds.get(i));
                    if (bucketEntry != null) {
                        // For the kept entry itself mergeEntry returns at once, because its id now
                        // equals its own.
                        mergeEntry(firstBucketEntry, bucketEntry);
                        blackBucketMap.remove(bucketIds.get(i));
                    }
                }
                blackBucketMap.put(firstBucketEntry.mBucketId, firstBucketEntry);
                GLog.d(TAG, "dealWithMergePathAlbum, merge into firstBucketEntry, mBucketId:"
                        + firstBucketEntry.mBucketId + ", path:" + pathToMerge);
            }
        }
    }

    /**
     * Moves entries of bucketMap into bucketPathMap keyed by lower-cased bucket path, in map index
     * order. The first entry for a path is stored after its id list gains the bucket id the folder
     * has on every available root; later entries with the same path, in any letter case, are
     * merged into it.
     */
    public static void mergeEntriesByPath(Context context, SparseArray<BucketEntry> bucketMap,
            Map<String, BucketEntry> bucketPathMap) {
        BucketEntry mediaEntry;
        for (int i = 0; i < bucketMap.size(); i++) {
            mediaEntry = bucketMap.valueAt(i);
            String path = mediaEntry.mBucketPath.toLowerCase();
            BucketEntry insertedEntry = bucketPathMap.get(path);
            if (insertedEntry != null) {
                mergeEntry(insertedEntry, mediaEntry);
            } else {
                String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
                for (String rootPath : rootPaths) {
                    StringBuilder filePath = LogMessageBuilder.newLogBuilder(rootPath).append(mediaEntry.mBucketPath);
                    mediaEntry.addBucket(FilePathUtils.getBucketIdWithParentPath(filePath.toString()));
                }
                bucketPathMap.put(path, mediaEntry);
            }
        }
    }

    /**
     * Folds needToMerge into toKeep: ids are appended without duplicates, counts are added and the
     * newer cover wins, while needToMerge itself is left unchanged. Cover items' modified seconds
     * are compared when both exist, otherwise mOrderTime; on a tie the larger cover id wins, so
     * equal times with cover ids 10 kept and 12 merged switch the cover to 12.
     */
    public static void mergeEntry(BucketEntry toKeep, BucketEntry needToMerge) {
        // An equal primary id is taken as the same album, so nothing is merged, not even the
        // count.
        if (toKeep.mBucketId == needToMerge.mBucketId) {
            return;
        }

        for (Integer id : needToMerge.mBucketIdList) {
            toKeep.addBucket(id);
        }
        toKeep.mCount = toKeep.mCount + needToMerge.mCount;
        boolean needChangeCover;

        if (toKeep.mCoverItem != null && needToMerge.mCoverItem != null) {
            if (toKeep.mCoverItem.getDateModifiedInSec() > needToMerge.mCoverItem.getDateModifiedInSec()) {
                needChangeCover = false;
            } else if (toKeep.mCoverItem.getDateModifiedInSec() < needToMerge.mCoverItem.getDateModifiedInSec()) {
                needChangeCover = true;
            } else {
                needChangeCover = toKeep.mCoverImageId < needToMerge.mCoverImageId;
            }
        } else {
            if (toKeep.mOrderTime > needToMerge.mOrderTime) {
                needChangeCover = false;
            } else if (toKeep.mOrderTime < needToMerge.mOrderTime) {
                needChangeCover = true;
            } else {
                needChangeCover = toKeep.mCoverImageId < needToMerge.mCoverImageId;
            }
        }

        if (needChangeCover) {
            toKeep.mOrderTime = needToMerge.mOrderTime;
            toKeep.mCoverItem = needToMerge.mCoverItem;
            toKeep.mCoverImagePath = needToMerge.mCoverImagePath;
            toKeep.mCoverImageId = needToMerge.mCoverImageId;
        }
    }

    public static boolean isBucketPathMatchWildCardPath(String bucketPath, String wildCardPath) {
        if (TextUtils.isEmpty(bucketPath) || TextUtils.isEmpty(wildCardPath)) {
            return false;
        }
        String normalStr = wildCardPath.substring(0, wildCardPath.lastIndexOf("/") + 1);
        return FilePathUtils.startsWith(bucketPath, normalStr);
    }

    /**
     * Asks for at most one media_id among card-case rows of the requested media types and returns
     * true only if a row comes back. A null cursor, no row or an exception give false, and the
     * first two log the same warning. The time taken is logged in finally, where the cursor is
     * also closed.
     */
    public static boolean isCardCaseNotEmpty(int mediaSetTypes) {
        boolean result = false;
        Cursor cursor = null;
        Exception queryException = null;
        String where = getCardCaseWhereClause(mediaSetTypes);
        final String[] columns = new String[]{"media_id"};
        long startTime = System.currentTimeMillis();
        try {
            cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(0)
                    .setProjection(columns)
                    .setTableType(0)
                    .setWhere(where)
                    .setConvert(new CursorConvert())
                    .setLimit("1")
                    .build().exec();
            if (cursor == null || !cursor.moveToNext()) {
                GLog.w(TAG, "isCardCaseNotEmpty cannot open local database: ");
            } else {
                result = true;
            }
        } catch (Exception e) {
            queryException = e;
            GLog.w(TAG, "isCardCaseNotEmpty query Exception: ", queryException);
        } finally {
            long queryTime = GLog.getTime(startTime);
            GLog.d(TAG, "isCardCaseNotEmpty, cost time:" + queryTime);
            IOUtils.closeQuietly(cursor);
        }
        return result;
    }

}
