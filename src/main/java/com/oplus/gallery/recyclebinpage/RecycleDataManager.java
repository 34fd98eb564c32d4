/*
 * Moves gallery media into and out of a recycle bin and permanently deletes recycled items,
 * keeping the local media table, MediaStore, the camera app and cloud sync informed. recycle,
 * deleteRecycled and restoreRecycled each follow the same path: query the matching rows, turn each
 * one into a RecycleOperationEntry, and let the entry's operation type (MEDIASTORE, FUSE, CAMERA
 * or NONE) decide how RecycleOperation handles its file. Afterwards they trigger cloud sync and
 * tracking. These three, and the background cleaner, all serialize on the shared static lock. A
 * lazily created singleton owns a background HandlerThread, where WorkHandler runs recycle bin
 * cleaning when refreshRecycler sends message 0, and a main-thread Handler for toasts and storage
 * dialogs.
 */
package com.oplus.gallery.recyclebinpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.StringJoinUtils;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.ToastRunnable;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.addon.media.MediaFileTypeWrapper;
import com.oplus.gallery.addon.media.MediaFileWrapper;
import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.api.ICloudSyncProxyDM;
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.business_lib.model.data.cshot.CShotUtils;
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils;
import com.oplus.gallery.business_lib.model.data.person.utils.FaceDataHelper;
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper;
import com.oplus.gallery.foundation.database.migrate.MigrateManager;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.recyclebinpage.abnormaldataprocess.RecycleBinAutoCleaner;
import com.oplus.gallery.recyclebinpage.fileoperation.FileOperationType;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Almost all work is done in static methods. The single instance only carries the two handlers and
 * is created on first use by getInstance or postToMainThread.
 */
public final class RecycleDataManager {
    public static final int COUNT_FOR_BATCH = 100;
    /**
     * These are the recycle type codes read by queryMediaByType. 1 adds media_type=1, 2 adds
     * media_type=3, 3 allows both, and 4 adds no media type filter.
     */
    public static final int RECYCLE_TYPE_ALL = 3;
    public static final int RECYCLE_TYPE_ALL_IGNORE_MEDIA_TYPE = 4;
    public static final int RECYCLE_TYPE_IMAGE = 1;
    public static final int RECYCLE_TYPE_VIDEO = 2;
    /**
     * This is a relative path that ensureRecyclerDir appends to a storage root. It is computed
     * once when the class loads, so ContextGetter.context must already hold a context by then.
     */
    public static final String RECYCLER_DIRECTORY = LogTextBuilderUtils.newLogBuilder("/Android/data/").append(ContextGetter.context.getPackageName()).append("/files/Recycler").toString();
    /**
     * Content URI whose observers are signalled by notifyDirty.
     */
    public static final Uri localMediaUri = GalleryStore.GalleryMedia.getLocalContentUri();
    /**
     * Monitor shared by recycle, deleteRecycled, deleteAllRecycled, restoreRecycled and the static
     * refreshRecycler, so only one of them runs at a time. Java monitors are reentrant, which lets
     * deleteAllRecycled call deleteRecycled while it already holds this lock.
     */
    public static final Object lock = new Object();
    /**
     * Columns that deleteRecycled reads from queryRecycledCursor. They are looked up by name, so
     * their order here does not matter.
     */
    public static final String[] mediaProjection = {"_id", "media_id", "_data", "tagflags", "local_file_status"};
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    public static volatile RecycleDataManager instance = null;
    /**
     * Background thread and its WorkHandler, both created by startRecycleThread. refreshRecycler
     * posts message 0 here so cleaning never runs on the caller's thread.
     */
    public HandlerThread recycleThread;
    public Handler recycleHandler;
    /**
     * Bound to the main looper, so runnables passed to postToMainThread, such as toasts and
     * storage dialogs, run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Building the singleton starts the background thread at once, so the instance from
     * getInstance already has a handler to send messages to.
     */
    public RecycleDataManager() {
        startRecycleThread();
    }

    /**
     * Snapshot of one row to be recycled. buildRecycleItems fills it and recycle consumes it.
     */
    public static class RecycleItem {
        /**
         * Values for the recycled record, built from every column of the row with the corrected
         * media_type. recycle may rewrite _data in them, or clear them and replace them with the
         * delayed-recycle marker.
         */
        public ContentValues contentValues;
        public long cshotId;
        public int mediaId;
        public int id;
        public String data;
        public int mediaType;
        public long dateRecycled;
        public int width;
        public int height;
        public String globalId;
        public int tagFlags;

        public RecycleItem() {
        }
    }

    /**
     * Returns a path that neither exists on disk, nor in the media table, nor in {@code reservedPaths},
     * by appending "(n)" to the file name when needed.
     */
    public static String getUniqueFilePath(String path, List<String> reservedPaths) {
        File file = new File(path);
        File parentFile = file.getParentFile();
        // The parent folder is created first, so the returned path can be written even when its
        // folder no longer exists.
        FileOperationUtils.ensureMakeDirectory(parentFile);
        // When the path is free on disk it is returned unchanged, without consulting the media
        // table or reservedPaths.
        if (file.exists()) {
            String name = file.getName();
            // The name is split at the last dot so the number goes before the extension; for
            // example, photo.tar.gz becomes photo.tar(1).gz.
            int lastIndexOf = name.lastIndexOf(".");
            String baseName = name.substring(0, lastIndexOf);
            String extension = name.substring(lastIndexOf);
            int i = 1;
            while (true) {
                // Example: for /sdcard/DCIM/a.jpg the loop tries /sdcard/DCIM/a(1).jpg, then
                // a(2).jpg and so on, stopping at the first candidate that passes all three
                // checks.
                String numberedName = baseName + "(" + i + ")";
                file = new File(StringJoinUtils.appendAll(new StringBuilder().append(parentFile.getAbsolutePath()), File.separator, numberedName, extension));
                String absolutePath = file.getAbsolutePath();
                // A candidate is accepted only if no earlier row in the same batch reserved it, no
                // file exists there, and a count(*) query finds no media row whose _data equals
                // it. The list and disk checks short-circuit ahead of the database query.
                if (!reservedPaths.contains(absolutePath) && !file.exists() && ((Integer) LogStringHelper.createQueryBuilder(0, 0).setProjection(new String[]{"count(*)"}).setWhere("_data = ? ").setWhereArgs(new String[]{String.valueOf(absolutePath)}).setConvert((IConvert) new CountAllConvert()).build().exec()).intValue() <= 0) {
                    break;
                }
                i++;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Files on OTG storage are deleted outright instead of being moved to the bin. Null entries
     * and missing files are skipped, and only successful deletes are logged.
     */
    public static void deleteOtgFiles(ArrayList<File> otgFiles) {
        if (otgFiles.size() > 0) {
            Iterator<File> it = otgFiles.iterator();
            while (it.hasNext()) {
                File otgFile = it.next();
                if (otgFile != null && otgFile.exists()) {
                    if (otgFile.delete()) {
                        GLog.d("RecycleDataManager", "deleteOtgFile, success");
                    }
                }
            }
        }
    }

    /**
     * Deletes the given media ids from both tables in batches; the result reports a count mismatch
     * of the last batch, or an exception, which stops the deletion.
     */
    public static boolean deleteFromMediaDb(ArrayList<Integer> mediaIds) {
        boolean failed = false;
        // An empty list reports no failure and touches neither table.
        if (mediaIds.isEmpty()) {
            return false;
        }
        // Each pass consumes up to 100 ids, because buildInClause removes the ids it writes into
        // the clause. The loop therefore ends once the list is empty.
        while (!mediaIds.isEmpty()) {
            try {
                // The copy is taken before buildInClause shrinks mediaIds, so both statements in a
                // pass cover the same first 100 ids. Example: 250 ids are deleted in passes of
                // 100, 100 and 50.
                ArrayList mediaIdsCopy = (ArrayList) mediaIds.clone();
                // The first delete matches rows by _id and the second by media_id. failed is true
                // when their affected-row counts differ, and each pass overwrites the value from
                // the previous one.
                failed = new DeleteReq.Builder().setDaoType(3).setTableType(0).setWhere(buildInClause("_id", mediaIds, 100)).build().exec().intValue() != new DeleteReq.Builder().setDaoType(0).setTableType(0).setWhere(buildInClause("media_id", mediaIdsCopy, 100)).build().exec().intValue();
            } catch (Exception e) {
                // An exception ends the loop, and any ids not yet consumed stay in mediaIds
                // without being deleted.
                GLog.w("RecycleDataManager", "recycle deleteFromMediaDB, failOccurred. e=", e);
                failed = true;
                break;
            }
        }
        GLog.d("RecycleDataManager", "recycle, fileNotExistCnt = 0");
        return failed;
    }

    /**
     * Diagnoses free space on the SD card or on phone storage. A dialog can only be shown from an
     * Activity, so an OK state or any other kind of context returns false without posting
     * anything.
     */
    public static boolean showStorageFailureDialog(Context context, boolean inSdCard) {
        StorageLimitHelper.State state = StorageLimitHelper.diagnoseStorageFailure(context, inSdCard ? OplusEnvironment.StorageType.SDCARD_STORAGE : OplusEnvironment.StorageType.PHONE_STORAGE, 0L);
        if (state == StorageLimitHelper.State.OK || !(context instanceof Activity)) {
            return false;
        }
        // The dialog runnable is posted to the main thread. A true result makes restoreRecycled
        // stop before touching any file.
        postToMainThread(new TaskDispatchRunnable(context, inSdCard ? OplusEnvironment.StorageType.SDCARD_STORAGE : OplusEnvironment.StorageType.PHONE_STORAGE, state, 2));
        return true;
    }

    public static void deleteAllRecycled(Context context) {
        GLog.d("RecycleDataManager", "enter deleteAllRecycled");
        // A null clause and null args make deleteRecycled treat this call as delete-all. The
        // recycled face data is cleaned inside the same lock, so no recycle or restore can run in
        // between.
        synchronized (lock) {
            deleteRecycled(context, null, null, false, false);
            FaceDataHelper.deleteAllRecycledFile();
            GLog.d("RecycleDataManager", "leave deleteAllRecycled");
        }
    }

    /**
     * Nothing happens while the user policy is declined. Otherwise a new RecycleBinAutoCleaner
     * removes the expired MediaStore files.
     */
    public static void deleteMediaStoreExpiredFile() {
        if (PermissionHelper.isDisagreeUserPolicy()) {
            GLog.d("RecycleDataManager", "deleteMediaStoreExpiredFile, need CTA permission");
        } else {
            new RecycleBinAutoCleaner().deleteMediaStoreExpiredFile();
        }
    }

    /**
     * Permanently deletes the recycled rows matching the clause, or every recycled row when the
     * clause and args are both empty. Each row becomes an entry whose type is picked by
     * setOperationTypeFor, and RecycleOperation deletes the files. Cloud sync and delete tracking
     * are then told which case applied. inSdCard is only logged.
     */
    public static ArrayList<String> deleteRecycled(Context context, String whereClause, String[] whereArgs, boolean inSdCard, boolean isFromCloud) {
        boolean deleteAll;
        GLog.d("RecycleDataManager", "enter deleteRecycled inSDCard=" + inSdCard + " isFromCloud=" + isFromCloud);
        // Example: a null clause with a zero-length args array counts as delete-all, while any
        // non-empty clause, even with null args, is a selective delete. The flag only picks the
        // sync type and the tracking tags.
        if (TextUtils.isEmpty(whereClause) && (whereArgs == null || whereArgs.length == 0)) {
            deleteAll = true;
        } else {
            deleteAll = false;
        }
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = queryRecycledCursor(whereClause, whereArgs);
                // A null cursor ends the call with an empty list, before any sync is triggered.
                if (cursor == null || cursor.getCount() < 0) {
                    GLog.w("RecycleDataManager", 3, "deleteRecycled, cursor is empty, do nothing");
                    return new ArrayList<>();
                }
                int idIndex = cursor.getColumnIndex("_id");
                int mediaIdIndex = cursor.getColumnIndex("media_id");
                int dataIndex = cursor.getColumnIndex("_data");
                int tagFlagsIndex = cursor.getColumnIndex("tagflags");
                int localFileStatusIndex = cursor.getColumnIndex("local_file_status");
                ArrayList<RecycleOperationEntry> entries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);
                    int mediaId = cursor.getInt(mediaIdIndex);
                    String data = cursor.getString(dataIndex);
                    int tagFlags = cursor.getInt(tagFlagsIndex);
                    int localFileStatus = cursor.getInt(localFileStatusIndex);
                    // Entries start as MEDIASTORE with no target path and a media type of -1. Only
                    // the source path, the ids and the tag flags are filled in here.
                    RecycleOperationEntry recycleOperationEntry = new RecycleOperationEntry(data, null, id, mediaId, -1, null, FileOperationType.MEDIASTORE, false, tagFlags);
                    // invalid is passed as 0, so the CAMERA branch of setOperationTypeFor never
                    // applies here. Rows that the cloud proxy treats as cache get NONE, rows found
                    // in MediaStore get MEDIASTORE, and the rest get FUSE.
                    setOperationTypeFor(recycleOperationEntry, localFileStatus, 0);
                    entries.add(recycleOperationEntry);
                }
                ArrayList<String> deletedFiles = new RecycleOperation().deleteRecycledFiles(context, entries, isFromCloud);
                // Sync is triggered even when the cursor had no rows. deleteAll chooses between
                // the delete-all type and the single-photo type.
                ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_recycle", deleteAll ? "sync_type_delete_recycle_all" : "sync_type_delete_recycle_photo");
                // Tag priority: a request from the cloud is always tagged recycler_cloud_delete.
                // Otherwise deleteAll picks between the delete-all tag and the single-delete tag.
                FileOperationTrackHelper.trackDeleteOp(context, isFromCloud ? "recycler_cloud_delete" : deleteAll ? "recycler_menu_delete_all" : "recycler_menu_delete", deletedFiles);
                // Deletion cloud status is reported only for requests that did not come from the
                // cloud service.
                if (!isFromCloud) {
                    ApiDmManager.getCloudSyncDM().trackDeletionCloudStatus(deleteAll ? "op_menu_delete_all" : "op_menu_delete", deletedFiles);
                }
                return new ArrayList<>();
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Deletes recycled items whose _original_data is in the list. The IN clause is built on that
     * column, and the list itself becomes the where args.
     */
    public static List<String> deleteRecycledByData(Context context, List<String> list, String callingPackage) {
        StringBuilder whereForInKeyword = DatabaseUtils.getWhereForInKeyword(list, "_original_data");
        String[] whereArgs = new String[list.size()];
        list.toArray(whereArgs);
        // Clearing the binder calling identity makes the provider calls below run as this process
        // instead of as the IPC caller. The finally block restores the identity on every exit.
        long clearCallingIdentity = Binder.clearCallingIdentity();
        try {
            String cloudServicePackageName = ApiDmManager.getCloudSyncDM().getCloudServicePackageName();
            boolean isFromCloud = false;
            // A request counts as coming from the cloud only when the caller's package matches the
            // cloud service package, ignoring case. A null or empty caller never matches.
            if (!TextUtils.isEmpty(callingPackage) && callingPackage.equalsIgnoreCase(cloudServicePackageName)) {
                isFromCloud = true;
            }
            return deleteRecycled(context, whereForInKeyword.toString(), whereArgs, false, isFromCloud);
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }
    }

    /**
     * Builds "column in (...)" from up to {@code maxCount} ids, removing them from {@code ids}.
     */
    @NotNull
    public static String buildInClause(String column, ArrayList<Integer> ids, int maxCount) {
        // maxCount is clamped to the list size, so remove(0) never runs on an empty list. Example:
        // ids [5,7,9] with maxCount 2 give "_id in (5,7)" and leave [9] in the list.
        int size = ids.size();
        if (size <= maxCount) {
            maxCount = size;
        }
        StringBuilder sb = new StringBuilder(CommonMathUtils.concat(column, " in ("));
        for (int i = 0; i < maxCount; i++) {
            // Removing from the front consumes the ids in order, which is what lets
            // deleteFromMediaDb loop until the list is empty.
            sb.append(ids.remove(0));
            sb.append(",");
        }
        // Strips the trailing comma. An empty list has no comma to strip, and the result is
        // "column in ()".
        int lastIndexOf = sb.lastIndexOf(",");
        if (lastIndexOf != -1) {
            sb.deleteCharAt(lastIndexOf);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Fills filterList with the cshot_id of each continuous-shot row among the caller's matching
     * rows that CShotUtils judges temporary. The list is cleared first, except when context is
     * null, in which case the method returns at once and leaves the list untouched.
     */
    public static void collectCShotTemporaryIds(Context context, String whereClause, String[] whereArgs, ArrayList<Long> filterList) {
        if (context == null) {
            return;
        }
        filterList.clear();
        // A non-empty caller clause is joined with AND ahead of the best-picture id condition.
        // whereArgs are passed through unchanged.
        String prefix = !TextUtils.isEmpty(whereClause) ? CommonMathUtils.concat(whereClause, " AND ") : whereClause;
        String where = LogTextBuilderUtils.newBuilderWithPair(prefix, "(_id in (").append(DatabaseUtils.getCShotBestPicWhereClauseById()).append("))").toString();
        Cursor cursor = null;
        try {
            try {
                // Rows are read ordered by bucket_id, with only the four columns that the
                // temporary-file test needs.
                cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setProjection(new String[]{"_data", "width", "height", "cshot_id"}).setWhereArgs(whereArgs).setConvert(new CursorConvert()).setWhere(where).setOrderBy("bucket_id").setConvert(new CursorConvert()).build().exec();
                if (cursor != null) {
                    int dataIndex = cursor.getColumnIndex("_data");
                    int widthIndex = cursor.getColumnIndex("width");
                    int heightIndex = cursor.getColumnIndex("height");
                    int cshotIdIndex = cursor.getColumnIndex("cshot_id");
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(dataIndex);
                        int width = cursor.getInt(widthIndex);
                        int height = cursor.getInt(heightIndex);
                        long cshotId = cursor.getLong(cshotIdIndex);
                        // Only temporary files contribute. recycle skips any item whose positive
                        // cshot_id is in this list and counts the list size toward its temporary
                        // total.
                        if (CShotUtils.isCShotTemporaryFile(data, cshotId, width, height)) {
                            filterList.add(Long.valueOf(cshotId));
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are caught and logged, so the caller continues with whatever ids were
                // gathered before the failure.
                GLog.w("RecycleDataManager", "getCShotFilterList error: " + e);
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        GLog.d("RecycleDataManager", "getCShotFilterList size: " + filterList.size() + " filterList: " + filterList);
    }

    /**
     * Selects recycled rows as ((only-trashed AND data-valid) OR invalid = 5), then ANDs the
     * caller's clause. Rows with invalid = 5 are the ones that recycle marks for delayed recycling
     * by the camera.
     */
    public static Cursor queryRecycledCursor(String whereClause, String[] whereArgs) {
        String where = LogTextBuilderUtils.newLogBuilder("((").append(DatabaseUtils.getOnlyTrashedWhere("local_media")).append(" AND ").append(DatabaseUtils.getDataValidWhere()).append(")").append(" OR ").append("invalid").append(" = ").append(5).append(")").toString();
        if (!TextUtils.isEmpty(whereClause)) {
            where = CommonMathUtils.concat3(where, " AND ", whereClause);
        }
        return (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0).setProjection(mediaProjection).setWhere(where).setWhereArgs(whereArgs));
    }

    /**
     * Collects the _original_data of every recycled row into a set. Errors are logged, and the set
     * returned may then be partial or empty.
     */
    public static HashSet<String> getAllRecycleData() {
        HashSet<String> hashSet = new HashSet<>();
        String[] projection = {"_original_data"};
        Cursor cursor = null;
        try {
            cursor = getRecycledDataFromDB(projection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex("_original_data");
                while (cursor.moveToNext()) {
                    hashSet.add(cursor.getString(columnIndex));
                }
            }
        } catch (Throwable th) {
            try {
                GLog.e("RecycleDataManager", "getAllRecycleData get internal data error:" + th);
            } catch (Throwable th2) {
                IOUtils.closeQuietly(cursor);
                throw th2;
            }
        }
        IOUtils.closeQuietly(cursor);
        // A second pass runs only when external storage is mounted and reports a non-empty path.
        // The set absorbs any path seen in both passes.
        if (OplusEnvironment.isExternalMounted() && !TextUtils.isEmpty(OplusEnvironment.getExternalPath())) {
            try {
                cursor = getRecycledDataFromDB(projection, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    int columnIndex = cursor.getColumnIndex("_original_data");
                    while (cursor.moveToNext()) {
                        hashSet.add(cursor.getString(columnIndex));
                    }
                }
            } catch (Throwable th) {
                try {
                    GLog.e("RecycleDataManager", "getAllRecycleData get external data error:" + th);
                } catch (Throwable th2) {
                    IOUtils.closeQuietly(cursor);
                    throw th2;
                }
            }
            IOUtils.closeQuietly(cursor);
        }
        return hashSet;
    }

    /**
     * Returns null when the external path is empty or the directory cannot be created.
     */
    public static String getExternalRecyclerDir() {
        return ensureRecyclerDir(OplusEnvironment.getExternalPath());
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads from both constructing an instance, each with its own
     * background thread.
     */
    public static RecycleDataManager getInstance() {
        if (instance == null) {
            synchronized (RecycleDataManager.class) {
                if (instance == null) {
                    instance = new RecycleDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Works like getExternalRecyclerDir, but rooted at internal storage.
     */
    public static String getInternalRecyclerDir() {
        return ensureRecyclerDir(OplusEnvironment.getInternalPath());
    }

    /**
     * Returns recycled rows, including delayed rows with invalid = 5, using the given projection.
     * Unlike queryRecycledCursor, the caller's clause comes first and the trashed condition uses
     * getTrashedWhere with true. Any failure is logged and returns null, so callers must
     * null-check the result.
     */
    public static Cursor getRecycledDataFromDB(String[] projection, String whereClause, String[] whereArgs) {
        Cursor cursor;
        GLog.d("RecycleDataManager", "enter getRecycledDataFromDB");
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Example: the clause "media_id=7" gives "media_id=7 AND (<trashed> or invalid = 5)",
            // while an empty clause leaves only the parenthesised condition.
            String prefix = TextUtils.isEmpty(whereClause) ? "" : whereClause + " AND ";
            cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setProjection(projection).setWhere(prefix + "(" + DatabaseUtils.getTrashedWhere("local_media", true) + " or invalid = 5)").setWhereArgs(whereArgs).setConvert(new CursorConvert()).build().exec();
        } catch (Throwable th) {
            GLog.e("RecycleDataManager", "getRecycledDataFromDB error:" + th);
            cursor = null;
        }
        VisionLogHelper.logElapsedSince(currentTimeMillis, LogTextBuilderUtils.newLogBuilder("leave getRecycledDataFromDB cost time = "), "RecycleDataManager");
        return cursor;
    }

    /**
     * Builds a bucket_id IN list from the array's values rather than its keys. restoreRecycled
     * stores each bucket id as both key and value.
     */
    public static String getWhereClause(SparseIntArray bucketIds) {
        StringBuilder builder = LogTextBuilderUtils.newLogBuilder("bucket_id IN (");
        int count = 0;
        for (int i = 0; i < bucketIds.size(); i++) {
            count++;
            builder.append(bucketIds.valueAt(i));
            builder.append(",");
        }
        // The trailing-separator step runs only when at least one value was appended.
        if (count > 0) {
            CommonUtils.deleteCharFromEnd(builder, -1);
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Adds a media_type filter by recycle type: 1 appends " AND media_type=1", 2 appends =3, and 3
     * appends IN (1, 3). Type 4 keeps the caller's clause as it is, and any other value replaces
     * it with null. The filter is appended with AND, so types 1 to 3 expect a non-empty caller
     * clause. Errors are logged and return null.
     */
    public static Cursor queryMediaByType(int recycleType, String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            if (recycleType == 1) {
                whereClause = whereClause + " AND media_type=1";
            } else if (recycleType != 2) {
                whereClause = recycleType == 3 ? whereClause + " AND media_type IN (1, 3)" : recycleType == 4 ? whereClause : null;
            } else {
                whereClause = whereClause + " AND media_type=3";
            }
            cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setProjection(RecycleMediaEntry.PROJECTION_FOR_RECYCLE).setWhere(whereClause).setWhereArgs(whereArgs).setConvert(new CursorConvert()).build().exec();
        } catch (Throwable th) {
            GLog.e("RecycleDataManager", "getDataFromDB: ", th);
        }
        return cursor;
    }

    /**
     * Builds the hidden in-place name for a recycled file: the same folder, with the name
     * .trashed-<seconds>-<display name>. Example: /sdcard/DCIM/a.jpg with a dateRecycled of
     * 1234567 ms and the display name a.jpg gives /sdcard/DCIM/.trashed-1234-a.jpg, because
     * integer division drops the milliseconds.
     */
    @SuppressLint({"DefaultLocale"})
    public static String buildRecycledPath(String path, long dateRecycled) {
        String displayName = FilePathUtils.getDisplayName(path);
        return CommonMathUtils.concat(path.substring(0, path.lastIndexOf("/") + 1), String.format(".%s-%d-%s", "trashed", Long.valueOf(dateRecycled / 1000), displayName));
    }

    public static boolean isUpgradeEnd() {
        return new RecycleUpgrade().isUpgradeEnd();
    }

    /**
     * Reads every remaining row of the cursor into a RecycleItem. The cursor must include each
     * column listed here, since getColumnIndex returns -1 for a missing column and the read then
     * fails.
     */
    public static List<RecycleItem> buildRecycleItems(Cursor cursor) {
        ArrayList<RecycleItem> items = new ArrayList<>();
        int idIndex = cursor.getColumnIndex("_id");
        int mediaIdIndex = cursor.getColumnIndex("media_id");
        int mediaTypeIndex = cursor.getColumnIndex("media_type");
        int dataIndex = cursor.getColumnIndex("_data");
        int cshotIdIndex = cursor.getColumnIndex("cshot_id");
        int dateRecycledIndex = cursor.getColumnIndex("date_recycled");
        int invalidIndex = cursor.getColumnIndex("invalid");
        int widthIndex = cursor.getColumnIndex("width");
        int heightIndex = cursor.getColumnIndex("height");
        int globalIdIndex = cursor.getColumnIndex("_global_id");
        int tagFlagsIndex = cursor.getColumnIndex("tagflags");
        while (cursor.moveToNext()) {
            RecycleItem recycleItem = new RecycleItem();
            recycleItem.mediaId = cursor.getInt(mediaIdIndex);
            recycleItem.id = cursor.getInt(idIndex);
            recycleItem.cshotId = cursor.getLong(cshotIdIndex);
            recycleItem.data = cursor.getString(dataIndex);
            // The recycle time defaults to now, taken separately for each row. It is replaced
            // below only for rows already marked.
            recycleItem.dateRecycled = System.currentTimeMillis();
            recycleItem.width = cursor.getInt(widthIndex);
            recycleItem.height = cursor.getInt(heightIndex);
            recycleItem.globalId = cursor.getString(globalIdIndex);
            recycleItem.tagFlags = cursor.getInt(tagFlagsIndex);
            // records already marked for delayed recycling keep their recorded recycle time
            if (cursor.getInt(invalidIndex) == 5) {
                recycleItem.dateRecycled = cursor.getLong(dateRecycledIndex);
            }
            // The recycled-record values are built from all columns plus the chosen recycle time
            // before media_type is corrected. putCvs below then overwrites media_type in them.
            ContentValues values = RecycleMediaEntry.buildRecycledFromLocalMedia(RecycleMediaEntry.buildAllColums(cursor), recycleItem.dateRecycled);
            int mediaType = cursor.getInt(mediaTypeIndex);
            String data = cursor.getString(dataIndex);
            // Rows whose media_type is neither image (1) nor video (3) are re-typed from the file
            // type found by path. If that file type is null or zero, or is neither video nor
            // image, the stored value is kept.
            if (mediaType != 1 && mediaType != 3) {
                MediaFileTypeWrapper fileType = MediaFileWrapper.getFileType(data);
                if (fileType != null) {
                    int fileTypeValue = fileType.fileType;
                    if (fileTypeValue != 0) {
                        if (MediaFileWrapper.isVideoFileType(fileTypeValue)) {
                            GLog.d("RecycleDataManager", "checkMediaType, correct to video.");
                            mediaType = 3;
                        } else if (MediaFileWrapper.isImageFileType(fileType.fileType)) {
                            GLog.d("RecycleDataManager", "checkMediaType, correct to image.");
                            mediaType = 1;
                        }
                    }
                }
            }
            // The corrected type goes into both the values and the item, so the recycled record
            // and the entry built from the item agree.
            RecycleMediaEntry.putCvs(values, "media_type", String.valueOf(mediaType));
            recycleItem.mediaType = mediaType;
            recycleItem.contentValues = values;
            items.add(recycleItem);
        }
        return items;
    }

    /**
     * Appends RECYCLER_DIRECTORY to the root and creates the folders when they are missing.
     * Example: the root /storage/emulated/0 gives
     * /storage/emulated/0/Android/data/<package>/files/Recycler. Returns null for an empty root or
     * when mkdirs fails.
     */
    public static String ensureRecyclerDir(String rootPath) {
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        String path = LogTextBuilderUtils.newLogBuilder(rootPath).append(RECYCLER_DIRECTORY).toString();
        File file = new File(path);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (file.mkdirs()) {
            return file.getAbsolutePath();
        }
        GLog.d("RecycleDataManager", "getRecyclerPath, create recycler dir fail");
        return null;
    }

    /**
     * Tells the camera, through the app's IPC ability, that the given media ids changed photo
     * status; recycle passes 2 and restoreRecycled passes 4. Nothing is sent for an empty list,
     * for a context whose application is not a GalleryApplication, or when the ability is missing.
     */
    public static void notifyPhotoStatusChanged(Context context, ArrayList<Integer> mediaIds, int photoStatus) {
        if (mediaIds.isEmpty()) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof GalleryApplication) {
            IIPCAbility ipcAbility = ((GalleryApplication) applicationContext).getAppAbility(IIPCAbility.class);
            if (ipcAbility == null) {
                return;
            }
            try {
                IIPCAbility.ICallCamera callCamera = ipcAbility.getCallCamera();
                IIPCAbility.ICallCamera.CameraResult result = callCamera.notifyPhotoListStatusChanged(context, mediaIds, photoStatus, 1);
                // The batch call counts as a success only when it returns a result whose value is
                // 1.
                if (result == null || result.getValue() != 1) {
                    GLog.i("RecycleDataManager", 3, "notifyPhotoStatusChanged failed. list.size:" + mediaIds.size() + " photoStata:" + photoStatus);
                    // After a failed batch, only a single-id list is retried with the per-item
                    // call. Larger lists are just logged.
                    if (mediaIds.size() == 1) {
                        callCamera.notifyPhotoStatusChanged(context, mediaIds.get(0).intValue(), photoStatus, 1);
                    }
                } else {
                    GLog.i("RecycleDataManager", 3, "notifyPhotoStatusChanged success. list.size:" + mediaIds.size() + " photoStata:" + photoStatus);
                }
            } catch (Exception e) {
                GLog.e("RecycleDataManager", 3, "notifyPhotoStatusChanged photoStata:" + photoStatus + " error", e);
            } finally {
                // Once the ability has been obtained, it is closed on every path, including after
                // an exception.
                IOUtils.closeQuietly(ipcAbility);
            }
        }
        GLog.d("RecycleDataManager", 5, "notifyPhotoStatusChanged cost:" + (System.currentTimeMillis() - currentTimeMillis));
    }

    /**
     * May create the singleton, and with it the background thread, on first use.
     */
    public static void postToMainThread(Runnable runnable) {
        getInstance().mainHandler.post(runnable);
    }

    /**
     * Chooses how a row's file is handled. For invalid = 5, a row marked for delayed recycling,
     * the values get invalid = 4 when they exist, and the camera handles the file. Otherwise, a
     * row whose local_file_status the cloud proxy treats as cache gets NONE, a row found in
     * MediaStore gets MEDIASTORE, and any other row gets FUSE.
     */
    public static void setOperationTypeFor(RecycleOperationEntry recycleOperationEntry, int localFileStatus, int invalid) {
        int mediaId = recycleOperationEntry.getMediaId();
        ContentValues contentValues = recycleOperationEntry.getContentValues();
        if (invalid == 5) {
            if (contentValues != null) {
                contentValues.put("invalid", 4);
            }
            recycleOperationEntry.setOperationType(FileOperationType.CAMERA);
        } else {
            // The cache check comes first, so the MediaStore lookup is skipped for cached rows.
            if (ApiDmManager.getCloudSyncDM().isCache(localFileStatus)) {
                recycleOperationEntry.setOperationType(FileOperationType.NONE);
                return;
            }
            if (DatabaseUtils.isInMediaStore(mediaId)) {
                recycleOperationEntry.setOperationType(FileOperationType.MEDIASTORE);
            } else {
                recycleOperationEntry.setOperationType(FileOperationType.FUSE);
            }
        }
    }

    public static void notifyDirty(Context context) {
        GLog.d("RecycleDataManager", "notifyDirty image&video uri");
        context.getContentResolver().notifyChange(localMediaUri, null);
    }

    /**
     * The two progress toasts differ only in the last ToastRunnable argument. recycle posts this
     * one when some entries failed, adding the temporary count to the failures.
     */
    public static void postDeleteProgress(Context context, int count) {
        postToMainThread(new ToastRunnable(context, count, 0));
    }

    /**
     * recycle posts this one when nothing failed but temporary shots were counted.
     */
    public static void postRecycleProgress(Context context, int count) {
        postToMainThread(new ToastRunnable(context, count, 1));
    }

    /**
     * Applies a single batch to the MediaStore "media" authority that sets media_type and
     * date_modified to 0 for each folder path, matching rows by _data. An empty list returns
     * before the tracking call, and any failure is logged and swallowed.
     */
    public static void updateFolderMediaType(Context context, ArrayList<String> folderPaths) {
        if (folderPaths.isEmpty()) {
            return;
        }
        // The folders are reported to delete-exception tracking before the update is attempted.
        TrackDeleteExceptionHelper.onTryToRecycleFolder(folderPaths, false, false);
        try {
            ArrayList operations = new ArrayList();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            ContentValues contentValues = new ContentValues();
            contentValues.put("date_modified", 0);
            contentValues.put("media_type", 0);
            Iterator<String> it = folderPaths.iterator();
            while (it.hasNext()) {
                String folderPath = it.next();
                ContentProviderOperation.Builder newUpdate = ContentProviderOperation.newUpdate(contentUri);
                newUpdate.withValues(contentValues);
                newUpdate.withSelection("_data=?", new String[]{folderPath});
                operations.add(newUpdate.build());
            }
            GLog.w("RecycleDataManager", "updateFolderMediaType, size: " + operations.size());
            context.getContentResolver().applyBatch("media", operations);
        } catch (Exception e) {
            GLog.w("RecycleDataManager", e);
        }
    }

    /**
     * Moves matching media into the recycle bin. Under the shared lock it queries rows by type,
     * builds RecycleItems, and sorts each one into skipped, invalid, OTG, folder, delayed-camera
     * or normal. It then removes invalid rows, deletes OTG files, re-types folders and hands the
     * entries to RecycleOperation. Exceptions inside are logged and tracked rather than rethrown.
     * The returned list holds the source paths of the normal entries.
     */
    public static ArrayList<String> recycle(Context context, int recycleType, String whereClause, String[] whereArgs, boolean isFromCloud) throws Exception {
        GLog.d("RecycleDataManager", LogTextBuilderUtils.newBuilderWithInt("recycle,enter. type= ", recycleType, " , selectionArgs = ").append(Arrays.toString(whereArgs)).toString());
        ArrayList<String> recycledPaths = new ArrayList<>();
        ArrayList<String> dataDirPaths = new ArrayList<>();
        ArrayList<File> otgFiles = new ArrayList<>();
        Object obj = lock;
        synchronized (obj) {
            // The query runs inside the lock, so no other recycle, delete or restore in this class
            // can act on the same rows while they are processed.
            Cursor cursor = queryMediaByType(recycleType, whereClause, whereArgs);
            int totalCount = 0;
            int successCount = 0;
            int temporaryCount = 0;
            int markedCount = 0;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<Long> cshotTemporaryIds = new ArrayList<>();
                    collectCShotTemporaryIds(context, whereClause, whereArgs, cshotTemporaryIds);
                    // Temporary continuous-shot ids are gathered with the same clause, and all of
                    // them count toward temporaryCount up front. Rows found later with those ids
                    // are skipped without being counted again.
                    temporaryCount = cshotTemporaryIds.size() + 0;
                    ArrayList<Integer> invalidMediaIds = new ArrayList<>();
                    ArrayList<Integer> quickMediaIds = new ArrayList<>();
                    // All items are read from the cursor in a single pass before any file is
                    // touched.
                    List<RecycleItem> recycleItems = buildRecycleItems(cursor);
                    GLog.d("RecycleDataManager", "recycle, media data size=" + recycleItems.size());
                    ArrayList<String> folderPaths = new ArrayList<>();
                    ArrayList<RecycleOperationEntry> entries = new ArrayList<>();
                    Iterator<RecycleItem> it = recycleItems.iterator();
                    while (it.hasNext()) {
                        RecycleItem item = it.next();
                        int mediaId = item.mediaId;
                        long cshotId = item.cshotId;
                        String data = item.data;
                        // A row with no path cannot be moved, so its media id joins the ids to be
                        // deleted from the media tables.
                        if (TextUtils.isEmpty(data)) {
                            GLog.w("RecycleDataManager", "recycle, entry continue for (oldName is Empty)");
                            invalidMediaIds.add(Integer.valueOf(mediaId));
                            continue;
                        }
                        ContentValues contentValues = item.contentValues;
                        String globalId = item.globalId;
                        int width = item.width;
                        int height = item.height;
                        // Temporary fast-capture files are skipped, and each one adds to
                        // temporaryCount, which is later shown in a toast.
                        if (FastCaptureUtils.isFastCaptureTemporaryFile(item.data, cshotId, width, height)) {
                            temporaryCount++;
                            continue;
                        }
                        // temporary continuous-shot files were already counted above
                        if (cshotId > 0 && cshotTemporaryIds.contains(Long.valueOf(cshotId))) {
                            continue;
                        }
                        // Files on OTG storage are collected to be deleted outright rather than
                        // recycled.
                        if (OplusEnvironment.isOtgFile(data)) {
                            otgFiles.add(new File(data));
                            continue;
                        }
                        // Entries default to MEDIASTORE. The branches below may change the type to
                        // CAMERA or NONE.
                        RecycleOperationEntry recycleOperationEntry = new RecycleOperationEntry(data, null, item.id, mediaId, item.mediaType, contentValues, FileOperationType.MEDIASTORE, false, item.tagFlags);
                        // useQuickUri needs both the quick-file check and the config flag. When it
                        // is true, the file is treated as existing and as a regular file without
                        // checking the disk.
                        boolean useQuickUri = FastCaptureUtils.isDJQuickFile(item.data, item.tagFlags) && ConfigAbilityWrapper.getBoolean("is_support_media_store_camera_quick_uri");
                        // The media id of every quick file is reported to the camera after the
                        // operation, whether the file is marked for delayed recycling or recycled
                        // now.
                        if (FastCaptureUtils.isQuickFile(item.data, item.tagFlags)) {
                            quickMediaIds.add(Integer.valueOf(item.mediaId));
                            if (!useQuickUri) {
                                // mark the record for delayed recycling by the camera
                                contentValues.clear();
                                contentValues.put("invalid", 5);
                                contentValues.put("date_recycled", Long.valueOf(item.dateRecycled));
                                recycleOperationEntry.setOperationType(FileOperationType.CAMERA);
                                entries.add(recycleOperationEntry);
                                markedCount++;
                                continue;
                            }
                        }
                        File file = new File(data);
                        // The recycled record's _data becomes the hidden .trashed- name in the
                        // same folder, derived from the item's recycle time.
                        contentValues.put("_data", buildRecycledPath(data, item.dateRecycled));
                        boolean exists = useQuickUri || file.exists();
                        boolean isFile = useQuickUri || file.isFile();
                        // A missing file, or a row not found in MediaStore, cannot be moved in
                        // place. Paths under /data/ are noted for tracking. A row with a global id
                        // is still passed on as a NONE entry, and a row without one is deleted
                        // from the media tables.
                        if (!exists || !DatabaseUtils.isInMediaStore(mediaId)) {
                            if (data.startsWith("/data/")) {
                                dataDirPaths.add(data);
                            }
                            if (!TextUtils.isEmpty(globalId)) {
                                recycleOperationEntry.setOperationType(FileOperationType.NONE);
                                entries.add(recycleOperationEntry);
                            } else {
                                invalidMediaIds.add(Integer.valueOf(mediaId));
                            }
                        } else if (!isFile) {
                            folderPaths.add(file.getAbsolutePath());
                        } else {
                            // Only regular files that are in MediaStore are recycled normally and
                            // listed in the returned and tracked paths.
                            entries.add(recycleOperationEntry);
                            recycledPaths.add(data);
                        }
                    }
                    // Invalid rows, OTG files and folders are all handled before any entry is
                    // recycled.
                    deleteFromMediaDb(invalidMediaIds);
                    deleteOtgFiles(otgFiles);
                    updateFolderMediaType(context, folderPaths);
                    // totalCount is set only when there are entries, so with none the failure
                    // count below is zero.
                    if (!entries.isEmpty()) {
                        totalCount = entries.size();
                        // Element 0 of the returned array is the success count, and its difference
                        // from totalCount drives the failure toast. Marked CAMERA entries count in
                        // totalCount too.
                        successCount = new RecycleOperation().deleteFilesToRecycle(context, entries)[0];
                    }
                    // Status 2 is sent for all quick files, including those that were only marked.
                    notifyPhotoStatusChanged(context, quickMediaIds, 2);
                } else {
                    GLog.d("RecycleDataManager", "recycle, not found item in media db.");
                }
                // The sync trigger and the widget notice run even when no rows matched, as long as
                // nothing threw first.
                ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_recycle", "sync_type_delete_photo");
                ApiDmManager.getWidgetDM().notifyFileRemoved(recycledPaths);
            } catch (Exception e) {
                GLog.e("RecycleDataManager", "recycle, exception:", e);
                TrackDeleteExceptionHelper.onCommonException(" recycle " + e.getMessage());
            } finally {
                IOUtils.closeQuietly(cursor);
                // Example: 10 entries with 7 successes and 2 temporary files post the delete toast
                // with 3 + 2 = 5. With no failures, the recycle toast shows the 2 temporary files,
                // and with neither, no toast is posted.
                int failedCount = totalCount - successCount;
                if (failedCount > 0) {
                    postDeleteProgress(context, failedCount + temporaryCount);
                } else if (temporaryCount > 0) {
                    postRecycleProgress(context, temporaryCount);
                }
                if (markedCount > 0) {
                    GLog.d("RecycleDataManager", "[recycle] has marked " + markedCount + " records for delaying recycle");
                }
                // The /data/ paths gathered above are reported even when an exception cut the
                // processing short.
                TrackDeleteExceptionHelper.onRecycleDataFile(dataDirPaths, false, false);
            }
        }
        // Tracking runs after the lock is released, tagged cloud_delete or menu_delete according
        // to where the request came from.
        FileOperationTrackHelper.trackDeleteOp(context, isFromCloud ? "cloud_delete" : "menu_delete", recycledPaths);
        GLog.d("RecycleDataManager", "recycle, leave.");
        return recycledPaths;
    }

    /**
     * Recycles items by _original_data for an IPC caller. The security permission package gets
     * type 4, which adds no media type filter, and every other caller gets type 3, images and
     * videos only. Errors are logged and return an empty list.
     */
    public static List<String> recycleByData(Context context, List<String> list, String callingPackage) {
        int recycleType;
        StringBuilder whereForInKeyword = DatabaseUtils.getWhereForInKeyword(list, "_original_data");
        String[] whereArgs = new String[list.size()];
        list.toArray(whereArgs);
        ArrayList<String> recycledPaths = new ArrayList<>();
        long clearCallingIdentity = Binder.clearCallingIdentity();
        try {
            if (AppBrandConstants.Package.getPACKAGE_NAME_SECURITY_PERMISSION().equals(callingPackage)) {
                recycleType = 4;
            } else {
                recycleType = 3;
            }
            String cloudServicePackageName = ApiDmManager.getCloudSyncDM().getCloudServicePackageName();
            boolean isFromCloud = false;
            if (!TextUtils.isEmpty(callingPackage) && callingPackage.equalsIgnoreCase(cloudServicePackageName)) {
                isFromCloud = true;
            }
            recycledPaths = recycle(context, recycleType, whereForInKeyword.toString(), whereArgs, isFromCloud);
        } catch (Exception e) {
            GLog.w("RecycleDataManager", "recycleByData, error: " + e);
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }
        return recycledPaths;
    }

    /**
     * Recycles the rows whose media_id equals the given id. The id is written into the clause with
     * no args, and any exception is logged and dropped.
     */
    public static void recycleById(Context context, int recycleType, long mediaId) {
        try {
            recycle(context, recycleType, "media_id=" + mediaId, null, false);
        } catch (Exception e) {
            CommonUtils.logWarning("recycleById exception:", e, "RecycleDataManager");
        }
    }

    /**
     * Restores every recycled row. Only when something comes back does it update the usage time of
     * the restored paths and trigger a restore-all sync, so an empty bin triggers neither.
     */
    public static void restoreAllRecycled(Context context) {
        GLog.d("RecycleDataManager", "enter restoreAllRecycled");
        Map<String, Long> restoredFiles = restoreRecycled(context, null, null, false);
        if (restoredFiles != null && !restoredFiles.isEmpty()) {
            ArrayList filePaths = new ArrayList(restoredFiles.keySet());
            ICloudSyncProxyDM cloudSyncDM = ApiDmManager.getCloudSyncDM();
            cloudSyncDM.updateUsageTimeByFilepath(filePaths, false);
            cloudSyncDM.triggerCloudSync("sync_recycle", "sync_type_restore_all_photo");
            GLog.d("RecycleDataManager", "leave restoreAllRecycled");
        }
    }

    /**
     * Like deleteRecycledByData, this restores by _original_data with the caller identity cleared,
     * always treating the target as phone storage.
     */
    public static Map<String, Long> restoreByData(Context context, List<String> list) {
        StringBuilder whereForInKeyword = DatabaseUtils.getWhereForInKeyword(list, "_original_data");
        String[] whereArgs = new String[list.size()];
        list.toArray(whereArgs);
        long clearCallingIdentity = Binder.clearCallingIdentity();
        try {
            return restoreRecycled(context, whereForInKeyword.toString(), whereArgs, false);
        } finally {
            Binder.restoreCallingIdentity(clearCallingIdentity);
        }
    }

    /**
     * Restores the matching recycled rows to unique paths derived from _original_data and returns
     * RecycleOperation's result map, whose keys are the restored paths. It returns null when the
     * storage check blocks the restore, when nothing matched, or when an error struck before the
     * restore returned. A null whereClause selects the restore-all tracking tag.
     */
    public static Map<String, Long> restoreRecycled(Context context, String whereClause, String[] whereArgs, boolean inSdCard) {
        GLog.d("RecycleDataManager", "enter restoreRecycled. whereClause=" + whereClause + ", inSDCard=" + inSdCard);
        Map<String, Long> restoredFiles = null;
        synchronized (lock) {
            // A storage problem shown as a dialog stops the call before any query and returns
            // null.
            if (showStorageFailureDialog(context, inSdCard)) {
                return null;
            }
            Cursor cursor = null;
            boolean hasData = false;
            boolean partlyFailed = false;
            boolean failed = false;
            try {
                cursor = getRecycledDataFromDB(RecycleMediaEntry.PROJECTION_FOR_MEDIA_STORE, whereClause, whereArgs);
                // With no rows, the code below goes straight to closing the cursor and returns
                // null.
                hasData = cursor != null && cursor.getCount() > 0;
                if (hasData) {
                    SparseIntArray bucketIds = new SparseIntArray();
                    ArrayList<String> restorePaths = new ArrayList<>();
                    ArrayList<Integer> quickMediaIds = new ArrayList<>();
                    ArrayList entries = new ArrayList();
                    int dataIndex = cursor.getColumnIndex("_data");
                    int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                    int cshotIdIndex = cursor.getColumnIndex("cshot_id");
                    int originalDataIndex = cursor.getColumnIndex("_original_data");
                    int invalidIndex = cursor.getColumnIndex("invalid");
                    int idIndex = cursor.getColumnIndex("_id");
                    int localFileStatusIndex = cursor.getColumnIndex("local_file_status");
                    int mediaIdIndex = cursor.getColumnIndex("media_id");
                    int mediaTypeIndex = cursor.getColumnIndex("media_type");
                    int tagFlagsIndex = cursor.getColumnIndex("tagflags");
                    while (cursor.moveToNext()) {
                        ContentValues values = RecycleMediaEntry.buildAllColums(cursor);
                        String data = cursor.getString(dataIndex);
                        int localFileStatus = cursor.getInt(localFileStatusIndex);
                        int bucketId = cursor.getInt(bucketIdIndex);
                        long cshotId = cursor.getLong(cshotIdIndex);
                        int id = cursor.getInt(idIndex);
                        int invalid = cursor.getInt(invalidIndex);
                        int mediaId = cursor.getInt(mediaIdIndex);
                        int mediaType = cursor.getInt(mediaTypeIndex);
                        int tagFlags = cursor.getInt(tagFlagsIndex);
                        // Quick files are collected so that the camera receives status 4 for them
                        // before the files are moved.
                        if (FastCaptureUtils.isQuickFile(data, tagFlags)) {
                            quickMediaIds.add(Integer.valueOf(mediaId));
                        }
                        // Buckets are collected only for rows without a valid continuous-shot id.
                        // The get() == 0 test relies on SparseIntArray returning 0 for an absent
                        // key, so each bucket is stored once, with its id as both key and value.
                        if (!DatabaseUtils.isCShotIdValid(cshotId) && bucketIds.get(bucketId) == 0) {
                            bucketIds.put(bucketId, bucketId);
                        }
                        // Passing the growing list of chosen paths keeps two rows with the same
                        // original path apart. If /a/b.jpg exists on disk, the first row gets
                        // /a/b(1).jpg, and the second, finding that path reserved, gets
                        // /a/b(2).jpg.
                        String restorePath = getUniqueFilePath(cursor.getString(originalDataIndex), restorePaths);
                        restorePaths.add(restorePath);
                        values.put("_original_data", restorePath);
                        RecycleOperationEntry recycleOperationEntry = new RecycleOperationEntry(data, restorePath, id, mediaId, mediaType, values, FileOperationType.MEDIASTORE, false, tagFlags);
                        // The row's real invalid value is passed, so rows marked for delayed
                        // recycling go to the camera with invalid reset to 4.
                        setOperationTypeFor(recycleOperationEntry, localFileStatus, invalid);
                        entries.add(recycleOperationEntry);
                    }
                    notifyPhotoStatusChanged(context, quickMediaIds, 4);
                    // The restore flag is raised just before the files are moved, and the paths
                    // below clear it again after the query.
                    RecyclePrefUtils.setRestoreStatus(true);
                    int size = entries.size();
                    IRecycleOperation recycleOperation = new RecycleOperation();
                    restoredFiles = recycleOperation.restoreRecycledFiles(context, entries);
                    // Any size mismatch between the restored files and the entries counts as a
                    // partial failure, which later re-runs the storage diagnosis.
                    partlyFailed = restoredFiles.size() != size;
                    // Album visibility and location albums are updated only when the restore call
                    // returns without throwing.
                    updateWhiteList(bucketIds);
                    SearchSuggestionProviderUtil.updateLocationAlbumSet(context);
                }
            } catch (Throwable th) {
                // On any error, the inner finally still tracks and syncs whatever was restored,
                // closes the cursor, re-runs the storage dialog check and clears the restore flag.
                // The method then returns restoredFiles, which is null if the error struck before
                // restoreRecycledFiles returned.
                failed = true;
                try {
                    GLog.e("RecycleDataManager", "restoreRecycled, query for restore error. ", th);
                    th.printStackTrace();
                } finally {
                    if (restoredFiles != null && !restoredFiles.isEmpty()) {
                        FileOperationTrackHelper.trackRenameOp(context, whereClause == null ? "recycler_menu_restore_all" : "recycler_menu_restore", new ArrayList(restoredFiles.keySet()));
                        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_recycle", "sync_type_restore_photo");
                    }
                    IOUtils.closeQuietly(cursor);
                    showStorageFailureDialog(context, inSdCard);
                    RecyclePrefUtils.setRestoreStatus(false);
                }
            }
            // Without an error, the no-data case clears state and ends by returning null. The data
            // case tracks and syncs only a non-empty result, then returns the map.
            if (!failed) {
                if (!hasData) {
                    IOUtils.closeQuietly(cursor);
                    RecyclePrefUtils.setRestoreStatus(false);
                } else {
                    if (!restoredFiles.isEmpty()) {
                        FileOperationTrackHelper.trackRenameOp(context, whereClause == null ? "recycler_menu_restore_all" : "recycler_menu_restore", new ArrayList(restoredFiles.keySet()));
                        ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_recycle", "sync_type_restore_photo");
                    }
                    IOUtils.closeQuietly(cursor);
                    if (partlyFailed) {
                        showStorageFailureDialog(context, inSdCard);
                    }
                    RecyclePrefUtils.setRestoreStatus(false);
                    return restoredFiles;
                }
            }
        }
        GLog.d("RecycleDataManager", "leave restoreRecycled");
        return restoredFiles;
    }

    /**
     * Reads each bucket's attribute from table type 16. Buckets with attribute 1 go to the
     * allow-list show set and those with 2 go to the hide set, while other values and buckets
     * without a row are ignored. An empty input returns at once, and query errors are logged,
     * leaving the map empty or partial.
     */
    public static void updateWhiteList(SparseIntArray bucketIds) {
        if (bucketIds.size() == 0) {
            return;
        }
        String whereClause = getWhereClause(bucketIds);
        HashMap attributes = new HashMap();
        try {
            // If reading fails, the cursor is closed in the handler with addSuppressed, and the
            // error is rethrown to the outer catch, which logs it.
            Cursor cursor = (Cursor) new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(16).setProjection(new String[]{"bucket_id", "attribute"}).setWhere(whereClause).setConvert(new CursorConvert()).build().exec();
            if (cursor != null) {
                try {
                    int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                    int attributeIndex = cursor.getColumnIndex("attribute");
                    while (cursor.moveToNext()) {
                        attributes.put(Integer.valueOf(cursor.getInt(bucketIdIndex)), Integer.valueOf(cursor.getInt(attributeIndex)));
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CommonUtils.logWarning("updateWhiteList error: ", e, "RecycleDataManager");
        }
        if (attributes.size() > 0) {
            HashSet showSet = new HashSet();
            HashSet hideSet = new HashSet();
            for (int i = 0; i < bucketIds.size(); i++) {
                int valueAt = bucketIds.valueAt(i);
                if (attributes.containsKey(Integer.valueOf(valueAt))) {
                    if (((Integer) attributes.get(Integer.valueOf(valueAt))).intValue() == 1) {
                        showSet.add(Integer.valueOf(valueAt));
                    } else if (((Integer) attributes.get(Integer.valueOf(valueAt))).intValue() == 2) {
                        hideSet.add(Integer.valueOf(valueAt));
                    }
                }
            }
            if (!showSet.isEmpty()) {
                AlbumAllowListConfig.getInstance().addUserSetToShow(showSet);
            }
            if (!hideSet.isEmpty()) {
                AlbumAllowListConfig.getInstance().addUserSetToHide(hideSet);
            }
        }
    }

    /**
     * Runs only on devices that support card cases. The restore flag is cleared only when a
     * restore was left interrupted and the card-case album repair reports success.
     */
    public void dealInterruptRestoreCardCaseAlbum() {
        if (!FeatureUtils.isSupportCardCase()) {
            GLog.d("RecycleDataManager", "dealInterruptRecycleOrRestoreCardCaseAlbum no isSupportCardCase");
            return;
        }
        if (RecyclePrefUtils.isRestoreInterruptStatus() && CardCaseUtils.dealInterruptRestoreCardCaseAlbum()) {
            RecyclePrefUtils.setRestoreStatus(false);
        }
    }

    /**
     * Skipped when the necessary runtime permissions are missing or the policy is declined.
     * Removing any pending message 0 before sending one merges a burst of calls into a single
     * queued refresh.
     */
    public void refreshRecycler() {
        if (!RuntimePermissionUtils.isNecessaryPermissionGranted(ContextGetter.context) || PermissionHelper.isDisagreeUserPolicy()) {
            GLog.d("RecycleDataManager", "refreshRecycler, permission not grant, return.");
            return;
        }
        Handler handler = this.recycleHandler;
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /**
     * A second call returns early while a thread and handler exist, so only one background thread
     * is started per instance.
     */
    public void startRecycleThread() {
        if (this.recycleThread != null && this.recycleHandler != null) {
            return;
        }
        HandlerThread handlerThread = new HandlerThread("RecycleBackgroundThread");
        this.recycleThread = handlerThread;
        handlerThread.start();
        this.recycleHandler = new WorkHandler(this.recycleThread.getLooper());
    }

    /**
     * Runs the recycle bin auto cleaner under the shared lock, but only after the database
     * migration has finished; otherwise it only logs. WorkHandler calls it on the background
     * thread.
     */
    @VisibleForTesting
    public static void refreshRecycler(Context context) {
        GLog.d("RecycleDataManager", "refreshRecycler");
        if (MigrateManager.getInstance().isMigrateDone()) {
            synchronized (lock) {
                new RecycleBinAutoCleaner().cleanRecycleBin(context);
            }
        }
        GLog.d("RecycleDataManager", "refreshRecycler, end");
    }

    /**
     * Handles message 0 on the recycle thread; any other message is only logged.
     */
    public static class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0) {
                // The task is registered with the long background task quota manager for the
                // length of the refresh and removed afterwards under the same name.
                LongBgTaskQuotaManager longBgTaskQuotaManager = LongBgTaskQuotaManager.INSTANCE;
                longBgTaskQuotaManager.add(ContextGetter.context, "RecycleDataManager->WorkHandler.refreshRecycler");
                GTrace.traceBegin("refreshRecycler");
                String unused = RecycleDataManager.RECYCLER_DIRECTORY;
                long currentTimeMillis = System.currentTimeMillis();
                // once only: moves the recycle time of trashed cloud-only items 30 days back
                if (!ConfigAbilityWrapper.getBoolean("is_first_update_recycle_time", false) && Boolean.TRUE.equals(ApiDmManager.getCloudSyncDM().isGoogleChannel())) {
                    // 2592000000 ms is 30 × 86,400,000 ms. The update applies only to cloud-only
                    // trashed rows and is sent as raw SQL through the gallery database provider's
                    // raw-execute call. It runs only when the cloud sync proxy's channel check
                    // returns true.
                    Bundle bundle = VisionUtils.createStringBundle("key_sql", LogTextBuilderUtils.newLogBuilder(" UPDATE local_media SET date_recycled = date_recycled - 2592000000 WHERE ").append(DatabaseUtils.getOnlyCloudWhere()).append(" AND ").append(DatabaseUtils.getTrashedWhere("local_media", true)).toString());
                    ContextGetter.context.getContentResolver().call("com.oplus.gallery.database.provider.gallery", "raw-execute", null, bundle);
                    ISettingsAbility settingsAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(ISettingsAbility.class);
                    // The settings flag is stored after the update, so later refreshes skip this
                    // block.
                    settingsAbility.setFirstUpdateRecycleTime(true);
                    settingsAbility.close();
                    GLog.d("RecycleDataManager", 3, "updatedDateRecycle cost time = " + (System.currentTimeMillis() - currentTimeMillis));
                }
                // The regular cleaning runs on every message 0, whether or not the one-time update
                // ran.
                RecycleDataManager.refreshRecycler(ContextGetter.context);
                GTrace.traceEnd();
                longBgTaskQuotaManager.remove(ContextGetter.context, "RecycleDataManager->WorkHandler.refreshRecycler");
                return;
            }
            GLog.d("RecycleDataManager", "handleMessage, unknown message.");
        }
    }
}
