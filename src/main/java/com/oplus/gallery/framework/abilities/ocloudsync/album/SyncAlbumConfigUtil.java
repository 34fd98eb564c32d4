/*
 * Keeps the local album-directory sync table in line with album configuration metadata, and
 * derives cached bucket-id lists from that table for filtering media. Sync entry points such as
 * updateSyncAlbumDirConfig and processRecoveryAlbumDirs write rows keyed by _dir_path, which hold
 * comma-joined paths that may contain '*' wildcards. The getters then read those rows, expand each
 * path under the storage roots from checkRoots, and turn them into bucket ids: fixed dirs become
 * hash codes and wildcard dirs are resolved by a LIKE query over child buckets. The results are
 * kept in static fields. Callers refresh those fields with updateBucketIdsCache after the table
 * changes, or read stale lists.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.DebugLogSupplier;
import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.ListSizeLogSupplier;
import com.oplus.aiunit.vision.StringPairLogMessageSupplier;
import com.oplus.aiunit.vision.IntValueLogMessageSupplier;
import com.oplus.aiunit.vision.FlagPairLogMessageSupplier;
import com.oplus.aiunit.vision.StringValueLogMessageSupplier;
import com.oplus.aiunit.vision.SyncAlbumDirConfigMessage;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.aiunit.vision.UpdateDirPathsInfo;
import com.oplus.gallery.business_lib.menuoperation.helper.RenameAlbumHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.business_lib.model.config.allowlist.TimerShaftConfig;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumFields;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.DefaultAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SyncAlbumConfigUtil {
    public static final String ALBUM_PATH_SEPERATE = ",";
    public static final String PATH_PERCENT_SEPARATION = "%";
    public static final String PATH_SLASHES_SEPARATION = "/";
    public static final String PATH_START_SEPARATION = "*";
    private static final String TAG = "SyncAlbumConfigUtil";
    /**
     * Cached bucket ids from rows whose _dir_content_type is 0. getExcludeBucketIds fills it and
     * stays null until its first call.
     */
    public static List<Integer> excludeBucketIds = null;
    /**
     * Cached bucket ids from rows whose _dir_content_type is not 20, built with query type 3.
     * getIncludeImageBucketIds rebuilds it whenever it is empty.
     */
    public static List<Integer> includeImageBucketIds = null;
    /**
     * Cached bucket ids from rows whose _dir_content_type is not 10, built with query type 4.
     * getIncludeVideoBucketIds rebuilds it whenever it is empty.
     */
    public static List<Integer> includeVideoBucketIds = null;
    /**
     * Bucket ids from rows whose content type is 0 or whose switch is 0. It stays null if no such
     * rows exist before its first fill, so readers must handle null.
     */
    public static List<Integer> switchOffBucketIds = null;
    /**
     * Filled only when no switch-off paths exist and the table has fewer than 25 rows. The fill
     * passes an empty path array, so the result is an empty list.
     */
    public static List<Integer> defaultSyncBucketIds = null;
    /**
     * Wildcard path fragments from type 1 and 2 rows. It is re-queried whenever it is null or
     * empty.
     */
    public static List<String> wildCardDirs = null;
    /**
     * Maps each row's raw _dir_path to its _dir_name. It is cached until a refresh is requested.
     */
    public static Map<String, String> dirNameByPath = null;

    /**
     * Replaces the table contents with the given configuration. It first deletes every row whose
     * _dir_path is not in the list, then upserts each entry through updateAlbumFilterDirs. If the
     * delete throws, it is only logged and the upserts still run.
     */
    public static void deleteStaleAlbumDirs(List<DefaultAlbumMetaData> dirs) {
        ArrayList<String> args = new ArrayList<>();
        StringBuilder whereStr = new StringBuilder();
        for (DefaultAlbumMetaData dir : dirs) {
            // Entries without metadata get no placeholder, so their paths are not protected from
            // the NOT IN delete below.
            if (dir == null || dir.getCustomAlbumMetaData() == null) {
                if (GallerySyncManager.Companion.getTEST_ENABLE()) {
                    GLog.d(TAG, null, new TaskDispatchFunction(dir, 6));
                }
            } else {
                CustomAlbumMetaData albumMetaData = dir.getCustomAlbumMetaData();
                // Builds one "?," per kept entry. The trailing comma is cut next, so two entries
                // give "_dir_path NOT IN ( ?,? )".
                whereStr.append('?');
                whereStr.append(',');
                CustomAlbumFields albumFields = (CustomAlbumFields) albumMetaData.getCustomFields();
                // The whole comma-joined path string is the bind value, so matching is done
                // against the stored _dir_path exactly as written.
                args.add(albumFields.getDirPaths());
            }
        }
        whereStr.delete(whereStr.length() - 1, whereStr.length());
        String[] argsArray = new String[args.size()];
        args.toArray(argsArray);
        try {
            DeleteReq req = new DeleteReq.Builder()
                    .setDaoType(2)
                    .setTableType(4)
                    .setWhere("_dir_path NOT IN ( " + whereStr.toString() + " )")
                    .setWhereArgs(argsArray)
                    .build();
            int deleteNum = DataAccess.getAccess().delete(req);
            GLog.d(TAG, null, new IntValueLogMessageSupplier(deleteNum, 3));
        } catch (Exception e) {
            ListJoiner.logErrorMessage("dealConfigAlbumDir, e = ", e, TAG);
        }
        // The second pass runs after the delete, so rows that survive or are newly inserted carry
        // the latest fields and config status.
        for (DefaultAlbumMetaData dir2 : dirs) {
            if (dir2 != null) {
                CustomAlbumMetaData albumMetaData2 = dir2.getCustomAlbumMetaData();
                if (albumMetaData2 != null) {
                    Integer configStatus = albumMetaData2.getConfigStatus();
                    if (GallerySyncManager.Companion.getTEST_ENABLE()) {
                        GLog.d(TAG, null, new DeferredComputation(configStatus, albumMetaData2, 6));
                    }
                    updateAlbumFilterDirs(configStatus, albumMetaData2);
                }
            }
        }
        GLog.d(TAG, "dealConfigAlbumDir end");
    }

    /**
     * Fills exactly one of the two lists from the given paths and clears the other, so the two
     * stay mutually exclusive. Clearing happens in place, so existing references see the empty
     * list.
     */
    public static void updateSwitchOffBucketIds(String[] strArr) {
        if (strArr != null && strArr.length > 0) {
            List<Integer> list = defaultSyncBucketIds;
            if (list != null) {
                list.clear();
            }
            // Query type 0 resolves wildcards against all rows, with no trash filter.
            switchOffBucketIds = getAllBucketIdsIncludeChildDirs(strArr, checkRoots(null), 0);
            GLog.d(TAG, "getAllSwitchOffBucketIds, has close dir");
        } else {
            List<Integer> list2 = switchOffBucketIds;
            if (list2 != null) {
                list2.clear();
            }
            // The row count gates the default list. The refill uses an empty path array, so no
            // loop runs and the result is a new empty list.
            if (CloudSyncProviderUtils.getAllDirCount() < 25) {
                GLog.d(TAG, "getAllSwitchOffBucketIds, dir is empty");
                defaultSyncBucketIds = getAllBucketIdsIncludeChildDirs(new String[0], checkRoots(null), 0);
            }
        }
    }

    /**
     * Returns the _dir_path values selected by queryType: 10 gives content type not 20, 20 gives
     * not 10, 0 gives exactly 0, and 5 gives content type 0 or switch 0. Any other value leaves
     * the where clause null and returns every row. The result is null when the cursor is null or
     * empty, or when the query throws.
     */
    public static String[] queryFilterDirPaths(int queryType) {
        String where = null;
        if (queryType == 10) {
            where = "_dir_content_type!=20";
        } else if (queryType == 20) {
            where = "_dir_content_type!=10";
        } else if (queryType == 0) {
            where = "_dir_content_type==0";
        } else if (queryType == 5) {
            where = "_dir_content_type==0 OR _switch_state=0";
        }
        String[] projection = {"_dir_path"};
        try {
            Cursor cursor = CloudSyncProviderUtils.queryDir(projection, where, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // The array is sized from getCount before iterating, so each moveToNext
                        // fills the next slot in order.
                        String[] dirs = new String[cursor.getCount()];
                        int i = 0;
                        int index = cursor.getColumnIndex("_dir_path");
                        while (cursor.moveToNext()) {
                            dirs[i] = cursor.getString(index);
                            i++;
                        }
                        cursor.close();
                        return dirs;
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ListJoiner.logErrorMessage("getFilterDirsDB, e = ", e, TAG);
        }
        return null;
    }

    /**
     * Returns the list unchanged when it already has entries. A null or empty list gets the
     * internal storage path, plus the multi-app path when one exists. Each call with null builds a
     * fresh list.
     */
    public static ArrayList<String> checkRoots(ArrayList<String> roots) {
        if (roots == null) {
            roots = new ArrayList<>();
        }
        if (roots.size() == 0) {
            roots.add(OplusEnvironment.getInternalPath());
            String multipath = OplusEnvironment.getLocalMultiAppPath();
            if (!TextUtils.isEmpty(multipath)) {
                roots.add(multipath);
            }
        }
        return roots;
    }

    /**
     * Splits on commas. String.split never returns null, so the second branch is never taken, and
     * the result from Arrays.asList is fixed-size. Trailing empty pieces are dropped, but "a,,b"
     * keeps an empty middle piece, which callers skip with isEmpty checks. A null argument throws.
     */
    public static List<String> convertStrToArray(String changeStr) {
        List<String> pathList = new ArrayList<>();
        String[] strArr = changeStr.split(",");
        return strArr != null ? Arrays.asList(strArr) : pathList;
    }

    /**
     * Sorts table rows into changed or unchanged lists against the metadata values in the old
     * maps, and records each row's local modify time in newModifyTimeMap. Rows whose path is empty
     * or absent from oldModifyTimeMap are only logged. Missing old values default to time 0 and
     * switch 0.
     */
    public static void classifyAlbumDirsByChange(Cursor cursor, HashMap<String, Long> oldModifyTimeMap, HashMap<String, Long> newModifyTimeMap, HashMap<String, Integer> oldSwitchStatusMap, HashMap<String, String> oldDirNameMap, List<String> unchangedDirs, List<String> changedDirs) {
        if (cursor != null && cursor.getCount() > 0) {
            int pathIndex = cursor.getColumnIndex("_dir_path");
            int timeIndex = cursor.getColumnIndex("_modify_time");
            int switchIndex = cursor.getColumnIndex("_switch_state");
            int nameIndex = cursor.getColumnIndex("_dir_display_name");
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                if (!TextUtils.isEmpty(path) && oldModifyTimeMap.containsKey(path)) {
                    long newModifyTime = cursor.getLong(timeIndex);
                    int newSwitchStatus = cursor.getInt(switchIndex);
                    String newDirName = cursor.getString(nameIndex);
                    newModifyTimeMap.put(path, Long.valueOf(newModifyTime));
                    Long oldModifyTime = oldModifyTimeMap.get(path);
                    if (oldModifyTime == null) {
                        oldModifyTime = 0L;
                    }
                    long oldModifyTime2 = oldModifyTime.longValue();
                    Integer oldSwitchStatus = oldSwitchStatusMap.get(path);
                    if (oldSwitchStatus == null) {
                        oldSwitchStatus = 0;
                    }
                    int oldSwitchStatus2 = oldSwitchStatus.intValue();
                    String oldName = oldDirNameMap.get(path);
                    int oldSwitchStatus3 = oldSwitchStatus2;
                    GLog.d(TAG, null, new UpdateDirPathsInfo(path, newModifyTime, newSwitchStatus, oldModifyTime2, oldSwitchStatus3, oldName));
                    // Only a local time newer than the metadata time can count as changed. For
                    // example, old time 100 and local 150 with a different switch state means
                    // changed; the same switch and name means unchanged; local 90 means unchanged
                    // whatever else differs.
                    if (newModifyTime > oldModifyTime2) {
                        // The name comparison runs both ways, so a null name on one side and a
                        // non-null name on the other still counts as a change.
                        if (oldSwitchStatus3 != newSwitchStatus || (oldName != null && !oldName.equals(newDirName)) || ((oldName != null && !oldName.equals(newDirName)) || (newDirName != null && !newDirName.equals(oldName)))) {
                            changedDirs.add(path);
                        } else {
                            unchangedDirs.add(path);
                        }
                    } else {
                        unchangedDirs.add(path);
                    }
                } else {
                    GLog.d(TAG, null, new StringValueLogMessageSupplier(path, 3));
                }
            }
        }
    }

    /**
     * Returns 1 when the sync-all switch is open. Otherwise it returns 1 only if the path matches
     * one of the cached wildcard dirs. An empty path, or a path that matches none, gives 0.
     */
    public static int decideSwitchStateOfNewAlbumConfig(String dirPath) {
        boolean isSyncAllSwitchOpen = CloudSyncProviderUtils.isSyncAllSwitchOpen();
        int i = 1;
        if (isSyncAllSwitchOpen) {
            return 1;
        }
        if (!TextUtils.isEmpty(dirPath)) {
            // Passing false reuses the cached wildcard list unless it is null or empty.
            Iterator<String> it = getDefaultWildCardDirs(false).iterator();
            while (true) {
                if (!it.hasNext()) {
                    // Reaching the end without a match is the only way i drops to 0. A match
                    // breaks out of the loop with i still 1.
                    i = 0;
                    break;
                }
                String wildCardPath = it.next();
                if (BucketHelper.isBucketPathMatchWildCardPath(dirPath, wildCardPath)) {
                    if (GProperty.DEBUG_CLOUD_ALBUM_SYNC) {
                        GLog.d(TAG, null, new StringPairLogMessageSupplier(dirPath, wildCardPath, 0));
                    }
                    break;
                }
            }
            if (GProperty.DEBUG_CLOUD_ALBUM_SYNC && i == 0) {
                GLog.d(TAG, null, new StringValueLogMessageSupplier(dirPath, 4));
            }
            return i;
        }
        return 0;
    }

    /**
     * Renames each comma-separated dir to the metadata display name and time, prefixing
     * File.separator to each piece. The &= keeps going after a failed piece but makes the result
     * false. Empty pieces are skipped, and any exception stops the loop and returns false.
     */
    public static boolean renameAlbumDirs(@NonNull CustomAlbumMetaData albumMetaData) {
        boolean isSuccess = true;
        List<String> multiDirs = convertStrToArray(albumMetaData.getCustomFields().getDirPaths());
        try {
            for (String dir : multiDirs) {
                if (!TextUtils.isEmpty(dir)) {
                    String relativePath = File.separator + dir;
                    List<Integer> listBucketIds = FilePathUtils.getBucketIds(relativePath);
                    isSuccess &= RenameAlbumHelper.doRename(listBucketIds, relativePath, albumMetaData.getCustomFields().getDirDisplayName(), albumMetaData.getCustomFields().getModifyTime());
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "updateAlbumCustomNameTable: " + e.toString());
            return false;
        }
        return isSuccess;
    }

    /**
     * Writes metadata into the table in one of three ways per entry, keyed by the exact
     * comma-joined path. Paths in removedDirs get their global id and version stamped with
     * _operation 3. Paths in addedDirs get a full update and are also appended to changedDirs. Any
     * other path is inserted as a new row, falling back to an update.
     */
    public static void applyAlbumDirChanges(ArrayList<CustomAlbumMetaData> albumMetaDataList, List<String> removedDirs, List<String> addedDirs, ArrayList<String> changedDirs, HashMap<String, Long> newModifyTimeMap) {
        for (CustomAlbumMetaData metaData : albumMetaDataList) {
            if (metaData != null) {
                CustomAlbumFields customAlbumFields = (CustomAlbumFields) metaData.getCustomFields();
                if (customAlbumFields != null) {
                    String dirPaths = customAlbumFields.getDirPaths();
                    if (removedDirs.contains(dirPaths)) {
                        ContentValues values = new ContentValues();
                        values.put("_global_id", metaData.getSysRecordId());
                        values.put("_sys_version", Long.valueOf(metaData.getSysVersion()));
                        values.put("_operation", 3);
                        CloudSyncProviderUtils.updateDir(values, "_dir_path=?", new String[]{dirPaths});
                        GLog.d(TAG, null, new StringValueLogMessageSupplier(dirPaths, 2));
                    } else if (addedDirs.contains(dirPaths)) {
                        changedDirs.add(dirPaths);
                        ContentValues values2 = new ContentValues();
                        int newSwitchStatus = customAlbumFields.getSwitchStatus();
                        long newModifyTime = customAlbumFields.getModifyTime();
                        int newDirType = customAlbumFields.getDirType();
                        String newDirName = customAlbumFields.getDirDisplayName();
                        String newGlobalId = metaData.getSysRecordId();
                        // Here the map holds the local row's modify time. A missing entry is
                        // treated as 0, which takes the local-rename check below.
                        Long newModifyTimeLong = newModifyTimeMap.get(dirPaths);
                        if (newModifyTimeLong == null) {
                            newModifyTimeLong = 0L;
                        }
                        long cloudModifyTime = newModifyTimeLong.longValue();
                        boolean hasRename = false;
                        if (cloudModifyTime == 0) {
                            List<String> pathList = convertStrToArray(dirPaths);
                            // Only the first path piece and its first bucket id are consulted for
                            // a local custom name.
                            List<Integer> buckets = FilePathUtils.getBucketIds(File.separator + pathList.get(0));
                            long customTime = FolderNoteConfig.getInstance().getRenameTime(buckets.get(0).intValue());
                            // A local rename newer than the metadata time wins: the local custom
                            // name and time are written, and the on-disk rename is skipped. For
                            // example, a rename time of 500 against a metadata time of 300 keeps
                            // the local name with time 500.
                            if (customTime > newModifyTime) {
                                newDirName = FolderNoteConfig.getInstance().getCustomName(buckets.get(0).intValue());
                                values2.put("_operation", 3);
                                newModifyTime = customTime;
                                hasRename = true;
                            }
                        }
                        if (!hasRename) {
                            // The display name column is written only when this rename reports
                            // success for every piece. Otherwise the old name stays while the
                            // other fields update.
                            hasRename = renameAlbumDirs(metaData);
                            values2.put("_operation", 0);
                        }
                        if (hasRename) {
                            values2.put("_dir_display_name", newDirName);
                        }
                        values2.put("_dir_type", Integer.valueOf(newDirType));
                        values2.put("_switch_state", Integer.valueOf(newSwitchStatus));
                        values2.put("_modify_time", Long.valueOf(newModifyTime));
                        values2.put("_global_id", newGlobalId);
                        values2.put("_sys_version", Long.valueOf(metaData.getSysVersion()));
                        CloudSyncProviderUtils.updateDir(values2, "_dir_path=?", new String[]{dirPaths});
                        GLog.d(TAG, null, new DeferredComputation(dirPaths, values2));
                    } else {
                        ContentValues values3 = new ContentValues();
                        values3.put("_dir_name", customAlbumFields.getDirName());
                        values3.put("_dir_type", customAlbumFields.getDirType());
                        values3.put("_switch_state", customAlbumFields.getSwitchStatus());
                        values3.put("_dir_content_type", customAlbumFields.getDirContentType());
                        values3.put("_modify_time", customAlbumFields.getModifyTime());
                        values3.put("_dir_display_name", customAlbumFields.getDirDisplayName());
                        values3.put("_global_id", metaData.getSysRecordId());
                        values3.put("_sys_version", Long.valueOf(metaData.getSysVersion()));
                        values3.put("_dir_path", customAlbumFields.getDirPaths());
                        if (!TextUtils.isEmpty(customAlbumFields.getDirDisplayName())) {
                            // The disk rename runs before the insert and its result is ignored, so
                            // the row is written either way.
                            renameAlbumDirs(metaData);
                        }
                        boolean isSuccess = true;
                        try {
                            CloudSyncProviderUtils.insertDir(values3);
                        } catch (SQLiteConstraintException e) {
                            GLog.w(TAG, "updateLocalDir insertDir " + e.toString());
                            if (CloudSyncProviderUtils.updateDir(values3, "_dir_path=?", new String[]{dirPaths}) != 1) {
                                isSuccess = false;
                            }
                        }
                        GLog.d(TAG, null, new FlagPairLogMessageSupplier(dirPaths, values3, isSuccess));
                    }
                }
            }
        }
    }

    public static List<Integer> getAllBucketIdsIncludeChildDirs(String[] allFilterDirs, List<String> roots, int queryType) {
        List<Integer> buckets = new ArrayList<>();
        List<String> wildCardList = new ArrayList<>();
        for (String str : roots) {
            for (String str2 : allFilterDirs) {
                if (!TextUtils.isEmpty(str2)) {
                    List<String> tempFixedPathList = convertStrToArray(str2);
                    for (String str22 : tempFixedPathList) {
                        if (!TextUtils.isEmpty(str22)) {
                            if (str22.endsWith("*")) {
                                // wildcard dirs become LIKE patterns for the child bucket query
                                String tmpFilterDir = str22.startsWith("/") ? CommonMathUtils.concat(str, str22) : CommonMathUtils.concat3(str, "/", str22);
                                wildCardList.add(tmpFilterDir.replace("*", "%"));
                            } else {
                                String bucketDir = str22.startsWith("/") ? CommonMathUtils.concat(str, str22) : CommonMathUtils.concat3(str, "/", str22);
                                // Locale.US keeps lowercasing independent of the device locale, so
                                // hashes are stable.
                                buckets.add(Integer.valueOf(bucketDir.toLowerCase(Locale.US).hashCode()));
                            }
                        }
                    }
                }
            }
        }
        List<Integer> tmpBuckets = null;
        if (wildCardList.size() > 0) {
            // Query types 0, 3 and 4 search all media. Type 2 excludes trashed rows and type 1
            // keeps only trashed rows. Any other type skips the wildcard lookup, so only fixed-dir
            // hashes are returned.
            if (queryType == 0 || queryType == 3 || queryType == 4) {
                tmpBuckets = LocalSyncDataVisitor.INSTANCE.getChildBucketIdsByParent("", wildCardList);
            } else if (queryType == 2) {
                tmpBuckets = LocalSyncDataVisitor.INSTANCE.getChildBucketIdsByParent(DatabaseUtils.getFilterOutTrashedWhere("local_media"), wildCardList);
            } else if (queryType == 1) {
                tmpBuckets = LocalSyncDataVisitor.INSTANCE.getChildBucketIdsByParent(DatabaseUtils.getOnlyTrashedWhere("local_media"), wildCardList);
            }
        }
        if (tmpBuckets != null && !tmpBuckets.isEmpty()) {
            buckets.addAll(tmpBuckets);
        }
        return buckets;
    }

    /**
     * Returns the cached field directly, which may be null or empty. It does not trigger a
     * refresh.
     */
    public static List<Integer> getDefaultSyncBucketIds() {
        return defaultSyncBucketIds;
    }

    /**
     * Returns the cached wildcard path pieces, re-querying when refresh is set or the cache is
     * null or empty. This method is not synchronized, unlike the bucket-id getters.
     */
    public static List<String> getDefaultWildCardDirs(boolean refresh) {
        if (refresh || wildCardDirs == null || wildCardDirs.isEmpty()) {
            String[] projection = {"_dir_path"};
            // Selects type 1 and 2 rows whose path string contains a literal '*'. Since rows hold
            // comma-joined paths, each row is split below and only the pieces with '*' are kept.
            String selection = "_dir_type IN (?,?) AND _dir_path LIKE \"%*%\"";
            String[] typeValues = {String.valueOf(1), String.valueOf(2)};
            List<String> cloudWildCardPaths = new ArrayList<>();
            Cursor wildCardCursor = CloudSyncProviderUtils.queryDir(projection, selection, typeValues, null);
            try {
                if (wildCardCursor != null && wildCardCursor.getCount() != 0) {
                    int index = wildCardCursor.getColumnIndex("_dir_path");
                    while (wildCardCursor.moveToNext()) {
                        List<String> pahts = convertStrToArray(wildCardCursor.getString(index));
                        for (String path : pahts) {
                            if (path.contains("*")) {
                                cloudWildCardPaths.add(path);
                                if (GProperty.DEBUG_CLOUD_ALBUM_SYNC) {
                                    GLog.d(TAG, null, new StringValueLogMessageSupplier(path, 1));
                                }
                            }
                        }
                    }
                } else {
                    GLog.e(TAG, "getDefaultWildCardDirs, cursor = null");
                }
            } finally {
                if (wildCardCursor != null) {
                    wildCardCursor.close();
                }
            }
            // The whole list is replaced rather than merged. An empty query result gives an empty
            // list, which causes a re-query on the next call.
            wildCardDirs = cloudWildCardPaths;
        }
        return wildCardDirs;
    }

    /**
     * Synchronized on the class, like the other list getters and updateSyncAlbumDirConfig, so
     * refreshes do not interleave. Without a refresh request, a non-null list is reused even when
     * empty.
     */
    public static synchronized List<Integer> getExcludeBucketIds(boolean refresh) {
        List<Integer> list;
        if (refresh || excludeBucketIds == null) {
            String[] excludeDirs = queryFilterDirPaths(0);
            if (excludeDirs != null && excludeDirs.length > 0) {
                List<String> roots = checkRoots(null);
                excludeBucketIds = getAllBucketIdsIncludeChildDirs(excludeDirs, roots, 0);
            } else if (excludeBucketIds != null) {
                // Clearing in place leaves a null cache null, so this can return null when no
                // exclude rows have ever existed.
                excludeBucketIds.clear();
            }
        }
        list = excludeBucketIds;
        return list;
    }

    /**
     * Like queryFilterDirPaths, but it replaces a null or empty result with an empty array, so
     * callers can loop without a null check.
     */
    public static String[] getFilterDirs(int galleryType) {
        String[] dbFilterDirs = queryFilterDirPaths(galleryType);
        return (dbFilterDirs == null || dbFilterDirs.length <= 0) ? new String[0] : dbFilterDirs;
    }

    /**
     * Returns true at the first non-null entry with a non-null path other than
     * "sync_all_album_0100" and a switch status not equal to 1. Returns false when no entry
     * matches, including for an empty list.
     */
    public static boolean getHasAlbumDirChangeToClose(ArrayList<CustomAlbumMetaData> customAlbumMetaDataList) {
        Iterator<CustomAlbumMetaData> it = customAlbumMetaDataList.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            CustomAlbumMetaData cloudDir = it.next();
            if (cloudDir == null) {
                continue;
            } else {
                CustomAlbumFields customAlbumFields = (CustomAlbumFields) cloudDir.getCustomFields();
                String dirPaths = customAlbumFields.getDirPaths();
                int showStatus = customAlbumFields.getSwitchStatus();
                if (dirPaths != null && !dirPaths.equals("sync_all_album_0100") && showStatus != 1) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilt when refresh is set or the cached list is null or empty, so an empty result is
     * recomputed on every call.
     */
    public static synchronized List<Integer> getIncludeImageBucketIds(boolean refresh) {
        List<Integer> list;
        if (refresh || includeImageBucketIds == null || includeImageBucketIds.isEmpty()) {
            String[] fixImgDirs = getFilterDirs(10);
            List<String> roots = checkRoots(null);
            includeImageBucketIds = getAllBucketIdsIncludeChildDirs(fixImgDirs, roots, 3);
        }
        list = includeImageBucketIds;
        return list;
    }

    public static synchronized List<Integer> getIncludeVideoBucketIds(boolean refresh) {
        List<Integer> list;
        if (refresh || includeVideoBucketIds == null || includeVideoBucketIds.isEmpty()) {
            String[] fixVideoDirs = getFilterDirs(20);
            List<String> roots = checkRoots(null);
            includeVideoBucketIds = getAllBucketIdsIncludeChildDirs(fixVideoDirs, roots, 4);
        }
        list = includeVideoBucketIds;
        return list;
    }

    /**
     * The context is not used. Refreshing delegates to updateSwitchOffBucketIds, which also resets
     * defaultSyncBucketIds, so reading this list can change the other one.
     */
    public static synchronized List<Integer> getSwitchOffBucketIds(Context context, boolean refresh) {
        List<Integer> list;
        if (refresh || switchOffBucketIds == null) {
            String[] strArr = queryFilterDirPaths(5);
            updateSwitchOffBucketIds(strArr);
        }
        list = switchOffBucketIds;
        return list;
    }

    /**
     * Maps each found _dir_path, lowercased with the default locale, to its switch state. Lookups
     * must therefore use lowercased keys, while the query itself binds the paths as given. Paths
     * with no row are absent from the map. Null or empty input, or a failed query, gives an empty
     * map.
     */
    public static Map<String, Integer> getSwitchStateByDirPath(String[] macPath) {
        String[] strArr = macPath;
        Map<String, Integer> switchMap = new HashMap<>();
        if (strArr == null || macPath.length == 0) {
            return switchMap;
        }
        String whereStr = DatabaseUtils.getWhereQueryIn("_dir_path", strArr.length);
        String[] projection = {"_dir_path", "_switch_state"};
        try {
            Cursor cursor = CloudSyncProviderUtils.queryDir(projection, whereStr, strArr, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        int dirPathIndex = cursor.getColumnIndex("_dir_path");
                        int dirSwitchStateColumnIndex = cursor.getColumnIndex("_switch_state");
                        while (cursor.moveToNext()) {
                            switchMap.put(cursor.getString(dirPathIndex).toLowerCase(), Integer.valueOf(cursor.getInt(dirSwitchStateColumnIndex)));
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            GLog.w(TAG, "getSwitchStateByDirPath, failed! error=", e);
        }
        return switchMap;
    }

    /**
     * Answers in three stages: collect distinct media directories, keep those accepted by
     * TimerShaftConfig, then check whether any of them equals a table path piece whose switch is
     * 0. Each stage returns false as soon as its list is empty.
     */
    public static boolean isAnyAlbumDirSwitchStateClose() {
        List<String> existRelativePathsList = new ArrayList<>();
        String[] projection = {"relative_path"};
        try {
            Cursor cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setProjection(projection).setConvert(new CursorConvert()).setGroupBy("relative_path").build().exec();
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String relativePath = cursor.getString(0);
                            if (!TextUtils.isEmpty(relativePath)) {
                                // Drops the text from the last '/' onward, so "a/b/" becomes
                                // "a/b". A path without '/' makes substring throw, which ends the
                                // scan, but the paths already collected are kept.
                                existRelativePathsList.add(relativePath.substring(0, relativePath.lastIndexOf("/")));
                            }
                        }
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            GLog.e(TAG, "getLocalExistAlbumRelativePaths, e=", e);
        }
        GLog.d(TAG, null, new ListSizeLogSupplier(existRelativePathsList, 3));
        if (existRelativePathsList.isEmpty()) {
            return false;
        }
        List<String> albumRelativePathsCanBackup = new ArrayList<>();
        Iterator<String> it = existRelativePathsList.iterator();
        while (it.hasNext()) {
            String albumRelativePath = it.next();
            if (TimerShaftConfig.INSTANCE.isContain(albumRelativePath)) {
                albumRelativePathsCanBackup.add(albumRelativePath);
            }
        }
        GLog.d(TAG, null, new ListSizeLogSupplier(albumRelativePathsCanBackup, 4));
        if (albumRelativePathsCanBackup.isEmpty()) {
            return false;
        }
        List<String> closeSyncAlbumRelativePaths = new ArrayList<>();
        String[] projection2 = {"_dir_path"};
        try {
            // Rows hold comma-joined paths, so each row is split and every non-empty piece is
            // compared on its own.
            Cursor cursor2 = CloudSyncProviderUtils.queryDir(projection2, "_switch_state = 0", null, null);
            if (cursor2 != null) {
                try {
                    if (cursor2.getCount() > 0) {
                        while (cursor2.moveToNext()) {
                            List<String> albumFilePathList = convertStrToArray(cursor2.getString(0));
                            for (String albumFilePath : albumFilePathList) {
                                if (!TextUtils.isEmpty(albumFilePath)) {
                                    closeSyncAlbumRelativePaths.add(albumFilePath);
                                }
                            }
                        }
                    }
                } catch (Throwable th3) {
                    try {
                        cursor2.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                    throw th3;
                }
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        } catch (Exception e2) {
            GLog.e(TAG, "getSwitchStateCloseSyncAlbumRelativePaths, e=", e2);
        }
        Iterator<String> it2 = albumRelativePathsCanBackup.iterator();
        while (it2.hasNext()) {
            String albumRelativePathCanBackup = it2.next();
            Iterator<String> it3 = closeSyncAlbumRelativePaths.iterator();
            while (it3.hasNext()) {
                String closeSyncAlbumRelativePath = it3.next();
                // The comparison uses FilePathUtils.isEquals rather than String.equals. The first
                // pair that matches ends the search with true.
                boolean isOurAlbum = FilePathUtils.isEquals(albumRelativePathCanBackup, closeSyncAlbumRelativePath);
                if (GProperty.DEBUG_CLOUD_ALBUM_SYNC) {
                    GLog.d(TAG, null, new FlagPairLogMessageSupplier(isOurAlbum, albumRelativePathCanBackup, closeSyncAlbumRelativePath, 2));
                }
                if (isOurAlbum) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds maps of metadata time, switch and name keyed by path, queries the matching local
     * rows, classifies them, then applies them. Changed paths go in as removedDirs, taking the
     * _operation 3 stamp. Unchanged paths go in as addedDirs, taking the full update. Paths
     * updated that way are appended to the caller's addedDirs list. Metadata paths without a local
     * row reach the insert branch.
     */
    public static void processRecoveryAlbumDirs(Context context, ArrayList<CustomAlbumMetaData> customAlbumMetaDataList, ArrayList<String> addedDirs) {
        List<String> unchangedDirs = new ArrayList<>();
        List<String> changedDirs = new ArrayList<>();
        HashMap<String, Long> oldModifyTimeMap = new HashMap<>();
        HashMap<String, Integer> oldSwitchStatusMap = new HashMap<>();
        HashMap<String, String> oldDirNameMap = new HashMap<>();
        HashMap<String, Long> newModifyTimeMap = new HashMap<>();
        List<String> cloudDirPathList = new ArrayList<>();
        for (CustomAlbumMetaData cloudDir : customAlbumMetaDataList) {
            if (cloudDir != null) {
                CustomAlbumFields customAlbumFields = (CustomAlbumFields) cloudDir.getCustomFields();
                String cloudDirPath = customAlbumFields.getDirPaths();
                long cloudModifyTime = customAlbumFields.getModifyTime();
                int cloudSwitchStatus = customAlbumFields.getSwitchStatus();
                String cloudCustomDirName = customAlbumFields.getDirDisplayName();
                cloudDirPathList.add(cloudDirPath);
                oldModifyTimeMap.put(cloudDirPath, Long.valueOf(cloudModifyTime));
                oldSwitchStatusMap.put(cloudDirPath, Integer.valueOf(cloudSwitchStatus));
                oldDirNameMap.put(cloudDirPath, cloudCustomDirName);
            }
        }
        // One placeholder per metadata path, bound below in the same list order.
        StringBuilder wherestring = BaseProviderUtils.getWhereForInKeyword(cloudDirPathList.size(), "_dir_path");
        String[] whereargs = new String[cloudDirPathList.size()];
        cloudDirPathList.toArray(whereargs);
        String[] projection = {"_dir_path", "_modify_time", "_switch_state", "_dir_display_name"};
        try {
            Cursor cursor = CloudSyncProviderUtils.queryDir(projection, wherestring.toString(), whereargs, null);
            try {
                classifyAlbumDirsByChange(cursor, oldModifyTimeMap, newModifyTimeMap, oldSwitchStatusMap, oldDirNameMap, unchangedDirs, changedDirs);
                // This must run after classification, which fills the lists and the new
                // modify-time map that this call reads.
                applyAlbumDirChanges(customAlbumMetaDataList, changedDirs, unchangedDirs, addedDirs, newModifyTimeMap);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "processRecoveryAlbumDirs, e= " + e.toString());
        }
    }

    /**
     * Returns the cached path-to-name map, rebuilding it when refresh is set or the cache is null.
     * A null context skips the query but still caches an empty map, and query errors also leave an
     * empty or partial map cached.
     */
    public static Map<String, String> updateAlbumDirPath(Context context, boolean refresh) {
        if (refresh || dirNameByPath == null) {
            Map<String, String> filterDirsMap = new HashMap<>();
            if (context == null) {
                GLog.e(TAG, "convertFilterDirsMap--context is null");
            } else {
                String[] projection = {"_dir_name", "_dir_path"};
                try {
                    Cursor cursor = CloudSyncProviderUtils.queryDir(projection, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.getCount() > 0) {
                                int dirPathIndex = cursor.getColumnIndex("_dir_path");
                                int dirNameIndex = cursor.getColumnIndex("_dir_name");
                                while (cursor.moveToNext()) {
                                    filterDirsMap.put(cursor.getString(dirPathIndex), cursor.getString(dirNameIndex));
                                }
                            }
                        } catch (Throwable th) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    ListJoiner.logErrorMessage("getFilterDirsDB, e = ", e, TAG);
                }
            }
            dirNameByPath = filterDirsMap;
        }
        return dirNameByPath;
    }

    /**
     * Writes the metadata fields and _operation 20 to the row with this exact path, adding the
     * config status only when it is non-null. If no row was updated, it inserts a new row with the
     * path included. A null metadata object does nothing.
     */
    public static void updateAlbumFilterDirs(Integer configStatus, CustomAlbumMetaData albumMetaData) {
        if (albumMetaData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        if (configStatus != null) {
            values.put("_configStatus", configStatus);
        }
        values.put("_dir_name", albumMetaData.getCustomFields().getDirName());
        values.put("_dir_type", albumMetaData.getCustomFields().getDirType());
        values.put("_switch_state", albumMetaData.getCustomFields().getSwitchStatus());
        values.put("_dir_content_type", albumMetaData.getCustomFields().getDirContentType());
        values.put("_dir_display_name", albumMetaData.getCustomFields().getDirDisplayName());
        values.put("_operation", 20);
        int result = CloudSyncProviderUtils.updateDir(values, "_dir_path=?", new String[]{albumMetaData.getCustomFields().getDirPaths()});
        GLog.d(TAG, null, new DebugLogSupplier(albumMetaData, result, 3));
        if (result == 0) {
            values.put("_dir_path", albumMetaData.getCustomFields().getDirPaths());
            CloudSyncProviderUtils.insertDir(values);
        }
    }

    /**
     * Rebuilds all four cached lists from the current table. The switch-off refresh also resets
     * defaultSyncBucketIds.
     */
    public static void updateBucketIdsCache(Context context) {
        getExcludeBucketIds(true);
        getSwitchOffBucketIds(context, true);
        getIncludeImageBucketIds(true);
        getIncludeVideoBucketIds(true);
    }

    /**
     * Reports false only for a null context. Otherwise it refreshes every cache and returns true,
     * and query failures inside are only logged.
     */
    public static boolean updateSyncAlbumConfig(Context context) {
        if (context == null) {
            GLog.e(TAG, "updateSyncAlbumConfig, context is null");
            return false;
        } else {
            updateBucketIdsCache(context);
            return true;
        }
    }

    /**
     * Takes the target version from the first entry. It applies the full replacement only when
     * that version differs from the stored one or the table has fewer than 25 rows, and saves the
     * version only after the replacement returns. A null or empty list, an unchanged version with
     * enough rows, or an exception gives false.
     */
    public static synchronized boolean updateSyncAlbumDirConfig(List<DefaultAlbumMetaData> dirs, Context context) {
        int localConfigVersion = CloudStatusPref.getSyncDirConfigVersion(context, 0);
        int dbCount = CloudSyncProviderUtils.getAllDirCount();
        try {
            if (dirs != null) {
                if (dirs.size() > 0) {
                    int versionToBe = (int) dirs.get(0).getSysProtocolVersion();
                    GLog.d(TAG, null, new SyncAlbumDirConfigMessage(localConfigVersion, versionToBe, dbCount));
                    if (localConfigVersion != versionToBe || dbCount < 25) {
                        deleteStaleAlbumDirs(dirs);
                        CloudStatusPref.setSyncDirConfigVersion(context, versionToBe);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "updateSyncAlbumDirConfig, found exception : " + e.toString());
        }
        return false;
    }
}
