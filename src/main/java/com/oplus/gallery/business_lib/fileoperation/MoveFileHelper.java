/*
 * Moves or renames gallery media files and keeps MediaStore, the local media table and a backup
 * table in step. Callers first build BackupEntry lists from gallery ids (through a cursor) or from
 * MediaItems. Each target path is renamed away from files already on disk and from names already
 * chosen in the same batch, and continuous-shot groups are expanded into all their members.
 * moveFilesOperation then records the entries in the backup table, moves each file by one of three
 * paths chosen by storage permission and volume, updates the OCR cache and local rows, and clears
 * or updates the backup rows. The static parentIdCache holds directory ids for all instances, and
 * storage-full failures go to the OnMoveFilesCallback given at construction.
 */
package com.oplus.gallery.business_lib.fileoperation;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.BackupEntryConverter;
import com.oplus.aiunit.vision.BackupEntryRowConverter;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.BackupStateConverter;
import com.oplus.aiunit.vision.EntryConverter;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.supertext.SuperTextAbility;
import com.oplus.gallery.business_lib.track.FileOperationTrackHelper;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.DataAccess;
import com.oplus.gallery.foundation.dbaccess.convert.CountAllConvert;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.dao.MediaStoreDbDao;
import com.oplus.gallery.foundation.dbaccess.req.BatchReq;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.dbaccess.req.InsertReq;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.framework.abilities.caching.key.CacheKeyFactory;
import com.oplus.gallery.framework.abilities.caching.key.CacheKey;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MoveFileHelper {
    public static final boolean TASK_READY = true;
    public static final boolean TASK_DONE = false;
    public static final int INVALID_VALUE = -1;
    /**
     * Number of FileAccessManager rename attempts moveOneFile makes before it falls back to copy
     * and delete.
     */
    public static final int COUNT_FOR_RENAME = 3;
    /**
     * Milliseconds moveOneFile sleeps between failed rename attempts.
     */
    public static final int DELAY_TIME_FOR_RENAME = 10;
    public static final String PREF_ADD = "pref_move_add";
    public static final int BATCH_COUNT = 200;
    /**
     * Set once in the static block below; selects whether moveFilesOperation deletes or updates
     * the backup rows of moved entries.
     */
    public static final boolean isBackupDataDebug ;
    /**
     * Files URI of the external volume; moveFiles sends updates here for internal-storage entries,
     * and for all entries when no card is mounted.
     */
    public static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");
    /**
     * Only projection column is the row id, which getOrInsertParentId reads with
     * cursor.getLong(0).
     */
    public static final String idProjection[] = { MediaStore.Images.Media._ID };
    /**
     * Maps a directory path to its MediaStore row id. It is static, so ids found or inserted stay
     * cached for every helper instance; getOrInsertParentId is synchronized while it reads and
     * fills it, and no code here clears it.
     */
    public static HashMap<String, Long> parentIdCache = new HashMap<>();
    public final Context mContext;
    /**
     * Selects the tracking event after a move: 2 is reported as a rename, 0 as move to album, 1 as
     * move to card case, and any other value as a generic move.
     */
    public final int moveType;
    /**
     * May be null; moveFiles checks it before reporting a full storage.
     */
    public OnMoveFilesCallback callback = null;

    static {
        // An unset property reads as true, so deleting backup rows is the default.
        isBackupDataDebug = GallerySystemProperties.getBoolean("debug.gallery.backup.data", true);
    }

    public MoveFileHelper(Context activity, int moveType, OnMoveFilesCallback onMoveFilesCallback) {
        mContext = activity;
        this.moveType = moveType;
        callback = onMoveFilesCallback;
    }

    /**
     * Returns an open cursor over the given gallery ids with the BackupEntry projection; the
     * caller owns it and must close it, as loadBackupEntryByIds does.
     */
    public static Cursor queryMediaCursorByIds(ArrayList<Integer> galleryIdList) {
        String mediaIdStr = DatabaseUtils.getWhereIn("_id", galleryIdList);
        // MediaStore media types 1 and 3 are image and video, so rows of other types are never
        // returned even if their id is listed.
        String and = "media_type IN (1 , 3)";
        //根据galleryIdList，从galleryProvider和localMedia中查询出需要移动的文件信息
        return (Cursor) VisionUtils.execQuery(LogStringHelper.createQueryBuilder(0, 0).setProjection(BackupEntry.PROJECT)
                .setWhere(mediaIdStr + " AND " +and));
    }

    /**
     * Turns each cursor row into a BackupEntry and keeps only entries with real work to do.
     * Entries with an empty source or target are counted as errors, and entries whose source
     * already equals the target are counted as repeats; both are dropped. The first entry of each
     * valid cshot group is also kept in a map, so loadCshotSubEntry can append the rest of the
     * group to the same list. A null or empty cursor gives an empty list. The cursor is not closed
     * here.
     */
    public static ArrayList<BackupEntry> buildBackupEntriesFromCursor(Context context, Cursor cursor, int moveType,
                                                                      String packageName,
                                                                      Path sourcePath, String albumPath) {
        ArrayList<BackupEntry> backupEntries = new ArrayList<>();
        if (null != cursor && cursor.getCount() > 0) {
            //记录cshot移动的信息
            HashMap<Long, BackupEntry> cshotEntryMap = new HashMap<Long, BackupEntry>();
            HashMap<String, Integer> fileDisplayMap = new HashMap<String, Integer>();
            boolean isFromCamera = false;
            String originId = null;
            // originId stays null when no source path is given; for the camera album it is the
            // camera directory's internal path, otherwise the album path from sourcePath.
            if (sourcePath != null) {
                isFromCamera = SourceConstants.Local.PATH_ALBUM_CAMERA_ANY.equals(sourcePath);
                if (!isFromCamera) {
                    originId = BackupEntry.getAlbumPath(sourcePath);
                } else {
                    originId = Dir.getCAMERA().getInternalPath();
                }
            }
            // parent is fixed by the first entry that has a target, and every later entry is
            // de-conflicted against that one directory. Example: target
            // /storage/emulated/0/Pictures/A/x.jpg gives parent /storage/emulated/0/Pictures/A.
            String parent = "";
            String targetStr = "";
            int errorCount = 0;
            int repeatCount = 0;
            while (cursor.moveToNext()) {
                //从cursor中查询到移动文件的信息
                BackupEntry backupEntry = BackupEntry.buildEntryFromGalleryMedia(cursor,
                        new MoveFileEntry.CShotSubEntry.Builder().setType(moveType).setSetId(
                                -1).setSelfAlbumName(packageName).setAlbumPath(originId).setCameraAlbum(
                                isFromCamera).setBucketId(albumPath).build());
                // Assumes the target path contains File.separator, since lastIndexOf would return
                // -1 and substring would throw.
                if (TextUtils.isEmpty(parent)
                        && !TextUtils.isEmpty(backupEntry.mTargetFilePath)) {
                    targetStr = backupEntry.mTargetFilePath;
                    parent = targetStr.substring(0,
                            targetStr.lastIndexOf(File.separator));
                }
                // 避免迁移的目标路径与已存在的路径冲突，需要修改成新的名字,cshot格式特殊，这里不做修改
                resolveTargetPathConflict(backupEntry, parent, fileDisplayMap);
                if ((isPathEmpty(backupEntry.mFilePath) || isPathEmpty(backupEntry.mTargetFilePath))) {
                    errorCount++;
                } else {
                    // The comparison ignores case, so a target that differs from the source only
                    // in letter case, such as IMG.JPG and img.jpg, is counted as a repeat and not
                    // moved.
                    if ((backupEntry.mFilePath).equalsIgnoreCase(backupEntry.mTargetFilePath)) {
                        repeatCount++;
                    } else {
                        backupEntries.add(backupEntry);
                        // Only the first entry seen for a cshot id goes into the map; the
                        // sub-entry query uses its id and file path.
                        if (DatabaseUtils.isCShotIdValid(backupEntry.mCshotId)) {
                            if (!cshotEntryMap.containsKey(backupEntry.mCshotId)) {
                                cshotEntryMap.put(backupEntry.mCshotId, backupEntry);
                            } else {
                                GLog.d("MoveFileHelper", "buildBackupEntrys, repeat cshot? " + backupEntry.mCshotId);
                            }
                        }
                    }
                }
            }
            //需要展开cshot信息
            if (!cshotEntryMap.isEmpty()) {
                // The same backupEntries list is passed as the output list, so the group members
                // are appended to the list this method returns.
                loadCshotSubEntry(context,
                new MoveFileEntry.CShotSubEntry.Builder().setType(moveType).setSetId(
                        -1).setEntryHashMap(cshotEntryMap).setOutputList(
                        backupEntries).setSelfAlbumName(packageName

               ).setAlbumPath(originId).setCameraAlbum(
              isFromCamera).setBucketId(albumPath).build());
            }
            GLog.d("MoveFileHelper",
             "buildBackupEntrys, errorCount: " + errorCount + ", repeatCount: " +
              repeatCount + ", cursor count: "+cursor.getCount());
        }
        return backupEntries;
    }

    /**
     * Same pipeline as buildBackupEntriesFromCursor, fed by MediaItems through
     * loadBackupEntryForQuickCShot instead of cursor rows. A repeated cshot id is skipped here
     * without logging. The list must not be null, because size() is called on it first; the
     * loadBackupEntryByIds overload checks for null before calling.
     */
    public static ArrayList<BackupEntry> buildBackupEntriesFromMediaItems(Context context, List<MediaItem> cShotMediaItemList,
                                                                           int moveType,
                                                                           String packageName,
                                                                           Path sourcePath, String albumPath) {
        ArrayList<BackupEntry> backupEntries = new ArrayList<>();
        if (cShotMediaItemList.size() > 0) {
            //记录cshot移动的信息
            HashMap<Long, BackupEntry> cshotEntryMap = new HashMap<Long, BackupEntry>();
            HashMap<String, Integer> fileDisplayMap = new HashMap<String, Integer>();
            boolean isFromCamera = false;
            String originId = null;
            if (sourcePath != null) {
                isFromCamera = SourceConstants.Local.PATH_ALBUM_CAMERA_ANY.equals(sourcePath);
                if (!isFromCamera) {
                    originId = BackupEntry.getAlbumPath(sourcePath);
                } else {
                    originId = Dir.getCAMERA().getInternalPath();
                }
            }
            String parent = "";
            String targetStr = "";
            int errorCount = 0;
            int repeatCount = 0;
            for (MediaItem subsetItem : cShotMediaItemList) {
                //从MediaItem中获取移动文件的信息
                BackupEntry backupEntry = BackupEntry.loadBackupEntryForQuickCShot(subsetItem,
                        new MoveFileEntry.CShotSubEntry.Builder()
                                .setType(moveType)
                                .setSetId(-1)
                                .setSelfAlbumName(packageName)
                                .setAlbumPath(originId)
                                .setCameraAlbum(isFromCamera)
                                .setBucketId(albumPath)
                                .build());
                // As in the cursor variant, the first non-empty target fixes the directory used
                // for all conflict checks, and it must contain a separator.
                if (TextUtils.isEmpty(parent)
                        && !TextUtils.isEmpty(backupEntry.mTargetFilePath)) {
                    targetStr = backupEntry.mTargetFilePath;
                    parent = targetStr.substring(0, targetStr.lastIndexOf(File.separator));
                }
                // 避免迁移的目标路径与已存在的路径冲突，需要修改成新的名字,cshot格式特殊，这里不做修改
                resolveTargetPathConflict(backupEntry, parent, fileDisplayMap);
                if ((isPathEmpty(backupEntry.mFilePath)
                        || isPathEmpty(backupEntry.mTargetFilePath))) {
                    errorCount++;
                } else {
                    if ((backupEntry.mFilePath).equalsIgnoreCase(backupEntry.mTargetFilePath)) {
                        repeatCount++;
                    } else {
                        backupEntries.add(backupEntry);
                        if (DatabaseUtils.isCShotIdValid(backupEntry.mCshotId)) {
                            if (!cshotEntryMap.containsKey(backupEntry.mCshotId)) {
                                cshotEntryMap.put(backupEntry.mCshotId, backupEntry);
                            }
                        }
                    }
                }
            }
            //需要展开cshot信息
            if (!cshotEntryMap.isEmpty()) {
                loadCshotSubEntry(context,
                        new MoveFileEntry.CShotSubEntry.Builder()
                                .setType(moveType)
                                .setSetId(-1)
                                .setEntryHashMap(cshotEntryMap)
                                .setOutputList(backupEntries)
                                .setSelfAlbumName(packageName)
                                .setAlbumPath(originId)
                                .setCameraAlbum(isFromCamera)
                                .setBucketId(albumPath)
                                .build());
            }
            GLog.d("MoveFileHelper", "buildBackupEntrys, errorCount: " + errorCount
                    + ", repeatCount: " + repeatCount
                    + ", cShotMediaItemList count: " + cShotMediaItemList.size());
        }
        return backupEntries;
    }

    /**
     * Returns how many entries count as done: entries whose path did not change, plus the count
     * reported by the move step. Steps run in a fixed order: resolve remaining name clashes, write
     * backup rows, move files and update databases, then delete or update backup rows and report
     * tracking. Only the entries left in moveEntries after the move step reach the backup-row and
     * tracking steps. A null or empty list returns 0 with no database work.
     */
    public int moveFilesOperation(ArrayList<BackupEntry> backupEntrys) {
      if (backupEntrys == null || backupEntrys.isEmpty()) {
        GLog.d("MoveFileHelper", "moveFilesOperation, list is empty!");
        return 0;
      }

        final int totalCount = backupEntrys.size();
        final ContentResolver cr = mContext.getContentResolver();
        int succeedCount = 0;

        //检查文件冲突，集合冲突和本地冲突
        ArrayList<BackupEntry> changedEntries = new ArrayList<>();
        // Lower-cased targets accepted so far in this call, so two entries cannot take the same
        // path even when the names differ only in case.
        Set<String> targetPathSet = new HashSet<>();
        for (BackupEntry backupEntry : backupEntrys) {
            // Entries whose path is unchanged are only logged; they are counted as succeeded below
            // without any file or database work.
            if (backupEntry.isFilePathChanged()) {
                // The rename loop only runs for entries not in MediaStore. It repeats until the
                // target is neither in targetPathSet nor matched by a count(*) query on _data. The
                // first two renames append (1) and (2) before the extension, and later ones append
                // the current milliseconds. Each rename starts from the current target, so
                // /a/IMG.jpg becomes /a/IMG(1).jpg, then /a/IMG(1)(2).jpg, then
                // /a/IMG(1)(2)<millis>.jpg. The target name must contain a dot.
                if (!DatabaseUtils.isInMediaStore(backupEntry.mMediaId)) {
                    //重命名
                    int getFileCount = 1;
                    while (true) {
                        if (!(targetPathSet.contains((backupEntry.mTargetFilePath).toLowerCase())
                                || ((Integer) ((QueryReq.Builder) LogStringHelper.createQueryBuilder(0, 0)).setProjection(
                                new String[]{"count(*)"}).setWhere("_data = ? ").setWhereArgs(new String[]{
                                        String.valueOf((backupEntry.mTargetFilePath))}).setConvert(new CountAllConvert(
                                        )).build().exec()) > 0)) {
                            break;
                        }
                        String targetTemp = backupEntry.mTargetFilePath;
                        GLog.d("MoveFileHelper", "getRenameFilePath before:" + PathMask.INSTANCE.mask(targetTemp));
                        String renameFilePath = targetTemp.substring(0, targetTemp.lastIndexOf("."));
                        String renameFixPath = targetTemp.substring(targetTemp.lastIndexOf("."));
                        StringBuilder renameBuilder = new StringBuilder(renameFilePath);
                        if (getFileCount > 2) {
                            renameBuilder.append(System.currentTimeMillis());
                            renameBuilder.append(renameFixPath);
                        } else {
                            //rename to (1) (2) ...
                            renameBuilder.append("(").append(getFileCount).append(")").append(renameFixPath);
                        }
                        GLog.d("MoveFileHelper", "getRenameFilePath after:" + PathMask.INSTANCE.mask(renameBuilder.toString()));
                        backupEntry.mTargetFilePath = renameBuilder.toString();
                        getFileCount += 1;
                    }
                }
                targetPathSet.add((backupEntry.mTargetFilePath).toLowerCase());
                changedEntries.add(backupEntry);
            } else {
                GLog.d("MoveFileHelper",
                        "solveConflictAndFilterFileNotChange, entry:" + PathMask.INSTANCE.mask(backupEntry.mFilePath));
            }
        }
        // Unchanged entries add to the success count here, before any move is tried.
        succeedCount += (totalCount - changedEntries.size());
        if (!changedEntries.isEmpty()) {
            // One backup-table row (table type 14) per changed entry, filled by
            // BackupEntryRowConverter and written in a single batch. A failure is only logged, so
            // the move still goes ahead.
            ArrayList<InsertReq> insertDataReqs = new ArrayList<>();
            for (BackupEntry entry : changedEntries) {
                InsertReq req = CommonUtils
                        .buildInsertReq(0, 14)
                        .setConvert(new BackupEntryRowConverter(this, entry)).build();
                insertDataReqs.add(req);
            }
            try {
                BatchReq batchReq = new BatchReq.Builder()
                        .setDaoType(0).addDataReqs(insertDataReqs).build();
                //数据库操作
                batchReq.exec();
            } catch (Exception e) {
                GLog.w("MoveFileHelper", e);
            } finally {
                VisionUtils.logListSize(changedEntries, new StringBuilder().append("saveBackupData, backup size: ").append(0).append(", input size: "), "MoveFileHelper");
            }
        }
        // moveEntries is the same list object as changedEntries, so the removals and rebuilds
        // below change which entries later steps delete, update and track.
        ArrayList<BackupEntry> moveEntries = changedEntries;
        int moveSuccessCount = 0;
        if (moveEntries.isEmpty()) {
            GLog.w("MoveFileHelper", "moveFilesAndUpdateDB, list is null or empty");
        } else {
            // With all-files access, entries are split between an in-place MediaStore update and a
            // direct file move.
            if (RuntimePermissionUtils.hasManageExternalStorage()) {
                if (!moveEntries.isEmpty()) {
                    ArrayList<BackupEntry> fuseList = new ArrayList<>();
                    ArrayList<BackupEntry> mediaStoreList = new ArrayList<>();
                    try {
                        for (BackupEntry backupEntry : moveEntries) {
                            String srcPath = backupEntry.mFilePath;
                            String targetPath = backupEntry.mTargetFilePath;
                            String srcPackageName = FilePathUtils.getVolumeName(srcPath);
                            String srcPathPackageName = FilePathUtils.getPathOwnerPackageName(srcPath);
                            String targetPackageName = FilePathUtils.getVolumeName(targetPath);
                            String targetPathPackageName = FilePathUtils.getPathOwnerPackageName(targetPath);
                            // An entry takes the MediaStore path only when source and target have
                            // the same volume name and the same owner package; any difference,
                            // such as internal storage to an SD card, sends it to moveFileByFuse.
                            if (!(Objects.equals(srcPackageName, targetPackageName) && Objects.equals(
                                    srcPathPackageName, targetPathPackageName))) {
                                // srcPackageName:internal_primary/external_primary,targetPackageName:internal_primary/external_primary
                                fuseList.add(backupEntry);
                                continue;
                            }
                            mediaStoreList.add(backupEntry);
                        }
                        // moveFileByMediaStore runs first and does not catch its own applyBatch
                        // exceptions. If it throws, its entries are dropped from moveEntries and
                        // moveFileByFuse still runs for this batch.
                        try {
                            // moveFileByMediaStore runs updateFileCache and updateLocalDb itself,
                            // so this branch does not call them again; fuse entries update their
                            // local rows inside moveFileByFuse.
                            moveSuccessCount += moveFileByMediaStore(mediaStoreList);
                        } catch (Exception e) {
                            GLog.e("MoveFileHelper", "moveFileByMediaStore, e:" + e);
                            moveEntries.removeAll(mediaStoreList);
                        }
                        // An exception here is caught by the outer handler; the fuse entries stay
                        // in moveEntries, and moveSuccessCount keeps what was already added.
                        moveSuccessCount += moveFileByFuse(fuseList);
                    } catch (Exception e) {
                        GLog.e("MoveFileHelper", "moveFilesWithManageExternalStorage, e:" + e);
                    } finally {
                        GLog.d("MoveFileHelper", "moveFilesWithManageExternalStorage, successCount: "
                                + moveSuccessCount + ", total size: " + moveEntries.size());
                    }
                }
            } else {
                // Without all-files access, entries are split by whether the source is on external
                // storage, so each group is updated through its own volume's Files URI.
                if (OplusEnvironment.isExternalMounted()) {
                    Uri externalUri = MediaStore.Files.getContentUri(OplusEnvironment.getExternalVolumeName());
                    ArrayList<BackupEntry> externalEntries = new ArrayList<>();
                    ArrayList<BackupEntry> internalEntries = new ArrayList<>();
                    for (int i = 0; i < moveEntries.size(); i++) {
                        BackupEntry backupEntry = moveEntries.get(i);
                        if (OplusEnvironment.isExternalPath((backupEntry.mFilePath))) {
                            externalEntries.add(backupEntry);
                        } else {
                            internalEntries.add(backupEntry);
                        }
                    }
                    // moveFiles removes its failed entries from the list it is given, so each
                    // sub-list holds only entries that count as moved once these calls return.
                    moveSuccessCount += moveFiles(cr, externalEntries, externalUri);
                    moveSuccessCount += moveFiles(cr, internalEntries, externalFilesUri);
                    // Rebuilding moveEntries from the pruned sub-lists drops the failures before
                    // the cache, local database, backup and tracking steps.
                    moveEntries.clear();
                    moveEntries.addAll(externalEntries);
                    moveEntries.addAll(internalEntries);
                } else {
                    // moveFiles prunes moveEntries in place here, with no rebuild needed.
                    moveSuccessCount += moveFiles(cr, moveEntries, externalFilesUri);
                }
          //更新文件cache
                updateFileCache(moveEntries);
           //更新本地数据库
                updateLocalDb(moveEntries);
            }
        }
        succeedCount += moveSuccessCount;

        // When the debug property is on (its default), backup rows of the moved entries are
        // deleted. Otherwise they are kept and updated through BackupStateConverter.
        if (isBackupDataDebug) {
            if (!moveEntries.isEmpty()) {
                // Builds _id IN (…) from the media ids with a trailing comma that is then cut,
                // e.g. ids 5 and 9 give _id IN (5,9); the list is non-empty, so at least one id is
                // present.
                StringBuilder deleteWhere = StringBuilderUtils.newLogBuilder("_id IN (");
                for (BackupEntry entry : moveEntries) {
                    deleteWhere.append((entry.mMediaId)).append(",");
                }
                try {
                    int index = deleteWhere.lastIndexOf(",");
                    if (index > 0) {
                        deleteWhere.deleteCharAt(index);
                    }
                    deleteWhere.append(")");
                    DeleteReq deleteReq = new DeleteReq.Builder()
                            .setDaoType(0).setTableType(14)
                            .setWhere(deleteWhere.toString()).build();
                    // Removes the backup-table (type 14) rows of the entries that are still in
                    // moveEntries; a failure is only logged.
                    DataAccess.getAccess().delete(deleteReq);
                    GLog.d("MoveFileHelper", "deleteBackupDataState, size: " + moveEntries.size());
                } catch (Exception e) {
                    GLog.w("MoveFileHelper", e);
                }
            }
        } else {
            if (!moveEntries.isEmpty()) {
                // Same _id IN (…) list as the delete branch, applied as an update instead.
                StringBuilder updateWhere = StringBuilderUtils.newLogBuilder("_id IN (");
                for (BackupEntry entry : moveEntries) {
                    updateWhere.append((entry.mMediaId)).append(",");
                }
                try {
                    int index = updateWhere.lastIndexOf(",");
                    if (index > 0) {
                        updateWhere.deleteCharAt(index);
                    }
                    updateWhere.append(")");
                    // Keeps the backup rows and writes the state values that BackupStateConverter
                    // supplies; a failure is only logged.
                    UpdateReq updateReq = new UpdateReq.Builder()
                            .setDaoType(0)
                            .setTableType(14)
                            .setWhere(updateWhere.toString())
                            .setConvert(new BackupStateConverter(this))
                            .build();
                    updateReq.exec();
                    GLog.d("MoveFileHelper", "updateBackupDataState, size: " + moveEntries.size());
                } catch (Exception e) {
                    GLog.w("MoveFileHelper", e);
                }
            }
        }
        // track the rename or move operation
        if (!moveEntries.isEmpty()) {
            // The tracking call receives the source paths, not the new ones.
            ArrayList<String> resortPathList = new ArrayList<>();
            for (BackupEntry entry : moveEntries) {
                resortPathList.add(entry.mFilePath);
            }
            if (moveType == 2) {
                FileOperationTrackHelper.trackRenameOp(mContext, "menu_rename_file", resortPathList);
            } else {
                String menuId;
                if (moveType == 0) {
                    menuId = "menu_move_to_album";
                } else if (moveType == 1) {
                    menuId = "menu_move_to_card_case";
                } else {
                    menuId = "menu_move_to";
                }
                // The full target file path of the first entry, not its directory, is passed as
                // the album path.
                String albumPath = moveEntries.get(0).mTargetFilePath;
                FileOperationTrackHelper.trackMoveToOp(mContext, menuId, albumPath, resortPathList);
            }
        }
        LogAndStringHelper.logDebugConcat("moveFilesOperation, totalCount: ", totalCount, ", succeedCount: ", succeedCount, "MoveFileHelper");
        // Example: 10 entries, 2 unchanged, 7 moved gives 9.
        return succeedCount;
    }

    /**
     * Moves each entry's file directly and then fixes the database rows. Before Android S the
     * MediaStore and local rows are re-inserted for the new path and the old rows deleted; from
     * Android S on, the local row is updated in place. The return value counts entries whose
     * database step succeeded: rows updated on S and later, or a local row inserted on older
     * versions. Card case types of newly inserted local rows are applied in one batch at the end.
     * An empty list returns 0.
     */
    public final int moveFileByFuse(ArrayList<BackupEntry> userFuseList) {
        if (userFuseList.isEmpty()) {
            GLog.d("MoveFileHelper", "moveFileByFuse userFuseList is isEmpty ");
            return 0;
        }

        long startTime = System.currentTimeMillis();
        int updateLocalMediaCount = 0;
        int savedToFilesCount = 0;
        int deleteMediaStoreCount = 0;
        int deleteLocalMedia = 0;
        int totalCount = userFuseList.size();
        HashMap<Long, Integer> needUpdateCardType = new HashMap<>();
        // Checked once, so every entry in the call takes the same database branch.
        boolean isAtLeastAndroidS_greater = ApiLevelUtil.isAtLeastAndroidS();

        for (BackupEntry backupEntry : userFuseList) {
            boolean ret = true;
            File srcFile = new File(backupEntry.mFilePath);
            //新的路径
            String targetStr = FileOperationUtils.getRestoreNewFile(backupEntry.mTargetFilePath).getFilePath();
            backupEntry.mTargetFilePath = targetStr;
            File targetFile = new File(targetStr);
            //MediaStore文件不存在的时候,需要插入一条数据
            boolean MediaStoreRestoreFlag = !DatabaseUtils.isInMediaStore(backupEntry.mMediaId);
            // An entry that is not in MediaStore and whose source is gone still goes on to the
            // database steps with ret true; one in MediaStore with a missing file is skipped.
            if (!srcFile.exists()) {
                // 移动图片不存在(MediaStore中存在，文件不存在)时不处理
                ret = MediaStoreRestoreFlag;
            } else {
                // Compares the volume of the source with that of the adjusted target; a
                // cross-volume move goes through moveOneFile, which may change the entry's target
                // path again.
                if (Objects.equals(FilePathUtils.getVolumeName((backupEntry.mFilePath)), FilePathUtils.getVolumeName((targetStr)))) {
                    // same volume, rename directly
                    ret = srcFile.renameTo(targetFile);
                } else {
                    // start to move file
                    ret = moveOneFile(mContext, srcFile, targetFile, backupEntry, true);
                }
            }
            if (ret) {
                if (isAtLeastAndroidS_greater) {
                    // Updates the row matching the old path, using the target's volume and the
                    // values BackupEntryConverter builds in mode 1. The count is overwritten per
                    // entry, so the final log shows only the last entry's count.
                    updateLocalMediaCount = LogAndStringHelper.createUpdateBuilder(0, 0, "_data = ? ")
                            .setWhareArgs(new String[]{String.valueOf(backupEntry.mFilePath)})
                            .setVolumeName(FilePathUtils.getVolumeName(backupEntry.mTargetFilePath))
                            .setConvert(new BackupEntryConverter(backupEntry, 1))
                            .build().exec();

                    if (updateLocalMediaCount > 0) {
                        savedToFilesCount++;
                    }
                } else {
                    // lower android version, insert the new rows and delete the old ones
                    long beginInsertTime = System.currentTimeMillis();
                    Uri insertUri = null;
                    //插入media store
                    if (new File(backupEntry.mTargetFilePath).exists()) {
                        insertUri = new InsertReq.Builder()
                                .setDaoType(3)
                                .setVolumeName(FilePathUtils.getVolumeName(backupEntry.mTargetFilePath))
                                .setTableType(MediaStoreDbDao.getTableTypeByMediaType(backupEntry.mMediaType))
                                .setConvert(new BackupEntryConverter(backupEntry, 2))
                                .build().exec();
                    }
                    Uri result = null;
                    try {
                        //插入local media
                        InsertReq insertReq = new InsertReq.Builder().setDaoType(0)
                                .setTableType(0)
                                .setConvert((IConvert) new JobConvertAnimCallbackAdapter(backupEntry, insertUri, 0))
                                .build();
                        result = insertReq.exec();
                    } catch (Exception e) {
                        VisionLogHelper.logErrorMessage("insertMediaStoreAndLocalMedia, e = ", e, "MoveFileHelper");
                    }
                    VisionLogHelper.logElapsedSince(beginInsertTime, StringBuilderUtils.newLogBuilder(
                            "insertMediaStoreAndLocalMedia  cost time "), "MoveFileHelper");
                    if (result != null) {
                        savedToFilesCount++;
                      // The new local row id, parsed from the returned uri, is paired with the
                      // entry's card case type for the batch update after the loop.
                      needUpdateCardType.put(ContentUris.parseId(result), backupEntry.mCardCaseType);
                    }

                    beginInsertTime = System.currentTimeMillis();
                    //delete mediastore
                    int tempDeleteMediaStoreCount = new DeleteReq.Builder().setDaoType(3)
                            .setVolumeName(FilePathUtils.getVolumeName(backupEntry.mFilePath))
                            .setTableType(MediaStoreDbDao.getTableTypeByMediaType(backupEntry.mMediaType))
                            .setWhere("_id = ? ")
                            .setWhereArgs(new String[]{String.valueOf(backupEntry.mMediaId)})
                            .build()
                            .exec();

                    GLog.d("MoveFileHelper", StringBuilderUtils.newBuilderWithInt(
                            "deleteMediaStore count = ", tempDeleteMediaStoreCount, ", cost time ").append((System.currentTimeMillis() - beginInsertTime)).toString());
                    deleteMediaStoreCount += tempDeleteMediaStoreCount;

                    beginInsertTime = System.currentTimeMillis();
                    //delete local media
                    int tempDeleteLocalMediaCount = new DeleteReq.Builder().setDaoType(0)
                            .setVolumeName(FilePathUtils.getVolumeName(backupEntry.mFilePath))
                            .setTableType(0)
                            .setWhere("_data = ? ")
                            .setWhereArgs(new String[]{String.valueOf(backupEntry.mFilePath)})
                            .build()
                            .exec();
                    GLog.d("MoveFileHelper", StringBuilderUtils.newBuilderWithInt(
                            "deleteLocalMedia count = ", tempDeleteLocalMediaCount, ", cost time ").append((System.currentTimeMillis() - beginInsertTime)).toString());
                    deleteLocalMedia += tempDeleteLocalMediaCount;
                }
            } else {
                GLog.e("MoveFileHelper", "moveFileByFuse renameTo result is false");
            }
        }

        // Only filled below Android S. Each pair becomes an update of the local row with that _id,
        // with values from EntryConverter, and all updates go in one batch; a failure is only
        // logged and does not change the returned count.
        if (!needUpdateCardType.isEmpty()) {
            long beginUpdateCardCaseTime = System.currentTimeMillis();
            BatchReq.Builder operation = new BatchReq.Builder().setDaoType(0).setTableType(0);
            //key: media id, value: cardCaseType
            for (Map.Entry<Long, Integer> entry : needUpdateCardType.entrySet()) {
                String where = MediaStore.MediaColumns._ID + " = " + entry.getKey();
                UpdateReq updateReq = new UpdateReq.Builder().setWhere(where).setDaoType(0)
                        .setTableType(0)
                        .setConvert(new EntryConverter(entry, 0))
                        .build();
                operation.addDataReq(updateReq);
            }
            try {
                DataAccess.getAccess().applyBatch(operation.build());
                GLog.d("MoveFileHelper", "updateCardCaseType, operations.size: " + needUpdateCardType.size() + ", time: " + (System.currentTimeMillis() - beginUpdateCardCaseTime));
            } catch (Exception e) {
                LogStringHelper.logDebugException("updateCardCaseType error: ", e, "MoveFileHelper");
            }
        }
        StringBuilder log = AiUnitUtils.newBuilderConcat("moveFileByFuse successCount = ", savedToFilesCount, ", updateLocalMediaCount = ", updateLocalMediaCount, ", deleteMediaStoreCount = ");
        VisionLogHelper.appendFourValues(log, deleteMediaStoreCount, ", deleteLocalMedia = ", deleteLocalMedia, ", totalCount = ");
        GLog.d("MoveFileHelper", log.append(totalCount).append(", successCount = ").append(savedToFilesCount).append(", cost time  = ").append(System.currentTimeMillis() - startTime).toString());
        return savedToFilesCount;
    }

    /**
     * Updates MediaStore rows in place for entries whose volume and owner stay the same, sending
     * every update in one applyBatch call to the MediaStore authority. Entries not in MediaStore
     * get no operation but count as succeeded. The return value is the sum of updated row counts
     * plus those entries. After the batch, the OCR cache and local rows are updated for the whole
     * list. If applyBatch throws, the exception reaches the caller and neither update runs.
     */
    public final int moveFileByMediaStore(ArrayList<BackupEntry> userMediaStoreList)
            throws OperationApplicationException, RemoteException {
        if (userMediaStoreList.isEmpty()) {
            GLog.d("MoveFileHelper", "moveFileByMediaStore userMediaStoreList is null");
            return 0;
        }
        GLog.d("MoveFileHelper", "moveFileByMediaStore");
        int faceMediaCount = 0;
        // only in cloud, not in MediaStore
        int onlyCloudCount = 0;
        final long startTime = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (BackupEntry backupEntry : userMediaStoreList) {
            File srcFile = new File(backupEntry.mFilePath);
            // The uri is looked up for every entry, including ones not in MediaStore, whose uri is
            // then unused.
            Uri mediaUri = MediaStoreUriHelper.getUri(mContext, new RenameToFileRequest.Builder()
                    .setSrcFile(srcFile)
                    .setMediaId(String.valueOf(backupEntry.mMediaId))
                    .setImage(backupEntry.mMediaType == 1)
                    .builder());
            boolean MediaStoreRestoreFlag = !DatabaseUtils.isInMediaStore(backupEntry.mMediaId);
            if (MediaStoreRestoreFlag) {
                onlyCloudCount++;
            } else {
                // An entry in MediaStore with no uri or with a missing source file gets no
                // operation and adds nothing to the count, but it is still passed to
                // updateFileCache and updateLocalDb below.
                if (mediaUri != null && new File(backupEntry.mFilePath).exists()) {
                    ContentProviderOperation op = ContentProviderOperation.newUpdate(mediaUri)
                            .withValues(BackupEntry.buildContentValuesForMediaProvider(backupEntry))
                            .build();
                    operations.add(op);
                }
            }
        }
        ContentResolver mContentResolver = mContext.getContentResolver();
        // An empty operation list makes an empty result array, so the count from the batch is 0.
        ContentProviderResult[] provideResult = mContentResolver.applyBatch(MediaStore.AUTHORITY, operations);
        for (ContentProviderResult result : provideResult) {
            // Each update result carries the number of rows it changed; e.g. 3 single-row updates
            // plus 2 cloud-only entries return 5.
            faceMediaCount += result.count;
        }
        GLog.d("MoveFileHelper", StringBuilderUtils.newBuilderWithInt("moveFileByMediaStore "
                + "update MediaStore successCount = ", faceMediaCount, ", totalCount = ")
                .append(userMediaStoreList.size()).append(", onlyCloudCount = ")
                .append(onlyCloudCount)
                .append(", total cost time = ").append(System.currentTimeMillis() - startTime).toString());
        faceMediaCount += onlyCloudCount;
        // Runs for the whole input list, not only for the entries that had an operation.
        updateFileCache(userMediaStoreList);
        updateLocalDb(userMediaStoreList);
        return faceMediaCount;
    }

    /**
     * Moves each file with moveOneFile, then sends one MediaStore update per moved entry through
     * uri, selected by _id. On a failed move it checks whether the target storage is full and
     * reports that through the callback. Failed entries are removed from the caller's list and
     * their backup rows deleted. The return value is the size of the pruned list, taken before
     * applyBatch; a batch failure is only logged. An empty list returns 0.
     */
    public final int moveFiles(ContentResolver cr, ArrayList<BackupEntry> backupEntries, Uri uri) {
        if (backupEntries.isEmpty()) {
            return 0;
        }
        int storageErrorCount = 0;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<BackupEntry> failedEntries = new ArrayList<>();
        for (BackupEntry backupEntry : backupEntries) {
            File srcFile = new File(backupEntry.mFilePath);
            File targetFile = new File(backupEntry.mTargetFilePath);
            if (!moveOneFile(mContext, srcFile, targetFile, backupEntry, true)) {
                // check whether the move failed because the target storage is full
                if (srcFile.exists() && srcFile.isFile()) {
                    long fileLength = srcFile.length();
                    OplusEnvironment.StorageType storageType = OplusEnvironment.StorageType.PHONE_STORAGE;
                    // The storage type checked is the SD card when the target is on external
                    // storage, otherwise phone storage.
                    if (OplusEnvironment.isExternalFile(targetFile)) {
                        storageType = OplusEnvironment.StorageType.SDCARD_STORAGE;
                    }
                    StorageLimitHelper.State state = StorageLimitHelper.diagnoseStorageFailureByPath(mContext,
                            storageType, backupEntry.mTargetFilePath, (int) fileLength);
                    if (!state.equals(StorageLimitHelper.State.OK)) {
                        // The callback runs once per failing entry whose diagnosis is not OK, on
                        // the thread running moveFiles.
                        OnMoveFilesCallback moveCallback = this.callback;
                        if (moveCallback != null) {
                            moveCallback.onStorageFull(storageType, state);
                        }
                        storageErrorCount++;
                    }
                }
                // An entry not in MediaStore whose source is gone is not marked failed: it stays
                // in backupEntries and is counted as a success, though no update operation is
                // added for it.
                if (!DatabaseUtils.isInMediaStore(backupEntry.mMediaId) && !srcFile.exists()) {
                    continue;
                }
                failedEntries.add(backupEntry);
                continue;
            }
            if (!SandBoxUtils.isSandboxMode()) {
                // Looks up or inserts the MediaStore id of the target's directory, so the updated
                // row points at its new parent; in sandbox mode the id is not set here.
                backupEntry.mParentId = getOrInsertParentId(mContext, cr, backupEntry.mTargetFilePath, 0, 0);
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(uri);
            builder.withValues(BackupEntry.buildContentValuesForMediaProvider(backupEntry));
            builder.withSelection("_id = " + backupEntry.mMediaId, null);
            operations.add(builder.build());
        }
        // Changes the caller's list in place; moveFilesOperation relies on this to drop failures
        // before later steps.
        backupEntries.removeAll(failedEntries);
        if (!failedEntries.isEmpty()) {
            try {
                // failedEntries is non-empty here, so deleteCharAt always removes a trailing
                // comma, e.g. _id IN (4,7).
                StringBuilder deleteWhere = new StringBuilder();
                deleteWhere.append("_id IN (");
                for (BackupEntry entry : failedEntries) {
                    deleteWhere.append(entry.mMediaId);
                    deleteWhere.append(",");
                }
                deleteWhere.deleteCharAt(deleteWhere.length() - 1);
                deleteWhere.append(")");
                int deleteCount = new DeleteReq.Builder().setDaoType(0).setTableType(14)
                        .setWhere(deleteWhere.toString()).build().exec();
                GLog.d("MoveFileHelper", "deleteBackupData, size: " + failedEntries.size() + ", count = " + deleteCount);
            } catch (Exception e) {
                GLog.w("MoveFileHelper", e);
            }
        }
        int successCount = backupEntries.size();
        try {
            if (!SandBoxUtils.isSandboxMode()) {
                // The batch goes to the MediaStore authority and is skipped entirely in sandbox
                // mode.
                cr.applyBatch("media", operations);
            }
        } catch (Exception e) {
            GLog.w("MoveFileHelper", e);
        } finally {
            GLog.d("MoveFileHelper", "moveFiles, insert to MP successCount: " + successCount
                    + ", moveFailCount: " + failedEntries.size() + ", slErrCnt: " + storageErrorCount);
        }
        return successCount;
    }

  /**
   * Returns the MediaStore id of the directory that contains path. A path whose only slash is at
   * position 0, or that has none, returns 0. Ids come from the cache, then from a query on _data,
   * and only then from insertDirectory, which calls back here for the next directory up. The
   * static lock is re-entrant, so that recursion does not block on itself. Example: for
   * /storage/emulated/0/Pictures/A/x.jpg the directory /storage/emulated/0/Pictures/A is looked
   * up, and if it is absent each missing ancestor is inserted first.
   */
  public static synchronized long getOrInsertParentId(Context context, ContentResolver cr,
                                          String path, int position, int mCurrentDepth) {
    int lastIndex = path.lastIndexOf('/');
    if (lastIndex <= 0) {
      return 0;
    }
    String parentPath = path.substring(0, lastIndex);
    Long parentId = parentIdCache.get(parentPath);
    if (parentId != null) {
      return parentId.longValue();
    }
    Cursor cursor = null;
    String where = "_data =? ";
    String[] selectionArgs = new String[] { parentPath };
    try {
      // The content URI is chosen from the child path, and the same URI is used for any directory
      // insert.
      Uri uri = OplusEnvironment.getContentUri(path);
      cursor = cr.query(uri, idProjection, where, selectionArgs, null, null);
      if (cursor != null && cursor.getCount() != 0) {
        // When several rows share the directory path, the first one returned is used.
        if (cursor.getCount() > 1) {
          GLog.w("MoveFileHelper", "getParent, more than one match for " + parentPath);
        }
        cursor.moveToFirst();
        parentId = cursor.getLong(0);
        GLog.v("MoveFileHelper", "getParent, Queried " + parentPath);
      } else {
        // Each level of insertion adds 1 to the depth; once depth plus 1 reaches 20, the call
        // returns 0 without inserting or caching.
        int mMaxDepth = 20;
        if (mCurrentDepth + 1 >= mMaxDepth) {
          GLog.e("MoveFileHelper", "getParent, exceed: 20");
          return 0;
        }
        parentId = insertDirectory(context, uri, parentPath, position, mCurrentDepth + 1);
        GLog.v("MoveFileHelper", "getParent, Inserted " + parentPath);
      }
      // Inserted ids are cached as well as queried ones, including a 0 from an insert that
      // returned no uri.
      parentIdCache.put(parentPath, Long.valueOf(parentId));
    } finally {
      IOUtils.closeQuietly(cursor);
    }
    return parentId.longValue();
  }

  /**
   * Inserts a MediaStore row for directory path and returns its id, or 0 if the insert returns no
   * uri. The parent column is filled first by a getOrInsertParentId call on this same path, which
   * may insert ancestor directories before this one. date_modified is written in seconds, only
   * when the directory exists on disk.
   */
  public static long insertDirectory(Context context, Uri baseUri,
                                      String path, int position, int mCurrentDepth) {
    GLog.v("MoveFileHelper", "inserting directory " + path);
    ContentResolver cr = context.getContentResolver();
    ContentValues values = new ContentValues();
    // 12289: MTP association (directory) format
    values.put("format", 12289);
    values.put("_data", path);
    // Resolving the parent of path here recurses up the tree at the given depth, and
    // getOrInsertParentId stops the chain at its depth limit.
    values.put("parent", getOrInsertParentId(
            context, cr, path, position, mCurrentDepth));
    values.put("position", position);
    File file = new File(path);
    if (file.exists()) {
      // File.lastModified is in milliseconds; MediaStore expects seconds, hence the division by
      // 1000.
      values.put("date_modified", file.lastModified() / 1000);
    }
    Uri result = cr.insert(baseUri, values);
    if (result != null) {
      return ContentUris.parseId(result);
    } else {
      return 0;
    }
  }

    /**
     * Points local media rows and scan data at the new paths in a single batch. Each entry gets an
     * update of the row whose _data is the old path, with values BackupEntryConverter builds in
     * mode 0. The scan module's update requests, built from old and new path, are added to the
     * same batch. Any exception from the batch reaches the caller. An empty list is only logged.
     */
    public final void updateLocalDb(ArrayList<BackupEntry> backupEntries) {
        if (backupEntries.isEmpty()) {
            GLog.w("MoveFileHelper", "updateLocalDb, entries.isEmpty");
            return;
        }
        ArrayList<BaseImageInfo> scanInfos = new ArrayList<>();
        ArrayList<UpdateReq> itemReqs = new ArrayList<>();
        for (BackupEntry backupEntry : backupEntries) {
            BaseImageInfo scanInfo = new BaseImageInfo();
            scanInfo.mNewFilePath = backupEntry.mTargetFilePath;
            scanInfo.mFilePath = backupEntry.mFilePath;
            scanInfo.mMediaId = backupEntry.mMediaId;
            // The media id stays the same across a move, so the old and new ids are equal.
            scanInfo.mNewMediaId = backupEntry.mMediaId;
            scanInfo.mDateTaken = backupEntry.mDateTaken;
            scanInfos.add(scanInfo);
            UpdateReq updateReq = new UpdateReq.Builder()
                    .setDaoType(0)
                    .setTableType(0)
                    .setWhere("_data = ? ")
                    .setWhareArgs(new String[]{String.valueOf(backupEntry.mFilePath)})
                    .setConvert(new BackupEntryConverter(backupEntry, 0))
                    .build();
            itemReqs.add(updateReq);
        }
        List<UpdateReq> scanUpdateReqs = ApiDmManager.getScanDM().getScanUpdateReqList(scanInfos);
        if (scanUpdateReqs != null && !scanUpdateReqs.isEmpty()) {
            itemReqs.addAll(scanUpdateReqs);
        }
        BatchReq itemReqBatchReq = new BatchReq.Builder().setDaoType(0).addDataReqs(itemReqs).build();
        itemReqBatchReq.exec();
        VisionUtils.logListSize(backupEntries, new StringBuilder().append("updateLocalDb, total: "), "MoveFileHelper");
    }

    @VisibleForTesting
    public void updateFileCache(List<BackupEntry> backupEntries) {
        IConfigAbility configAbility = ((GalleryApplication) mContext.getApplicationContext())
                .getAppAbility(IConfigAbility.class);
        if (configAbility == null) {
            GLog.w("MoveFileHelper", "updateFileCache, configAbility is null, return");
            return;
        }
        Boolean isSupportSuperTextCache = configAbility.getBooleanConfig(
                "feature_is_support_super_text_v2", false);
        configAbility.close();
        if (isSupportSuperTextCache == null || !isSupportSuperTextCache) {
            GLog.w("MoveFileHelper", "updateFileCache, isSupportSuperTextV2 is null or don't support super text, return");
            return;
        }
        SuperTextAbility superTextAbility = new SuperTextAbility(mContext);
        for (BackupEntry backupEntry : backupEntries) {
            // Only entries with bit 0 of mExtTagFlags set are re-keyed; the rest are skipped with
            // a log line.
            if ((backupEntry.mExtTagFlags & 1L) != 1L) {
                GLog.d("MoveFileHelper", "updateFileCache, image text is not available");
                continue;
            }
            // Old and new keys differ only in the path; modify time, size and orientation are the
            // same, so the cached result is found under the old key and stored under the new one.
            CacheKey oldCacheKey = CacheKeyFactory.createSuperTextCacheKey(backupEntry.mFilePath, backupEntry.mDateModify, backupEntry.mSize, backupEntry.mOrientation);
            CacheKey newCacheKey = CacheKeyFactory.createSuperTextCacheKey(backupEntry.mTargetFilePath, backupEntry.mDateModify, backupEntry.mSize, backupEntry.mOrientation);
            superTextAbility.updateOcrResultCache(oldCacheKey, newCacheKey, /* callback */null);
        }
        superTextAbility.release();
        GLog.d("MoveFileHelper", "updateFileCache, size = " + backupEntries.size());
    }

    /**
     * Queries the given ids, builds the entries and always closes the cursor. A null or empty id
     * list returns an empty list. If the query or build throws, the exception is only logged and
     * the empty list is returned.
     */
    public static ArrayList<BackupEntry> loadBackupEntryByIds(Context context, int moveType
            , ArrayList<Integer> galleryIds, String packageName, Path path, String bucketId) {
        ArrayList<BackupEntry> backupEntrys = new ArrayList<>();
      if (galleryIds == null || galleryIds.isEmpty()) {
        GLog.w("MoveFileHelper", "loadBackupEntryByIds, galleryIds is empty!");
            return backupEntrys;
        }
        Cursor cursor = null;
        try {
            cursor = queryMediaCursorByIds(galleryIds);
            backupEntrys = buildBackupEntriesFromCursor(context, cursor, moveType, packageName,
                    path, bucketId);
        } catch (Exception e) {
            GLog.w("MoveFileHelper", e);
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return backupEntrys;
    }

    /**
     * MediaItem variant of the loader: no database query, and a null or empty list returns an
     * empty list; an exception while building is only logged and gives an empty list.
     */
    public static ArrayList<BackupEntry> loadBackupEntryByIds(Context context, int moveType
            , List<MediaItem> cShotMediaItemList, String packageName, Path path, String bucketId) {
        ArrayList<BackupEntry> backupEntrys = new ArrayList<>();
        if (cShotMediaItemList == null || cShotMediaItemList.isEmpty()) {
            GLog.w("MoveFileHelper", "loadBackupEntryByIds, cShotMediaItemList is empty!");
            return backupEntrys;
        }
        try {
            backupEntrys = buildBackupEntriesFromMediaItems(context, cShotMediaItemList, moveType, packageName,
                    path, bucketId);
        } catch (Exception e) {
            GLog.w("MoveFileHelper", e);
        }
        return backupEntrys;
    }

    /**
     * Appends every other member of each cshot group to the sub-entry's output list. It queries
     * local media (table type 0) for cshot_id IN (…) over the group heads' ids, and builds each
     * row with the same move settings. Rows with an empty source or target, or a source equal to
     * its target ignoring case, are skipped. Heads are matched by file path and not added twice.
     * Group members do not go through resolveTargetPathConflict.
     */
    public static void loadCshotSubEntry(Context context, MoveFileEntry.CShotSubEntry subEntry) {
        if (subEntry == null) {
            return;
        }
        HashMap<Long, BackupEntry> cshotEntryIds = subEntry.getEntryHashMap();
        ArrayList<BackupEntry> backupEntries = subEntry.getOutputList();
        if (cshotEntryIds == null || cshotEntryIds.isEmpty()) {
            GLog.w("MoveFileHelper", "loadCshotSubEntry, list is empty!");
            return;
        }
        Cursor cSubCursor = null;
        try {
            HashMap<String, BackupEntry> cshotBackupIds = new HashMap<>();
            StringBuilder subCShotStr = new StringBuilder();
            subCShotStr.append("cshot_id IN (");
            int errorCount = 0;
            int repeatCount = 0;
            // The map is non-empty here, so the trailing comma always exists and is removed below,
            // e.g. cshot_id IN (12,40).
            for (BackupEntry item : cshotEntryIds.values()) {
                subCShotStr.append(item.mCshotId).append(",");
                cshotBackupIds.put(item.mFilePath, item);
            }
            subCShotStr.deleteCharAt(subCShotStr.length() - 1);
            subCShotStr.append(")");
            QueryReq<Cursor> queryRequest = new QueryReq.Builder<Cursor>()
                    .setDaoType(0).setTableType(0)
                    .setProjection(BackupEntry.PROJECT)
                    .setWhere(subCShotStr.toString())
                    .setConvert(new CursorConvert()).build();
            cSubCursor = (Cursor) queryRequest.exec();
            if (cSubCursor != null) {
                while (cSubCursor.moveToNext()) {
                    BackupEntry entry = BackupEntry.buildEntryFromGalleryMedia(cSubCursor, subEntry);
                    if ((entry.mFilePath).isEmpty()
                            || isPathEmpty(entry.mTargetFilePath)) {
                        errorCount++;
                        continue;
                    }
                    if ((entry.mFilePath).equalsIgnoreCase(entry.mTargetFilePath)) {
                        repeatCount++;
                    } else {
                        // Group heads are already in the output list, so rows whose path matches a
                        // head's are left out.
                        if (!cshotBackupIds.containsKey(entry.mFilePath)) {
                            backupEntries.add(entry);
                        }
                    }
                }
                GLog.d("MoveFileHelper", "loadCshotSubEntry, errorCount: "
                        + errorCount + ", repeatCount: " + repeatCount);
            }
        } catch (Exception e) {
            GLog.w("MoveFileHelper", e);
        } finally {
            IOUtils.closeQuietly(cSubCursor);
        }
    }

    public static boolean isPathEmpty(String path) {
        return path == null || path.isEmpty();
    }

    public static void setIsAppending(boolean isAppend) {
    }

    /**
     * Returns one bucket id for each available storage root whose MYALBUMS path for localPath can
     * be built; roots where makePath returns null are skipped.
     */
    public static ArrayList<Integer> getBucketIdList(String localPath) {
        ArrayList<Integer> bucketList = new ArrayList<>();
        String[] albumFullPath = OplusEnvironment.getAvailableRootPaths();
        for (String bucketPath : albumFullPath) {
          String parentPath = Dir.getMYALBUMS().makePath(bucketPath, localPath);
            if (parentPath != null) {
                bucketList.add(FilePathUtils.getBucketIdWithParentPath(parentPath));
            }
        }
        return bucketList;
    }

  /**
   * Same per-root walk as getBucketIdList, but returns the MYALBUMS directory paths, built with a
   * trailing separator.
   */
  public static ArrayList<String> getCshotParentList(String localPath) {
    ArrayList<String> pathList = new ArrayList<>();
    String[] albumFullPath = OplusEnvironment.getAvailableRootPaths();
    for (String bucketPath : albumFullPath) {
      String parentPath = Dir.getMYALBUMS()
              .makePath(bucketPath, localPath
                      + File.separator);
      if (parentPath != null) {
        pathList.add(parentPath);
      }
    }
    return pathList;
  }

    /**
     * Returns true when the MYALBUMS path for path has a bucket id in bucketList. Only the
     * internal root is checked when it is non-null; the external root is used only when there is
     * no internal root. Each Integer is unboxed, so ids are compared by value.
     */
    public static boolean isSameBucket(List<Integer> bucketList, String path) {
        // first,check whether internal is same bucket.
        String rootPath = OplusEnvironment.getInternalPath();
        if (rootPath != null) {
            path = Dir.getMYALBUMS().makePath(rootPath, path);
            int targetBucket = FilePathUtils.getBucketIdWithParentPath(path);
            for (Integer bucket : bucketList) {
                if (bucket == targetBucket) {
                    return true;
                }
            }
        } else {
            // then,check whether external is same bucket.
            rootPath = OplusEnvironment.getExternalPath();
            if (rootPath != null) {
                path = Dir.getMYALBUMS().makePath(rootPath, path);
                int targetBucket = FilePathUtils.getBucketIdWithParentPath(path);
                for (Integer bucket : bucketList) {
                    if (bucket == targetBucket) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Notifies observers of the external image and video content URIs; a null context does
     * nothing.
     */
    public static void notifyMediaChange(Context context) {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            contentResolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    /**
     * Moves one file and returns whether the target now holds it. A missing source or a directory
     * returns false at once. Up to COUNT_FOR_RENAME attempts go through
     * FileAccessManager.renameTo, with the MediaStore values sent along, sleeping
     * DELAY_TIME_FOR_RENAME ms after each failure. Outside sandbox mode it then copies the file,
     * and deletes the source when isDeleteLocal is true. The entry's target path may be changed to
     * the file chosen by checkFileRequirements, and callers read the entry afterwards.
     */
    public static boolean moveOneFile(Context context,
                                       File localFile, File cloudFile,
                                       BackupEntry backupEntry,
                                       boolean isDeleteLocal) {
        boolean result = false;
        if (!localFile.exists()) {
            GLog.w("MoveFileHelper", "moveOneFile, srcFile is not exists!");
            return false;
        }
        if (localFile.isDirectory()) {
            GLog.w("MoveFileHelper", "moveOneFile, srcFile is a directory!");
            return false;
        }
        int tryTime = COUNT_FOR_RENAME;
        // The post-decrement runs the body for 3, 2 and 1, so there are exactly COUNT_FOR_RENAME
        // attempts.
        while (tryTime-- > 0) {
            try {
                // The target's parent directories are created before each attempt.
                FileOperationUtils.ensureMakeDirectory(cloudFile.getParentFile());
                long cloudFileLength = cloudFile.length();
                File checkedFile = FileOperationUtils.checkFileRequirements(localFile, cloudFile);
                // When the checked file's length differs from the requested target's, the entry's
                // target path switches to the checked file before the content values are built, so
                // the values describe the file actually written.
                if (cloudFileLength != checkedFile.length()) {
                    backupEntry.updateTargetPath(checkedFile.getAbsolutePath());
                }
                ContentValues contentValues = BackupEntry.buildContentValuesForMediaProvider(backupEntry);
                RenameToFileRequest renameToFileRequest = new RenameToFileRequest.Builder()
                        .setSrcFile(localFile).setTargetFile(checkedFile)
                        .setMediaId(String.valueOf(backupEntry.mMediaId))
                        .setImage(backupEntry.mMediaType == 1)
                        .setContentValues(contentValues).builder();
                FileResponse fileResponse = FileAccessManager.getInstance()
                        .renameTo(context, renameToFileRequest);
                if (fileResponse != null) {
                    result = fileResponse.isSuccess();
                }
            } catch (Exception e) {
                CommonUtils.logWarning("moveOneFile error!", e, "MoveFileHelper");
                result = false;
            }
            if (result) {
                return true;
            }
            try {
                Thread.sleep(DELAY_TIME_FOR_RENAME);
            } catch (InterruptedException e) {
                GLog.d("MoveFileHelper", "moveOneFile error!");
            }
        }

        if (!SandBoxUtils.isSandboxMode()) {
            try {
                // The fallback repeats the same target check as the rename loop, so the copy goes
                // to the same checked file.
                long cloudFileLength = cloudFile.length();
                File checkedFile = FileOperationUtils.checkFileRequirements(localFile, cloudFile);
                if (cloudFileLength != checkedFile.length()) {
                    backupEntry.updateTargetPath(checkedFile.getAbsolutePath());
                }
                File copiedFile = FileOperationUtils.copyFile(localFile, checkedFile, false);
                result = copiedFile != null && copiedFile.exists();
                // A failed delete of the source is only logged; the result stays true, so the move
                // still counts as done.
                if (isDeleteLocal && result) {
                    boolean deleteResult = localFile.delete();
                    if (!deleteResult) {
                        GLog.i("MoveFileHelper", "moveOneFile, delete srcFile failed");
                    }
                }
            } catch (IOException e) {
                GLog.v("MoveFileHelper", "moveOneFile, copyFile IOException:" + e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Gives the entry a free file name in realDirectory and records it in fileDisplayMap under the
     * entry's id. A name with no dot is left unchanged. Candidates add _1 to _4 to the base name,
     * then _ and the current milliseconds, each joined with a dot to the suffix from
     * getFilePathSuffix. The first candidate neither in the map nor on disk is taken; e.g. for
     * IMG.jpg the base IMG tries IMG_1, then IMG_2, and so on. If all five are taken, the entry
     * keeps its target.
     */
    public static void assignUniqueDisplayName(BackupEntry backupEntry,
                                                String titleName, String realDirectory, HashMap<String, Integer> fileDisplayMap) {
        int extNameIndex = titleName.lastIndexOf(".");
        if (extNameIndex < 0) {
            return;
        }
        String extName = FilePathUtils.getFilePathSuffix(titleName);
        String tmpTitle = titleName.substring(0, extNameIndex);
        for (int i = 0; i < 5; i++) {
            String value = String.valueOf(i + 1);
            // last try uses a timestamp suffix
            if (i == 4) {
                value = String.valueOf(System.currentTimeMillis());
            }
            String newTitleName = CommonMathUtils.concat3(CommonMathUtils.concat3(tmpTitle, "_", value), ".",
                    extName);
            String newFileData = CommonMathUtils.appendAndToString(StringBuilderUtils.newLogBuilder(
                    realDirectory), File.separator, newTitleName);
            if (fileDisplayMap.containsKey(newTitleName)
                    || FileOperationUtils.isFileExist(newFileData)) {
                continue;
            }
            backupEntry.mTargetFilePath = newFileData;
            backupEntry.mDisplayName = newTitleName;
            fileDisplayMap.put(newTitleName, backupEntry.mId);
            return;
        }
    }

    /**
     * Renames the target when a file of that name already exists in realDirectory, or when an
     * earlier entry in the batch already took the name, then records the name in fileDisplayMap.
     * Nothing happens while realDirectory is empty or for cshot entries. An entry whose source
     * already sits at directory/name is left alone. Map keys are file names, compared with case.
     * Example: two entries both named IMG.jpg, with no file on disk: the first records IMG.jpg,
     * and the second finds it in the map and is renamed to IMG_1 with its suffix.
     */
    public static void resolveTargetPathConflict(BackupEntry backupEntry, String realDirectory,
                                                  HashMap<String, Integer> fileDisplayMap) {
        if (TextUtils.isEmpty(realDirectory) || DatabaseUtils.isCShotIdValid(backupEntry.mCshotId)) {
            // no target directory yet or cshot entry, no need to deal with the repeat path
            return;
        }
        String titleName = FilePathUtils.getFileName(backupEntry.mTargetFilePath);
        String tempFile = CommonMathUtils.appendAndToString(StringBuilderUtils.newLogBuilder(realDirectory), File.separator, titleName);
        // True when the source path already equals the candidate path, so the entry is not renamed
        // away from itself.
        boolean foundFile = backupEntry.mFilePath.equals(tempFile);
        if (!foundFile && FileOperationUtils.isFileExist(tempFile)) {
            // the target path already exists, rename it
            assignUniqueDisplayName(backupEntry, titleName, realDirectory, fileDisplayMap);
        }
        // Checked after the disk check, so a name freshly chosen there is re-checked against names
        // taken in the batch.
        if (!foundFile && fileDisplayMap.containsKey(titleName)) {
            // the target path exist in map(for batch rename), displayName also change
            if (!tempFile.equals(backupEntry.mTargetFilePath)) {
                // When the target no longer equals directory/original name, the current file name
                // is used as the base, so a second rename builds on the first, e.g. IMG_1 becomes
                // IMG_1_1.
                titleName = FilePathUtils.getFileName(backupEntry.mTargetFilePath);
            }
            assignUniqueDisplayName(backupEntry, titleName, realDirectory, fileDisplayMap);
        }
        // Records the name used for the checks, original or refreshed, in addition to any new name
        // assignUniqueDisplayName already recorded, so later entries cannot take either one.
        fileDisplayMap.put(titleName, backupEntry.mId);
    }

    /**
     * Receives the storage type and diagnosed state when moveFiles finds that a failed move was
     * caused by storage limits.
     */
    public interface OnMoveFilesCallback {
        void onStorageFull(OplusEnvironment.StorageType storageType, StorageLimitHelper.State state);
    }
}
