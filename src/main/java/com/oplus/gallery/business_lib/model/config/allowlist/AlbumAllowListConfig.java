/*
 * Keeps the gallery's album allow list, block list and per-user show/hide choices, both in memory
 * and in the database. Built-in or downloaded XML is parsed into blackListUrls and
 * whiteListEntries. saveConfig writes one row per entry per storage root, and loadLocalConfig
 * reads the forced rows back into bucket-id and directory sets, merge groups, and fixed-order and
 * undeletable lists. The id and directory sets are swapped whole under lock on each load. User
 * show/hide changes update the in-memory sets at once, and AlbumSetTask writes them to the
 * user-set table later on a single background thread.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.gallery.foundation.database.migrate.MigrateManager;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BulkInsertReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AlbumAllowListConfig extends AbsAllowListParser {
    /**
     * Value stored in the user-set table's attribute column for a hidden bucket; loadUserSetFromDb
     * treats any attribute other than TO_SHOW_FLAG as hidden.
     */
    public static final int TO_HIDE_FLAG = 2;
    /**
     * Attribute value for a bucket the user chose to show.
     */
    public static final int TO_SHOW_FLAG = 1;
    /**
     * Lower-cased so it can be matched against a lower-cased folder path; folders that contain it
     * are left out of the merge path maps.
     */
    public static final String SORT_MERGE_PATH_MARKER = ".SortMergePath/".toLowerCase();
    /**
     * Matches an emulated-storage root such as /storage/emulated/0/, which
     * getMergeAlbumBucketPathsMap strips to get a relative path.
     */
    public static final Pattern STORAGE_PATH_REGEX = Pattern.compile("/storage/emulated/\\d+/");
    /**
     * Column order is fixed: the cursor readers below use indexes 0 to 6 in this order, so adding
     * or moving a column shifts every index used with these cursors.
     */
    public static final String[] PROJECTION_COLUMNS = {
        "bucket_id",
        "media_type",
        "folder_path",
        "album_type",
        "set_order",
        "fix_show",
        "merge_flag"
    };
    /**
     * Guards the published config collections and the two user-choice sets; getters copy or return
     * under it, and loads swap whole instances under it.
     */
    public static final Object lock = new Object();
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile AlbumAllowListConfig instance = null;

    /**
     * Merge flag to the bucket ids that share it, in set_order ascending order from
     * queryForceAlbums; cleared and refilled in place on each load rather than swapped.
     */
    public final HashMap<String, ArrayList<Integer>> mergeAlbumBucketIds = new HashMap<>();
    /**
     * Reverse of mergeAlbumBucketIds: bucket id to its merge flag.
     */
    public final HashMap<Integer, String> bucketIdToMergeKey = new HashMap<>();
    /**
     * Merge flag to the root-relative folder paths of its members, in their original case.
     */
    public final Map<String, Set<String>> mergeAlbumBucketPaths = new HashMap<>();
    /**
     * Lower-cased relative folder path to merge flag, so getMergeAlbumsBucketPaths can look paths
     * up without regard to case.
     */
    public final Map<String, String> bucketPathToMergeKey = new HashMap<>();
    public Context context;

    /**
     * Bucket ids of allow-list rows with album_type 0.
     */
    public Set<Integer> whiteListIds = new HashSet<>();
    public Set<Integer> imageOnlyBucketIds = new HashSet<>();
    public Set<Integer> videoOnlyBucketIds = new HashSet<>();
    /**
     * Lower-cased folder paths of album_type 0 rows, with the storage root removed.
     */
    public Set<String> whiteListDirs = new HashSet<>();
    public Set<String> imageOnlyChildDirs = new HashSet<>();
    public Set<String> videoOnlyChildDirs = new HashSet<>();
    /**
     * Lower-cased parent directories of wildcard rows, whose folder_path ends in *.
     */
    public Set<String> childWhiteListDirs = new HashSet<>();
    /**
     * Bucket ids whose position is pinned, in set_order order.
     */
    public List<Integer> fixOrderAlbumBucketIds = new ArrayList<>();
    public List<Integer> unableDeleteBucketIds = new ArrayList<>();

    /**
     * User show/hide choices by bucket id, mirrored to the user-set table by AlbumSetTask.
     */
    public Set<Integer> userSetToShowBucketIds = new HashSet<>();
    public Set<Integer> userSetToHideBucketIds = new HashSet<>();
    /**
     * Bucket ids read from the block-list table by loadBlackListFromDb.
     */
    public Set<Integer> blackBucketIds = new HashSet<>();
    /**
     * True when the allow list turned media-type filtering off; loadLocalConfig reads it from
     * preferences, and parsing the allow list sets it again.
     */
    public boolean mediaTypeSwitchOff = false;

    // 黑名单url
    public List<String> blackListUrls = new ArrayList<>();

    // 白名单列表
    public WhiteListEntry[] whiteListEntries = null;

    /**
     * Hash of the lower-cased, concatenated storage root paths, or 0 when there are none;
     * saveConfig saves it under root_path_prefix.
     */
    public int rootPathPrefix;
    /**
     * Posts to one background thread, so AlbumSetTask database writes run one at a time in the
     * order they were posted.
     */
    public Handler workHandler;
    /**
     * Lets updateUserSet post its show-flag write only on its first call.
     */
    public boolean initialPost = true;

    /**
     * One allow-list URL carrying the attributes of the whiteset it came from. data is relative to
     * a storage root, order -1 means unordered, and mergeFlag stays null unless the whiteset held
     * two or more URLs.
     */
    public static class WhiteListEntry {
        public String data;
        public int mediaType;
        public int albumType = 0;
        public int order = -1;
        public int fixShow = 0;
        public String mergeFlag;

        @NonNull
        @Override
        public String toString() {
            return "WhiteListEntry{"
                    + "mData='"
                    + data
                    + '\''
                    + ", mMediaType="
                    + mediaType
                    + ", mAlbumType="
                    + albumType
                    + ", mOrder="
                    + order
                    + ", mFixShow="
                    + fixShow
                    + ", mMergeFlag='"
                    + mergeFlag
                    + '\''
                    + '}';
        }
    }

    /**
     * Starts the worker thread before any load, so workHandler exists by the time later calls post
     * AlbumSetTasks.
     */
    public AlbumAllowListConfig(Context context) {
        super("album-whitelist", "default_white_bucket_lists_config.xml", "whitelist_version");
        this.context = context.getApplicationContext();
        HandlerThread workThread = new HandlerThread("white_list_worker", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        Looper looper = workThread.getLooper();
        // getLooper blocks until the started thread has a looper and returns null if the thread is
        // not alive, so a null result fails here at once.
        Objects.requireNonNull(looper, "initThreadAndHandler, looper is null !");
        workHandler = new Handler(looper);
        // Loads the config through the inherited loadConfig before user choices are read.
        AlbumAllowListConfig.this.loadConfig();
        // Runs after loadConfig so that updateUnableDeleteToUserSet, called at its end, sees
        // whatever undeletable ids are loaded by then.
        loadUserSetFromDb();
    }

    /**
     * Creates the single instance lazily with the context from ContextGetter; the second null
     * check inside the class lock stops two threads from both constructing it.
     */
    public static AlbumAllowListConfig getInstance() {
        if (instance == null) {
            synchronized (AlbumAllowListConfig.class) {
                if (instance == null) {
                    instance = new AlbumAllowListConfig(ContextGetter.context);
                }
            }
        }
        return instance;
    }

    @Override
    public void init() {
        super.init();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // 上次重启路径前缀
        sp.getInt("root_path_prefix", 0);
        // Concatenates every available root path, so roots A/ and B/ give "A/B/", then hashes the
        // lower-cased result; with no roots the string is empty and the prefix is 0.
        String[] availableRootPaths = OplusEnvironment.getAvailableRootPaths();
        StringBuilder pathBuilder = new StringBuilder();
        for (String rootPath : availableRootPaths) {
            pathBuilder.append(rootPath);
        }
        String recentPath = pathBuilder.toString();
        rootPathPrefix = (recentPath != null && !TextUtils.isEmpty(recentPath)) ? recentPath.toLowerCase().hashCode() : 0;
    }

    @Override
    public String getTag() {
        return "AlbumAllowListConfig";
    }

    @Override
    public boolean loadLocalConfig() {
        // The stored switch defaults to true, so with no preference saved, filtering stays on and
        // mediaTypeSwitchOff is false.
        mediaTypeSwitchOff = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("media_type_switch", true);

        // Each load fills new sets and publishes them under lock, so the instances handed out by
        // getWhiteListIds, getWhiteListDirs and getChildWhiteListDirs are not changed afterwards.
        Set<Integer> toUpdateWhiteListIds = new HashSet<>();
        Set<Integer> toUpdateImageOnlyBucketIds = new HashSet<>();
        Set<Integer> toUpdateVideoOnlyBucketIds = new HashSet<>();
        Set<String> toUpdateWhiteListDirs = new HashSet<>();
        Set<String> toUpdateImageOnlyChildDirs = new HashSet<>();
        Set<String> toUpdateVideoOnlyChildDirs = new HashSet<>();
        Set<String> toUpdateChildWhiteListDirs = new HashSet<>();

        List<Integer> toUpdateFixOrderAlbumIds = new ArrayList<>();
        List<Integer> toUpdateUnableDeleteBucketIds = new ArrayList<>();

        // The merge maps are cleared here and refilled row by row in collectMergeAlbum, so they
        // stay empty if the query fails.
        mergeAlbumBucketPaths.clear();
        bucketPathToMergeKey.clear();
        mergeAlbumBucketIds.clear();
        bucketIdToMergeKey.clear();
        // Rows arrive in ascending set_order, which fixes the order of fixOrderAlbumBucketIds and
        // of each merge group.
        try (Cursor cursor = queryForceAlbums()) {
            if (cursor != null && cursor.getCount() != 0) {
                String[] rootPaths = OplusEnvironment.getAvailableRootPaths();

                while (cursor.moveToNext()) {
                    // Merge grouping applies to every row, whatever its album_type.
                    collectMergeAlbum(cursor, rootPaths);

                    int albumType = cursor.getInt(3 /* album_type */);
                    // Only album_type 0 rows feed the id and directory allow sets; other types
                    // affect only merge groups and the fixed-order and undeletable lists.
                    if (albumType == 0) {
                        int mediaType = cursor.getInt(1 /* media_type */);
                        int bucketId = cursor.getInt(0 /* bucket_id */);
                        toUpdateWhiteListIds.add(bucketId);
                        // media_type is a bit mask after parsing: 1 restricts the bucket to
                        // images, 2 restricts it to videos, and 3 (both bits) puts it in neither
                        // restricted set.
                        if (mediaType == 1) {
                            toUpdateImageOnlyBucketIds.add(bucketId);
                        } else if (mediaType == 2) {
                            toUpdateVideoOnlyBucketIds.add(bucketId);
                        }

                        collectWhiteListDirs(
                                cursor,
                                rootPaths,
                                toUpdateWhiteListDirs,
                                toUpdateImageOnlyChildDirs,
                                toUpdateVideoOnlyChildDirs,
                                toUpdateChildWhiteListDirs);
                    }

                    // Runs for every row; collectBucketIds branches on album_type itself.
                    collectBucketIds(cursor, toUpdateFixOrderAlbumIds, toUpdateUnableDeleteBucketIds);
                }
            }
        } catch (Exception e) {
            GLog.w(getTag(), "loadWhiteList, Exception: ", e);
        } finally {
            // Runs even after an exception, so a failed query publishes whatever rows were read
            // before it failed, possibly none.
            synchronized (lock) {
                fixOrderAlbumBucketIds = toUpdateFixOrderAlbumIds;
                unableDeleteBucketIds = toUpdateUnableDeleteBucketIds;
                whiteListIds = toUpdateWhiteListIds;
                imageOnlyBucketIds = toUpdateImageOnlyBucketIds;
                videoOnlyBucketIds = toUpdateVideoOnlyBucketIds;
                whiteListDirs = toUpdateWhiteListDirs;
                imageOnlyChildDirs = toUpdateImageOnlyChildDirs;
                videoOnlyChildDirs = toUpdateVideoOnlyChildDirs;
                childWhiteListDirs = toUpdateChildWhiteListDirs;
            }
        }

        // Block-list ids are reloaded from their own table on every local load.
        loadBlackListFromDb();
        // Always reports success; read errors show only in the log.
        return true;
    }

    /**
     * Reads the forced allow-list rows that saveConfig writes, with columns in PROJECTION_COLUMNS
     * order; the caller must close the cursor.
     */
    public Cursor queryForceAlbums() {
        QueryReq req = new QueryReq.Builder()
                .setDaoType(2)
                .setTableType(1)
                .setProjection(PROJECTION_COLUMNS)
                .setWhere("is_force = 1")
                .setOrderBy("set_order ASC")
                .setConvert(new CursorConvert())
                .build();

        return (Cursor) (DataAccess.getAccess().query(req));
    }

    /**
     * Adds a row with a non-null merge_flag to the id group maps and, when it can, to the path
     * group maps. The path is made relative by removing the first storage root it starts with. A
     * row is grouped by id only when its path contains the sort-merge marker, matches no root, or
     * equals a root exactly.
     */
    public void collectMergeAlbum(Cursor cursor, String[] rootPaths) {
        String mergeFlag = cursor.getString(6 /* merge_flag */);
        if (mergeFlag != null) {
            int bucketId = cursor.getInt(0 /* bucket_id */);
            ArrayList<Integer> bucketIds = mergeAlbumBucketIds.computeIfAbsent(
                    mergeFlag,
                    k -> new ArrayList<>());
            bucketIds.add(bucketId);
            mergeAlbumBucketIds.put(mergeFlag, bucketIds);
            bucketIdToMergeKey.put(bucketId, mergeFlag);

            String folderPath = cursor.getString(2 /* folder_path */);
            if (!TextUtils.isEmpty(folderPath)
                    && !folderPath.toLowerCase().contains(SORT_MERGE_PATH_MARKER)) {
                String relativePath = null;
                for (String rootPath : rootPaths) {
                    if (folderPath.startsWith(rootPath)) {
                        relativePath = folderPath.substring(rootPath.length());
                        break;
                    }
                }
                if (!TextUtils.isEmpty(relativePath)) {
                    Set<String> folderPaths = mergeAlbumBucketPaths.computeIfAbsent(
                            mergeFlag,
                            k -> new HashSet<>());
                    folderPaths.add(relativePath);
                    bucketPathToMergeKey.put(relativePath.toLowerCase(), mergeFlag);
                }
            }
        }
    }

    /**
     * Decides pinned order and undeletable status for one row. album_type 0 rows use the cursor's
     * bucket_id, and only set_order 0 to 4 is pinned, so order 4 is pinned and order 5 is not.
     * Other types recompute the id from folder_path prefixed with "/", and are pinned only when
     * fix_show is non-zero and set_order is 0 or more, with no count limit.
     */
    public void collectBucketIds(
            Cursor cursor, List<Integer> toUpdateFixOrderAlbumIds, List<Integer> toUpdateUnableDeleteBucketIds) {
        int bucketId = cursor.getInt(0 /* bucket_id */);
        int albumType = cursor.getInt(3 /* album_type */);
        int order = cursor.getInt(4 /* set_order */);
        int fixShow = cursor.getInt(5 /* fix_show */);
        String folderPath = cursor.getString(2 /* folder_path */);

        if (albumType == 0) {
            if (fixShow != 0) {
                toUpdateUnableDeleteBucketIds.add(bucketId);
            }

            // 只固定前5个相册
            if (order < 5 && order > -1) {
                toUpdateFixOrderAlbumIds.add(bucketId);
            }
        } else {
            if (fixShow != 0) {
                toUpdateUnableDeleteBucketIds.add(FilePathUtils.getBucketIdWithParentPath("/" + folderPath));
            }

            // 非固定类型相册：仅fixShow的相册固定排序，不限数量
            if (order > -1) {
                if (fixShow != 0) {
                    toUpdateFixOrderAlbumIds.add(FilePathUtils.getBucketIdWithParentPath("/" + folderPath));
                }
            }
        }
    }

    public void collectWhiteListDirs(
            Cursor cursor,
            String[] rootPaths,
            Set<String> toUpdateWhiteListDirs,
            Set<String> toUpdateImageOnlyChildDirs,
            Set<String> toUpdateVideoOnlyChildDirs,
            Set<String> toUpdateChildWhiteListDirs) {
        String folderPath = cursor.getString(2 /* folder_path */);
        int mediaType = cursor.getInt(1 /* media_type */);

        for (String rootPath : rootPaths) {
            if (folderPath.startsWith(rootPath)) {
                toUpdateWhiteListDirs.add(folderPath.substring(rootPath.length()).toLowerCase());
            }
        }
        if (folderPath != null && folderPath.endsWith("*")) {
            for (String rootPath : rootPaths) {
                if (folderPath.startsWith(rootPath)) {
                    String whitelistDir = folderPath.substring(rootPath.length(), folderPath.lastIndexOf("/")).toLowerCase();
                    toUpdateChildWhiteListDirs.add(whitelistDir);
                    // Image-only and video-only child directories follow the same media_type bits
                    // as the bucket id sets.
                    if (mediaType == 1) {
                        toUpdateImageOnlyChildDirs.add(whitelistDir);
                    } else if (mediaType == 2) {
                        toUpdateVideoOnlyChildDirs.add(whitelistDir);
                    }
                }
            }
        }
    }

    /**
     * 保存xml转换出来的数据
     *
     * @return true/false
     */
    @Override
    public boolean saveConfig() {
        // Each table is cleared and rewritten only when at least one storage root is available, so
        // with no roots the old rows stay.
        String[] rootPaths = OplusEnvironment.getAvailableRootPaths();
        if (rootPaths.length > 0) {
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(2)
                    .setTableType(2)
                    .setWhere("is_force = 1").build();
            // Deletes all forced block-list rows before reinserting, so entries removed from the
            // XML disappear from the table.
            DataAccess.getAccess().delete(deleteReq);
            for (String rootPath : rootPaths) {
                // Captures the current list for the lambda; a null list inserts nothing for that
                // root.
                List<String> oplusGranteds = blackListUrls;
                try {
                    new BulkInsertReq.Builder()
                            .setDaoType(2)
                            .setTableType(2)
                            .setConvert(aVoid -> {
                                List<ContentValues> rows = new ArrayList<>();
                                if (oplusGranteds != null) {
                                    for (String url : oplusGranteds) {
                                        // URLs are root-relative, so the same URL yields a
                                        // separate row and bucket id for each root.
                                        String folderPath = rootPath + url;
                                        ContentValues values = new ContentValues();
                                        values.put("bucket_id", FilePathUtils.getBucketIdWithParentPath(folderPath));
                                        values.put("folder_path", folderPath);
                                        values.put("is_force", 1);
                                        rows.add(values);
                                    }
                                }
                                return rows.toArray(new ContentValues[0]);
                            })
                            .build()
                            .exec();
                } catch (Exception e) {
                    // A failed insert for one root is only logged, and the loop goes on to the
                    // next root.
                    ConsumedTimeLog.logWarning("insert error.", e, getTag());
                }
            }
        }

        // The roots are read again before the allow-list table is rewritten.
        rootPaths = OplusEnvironment.getAvailableRootPaths();
        if (rootPaths.length > 0) {
            DeleteReq deleteReq = new DeleteReq.Builder()
                    .setDaoType(2)
                    .setTableType(1)
                    .setWhere("is_force = 1").build();
            DataAccess.getAccess().delete(deleteReq);
            for (String rootPath : rootPaths) {
                WhiteListEntry[] whiteListData = whiteListEntries;
                try {
                    new BulkInsertReq.Builder()
                            .setDaoType(2)
                            .setTableType(1)
                            .setConvert(aVoid -> {
                                List<ContentValues> rows = new ArrayList<>();
                                if (whiteListData != null) {
                                    for (WhiteListEntry entry : whiteListData) {
                                        // Uses the same per-root expansion as the block list;
                                        // every WhiteListEntry attribute, including a null merge
                                        // flag, goes into the row.
                                        String folderPath = rootPath + entry.data;
                                        ContentValues values = new ContentValues();
                                        values.put("bucket_id", FilePathUtils.getBucketIdWithParentPath(folderPath));
                                        values.put("media_type", entry.mediaType);
                                        values.put("folder_path", folderPath);
                                        values.put("album_type", entry.albumType);
                                        values.put("set_order", entry.order);
                                        values.put("fix_show", entry.fixShow);
                                        values.put("merge_flag", entry.mergeFlag);
                                        values.put("is_force", 1);
                                        rows.add(values);
                                    }
                                }
                                return rows.toArray(new ContentValues[0]);
                            })
                            .build()
                            .exec();
                } catch (Exception e) {
                    ConsumedTimeLog.logWarning("insert, error:", e, getTag());
                }
            }
        }

        // The hash comes from init, not from the roots read in this method.
        int lastInternalStoragePathHash = rootPathPrefix;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit()
                .putInt("root_path_prefix", lastInternalStoragePathHash)
                .apply();
        return true;
    }

    /**
     * 加载远程下载的配置xml
     */
    @Override
    public boolean loadRemoteConfig() {
        // Each parser closes the stream it receives, so a fresh remote stream is opened for each.
        // The allow list is not parsed if the block list fails, and only the allow list can fail
        // by being empty.
        return parseBlackList(getInputStreamFromRemote()) && parseWhiteList(getInputStreamFromRemote());
    }

    /**
     * 加载内置配置xml
     *
     * @return 返回true表示解析成功无异常，否则视为xml数据异常
     */
    @Override
    public boolean loadDefaultConfig() {
        // Same order and short-circuit as loadRemoteConfig, opening the bundled asset once for
        // each parser.
        return parseBlackList(getInputStreamFromAsset()) && parseWhiteList(getInputStreamFromAsset());
    }

    @Override
    public void dump() {
        // Logs every published collection through its public getter, including merge groups and
        // user choices.
        GLog.d(getTag(), "dump, getWhiteListIds=" + getWhiteListIds());
        GLog.d(getTag(), "dump, getImageOnlyBucketIds=" + getImageOnlyBucketIds());
        GLog.d(getTag(), "dump, getVideoOnlyBucketIds=" + getVideoOnlyBucketIds());
        GLog.d(getTag(), "dump, getWhiteListDirs=" + getWhiteListDirs());
        GLog.d(getTag(), "dump, getChildWhiteListDirs=" + getChildWhiteListDirs());
        GLog.d(getTag(), "dump, getImageOnlyChildDirs=" + getImageOnlyChildDirs());
        GLog.d(getTag(), "dump, getVideoOnlyChildDirs=" + getVideoOnlyChildDirs());
        GLog.d(getTag(), "dump, getNeedMergeAlbums=" + getNeedMergeAlbums());
        GLog.d(getTag(), "dump, getFixOrderAlbumBucketIds=" + getFixOrderAlbumBucketIds());
        GLog.d(getTag(), "dump, getUnableDeleteBucketIds=" + getUnableDeleteBucketIds());
        GLog.d(getTag(), "dump, getUserSetToHideBucketIds=" + getUserSetToHideBucketIds());
        GLog.d(getTag(), "dump, getUserSetToShowBucketIds=" + getUserSetToShowBucketIds());
        GLog.d(getTag(), "dump, isMediaTypeSwitchOff=" + isMediaTypeSwitchOff());
        GLog.d(getTag(), "dump, getBlackBucketIds=" + getBlackBucketIds());
    }

    /**
     * 新建白名单集合
     *
     * @param intSet 置空
     * @return 集合
     */
    public static Set<Integer> clearIntSet(Set<Integer> intSet) {
        // A null argument gets a new empty set; any other set is emptied in place and returned, so
        // every holder of it sees it empty.
        if (intSet == null) {
            intSet = new HashSet<>();
        }
        intSet.clear();
        return intSet;
    }

    /**
     * 新建白名单集合
     *
     * @param stringSet 置空
     * @return 集合
     */
    public static Set<String> clearStringSet(Set<String> stringSet) {
        // Same as clearIntSet for string sets: null becomes a new set, and any other set is
        // emptied in place.
        if (stringSet == null) {
            stringSet = new HashSet<>();
        }
        stringSet.clear();
        return stringSet;
    }

    /**
     * 更新到数据库
     *
     * @param bucketIds 更新集合
     * @param flag      更新标志
     */
    public synchronized void updateAlbumSetInDb(Set<Integer> bucketIds, int flag) {
        // Synchronized on the instance, so overlapping calls do not interleave. Compares the
        // requested flag with each bucket's current attribute. For example, with rows {10:1} and a
        // call with {10, 11} and flag 2, bucket 10 is updated to 2 and bucket 11 is inserted with
        // 2; a bucket that already has the flag is left alone.
        GLog.d(
                getTag(),
                "updateToDB, start flag " + flag + "; size: " + bucketIds.size() + "; " + bucketIds.toString());
        // append accepts keys in any order; it only optimizes for keys that arrive in ascending
        // order.
        SparseIntArray currentAlbumSet = new SparseIntArray();
        Cursor cursor = null;
        try {
            QueryReq build = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(16)
                    .setProjection(new String[]{"bucket_id", "attribute"})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(build);
            // A failed or null query leaves the map empty, so every bucket is then treated as new
            // and inserted.
            while (cursor != null && cursor.moveToNext()) {
                currentAlbumSet.append(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            GLog.w(getTag(), "updateToDB, query AlbumSetUserSet failed!", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        List<ContentValues> currentList = new ArrayList<>();
        for (Integer bucketId : bucketIds) {
            boolean needUpdateToDB = false;
            // -1 marks a bucket that has no row.
            int originFlag = currentAlbumSet.get(bucketId, -1);
            if (originFlag != -1) {
                if (originFlag != flag) {
                    try {
                        UpdateReq req = new UpdateReq.Builder().setDaoType(0)
                                .setTableType(16).setWhere("bucket_id=?")
                                .setWhareArgs(new String[]{Integer.toString(bucketId)})
                                .setConvert(aVoid -> {
                                    ContentValues values = new ContentValues();
                                    values.put("attribute", flag);
                                    return values;
                                }).build();
                        int raw = (Integer) req.exec();
                        // An update that matched no row falls back to an insert; if the update
                        // throws, the bucket is skipped entirely.
                        needUpdateToDB = raw == 0;
                    } catch (Exception e) {
                        GLog.w(getTag(), "updateToDB, updateAlbumSetUserSet failed!");
                    }
                }
            } else {
                // 本地数据库没有数据, 插入
                needUpdateToDB = true;
            }
            if (needUpdateToDB) {
                ContentValues cv = new ContentValues();
                cv.put("bucket_id", bucketId);
                cv.put("attribute", flag);
                currentList.add(cv);
            }
        }
        // The inserts are sent as one bulk request after all updates are done.
        if (!currentList.isEmpty()) {
            GLog.d(
                    getTag(),
                    "updateToDB, toInsertSize: " + currentList.size() + "; " + currentList.toString());
            new BulkInsertReq.Builder().setDaoType(0)
                    .setTableType(16)
                    .setConvert(aVoid -> currentList.toArray(new ContentValues[0])).build().exec();
        }
        GLog.d(getTag(), "updateToDB end");
    }

    /**
     * 同步维护userSet表记录
     *
     * @param bucketIds 用户集合维护
     * @param function  在锁内执行的回调
     */
    public void updateUserSet(Set<Integer> bucketIds, Runnable function) {
        // A null set is ignored, with no change to memory or the table.
        if (bucketIds == null) {
            return;
        }
        synchronized (lock) {
            // Drops user choices for buckets that are not in the given set, so only the buckets
            // passed in keep a choice; the callback runs inside the same lock.
            userSetToHideBucketIds.retainAll(bucketIds);
            userSetToShowBucketIds.retainAll(bucketIds);
            function.run();
        }
        // Reloading adds the table's rows to the sets without clearing them first.
        if (MigrateManager.getInstance().needReloadOtherAlbumSet()) {
            loadUserSetFromDb();
        }
        // Only the first call posts. It writes the show flag for every given bucket, and
        // updateAlbumSetInDb then also changes existing rows that hold a different flag.
        if (initialPost) {
            workHandler.post(new AlbumSetTask(bucketIds, TO_SHOW_FLAG));
            initialPost = false;
        }
    }

    /**
     * Forces undeletable buckets visible in memory: removes them from the hidden set and adds them
     * to the shown set.
     */
    public void updateUnableDeleteToUserSet() {
        synchronized (lock) {
            userSetToHideBucketIds.removeAll(unableDeleteBucketIds);
            userSetToShowBucketIds.addAll(unableDeleteBucketIds);
            GLog.d(getTag(), "updateUnableDeleteToUserSet, mUserSetToShowBucketIds:" + userSetToShowBucketIds);
            GLog.d(getTag(), "updateUnableDeleteToUserSet, mUserSetToHideBucketIds:" + userSetToHideBucketIds);
        }
    }

    /**
     * Reads the user-set table into the two sets: attribute TO_SHOW_FLAG goes to shown and any
     * other value goes to hidden. Rows are added to what is already in memory, and nothing is
     * removed. Ends by forcing undeletable buckets visible, even when the query fails.
     */
    public void loadUserSetFromDb() {
        Cursor cursor = null;
        try {
            QueryReq build = new QueryReq.Builder()
                    .setDaoType(0)
                    .setTableType(16)
                    .setProjection(new String[]{"bucket_id", "attribute"})
                    .setConvert(new CursorConvert())
                    .build();
            cursor = (Cursor) DataAccess.getAccess().query(build);
            if (cursor != null && cursor.getCount() > 0) {
                synchronized (lock) {
                    while (cursor.moveToNext()) {
                        int bucketId = cursor.getInt(0);
                        if (cursor.getInt(1) == TO_SHOW_FLAG) {
                            userSetToShowBucketIds.add(bucketId);
                        } else {
                            userSetToHideBucketIds.add(bucketId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            GLog.w(getTag(), "initializeUserSet, Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        updateUnableDeleteToUserSet();
    }

    /**
     * Reads bucket ids from the block-list table into a new set and publishes it under lock in
     * finally, so a failed read publishes the ids read so far.
     */
    public void loadBlackListFromDb() {
        String[] projection = new String[]{
            "bucket_id"
        };
        Cursor cursor = null;
        Set<Integer> updateBlackBucketIds = new HashSet<>();
        try {
            cursor = (Cursor) new QueryReq.Builder()
                    .setDaoType(2)
                    .setTableType(2)
                    .setProjection(projection)
                    .setConvert(new CursorConvert())
                    .build()
                    .exec();
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex("bucket_id");
                while (cursor.moveToNext()) {
                    updateBlackBucketIds.add(cursor.getInt(idIndex));
                }
            }
        } catch (Exception e) {
            GLog.w(getTag(), "loadBlackList Exception: ", e);
        } finally {
            IOUtils.closeQuietly(cursor);
            synchronized (lock) {
                blackBucketIds = updateBlackBucketIds;
            }
        }
    }

    /**
     * 通知配置变更，重新加载配置并通知媒体库变化
     */
    public void notifyChange() {
        // Holds the class monitor, the same one getInstance locks, so two notifyChange calls
        // cannot overlap.
        synchronized (AlbumAllowListConfig.class) {
            AlbumAllowListConfig.this.loadConfig();
            // Applied again after the reload because the undeletable list may have been replaced.
            updateUnableDeleteToUserSet();
            FolderNoteConfig.getInstance().notifyChange();

            // A null observer argument notifies every observer registered for the external images
            // URI.
            context.getContentResolver().notifyChange(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    /**
     * 隐藏列表获取
     *
     * @return list
     */
    public Set<Integer> getUserSetToHideBucketIds() {
        // Returns a copy taken under lock, so changes to it do not reach the stored set.
        Set<Integer> array;
        synchronized (lock) {
            array = new HashSet<>(userSetToHideBucketIds);
        }
        return array;
    }

    /**
     * 显示列表获取
     *
     * @return list
     */
    public Set<Integer> getUserSetToShowBucketIds() {
        Set<Integer> array;
        synchronized (lock) {
            array = new HashSet<>(userSetToShowBucketIds);
        }
        return array;
    }

    /**
     * Writes one batch of bucket ids with one flag, posted to workHandler so the database work
     * leaves the caller's thread; it keeps the set it is given, not a copy.
     */
    private class AlbumSetTask implements Runnable {

        private final Set<Integer> bucketIds;
        private final int flag;

        AlbumSetTask(Set<Integer> set, int flag) {
            this.bucketIds = set;
            this.flag = flag;
        }

        @Override
        public void run() {
            updateAlbumSetInDb(bucketIds, flag);
        }
    }

    /**
     * 根据bucketId更新userSet
     */
    public boolean updateUserSetBucketId(int bucketId, List<Integer> bucketIds) {
        // Replaces bucketId with bucketIds in whichever user set holds it, checking hidden first.
        // If 7 is hidden and bucketIds is [8, 9], hidden loses 7 and gains 8 and 9, and a hide
        // write for 8 and 9 is posted; the table row for 7 is not changed. Returns false and posts
        // nothing when bucketId is in neither set.
        int targetFlag;
        synchronized (lock) {
            if (userSetToHideBucketIds.contains(bucketId)) {
                userSetToHideBucketIds.remove(bucketId);
                userSetToHideBucketIds.addAll(bucketIds);
                targetFlag = TO_HIDE_FLAG;
            } else if (userSetToShowBucketIds.contains(bucketId)) {
                userSetToShowBucketIds.remove(bucketId);
                userSetToShowBucketIds.addAll(bucketIds);
                targetFlag = TO_SHOW_FLAG;
            } else {
                return false;
            }
        }
        // Copies the list into a set for the task.
        Set<Integer> upDateBucketIds = new HashSet<>(bucketIds);
        workHandler.post(new AlbumSetTask(upDateBucketIds, targetFlag));
        return true;
    }

    /**
     * 隐藏/显示：user set相册到data库
     *
     * @param bucketIds 状态变更列表
     */
    public void addUserSetToHide(Set<Integer> bucketIds) {
        // Moves the buckets from shown to hidden in memory, then posts a hide write; the task
        // reads the caller's set only when it runs, so that set should not change after the call.
        synchronized (lock) {
            userSetToHideBucketIds.addAll(bucketIds);
            userSetToShowBucketIds.removeAll(bucketIds);
        }
        workHandler.post(new AlbumSetTask(bucketIds, TO_HIDE_FLAG));
    }

    /**
     * 隐藏/显示：user set相册到data库
     *
     * @param bucketIds 状态变更列表
     */
    public void addUserSetToShow(Set<Integer> bucketIds) {
        // Mirrors the Set hide overload: moves the buckets to shown and posts a show write.
        synchronized (lock) {
            userSetToShowBucketIds.addAll(bucketIds);
            userSetToHideBucketIds.removeAll(bucketIds);
        }
        workHandler.post(new AlbumSetTask(bucketIds, TO_SHOW_FLAG));
    }

    /**
     * 隐藏：仅更新内存中的user set相册，不写入数据库
     *
     * @param bucketIds 状态变更列表
     */
    public void addUserSetToHide(List<Integer> bucketIds) {
        // This List overload changes memory only. Which overload runs depends on the argument's
        // static type, so a Set argument goes to the version that writes to the database.
        synchronized (lock) {
            userSetToHideBucketIds.addAll(bucketIds);
            userSetToShowBucketIds.removeAll(bucketIds);
        }
    }

    /**
     * 获得白名单相册id
     *
     * @return list
     */
    public Set<Integer> getWhiteListIds() {
        // Returns the stored set itself, not a copy; loadLocalConfig replaces it rather than
        // editing it, so callers must not modify it.
        synchronized (lock) {
            return whiteListIds;
        }
    }

    /**
     * 获得仅显示照片的白名单相册id
     *
     * @return list
     */
    public Set<Integer> getImageOnlyBucketIds() {
        // Copied under lock.
        synchronized (lock) {
            return new HashSet<>(imageOnlyBucketIds);
        }
    }

    /**
     * 获得仅显示视频的白名单相册id
     *
     * @return list
     */
    public Set<Integer> getVideoOnlyBucketIds() {
        synchronized (lock) {
            return new HashSet<>(videoOnlyBucketIds);
        }
    }

    /**
     * 获得白名单列表
     *
     * @return list
     */
    public Set<String> getWhiteListDirs() {
        // Returns the stored instance, as getWhiteListIds does.
        synchronized (lock) {
            return whiteListDirs;
        }
    }

    /**
     * 获得仅照片类型的子目录白名单列表
     *
     * @return list
     */
    public Set<String> getImageOnlyChildDirs() {
        synchronized (lock) {
            return new HashSet<>(imageOnlyChildDirs);
        }
    }

    /**
     * 获得仅视频类型的子目录白名单列表
     *
     * @return list
     */
    public Set<String> getVideoOnlyChildDirs() {
        synchronized (lock) {
            return new HashSet<>(videoOnlyChildDirs);
        }
    }

    /**
     * 获得子目录白名单列表
     *
     * @return list
     */
    public Set<String> getChildWhiteListDirs() {
        // Returns the stored instance, not a copy.
        synchronized (lock) {
            return childWhiteListDirs;
        }
    }

    /**
     * 获得合并的相册列表bucketIds
     *
     * @return bucketIds
     */
    public @NonNull
    List<Integer> getMergeAlbumsBucketIds(Integer bucketId) {
        // Returns every bucket id in the same merge group, including bucketId itself, as a new
        // list. If buckets 3 and 4 share a flag, 3 gives [3, 4] in set_order order; a bucket with
        // no flag gives an empty immutable list.
        String mergeFlag = bucketIdToMergeKey.get(bucketId);
        List<Integer> updatedBucketIds = Optional.ofNullable(mergeFlag)
                .map(mergeAlbumBucketIds::get)
                .orElse(null);
        return updatedBucketIds == null ? Collections.emptyList() : new ArrayList<>(updatedBucketIds);
    }

    /**
     * 获得合并的相册列表路径
     *
     * @return 路径
     */
    public @NonNull
    Set<String> getMergeAlbumsBucketPaths(String bucketPath) {
        // Looks up the lower-cased path, so the match ignores case, and returns the group's stored
        // relative paths in a new set; empty input or no group gives an immutable empty set.
        if (TextUtils.isEmpty(bucketPath)) {
            return Collections.emptySet();
        }
        String mergeFlag = bucketPathToMergeKey.get(bucketPath.toLowerCase());
        Set<String> updatedBucketPaths = Optional.ofNullable(mergeFlag)
                .map(mergeAlbumBucketPaths::get)
                .orElse(null);
        return updatedBucketPaths == null ? Collections.emptySet() : new HashSet<>(updatedBucketPaths);
    }

    /**
     * 获得合并的相册列表路径
     *
     * @return 路径
     */
    public Map<String, HashSet<String>> getMergeAlbumBucketPathsMap() {
        // Builds flag-to-path groups straight from the table instead of the cached maps.
        HashMap<String, HashSet<String>> pathsMap = new HashMap<>();
        Cursor albumCursor = (Cursor) new QueryReq.Builder()
                .setDaoType(2)
                .setTableType(1)
                .setProjection(PROJECTION_COLUMNS)
                .setWhere("is_force = 1 AND merge_flag IS NOT NULL")
                .setOrderBy("set_order ASC")
                .setConvert(new CursorConvert())
                .build()
                .exec();
        if (albumCursor != null) {
            // Closes the cursor when the block exits.
            try (albumCursor) {
                if (albumCursor.getCount() > 0) {
                    while (albumCursor.moveToNext()) {
                        String folderPath = albumCursor.getString(2 /* folder_path */);
                        String mergeFlag = albumCursor.getString(6 /* merge_flag */);
                        // The group is created before the path is checked, so a flag whose paths
                        // are all rejected maps to an empty set.
                        HashSet<String> filteredPath = pathsMap.computeIfAbsent(
                                mergeFlag,
                                k -> new HashSet<>());

                        // 处理 bucketPath
                        String bucketPath = null;
                        if (TextUtils.isEmpty(folderPath)) {
                            GLog.w(getTag(), "filterValidBucketPath, folderPath is null");
                        } else if (!folderPath.contains(" * ")) {
                            Matcher matcher = STORAGE_PATH_REGEX.matcher(folderPath);
                            if (matcher.find()) {
                                bucketPath = matcher.replaceFirst("");
                            }
                        }
                        if (!TextUtils.isEmpty(bucketPath)) {
                            filteredPath.add(bucketPath);
                        }
                    }
                }
            }
        }
        return pathsMap;
    }

    /**
     * 获得白名单合集列表
     *
     * @return list
     */
    public Map<String, ArrayList<Integer>> getNeedMergeAlbums() {
        HashMap<String, ArrayList<Integer>> mapTemp;
        // Shallow copy: the map is new, but the lists inside it are the ones stored here.
        mapTemp = new HashMap<>(mergeAlbumBucketIds);
        return mapTemp;
    }

    /**
     * 白名单合集列表
     *
     * @return list
     */
    public Map<String, String> getNeedMergeBucketPaths() {
        // Copy of the lower-cased relative path to merge flag map.
        return new HashMap<>(bucketPathToMergeKey);
    }

    /**
     * 白名单合集列表
     *
     * @return list
     */
    public Map<String, Set<String>> getNeedMergeAlbumOfBucketPaths() {
        HashMap<String, Set<String>> mapTemp;
        // Shallow copy; the path sets inside are shared.
        mapTemp = new HashMap<>(mergeAlbumBucketPaths);
        return mapTemp;
    }

    /**
     * 白名单合集列表
     *
     * @return list
     */
    public Map<Integer, String> getNeedMergeBucketIds() {
        return new HashMap<>(bucketIdToMergeKey);
    }

    /**
     * 媒体类型开关是否关闭
     *
     * @return true/false
     */
    public boolean isMediaTypeSwitchOff() {
        return mediaTypeSwitchOff;
    }

    /**
     * 获得固定排序相册的bucketId
     *
     * @return the getFixOrderAlbumBucketIds
     */
    public List<Integer> getFixOrderAlbumBucketIds() {
        synchronized (lock) {
            // Returns the stored list, replaced on each load, not a copy.
            return fixOrderAlbumBucketIds;
        }
    }

    /**
     * 获得 不可删除的相册
     *
     * @return list
     */
    public List<Integer> getUnableDeleteBucketIds() {
        synchronized (lock) {
            return unableDeleteBucketIds;
        }
    }

    /**
     * 是否为不可删除的相册
     *
     * @param bucketId 相册id
     * @return true/false
     */
    public boolean isUnableDeleteBucketId(int bucketId) {
        // Linear search in the stored list.
        return getUnableDeleteBucketIds().contains(bucketId);
    }

    /**
     * 获得黑名单相册bucketId
     *
     * @return the getBlackBucketIds
     */
    public Set<Integer> getBlackBucketIds() {
        synchronized (lock) {
            // Returns the stored set, replaced by each loadBlackListFromDb.
            return blackBucketIds;
        }
    }

    // 解析出blacklist
    public boolean parseBlackList(InputStream stream) {
        // Starts true, so an empty block list still counts as success; any parse or read error
        // returns false and leaves blackListUrls unchanged.
        boolean isSuccess = true;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, null);
            blackListUrls = parseBlackListUrls(parser);
            GLog.d(getTag(), "parseBlackList, mBlackList=\n" + blackListUrls);
        } catch (Exception e) {
            GLog.e(getTag(), "parseBlackList, error: ", e);
            isSuccess = false;
        } finally {
            // The stream is always closed here, which is why each load opens a new one.
            IOUtils.closeQuietly(stream);
        }
        return isSuccess;
    }

    // 解析出whitelist
    public boolean parseWhiteList(InputStream stream) {
        // Starts false, so success needs at least one entry; an empty result is still stored in
        // whiteListEntries.
        boolean isSuccess = false;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, null);
            whiteListEntries = parseWhiteListEntries(parser);
            GLog.d(getTag(), "parseWhiteList, mWhiteList=\n" + Arrays.toString(whiteListEntries));
            if (whiteListEntries != null && whiteListEntries.length > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            GLog.e(getTag(), "parseWhiteList, error: ", e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return isSuccess;
    }

    // 解析出blacklist
    public List<String> parseBlackListUrls(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Collects non-empty seturl texts from the first tagblock named black_bucket_lists_config,
        // matching tag and name without regard to case. It stops at the first tagblock end tag
        // after that, so seturl tags outside the block are ignored.
        List<String> collectedContent = new ArrayList<>();
        boolean inBlacklistSection = false;
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("tagblock".equalsIgnoreCase(tag)
                        && "black_bucket_lists_config".equalsIgnoreCase(parser.getAttributeValue(null, "name"))) {
                    inBlacklistSection = true;
                } else if (inBlacklistSection && "seturl".equalsIgnoreCase(tag)) {
                    // nextText also consumes the seturl end tag, so the next event read is the
                    // following sibling.
                    String url = parser.nextText();
                    if (!TextUtils.isEmpty(url)) {
                        collectedContent.add(url);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String endTag = parser.getName();
                if (inBlacklistSection && "tagblock".equalsIgnoreCase(endTag)) {
                    break;
                }
            }
            eventType = parser.next();
        }

        return collectedContent;
    }

    public WhiteListEntry[] parseWhiteListEntries(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Reads the first tagblock named white_bucket_lists_config. Here the tagblock and seturl
        // tags are matched case-sensitively, while the block name and the whiteset tag ignore
        // case. Each whiteset spreads its attributes over one entry per seturl.
        List<WhiteListEntry> entries = new ArrayList<>();
        boolean inWhiteListSection = false;
        int eventType = parser.next();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("tagblock".equals(tag)) {
                    String configName = parser.getAttributeValue(null, "name");
                    if ("white_bucket_lists_config".equalsIgnoreCase(configName)) {
                        inWhiteListSection = true;
                        // Only the exact string "0" turns media-type filtering off; a missing
                        // attribute leaves it on.
                        mediaTypeSwitchOff = "0".equals(parser.getAttributeValue(null, "mediatypeswitch"));
                    }
                } else if (inWhiteListSection && "whiteset".equalsIgnoreCase(tag)) {
                    WhiteListEntry entry = new WhiteListEntry();
                    // -99 from parseIntAttribute means missing or not a number; below, it becomes
                    // mediaType 3 (images and videos), albumType 0, order -1 and fixShow 0.
                    entry.albumType = parseIntAttribute(parser.getAttributeValue(null, "albumType"));
                    entry.mediaType = parseIntAttribute(parser.getAttributeValue(null, "mediaType"));
                    entry.order = parseIntAttribute(parser.getAttributeValue(null, "order"));
                    entry.fixShow = parseIntAttribute(parser.getAttributeValue(null, "fixShow"));

                    // 默认值处理
                    if (entry.mediaType == -99) {
                        entry.mediaType = 3;
                    }
                    // Keeps only the two low bits: 5 becomes 1 (images), 4 becomes 0, and the
                    // default 3 stays 3.
                    entry.mediaType = entry.mediaType & 3;
                    if (entry.albumType == -99) {
                        entry.albumType = 0;
                    }
                    if (entry.order == -99) {
                        entry.order = -1;
                    }
                    if (entry.fixShow == -99) {
                        entry.fixShow = 0;
                    }

                    // 解析seturl标签
                    int urlCount = 0;
                    String currentMergeFlag = null;

                    // Consumes the whiteset's children up to its end tag, so the outer loop
                    // resumes after it.
                    while (true) {
                        int innerEvent = parser.next();
                        if (innerEvent == XmlPullParser.END_TAG && "whiteset".equalsIgnoreCase(parser.getName())) {
                            break;
                        }

                        if (innerEvent == XmlPullParser.START_TAG && "seturl".equals(parser.getName())) {
                            urlCount++;
                            // On a whiteset's second URL, the entry made for its first URL becomes
                            // the merge key: URLs A, B and C give three entries that all have
                            // mergeFlag A, while a single URL keeps mergeFlag null.
                            if (urlCount == 2) {
                                WhiteListEntry lastEntry = !entries.isEmpty()
                                        ? entries.get(entries.size() - 1)
                                        : null;

                                if (lastEntry != null) {
                                    lastEntry.mergeFlag = lastEntry.data;
                                    currentMergeFlag = lastEntry.mergeFlag;
                                }
                            }

                            String url = parser.nextText();
                            if (url != null) {
                                WhiteListEntry newEntry = new WhiteListEntry();
                                newEntry.albumType = entry.albumType;
                                newEntry.mediaType = entry.mediaType;
                                newEntry.order = entry.order;
                                newEntry.fixShow = entry.fixShow;
                                newEntry.mergeFlag = currentMergeFlag;
                                newEntry.data = url;
                                entries.add(newEntry);
                            }
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String endTag = parser.getName();
                if (inWhiteListSection && "tagblock".equals(endTag)) {
                    break;
                }
            }
            eventType = parser.next();
        }

        // 同步mediaTypeSwitchOff开关状态到存储
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Saves the switch as its inverse under media_type_switch, the key loadLocalConfig reads
        // back; this also runs when no allow-list block was found, saving the previous value.
        sp.edit()
                .putBoolean("media_type_switch", !mediaTypeSwitchOff)
                .apply();

        return entries.toArray(new WhiteListEntry[0]);
    }

    /**
     * Returns -99 for a null or non-numeric value, the sentinel that parseWhiteListEntries
     * replaces with defaults; a literal -99 in the XML is treated the same way.
     */
    public int parseIntAttribute(String value) {
        int result = -99;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                GLog.v(getTag(), "parserInt, xml wrong!");
            }
        }
        return result;
    }
}
