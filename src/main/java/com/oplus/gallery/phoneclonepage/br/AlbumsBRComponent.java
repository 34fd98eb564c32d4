/*
 * Backs up and restores gallery album data for phone cloning as one JSON file. backup combines
 * four sections into one object: favorite media paths and flags, the sort setting, a fixed
 * albums_version of 800, and renamed-album records. It writes the object to
 * Gallery/Albums/Albums.json under the task path and reports a tracking summary. restore reads the
 * same file, and restoreAlbums applies each section inside its own try block, so one failing
 * section does not stop the others. Rename restore first updates rows that already exist, then
 * inserts the rest, and mirrors every success into FolderNoteConfig.
 */
package com.oplus.gallery.phoneclonepage.br;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.MultiCallbackAdapter;
import com.oplus.aiunit.vision.EntryConverter;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.ListAppender;
import com.oplus.aiunit.vision.OperationDispatcher;
import com.oplus.backup.sdk.component.plugin.AbstractPlugin;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.helper.UserAssetsTrackHelper;
import com.oplus.gallery.business_lib.model.config.allowlist.FolderNoteConfig;
import com.oplus.gallery.foundation.database.store.ConfigStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.bean.BatchResult;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.JsonUtil;
import com.oplus.gallery.phoneclonepage.br.bean.AlbumRenameItem;
import com.oplus.gallery.standard_lib.file.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsBRComponent implements IBaseBRComponent {
    private static final String TAG = "AlbumsBRComponent";

    /**
     * Stateless helpers that move custom album names between the store selected by dao type 2 and
     * table type 5 and a JSON array. The query, update and insert paths all use this same pair.
     */
    public static class AlbumRenameHelper {

        /**
         * 查询数据库中所有被重命名的数据项
         *
         * @return 重命名的数据
         */
        public static JSONArray toJsonArray() {
            // Only rows whose custom_name is neither empty nor null are read, and
            // ALBUM_RENAME_ITEMS turns them into AlbumRenameItem objects. An exception from this
            // query is not caught here and propagates to the caller.
            List<AlbumRenameItem> renameItems = (List<AlbumRenameItem>) ListAppender.createQueryBuilder(
                    2,
                    5)
                    .setProjection(AlbumRenameItem.getPROJECTION())
                    .setWhere("custom_name != '' AND custom_name IS NOT NULL")
                    .setConvert(OperationDispatcher.ALBUM_RENAME_ITEMS)
                    .build()
                    .exec();
            JSONArray jsonArray = new JSONArray();
            // A JSONException ends the loop early, so the returned array keeps the records added
            // before the failure instead of being empty.
            try {
                for (AlbumRenameItem item : renameItems) {
                    JSONObject jsonObject = new JSONObject();
                    // trackAlbumsData later removes folder_path from its own parsed copy of these
                    // records, so the written backup still contains the paths.
                    jsonObject.put("bucket_id", item.bucketId);
                    jsonObject.put("custom_name", item.customName);
                    jsonObject.put("rename_time", item.renameTime);
                    jsonObject.put("folder_path", item.folderPath);
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                GLog.e(TAG, 3, "covertListToJSONArray, e: " + e);
            }
            return jsonArray;
        }

        /**
         * 还原重命名的数据
         *
         * @param jsonArray jsonArray
         */
        public static void restoreRenameData(JSONArray jsonArray, Context context) {
            // A null or empty array does nothing.
            if (jsonArray != null && jsonArray.length() > 0) {
                GLog.d(TAG, 3, "restoreAlbumRenameData, jsonArray.length: " + jsonArray.length());
                long timeStart = System.currentTimeMillis();
                try {
                    // 1.构建需要还原的数据集
                    HashMap<String, AlbumRenameItem> restoreMap = new HashMap<>();
                    // A JSONException from getJSONObject aborts the whole restore, so steps 2 and
                    // 3 are also skipped. An entry that parses to null is logged and left out.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AlbumRenameItem item = JsonUtil.fromJson(jsonArray.getJSONObject(i).toString(),
                                AlbumRenameItem.class);
                        if (item == null) {
                            GLog.e(TAG, 3, "album rename item is null");
                        } else {
                            // Keys are the bucket id as a string, so a duplicate bucket id keeps
                            // only the last entry. The format must match
                            // String.valueOf(cursor.getInt(0)) in findExistingItems, or its remove
                            // calls find nothing.
                            restoreMap.put(String.valueOf(item.bucketId), item);
                        }
                    }
                    // 2.更新已存在的记录的最新重命名信息
                    List<AlbumRenameItem> updateList = findExistingItems(restoreMap);
                    // Order matters here. findExistingItems removes each existing bucket from
                    // restoreMap, so applyRenames afterwards sees only buckets with no row.
                    // Calling the steps in the other order would send insert requests for buckets
                    // that already have rows.
                    updateRenameData(context, updateList);
                    // 3.插入数据库中尚不存在的重命名记录
                    applyRenames(context, restoreMap);
                } catch (JSONException e) {
                    GLog.e(TAG, 3, "restoreAlbumRenameData e: ", e);
                } finally {
                    // The finally block logs the elapsed time even when parsing fails.
                    GLog.d(TAG, 3, "restoreAlbumRenameData, cost time: " + GLog.getTime(timeStart));
                }
            }
        }

        /**
         * 查找已存在的数据
         *
         * @param restoreMap 全部还原的数据
         * @return 查找已存在的记录
         */
        @NotNull
        public static List<AlbumRenameItem> findExistingItems(
                HashMap<String, AlbumRenameItem> restoreMap) {
            // This method changes its argument. Each bucket id found in the store is removed from
            // restoreMap and its item is moved into the returned list, which is how the caller
            // splits updates from inserts.
            List<AlbumRenameItem> existingItems = new ArrayList<>();
            // The key array provides one where-argument for each placeholder that getWhereQueryIn
            // builds for "bucket_id IN".
            String[] args = restoreMap.keySet().toArray(new String[0]);
            try (Cursor cursor = (Cursor) new QueryReq.Builder<Cursor>()
                    .setDaoType(2)
                    .setTableType(5)
                    .setProjection(new String[]{"bucket_id"})
                    .setWhere(DatabaseUtils.getWhereQueryIn("bucket_id", args.length))
                    .setWhereArgs(args)
                    .setConvert(new CursorConvert())
                    .build()
                    .exec()) {
                if (cursor != null && cursor.getCount() > 0) {
                    // If the store returns a bucket id that is no longer a key, for example
                    // because of a duplicate row, remove returns null and a null is added to the
                    // list. updateRenameData skips nulls. If the query throws, the items already
                    // moved stay moved.
                    while (cursor.moveToNext()) {
                        // 将获取到的已存在的对象添加到更新列表中
                        existingItems.add(restoreMap.remove(String.valueOf(cursor.getInt(0))));
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, 3, "updateAlbumRenameData", e);
            }
            return existingItems;
        }

        /**
         * 插入数据库中尚不存在的重命名记录
         *
         * @param restoreMap 数据库中尚不存在的相册重命名记录
         */
        @SuppressLint("WrongConstant")
        public static void applyRenames(Context context,
                HashMap<String, AlbumRenameItem> restoreMap) {
            // Builds one insert request for each entry still in the map, with EntryConverter
            // turning each entry into row values.
            BatchReq.Builder builder = new BatchReq.Builder()
                    .setDaoType(2)
                    .setTableType(5);
            // Items are added in the same entrySet order as the requests, so batchResult[i]
            // belongs to albumRenameItems.get(i).
            ArrayList<AlbumRenameItem> albumRenameItems = new ArrayList<>();
            for (Map.Entry<String, AlbumRenameItem> elem : restoreMap.entrySet()) {
                builder.addDataReq(ConsumedTimeLog.buildInsertReq(2, 5)
                        .setConvert(new EntryConverter(elem, 2))
                        .build());
                albumRenameItems.add(elem.getValue());
            }
            BatchResult[] batchResult
                    = DataAccess.getAccess().applyBatch(builder.build());
            boolean hasChanged = false;
            for (int i = 0; i < batchResult.length; i++) {
                // A non-null Uri marks a successful insert. The size check keeps get(i) in range
                // if the result array is longer than the request list.
                if (batchResult[i].getUri() != null && i < albumRenameItems.size()) {
                    AlbumRenameItem elem = albumRenameItems.get(i);
                    FolderNoteConfig.getInstance()
                            .setCustomName(elem.bucketId, elem.customName, elem.folderPath,
                                    elem.renameTime);
                    hasChanged = true;
                }
            }
            // One change notification covers the whole batch, and it is sent only if at least one
            // insert succeeded.
            if (hasChanged) {
                context.getContentResolver()
                        .notifyChange(ConfigStore.AlbumNameMultiLang.getContentUri(), null,
                                32768);
            }
        }

        /**
         * 更新最新的DB还原记录
         *
         * @param items 修改的相册修已存在的名记录
         */
        @SuppressLint("WrongConstant")
        public static void updateRenameData(Context context, List<AlbumRenameItem> items) {
            // Any exception in building or applying the batch is logged and ends the method
            // without mirroring or notifying.
            try {
                BatchReq.Builder builder = new BatchReq.Builder()
                        .setDaoType(2)
                        .setTableType(5);
                ArrayList<AlbumRenameItem> requestItems = new ArrayList<>();
                for (AlbumRenameItem item : items) {
                    // Skipping nulls before adding to requestItems keeps requestItems aligned
                    // index by index with the batch requests.
                    if (item == null) {
                        continue;
                    }
                    // 构建UpdateReq批量绑定
                    UpdateReq updateReqItem = new UpdateReq.Builder()
                            .setWhere("bucket_id = ?  AND rename_time<= ?")
                            .setWhareArgs(
                                    new String[]{String.valueOf(item.bucketId),
                                            String.valueOf(item.renameTime)})
                            .setDaoType(2)
                            .setTableType(5)
                            .setConvert(new MultiCallbackAdapter(item, 6))
                            .build();
                    builder.addDataReq(updateReqItem);
                    requestItems.add(item);
                }
                BatchResult[] batchResult
                        = DataAccess.getAccess().applyBatch(builder.build());
                boolean hasChanged = false;
                for (int i = 0; i < batchResult.length; i++) {
                    // A count above 0 means the row was updated. requestItems.get(i) relies on the
                    // batch returning one result for each request, in order.
                    if (batchResult[i].getCount() > 0) {
                        AlbumRenameItem elem = requestItems.get(i);
                        FolderNoteConfig.getInstance()
                                .setCustomName(elem.bucketId, elem.customName, elem.folderPath,
                                        elem.renameTime);
                        hasChanged = true;
                    }
                }
                if (hasChanged) {
                    context.getContentResolver()
                            .notifyChange(ConfigStore.AlbumNameMultiLang.getContentUri(), null,
                                    32768);
                }
            } catch (Exception e) {
                GLog.e(TAG, 3, "updateAlbumRenameData", e);
            }
        }
    }

    /**
     * Exports favorite media to JSON and marks restored paths as favorites. An instance serves
     * only as a scratch holder for three fields while buildEntries parses an entry.
     */
    public static class FavoritesHelper {

        /**
         * These are the JSON keys, and their order defines the INDEX_* constants. The "_id" slot
         * holds a running position, not a media id.
         */
        public static final String[] projection = new String[]{
                "_id",
                "_data",
                "is_recycled", "invalid", "date_taken",
                "media_type"
        };

        // 按照proejction的位置进行索引
        public static final int INDEX_DATA = DatabaseUtils.indexIncrease(0);
        /**
         * Each index is derived from the previous one, so adding a key to projection needs a
         * matching constant inserted at the same place in this chain.
         */
        public static final int INDEX_RECYCLED = DatabaseUtils.indexIncrease(INDEX_DATA);
        public static final int INDEX_INVALID = DatabaseUtils.indexIncrease(INDEX_RECYCLED);
        public static final int INDEX_DATE_TAKEN = DatabaseUtils.indexIncrease(INDEX_INVALID);
        public static final int INDEX_MEDIA_TYPE = DatabaseUtils.indexIncrease(INDEX_DATE_TAKEN);

        /**
         * Uses a separate projection for the media query that aliases is_trashed as is_recycled.
         * buildJsonObject reads these column names through getColumnIndexOrThrow. The caller must
         * close the returned cursor.
         */
        public static Cursor queryFavorites() {
            String[] projection = {
                    "_data",
                    "is_trashed AS is_recycled",
                    "invalid",
                    "datetaken",
                    "media_type"};
            return (Cursor) VisionUtils.execQuery(ListAppender.createQueryBuilder(0, 0)
                    .setProjection(projection)
                    .setWhere("is_favorite = 1 ")
            );
        }

        /**
         * 获取收藏Json数组
         *
         * @return 收藏Json数组
         */
        public static JSONArray buildJsonArray() {
            JSONArray jsonArray = new JSONArray();
            try (Cursor cursor = queryFavorites()) {
                if (cursor != null && cursor.getCount() > 0) {
                    GLog.d(TAG, 3, "buildJsonArray, count: " + cursor.getCount());
                    // objectIndex advances only after a successful conversion, so a row that fails
                    // is dropped without leaving a gap in the array.
                    int objectIndex = 0;
                    while (cursor.moveToNext()) {
                        JSONObject jsonObject = buildJsonObject(cursor, objectIndex);
                        if (jsonObject != null) {
                            jsonArray.put(objectIndex, jsonObject);
                        } else {
                            continue;
                        }
                        objectIndex++;
                    }
                }
            } catch (Exception e) {
                // A failure part way through returns the favorites collected so far.
                GLog.w(TAG, 3, "buildJsonArray, e: " + e);
            }
            return jsonArray;
        }

        /**
         * 将jsonObject列表更新到数据库中
         */
        public static void updateData(JSONArray jsonArray) {
            try {
                // A null or empty array is a no-op.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    return;
                }
                GLog.d(TAG, 3, "updateData, jsonArray.length: " + jsonArray.length());
                long beginTime = System.currentTimeMillis();
                ArrayList<String> entries = new ArrayList<>();
                // buildEntries collects only the paths of entries that are neither invalid nor
                // recycled.
                buildEntries(jsonArray, entries);
                GLog.d(TAG, 3, "updateData, build time: " + (System.currentTimeMillis() - beginTime));
                if (entries.isEmpty()) {
                    return;
                }
                // 扫描更新文件就更新文件是否收藏表
                String[] entryArray = new String[entries.size()];
                entries.toArray(entryArray);
                // The paths are passed to the media sync component, and only the URIs it returns
                // are marked. A null or empty result leaves every entry unmarked.
                List<String> uris = ApiDmManager.getMediaDBSyncDM().executeFilePathSync(entryArray);
                if (uris == null || uris.isEmpty()) {
                    GLog.w(TAG, 3, "updateData, scan not files count=" + entryArray.length);
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("is_favorite", 1);
                // Sets is_favorite to 1 on every returned URI through ContentValuesBatchUpdater.
                new ContentValuesBatchUpdater(uris, 900, values).process();
            } catch (Exception e) {
                GLog.e(TAG, 3, "updateData, error: ", e);
            }
        }

        public static void buildEntries(JSONArray jsonArray, ArrayList<String> entries)
                throws JSONException {
            // An element that is not an object throws JSONException out of the method and skips
            // all remaining entries. A missing or non-integer field is caught below and drops only
            // that entry.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FavoritesHelper item = null;
                try {
                    item = new FavoritesHelper();
                    item.dataPath = jsonObject.getString(projection[INDEX_DATA]);
                    item.isRecycled = jsonObject.getInt(projection[INDEX_RECYCLED]);
                    item.invalid = jsonObject.getInt(projection[INDEX_INVALID]);
                    // 优先读取 date_taken 字段
                    if (jsonObject.has(projection[INDEX_DATE_TAKEN])) {
                        // These reads discard their values. They only reject an entry whose date
                        // field or media_type is present but not convertible to int. Both key
                        // spellings are accepted, and a missing date is only logged.
                        jsonObject.getInt(projection[INDEX_DATE_TAKEN]);
                    } else if (jsonObject.has("datetaken")) {
                        // 兼容 datetaken 字段
                        jsonObject.getInt("datetaken");
                    } else {
                        GLog.d(TAG, 3, "buildEntry, not found DATE_TAKEN");
                    }
                    jsonObject.getInt(projection[INDEX_MEDIA_TYPE]);
                } catch (Exception e) {
                    GLog.w(TAG, 3, "buildEntry, e: " + e);
                    item = null;
                }
                if (item == null) {
                    continue;
                }
                // For example, an entry with invalid 0 and is_recycled 1 is skipped, and so is any
                // entry with a non-zero invalid.
                if (item.invalid == 0 && item.isRecycled == 0) {
                    entries.add(item.dataPath);
                }
            }
        }

        /**
         * Returns null on any failure, such as a missing column, so buildJsonArray skips that row.
         */
        public static JSONObject buildJsonObject(Cursor cursor, int objectIndex) {
            try {
                JSONObject jsonObject = new JSONObject();
                // "_id" stores the entry's position in the array. buildEntries never reads it.
                jsonObject.put(projection[0], objectIndex);
                jsonObject.put(projection[INDEX_DATA],
                        cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                jsonObject.put(projection[INDEX_RECYCLED],
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_recycled")));
                jsonObject.put(projection[INDEX_INVALID],
                        cursor.getInt(cursor.getColumnIndexOrThrow("invalid")));
                jsonObject.put(projection[INDEX_DATE_TAKEN],
                        cursor.getInt(cursor.getColumnIndexOrThrow("datetaken")));
                jsonObject.put(projection[INDEX_MEDIA_TYPE],
                        cursor.getInt(cursor.getColumnIndexOrThrow("media_type")));
                return jsonObject;
            } catch (Exception e) {
                GLog.w(TAG, 3, "buildJsonObject, e: " + e);
                return null;
            }
        }

        /**
         * Scratch fields that buildEntries fills for each entry.
         */
        public String dataPath;
        public int isRecycled;
        public int invalid;

    }

    /**
     * 获取Album需要备份条目的总数量
     *
     * @return 备份数量
     */
    @NonNull
    @Override
    public BRComponentInfo getBackupInfo() {
        // Reports a fixed BRComponentInfo(0, 1) without counting any data.
        return new BRComponentInfo(0, 1);
    }

    /**
     * A no-op: backup and restore do not check for cancellation, so work already running
     * completes.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public boolean backup(Context context, String backupTaskPath, AbstractPlugin plugin) {
        String result = null;
        try {
            long start = System.currentTimeMillis();
            // 导出data为字符串
            JSONObject jsonObject = new JSONObject();
            // An exception from any section lands in the catch below and leaves result null, so no
            // file is written and a failure is tracked.
            jsonObject.put("favorites", FavoritesHelper.buildJsonArray());
            jsonObject.put("setting_sort", SettingsBRComponent.getSettingsSortInt());
            // restoreAlbums compares this value with 23. Any value of 23 or more enables the
            // favorites restore.
            jsonObject.put("albums_version", 800);
            jsonObject.put("album_rename", AlbumRenameHelper.toJsonArray());
            GLog.d(TAG, 3, "backupAlbumsData, result.length: " + jsonObject.length() + ", backup time: "
                    + GLog.getTime(start));
            result = jsonObject.toString();
        } catch (Exception e) {
            GLog.e(TAG, 3, "backupAlbumsData, error: ", e);
        }
        // result is null only when building the JSON threw. writeResult is tracked and also
        // returned.
        if (result != null) {
            // restore builds the same path string, so the two must change together.
            String albumPath = backupTaskPath + File.separator + "/Gallery/Albums/" +
                    "Albums.json";
            boolean writeResult = BRFileHelper.writeToFile(plugin.getFileDescriptor(albumPath),
                    result);
            // The tracking summary comes from parsing result again, so it cannot change the
            // written text.
            UserAssetsTrackHelper.INSTANCE.trackPhoneClone("AlbumsBRComponent", writeResult, 0, trackAlbumsData(result));
            return writeResult;
        } else {
            UserAssetsTrackHelper.INSTANCE.trackPhoneClone("AlbumsBRComponent", false, 0, "data is null");
            return false;
        }
    }

    @Override
    public boolean restore(Context context, String restoreTaskPath, AbstractPlugin plugin) {
        // This matches the path written by backup.
        String path = restoreTaskPath + File.separator + "/Gallery/Albums/"
                + "Albums.json";
        boolean result = false;
        try {
            // A read or restore exception is logged and the method returns false.
            String data = BRFileHelper.readFromFileDescriptor(plugin.getFileDescriptor(path));
            result = restoreAlbums(data, context);
        } catch (Exception e) {
            GLog.w(TAG, 3, "onRestore, error: " + e);
        }
        return result;
    }

    /**
     * 获取需要备份的Albums条目数量
     *
     * @param restoreTaskPath 恢复时的恢复任务路径
     * @return 备份信息
     */
    @NonNull
    @Override
    public BRComponentInfo getRecoveryInfo(@NonNull String restoreTaskPath,
            @NonNull AbstractPlugin plugin) {
        return new BRComponentInfo(0, 1);
    }

    /**
     * Empty or null data counts as success. Only a parse failure returns false. After a successful
     * parse the method returns true even if a later section fails, because those exceptions are
     * only logged.
     */
    public final boolean restoreAlbums(String data, Context context) {
        if (TextUtils.isEmpty(data)) {
            GLog.d(TAG, 3, "restoreAlbumsData, result is empty!");
            return true;
        }
        JSONObject dataObject = null;
        boolean result = true;
        try {
            GLog.d(TAG, 3, "restoreAlbumsData, result.length: " + data.length());
            dataObject = new JSONObject(data);
            UserAssetsTrackHelper.INSTANCE.trackPhoneClone("AlbumsBRComponent", true, 1, trackAlbumsData(data));
        } catch (Exception e) {
            GLog.w(TAG, 3, "restoreAlbumsData, e: " + e);
            result = false;
            UserAssetsTrackHelper.INSTANCE.trackPhoneClone("AlbumsBRComponent", false, 1, "cause is fail");
        }
        if (dataObject != null) {
            try {
                int albumsVersion = dataObject.getInt("albums_version");
                // A missing or non-integer albums_version throws and skips only the favorites
                // section. Data written by backup with 800 passes this check.
                if (albumsVersion >= 23) {
                    FavoritesHelper.updateData(dataObject.getJSONArray("favorites"));
                }
            } catch (Exception e) {
                GLog.w(TAG, 3, "restoreAlbumsData favorites e: " + e.getMessage());
            }
            try {
                int settingsSort = dataObject.getInt("setting_sort");
                SettingsBRComponent.settingsSortConfig(settingsSort);
            } catch (Exception e) {
                GLog.w(TAG, 3, "restoreAlbumsData setting_sort e: " + e.getMessage());
                // A missing or non-integer setting_sort still calls settingsSortConfig, with null.
                SettingsBRComponent.settingsSortConfig(null);
            }
            try {
                // A missing album_rename key throws and is logged. The favorites and sort steps
                // above have already been applied by then.
                JSONArray jsonArray = dataObject.getJSONArray("album_rename");
                AlbumRenameHelper.restoreRenameData(jsonArray, context);
            } catch (Exception e) {
                GLog.e(TAG, 3, "restoreAlbumsData, restoreAlbumRenameData e: ", e);
            }
        }
        return result;
    }

    /**
     * 生成用于埋点上报的相册数据摘要
     *
     * @param result 备份的相册数据
     * @return 埋点数据
     */
    public final String trackAlbumsData(String result) {
        // The summary holds the favorites count, the sort value and at most the first 100 rename
        // records. All three keys are required, and any failure returns the exception message
        // instead.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray favoritesArray = jsonObject.getJSONArray("favorites");
            JSONArray albumsRenameArray = jsonObject.getJSONArray("album_rename");
            int sortCount = jsonObject.getInt("setting_sort");
            int favoritesCount = favoritesArray.length();
            JSONArray trackRenameArray = new JSONArray();
            // For example, 250 rename records yield a track_rename of 100 records.
            for (int i = 0; i < albumsRenameArray.length() && i < 100; i++) {
                // folder_path is removed from this parsed copy only, so the backup file keeps the
                // paths.
                if (albumsRenameArray.getJSONObject(i) != null && albumsRenameArray.getJSONObject(i).has("folder_path")) {
                    albumsRenameArray.getJSONObject(i).remove("folder_path");
                }
                trackRenameArray.put(albumsRenameArray.getJSONObject(i));
            }
            JSONObject trackResultObj = new JSONObject();
            trackResultObj.put("favorites_count", favoritesCount);
            trackResultObj.put("sort_status", sortCount);
            trackResultObj.put("track_rename", trackRenameArray);
            return trackResultObj.toString();
        } catch (Exception e) {
            GLog.e(TAG, 3, "trackBackupAlbumsData, error: ", e);
            return e.getMessage().toString();
        }
    }
}
