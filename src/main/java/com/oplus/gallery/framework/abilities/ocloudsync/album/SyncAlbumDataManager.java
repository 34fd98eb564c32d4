/*
 * Keeps the cloud-sync folder table in step with local albums and turns albums into
 * LocalAlbumEntry objects for display. convertAlbumEntryList reads every stored folder row once
 * through getSyncAlbumDir, resolves each MediaSet to a relative folder path with getMediaSetPath,
 * counts its photos and videos, and copies the stored switch and config status onto the entry
 * whose path matches. Edits and the sync-all switch are posted to one background HandlerThread,
 * which writes the table, runs the data corrector and then schedules a single backup-or-recovery
 * call 3 seconds after the last change. The manager and its SharedPreferences are lazily created,
 * process-wide statics.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketHelper;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.foundation.util.collections.CollectionConvertUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncFileManager;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumFields;
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.CustomAlbumMetaData;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 云空间模块-云同步相册配置数据的管理类
 * 本地相册变化时，异步管理同步文件夹表的数据库更新
 * */
public final class SyncAlbumDataManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile SyncAlbumDataManager instance = null;
    /**
     * Created lazily by getSharedPreferences and emptied by resetSyncStatus; static, so it is
     * shared by all callers.
     */
    public static volatile SharedPreferences syncDirPrefs = null;
    /**
     * All table writes run on this handler's looper, so they happen one at a time and in the order
     * they were posted.
     */
    public final Handler albumHandler;
    public final Context appContext;

    public SyncAlbumDataManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to a
        // short-lived Activity context.
        appContext = context.getApplicationContext();
        HandlerThread handlerThread = CommonMathUtils.createHandlerThread("CloudSyncAlbumData");
        Looper threadLooper = handlerThread.getLooper();
        albumHandler = new AlbumHandler(threadLooper);
    }

    /**
     * 获取单例实例
     * @param context 上下文环境
     * @return SyncAlbumDataManager
     */
    public static SyncAlbumDataManager getInstance(Context context) {
        // Unlocked first check avoids taking the lock once the instance exists; the context
        // argument only matters on the very first call, and later calls ignore it.
        if (SyncAlbumDataManager.instance == null) {
            synchronized (SyncAlbumDataManager.class) {
                if (SyncAlbumDataManager.instance == null) {
                    SyncAlbumDataManager.instance = new SyncAlbumDataManager(context);
                }
            }
        }

        return SyncAlbumDataManager.instance;
    }

    /**
     * 将MediaSet的信息转换为LocalAlbumEntry的信息
     * @param setList MediaSet
     * @param albumListener SyncAlbumListener
     * @return List<LocalAlbumEntry>
     */
    public ArrayList<LocalAlbumEntry> convertAlbumEntryList(
            List<MediaSet> setList, SyncAlbumListener albumListener) {
        // Reads the stored rows before looking at any album; each non-null MediaSet with a
        // resolvable path becomes one entry, in the order of setList.
        ArrayList<LocalAlbumEntry> entryList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        // Runs a blocking provider query, so this method must not be called on the main thread.
        List<CustomAlbumMetaData> customAlbumList = getSyncAlbumDir();
        GLog.d("CloudSyncAlbumDataManager",
                LogMessageBuilder.newLogBuilder("getStrategyAlbumData, albumDirInfos size: ")
                        .append(customAlbumList.size())
                        .append(", costTime=")
                        .append(System.currentTimeMillis() - startTime)
                        .toString());
        // Fewer than 25 stored rows, including a failed or empty query, is reported through
        // serviceError and yields an empty list; for example 24 rows returns nothing even when
        // setList has albums.
        if (customAlbumList.size() < SyncAlbumDataManager.LOAD_ALBUM_MIN_RETURN_SIZE) {
            GLog.d("CloudSyncAlbumDataManager",
                    "convertAlbumEntryList, album size less than " + SyncAlbumDataManager.LOAD_ALBUM_MIN_RETURN_SIZE);
            albumListener.serviceError();
            return entryList;
        }

        for (MediaSet mediaSet : setList) {
            if (mediaSet == null) {
                continue;
            }

            // Albums whose folder cannot be resolved are skipped rather than added with an empty
            // path.
            String mediaPath = SyncAlbumDataManager.getMediaSetPath(mediaSet, appContext);
            if (TextUtils.isEmpty(mediaPath)) {
                continue;
            }
            int isCameraSet = 0;
            // Compared case-insensitively with the camera folder's relative path, because
            // getMediaSetPath returns relative paths.
            if (Dir.getCAMERA().getRelativePath().equalsIgnoreCase(mediaPath)) {
                isCameraSet = 1;
            }

            int setCount = mediaSet.getCount();
            int photoNum = 0;
            int videoNum = 0;
            if (setCount > 0) {
                // Loads every item of the set just to count it; media type 1 counts as a photo, 3
                // as a video and any other type as neither, so 7 images, 2 videos and 1 other item
                // give 7 and 2.
                List<MediaItem> items = mediaSet.getSubMediaItem(0, setCount);
                for (MediaItem mediaItem: items) {
                    if (mediaItem.getMediaType() == 1) {
                        photoNum++;
                    } else if (mediaItem.getMediaType() == 3) {
                        videoNum++;
                    }
                }
            }

            LocalAlbumEntry entry = new LocalAlbumEntry(mediaSet, false, photoNum,
                    videoNum, isCameraSet, mediaPath);
            if (customAlbumList.size() > 0) {
                // When no stored row matches, the entry keeps the values passed to its
                // constructor.
                convertDbInfo(entry, customAlbumList);
            }

            entryList.add(entry);
        }

        return entryList;
    }

    /**
     * The first stored row whose path list contains the local path, ignoring case, wins; a switch
     * status of 1 marks the entry open and any other value closed. For example local path
     * "dcim/camera" matches a stored "DCIM/Camera".
     */
    public void convertDbInfo(LocalAlbumEntry localAlbumEntry, List<CustomAlbumMetaData> customAlbumList) {
        String localPath = localAlbumEntry.getBucketPath();
        for (CustomAlbumMetaData customAlbumMetaData : customAlbumList) {
            String path = customAlbumMetaData.getCustomFields().getDirPaths();
            int switchStatus = customAlbumMetaData.getCustomFields().getSwitchStatus();
            int configStatus = customAlbumMetaData.getConfigStatus();
            // One stored row may hold several folder paths in one string, so the string is split
            // into a list before comparing.
            List<String> list = SyncAlbumConfigUtil.convertStrToArray(path);
            boolean isFound = false;
            for (String albumPath : list) {
                if (localPath.equalsIgnoreCase(albumPath)) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                localAlbumEntry.mConfigStatus = configStatus;
                localAlbumEntry.mOpenState = switchStatus == 1;
                break;
            }
        }
    }

    /**
     * Prefers the album's own bucket path and otherwise derives one from the first cover item's
     * file path; returns null for a null argument, no cover items or no file path.
     */
    public static String getMediaSetPath(MediaSet mediaSet, Context context) {
        if (mediaSet == null || context == null) {
            return null;
        }
        String mediaPath = null;
        if (mediaSet instanceof MediaAlbum) {
            mediaPath = ((MediaAlbum)mediaSet).getBucketPath();
        }
        if (mediaPath == null) {
            List<MediaItem> mediaItems = mediaSet.getCoverItems();
            if (CollectionConvertUtils.isEmpty(mediaItems)) {
                return null;
            }
            MediaItem coverItem = mediaItems.get(0);
            String mediaData = coverItem.getFilePath();
            if (mediaData != null) {
                mediaPath = BucketHelper.getBucketPathFromData(mediaData);
            }
        }

        // Absolute paths are made relative: "/DCIM/Foo" becomes "DCIM/Foo", unless its parent,
        // here "/DCIM", equals the burst-shot bucket path, in which case the camera directory path
        // is used instead. Paths without a leading slash pass through unchanged.
        if (!TextUtils.isEmpty(mediaPath) && mediaPath.startsWith("/")) {
            String cameraPath = mediaPath.substring(0, mediaPath.lastIndexOf("/"));
            if (cameraPath.equalsIgnoreCase(Dir.getCAMERA_CSHOT().getBucketPath())) {
                mediaPath = Dir.getCAMERA().getDirPath();
            } else {
                mediaPath = mediaPath.substring(1);
            }

        }

        GLog.d("CloudSyncAlbumDataManager",
                LogMessageBuilder.newBuilderWithTriple("getMediaSetPath mediaPath: ",
                        mediaPath,
                        " mediaName: ").append(mediaSet.getName())
                        .toString());
        return mediaPath;
    }

    /**
     * 异步的方式 更新或者插入相册信息
     * @param localAlbumEntry 相册信息
     */
    public void insertUpdateAlbumMetaData(LocalAlbumEntry localAlbumEntry) {
        // A pending, not yet handled update for this same entry is dropped; updates for other
        // albums stay queued.
        albumHandler.removeMessages(UPDATE_ALBUM_META_DATA, localAlbumEntry);
        Message message = albumHandler.obtainMessage(UPDATE_ALBUM_META_DATA);
        message.obj = localAlbumEntry;
        albumHandler.sendMessage(message);
    }

    /**
     * 异步处理全库同步开关的变化
     * @param isOpen 开关是否打开
     */
    public void dealSyncAllSwitchChange(boolean isOpen) {
        // Only the newest pending switch change survives, so turning the switch on and then off
        // quickly leaves just the "off" message to handle.
        albumHandler.removeMessages(UPDATE_ALL_SYNC_STATUS);
        Message message = albumHandler.obtainMessage(UPDATE_ALL_SYNC_STATUS);
        // Autoboxed to Boolean here and unboxed in handleMessage.
        message.obj = isOpen;
        albumHandler.sendMessage(message);
    }

    /**
     * 需要更新 同步相册的信息到表里面
     * */
    private static final int UPDATE_ALBUM_META_DATA = 100;
    private static final int GET_ALL_ALBUM_META_DATA = 99;
    private static final int CONFIG_BACKUP_SERVICE = 101;
    private static final int UPDATE_ALL_SYNC_STATUS = 102;
    /**
     * Minimum number of stored folder rows below which convertAlbumEntryList treats the data as
     * unusable.
     */
    public static final int LOAD_ALBUM_MIN_RETURN_SIZE = 25;

    /**
     * Removes every key in the sync-dir preference file; apply writes to disk asynchronously,
     * while the in-memory values are cleared at once.
     */
    public static void resetSyncStatus(Context context) {
        SharedPreferences preferences = SyncAlbumDataManager.getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        if (SyncAlbumDataManager.syncDirPrefs == null) {
            // Guarded by the CloudStatusPref class monitor, so it contends with any code that
            // synchronizes on that same class.
            synchronized (CloudStatusPref.class) {
                if (SyncAlbumDataManager.syncDirPrefs == null) {
                    // The file name comes from the context passed on the first call only; later
                    // contexts are ignored.
                    String fileName = context.getPackageName() + "_cloud_sync_dir_info";
                    SyncAlbumDataManager.syncDirPrefs =
                            context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                }
            }
        }

        return SyncAlbumDataManager.syncDirPrefs;
    }

    /**
     * Non-static inner class so it can reach albumHandler and appContext of the enclosing manager.
     */
    public class AlbumHandler extends Handler {
        public AlbumHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Writes or updates the folder row, runs the corrector with false, then schedules
                // backup in 3000 ms; a further update inside that window removes and re-posts it,
                // so one backup runs after the last change.
                case UPDATE_ALBUM_META_DATA: {
                    Object obj = msg.obj;
                    if (obj == null) {
                        break;
                    }

                    LocalAlbumEntry localAlbumEntry = (LocalAlbumEntry)obj;
                    // Entries without a media set are dropped without touching the table.
                    if (localAlbumEntry.mMediaSet == null) {
                        break;
                    }
                    dealInsertUpdateAlbumDir(localAlbumEntry);

                    SyncAlbumDirDataCorrector fileCalibrator = new SyncAlbumDirDataCorrector();
                    // Runs on this handler thread, so the row written just above is already in the
                    // table when it starts.
                    fileCalibrator.run(false);

                    albumHandler.removeMessages(CONFIG_BACKUP_SERVICE);
                    albumHandler.sendEmptyMessageDelayed(CONFIG_BACKUP_SERVICE, 3000);
                    break;
                } case GET_ALL_ALBUM_META_DATA: {
                    getSyncAlbumDir();
                    break;
                } case CONFIG_BACKUP_SERVICE: {
                    CloudSyncFileManager.getInstance(appContext).backupOrRecovery();
                    break;
                } case UPDATE_ALL_SYNC_STATUS: {
                    // Unboxing assumes msg.obj is the Boolean posted by dealSyncAllSwitchChange.
                    boolean isOpen = (boolean)msg.obj;
                    dealSyncAllAlbumInner(isOpen);
                    break;
                } default:
                    break;
            }
        }

        /**
         * Stores the sync-all switch first, then opens or closes the per-folder switches to match,
         * and finally schedules the same debounced backup as an album update.
         */
        private void dealSyncAllAlbumInner(boolean isOpen) {
            CloudSyncProviderUtils.insertSyncAllAlbumSwitch(isOpen);
            if (isOpen) {
                CloudSyncProviderUtils.openAllCloseAlbumSyncSwitch();
            } else {
                CloudSyncProviderUtils.closeSyncAllAlbumSwitch();
            }

            albumHandler.removeMessages(CONFIG_BACKUP_SERVICE);
            albumHandler.sendEmptyMessageDelayed(CONFIG_BACKUP_SERVICE, 3000);
        }

        /**
         * Updates the stored row whose path list contains this album's path, or inserts a new row
         * when none does, including when the stored map is null or empty.
         */
        private void dealInsertUpdateAlbumDir(@NonNull LocalAlbumEntry albumEntry) {
            if (albumEntry == null || albumEntry.mMediaSet == null) {
                return;
            }

            // Uses the global context holder rather than appContext.
            Context context = ContextGetter.context;
            long currentTime = Calendar.getInstance().getTimeInMillis();
            MediaSet mediaSet = albumEntry.mMediaSet;
            String albumName = mediaSet.getDirName();
            String displayName = mediaSet.getCustomName();
            String albumPath = albumEntry.getBucketPath();
            int switchState = (albumEntry.getOpenState()) ? 1 : 0;
            GLog.d("CloudSyncAlbumDataManager", "dealInsertUpdateAlbumDir: put albumPath=" + albumPath
                    + ", isOpen" + (switchState != 0));
            // Self-created albums are stored with type 3, all others with type 1.
            int albumType = mediaSet.isSelfAlbum() ? 3 : 1;
            boolean isNeedInsert = true;

            // Only the keys, which are stored path strings, are used here; the values are ignored.
            Map<String, String> localSyncAlbum = SyncAlbumConfigUtil.updateAlbumDirPath(context, true);
            ContentValues values = new ContentValues();
            // Put once and reused by both the update and the insert branch.
            values.put("_switch_state", switchState);
            values.put("_dir_file_count", mediaSet.getCount());
            if (localSyncAlbum != null) {
                for (Map.Entry<String, String> entry : localSyncAlbum.entrySet()) {
                    String path = entry.getKey();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    List<String> list = SyncAlbumConfigUtil.convertStrToArray(path);
                    for (String albumPathDb : list) {
                        // Reassigned for each candidate path, so it ends false only when a match
                        // breaks out of both loops.
                        isNeedInsert = !albumPath.equalsIgnoreCase(albumPathDb);
                        if (!isNeedInsert) {
                            // Operation 3 marks an update and 1 an insert; the update leaves the
                            // stored create time untouched.
                            values.put("_operation", 3);
                            values.put("_dir_name", albumName);
                            values.put("_dir_display_name", displayName);
                            values.put("_modify_time", currentTime);
                            // The row is selected by the whole stored path string, so a row
                            // holding several paths is updated as one unit.
                            CloudSyncProviderUtils.updateDir(values, "_dir_path=?", new String[]{path});
                            GLog.d("CloudSyncAlbumDataManager", TextFormatter.buildStringWithFlag("dealInsertUpdateAlbumDir, isOpen : ",
                                            switchState != 0, "albumPath : ")
                                    .append(PathMask.INSTANCE.mask(albumPath))
                                    .append("albumName : ")
                                    .append(PathMask.INSTANCE.mask(albumName))
                                    .append("albumDisplayName : ")
                                    .append(PathMask.INSTANCE.mask(displayName))
                                    .toString());
                            break;
                        }
                    }
                    if (!isNeedInsert) {
                        break;
                    }
                }
            }

            if (isNeedInsert) {
                // A new row's switch does not follow the entry's open state; SyncAlbumConfigUtil
                // decides it from the path and overwrites the value put above.
                switchState = SyncAlbumConfigUtil.decideSwitchStateOfNewAlbumConfig(albumPath);
                values.put("_switch_state", switchState);
                values.put("_create_time", currentTime);
                values.put("_dir_name", albumName);
                values.put("_operation", 1);
                values.put("_dir_path", albumPath);
                values.put("_dir_type", albumType);
                values.put("_dir_content_type", 50);
                values.put("_dir_display_name", displayName);
                CloudSyncProviderUtils.insertDir(values);
                GLog.d("CloudSyncAlbumDataManager",
                        "dealInsertUpdateAlbumDir, insert sync album, albumPath="
                                + PathMask.INSTANCE.mask(albumPath)
                                + ", switchState=" + switchState
                                + ", albumType=" + albumType);
            }
        }
    }

    /**
     * 获取同步相册接口，不在主线程调用
     */
    @NonNull
    public List<CustomAlbumMetaData> getSyncAlbumDir() {
        // Reads every row, with no selection or sort, into metadata objects carrying name, paths,
        // switch, display name and config status; the other fields are set to zero. Never returns
        // null: on an exception the rows read so far are returned.
        List<CustomAlbumMetaData> syncAlbumDirs = new ArrayList<>();
        String[] projection = new String[]{
                "_dir_name",
                "_dir_path",
                "_switch_state",
                "_configStatus",
                "_dir_display_name"};
        try (Cursor albumCursor = CloudSyncProviderUtils.queryDir(projection, null, null, null)) {
            // A null cursor or zero rows leaves the list empty, which convertAlbumEntryList treats
            // as below the minimum size.
            if (albumCursor != null && albumCursor.getCount() > 0) {
                // Every looked-up column is in the projection, so the indexes point at returned
                // columns.
                int nameColIndex = albumCursor.getColumnIndex("_dir_name");
                int dirPathColIndex = albumCursor.getColumnIndex("_dir_path");
                int dirDisplayNameColIndex = albumCursor.getColumnIndex("_dir_display_name");
                int dirSwitchStateColIndex = albumCursor.getColumnIndex("_switch_state");
                int configStatusColIndex = albumCursor.getColumnIndex("_configStatus");
                while (albumCursor.moveToNext()) {
                    String name = albumCursor.getString(nameColIndex);
                    String path = albumCursor.getString(dirPathColIndex);
                    String displayName = albumCursor.getString(dirDisplayNameColIndex);
                    int switchState = albumCursor.getInt(dirSwitchStateColIndex);
                    int configStatus = albumCursor.getInt(configStatusColIndex);

                    CloudMetaDataRecord pubMetaRecord = new CloudMetaDataRecord();
                    CustomAlbumFields customAlbumFields = new CustomAlbumFields();
                    customAlbumFields.setDirName(name);
                    customAlbumFields.setDirPaths(path);
                    customAlbumFields.setDirType(0);
                    customAlbumFields.setSwitchStatus(switchState);
                    pubMetaRecord.setSysStatus(0);
                    pubMetaRecord.setSysCreateTime(0L);
                    pubMetaRecord.setSysUpdateTime(0L);
                    // Overrides the 0 set a few lines above, so every returned record carries dir
                    // type 1.
                    customAlbumFields.setDirType(1);
                    customAlbumFields.setDirFileCount(0);
                    customAlbumFields.setDirDisplayName(displayName);

                    CustomAlbumMetaData album = new CustomAlbumMetaData(pubMetaRecord, customAlbumFields);
                    album.setConfigStatus(configStatus);
                    syncAlbumDirs.add(album);
                }
            }
        } catch (Exception exception) {
            GLog.e("CloudSyncAlbumDataManager", "getSyncAlbumDir, e=", exception);
        }

        return syncAlbumDirs;
    }

    /**
     * Called by convertAlbumEntryList when too few folder rows are stored to build the list.
     */
    public interface SyncAlbumListener {
        /**
         * 同步相册数量不足时回调
         */
        void serviceError();
    }
}
