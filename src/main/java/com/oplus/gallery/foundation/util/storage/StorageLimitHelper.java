/*
 * Measures free space and health of phone and SD-card storage, so callers can check before writing
 * whether a payload fits and, if not, why. Free space comes from StatFs on the storage root with 1
 * MiB held back; getStorageAvailable feeds hasEnoughStorageSpace, which the diagnose methods
 * consult before the health check, so lack of space outranks a broken volume. Volume health reads
 * read-only and block-exception bits from the volume. For the SD card it can also scan the mount
 * table, and that scan broadcasts a bad-storage notice when it finds a read-only mount. The class
 * keeps no state of its own.
 */
package com.oplus.gallery.foundation.util.storage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.addon.os.storage.StorageVolumeWrapper;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment.StorageType;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StorageLimitHelper {
    public static final long STORAGE_SPACE_SIZE_1G = 1073741824L;
    public static final int STORAGE_SPACE_SIZE_500 = 524288000;
    private static final String TAG = "StorageLimitHelper";
    /**
     * Bit in the value from StorageVolumeWrapper.getOplusReadOnlyType; when set, isStorageBroken
     * treats the volume as removed.
     */
    public static final int VOLUME_BLOCK_EXCEPTION_FLAG = 2;
    /**
     * Bit in the same value marking a read-only mount; either bit alone makes isStorageBroken
     * report broken.
     */
    public static final int VOLUME_READ_ONLY_MOUNT_FLAG = 1;
    /**
     * Minimum number of segments the external path must split into on "/" so that index 2 exists:
     * "/storage/sd" splits into "", "storage", "sd".
     */
    public static final int PATH_MAX_LENGTH = 3;

    public enum Scene {
        NONE,
        COPY_TO,
        CREATE_ALBUM,
        EXPORT_VIDEO
    }

    /**
     * 存储状态可能出现的状态
     */
    public enum State {
        // 存储正常
        OK,
        // 空间不足
        NO_SPACE,
        // 存储异常
        BROKEN,
    }

    /**
     * One row of the result of diagnoseStorageFailure(Context): which storage was checked and the
     * State it got.
     */
    public static class Entry {
        public StorageType mType;
        public State mState;
    }

    /**
     * Uses the bitmap's allocated byte count as the space needed and checks phone storage only; a
     * null bitmap counts as not fitting.
     */
    public static boolean isBitmapSpaceAvailable(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        } else {
            long nBitmapSize = bitmap.getAllocationByteCount();
            return hasEnoughStorageSpace(StorageType.PHONE_STORAGE, nBitmapSize);
        }
    }

    /**
     * The file's current length is taken as the space needed on phone storage; an empty or null
     * path gives false without touching the disk.
     */
    public static boolean isFileSpaceAvailable(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            long size = file.length();
            return hasEnoughStorageSpace(StorageType.PHONE_STORAGE, size);
        }
    }

    /**
     * 判断某个存储类型是否有足够的空间
     *
     * @param type       存储类型
     * @param usageSpace 实际占用空间
     * @return 是否有足够空间
     */
    public static boolean hasEnoughStorageSpace(StorageType type, long usageSpace) {
        long nStorageAvailable = StorageLimitHelper.getStorageAvailable(type); // 注意是否是剩余空间
        // The comparison is strict, so even usage 0 fails when nothing is left after the 1 MiB
        // reserve.
        return nStorageAvailable > usageSpace;
    }

    /**
     * 获取某个存储类型的剩余空间，预留 1M，byte
     */
    public static long getStorageAvailable(StorageType type) {
        String path = getStoragePath(type);
        if (path == null) {
            GLog.w(TAG, "getStorageAvailable return 0, because path is null");
            return 0;
        }
        try {
            android.os.StatFs statfs = new android.os.StatFs(path);
            long availableBlocks = statfs.getAvailableBytes();
            // Keeps 1 MiB in reserve and clamps at zero: 5 MiB free reports 4 MiB, and 512 KiB
            // free reports 0.
            return Math.max(availableBlocks - 1024 * 1024, 0);
        } catch (Exception e) {
            GLog.e(TAG, "getStorageAvailable StatFs exception:", e);
        }
        // A null path and any StatFs failure both report 0, which hasEnoughStorageSpace reads as
        // no space.
        return 0;
    }

    /**
     * 获取路径所在的存储剩余空间，byte
     */
    public static long getStorageAvailableByPath(String path) {
        // StatFs runs on the root that OplusEnvironment.getRootPath returns for the given path; a
        // null root reports 0.
        String rootPath = OplusEnvironment.getRootPath(path);
        if (rootPath == null) {
            GLog.w(TAG, "getStorageAvailableByPath 0 by rootPath is null");
            return 0;
        }
        try {
            android.os.StatFs statfs = new android.os.StatFs(rootPath);
            long availableBlocks = statfs.getAvailableBytes();
            // Same 1 MiB reserve and zero clamp as getStorageAvailable.
            return Math.max(availableBlocks - 1024 * 1024, 0);
        } catch (Exception e) {
            GLog.e(TAG, "getStorageAvailableByPath StatFs exception:", e);
        }
        return 0;
    }

    /**
     * Space is checked first, so a full volume reports NO_SPACE even if it is also broken; BROKEN
     * stands only when space suffices and isStorageBroken returns true. With usage 0 and at most 1
     * MiB free, available is 0 and 0 > 0 is false, which gives NO_SPACE. For the SD card the
     * health check may send the bad-storage broadcast.
     */
    public static State diagnoseStorageFailure(Context context, StorageType type, long usage) {
        State result = State.BROKEN;
        if (!StorageLimitHelper.hasEnoughStorageSpace(type, usage)) {
            result = State.NO_SPACE;
        } else if (!isStorageBroken(context, type)) {
            result = State.OK;
        }
        return result;
    }

    /**
     * Space is measured on the volume holding path, but the broken check still uses type, so both
     * arguments should name the same storage.
     */
    public static State diagnoseStorageFailureByPath(Context context, StorageType type, String path, long usage) {
        long availableSize = getStorageAvailableByPath(path);
        boolean hasEnough = availableSize > usage;
        if (hasEnough) {
            return isStorageBroken(context, type) ? State.BROKEN : State.OK;
        } else {
            return State.NO_SPACE;
        }
    }

    /**
     * Phone storage is always the first entry; the SD card is added second only when it is
     * mounted. Usage 0 means any free space beyond the 1 MiB reserve counts as enough.
     */
    public static List<Entry> diagnoseStorageFailure(Context context) {
        List<Entry> result = new ArrayList<>();
        // 先检测机身存储
        Entry entryPhone = new Entry();
        entryPhone.mType = StorageType.PHONE_STORAGE;
        entryPhone.mState = diagnoseStorageFailure(context, entryPhone.mType, 0);

        result.add(entryPhone);

        // 检测SD卡
        if (OplusEnvironment.isExternalMounted()) {
            Entry entrySd = new Entry();
            entrySd.mType = StorageType.SDCARD_STORAGE;
            entrySd.mState = diagnoseStorageFailure(context, entrySd.mType, 0);
            result.add(entrySd);
        }
        return result;
    }

    /**
     * Returns true when either flag bit is set. With both bits clear, phone storage counts as
     * healthy and the SD card is judged from the mount table by isSdcardReadOnly. A missing
     * service, an empty path, an unknown volume or any exception gives false.
     */
    public static boolean isStorageBroken(Context context, StorageType storageType) {
        boolean result = false;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(
                    Context.STORAGE_SERVICE);
            String storagePath = getStoragePath(storageType);
            if (storageManager != null && !TextUtils.isEmpty(storagePath)) {
                // Looks up the volume that contains the storage root; the platform call takes the
                // java.io.File unwrapped from the gallery File.
                StorageVolume storageVolume = storageManager.getStorageVolume(new File(storagePath).getFile());
                if (storageVolume == null) {
                    return false;
                }
                int readOnlyType = StorageVolumeWrapper.getOplusReadOnlyType(storageVolume);
                boolean removed = (readOnlyType & VOLUME_BLOCK_EXCEPTION_FLAG) != 0;
                boolean readOnly = (readOnlyType & VOLUME_READ_ONLY_MOUNT_FLAG) != 0;
                if (!removed && !readOnly) {
                    if (storageType == StorageType.SDCARD_STORAGE) {
                        readOnly = isSdcardReadOnly(context);
                    } else {
                        return false;
                    }
                }
                result = removed || readOnly;
            }
        } catch (Exception e) {
            GLog.e(TAG, "checkStorageBroken: ", e);
        }
        return result;
    }

    /**
     * Types other than phone and SD card return null, which getStorageAvailable reports as 0 bytes
     * and isStorageBroken as not broken.
     */
    public static String getStoragePath(StorageType type) {
        String path = null;
        switch (type) {
            case PHONE_STORAGE:
                path = OplusEnvironment.getInternalPath();
                break;
            case SDCARD_STORAGE:
                path = OplusEnvironment.getExternalPath();
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Takes the volume name from the external path, then looks in /proc/mounts for a line that
     * names /mnt/media_rw/<name> and holds "ro,". A match also sends the bad-storage broadcast,
     * guarded by the component permission, so callers of isStorageBroken and
     * diagnoseStorageFailure can trigger it too.
     */
    public static boolean isSdcardReadOnly(Context context) {
        boolean result = false;
        String path = OplusEnvironment.getExternalPath();
        if (TextUtils.isEmpty(path)) {
            return result;
        }

        String[] arr = path.split("/");
        if (arr.length < PATH_MAX_LENGTH) {
            return result;
        }
        // Segment 2 is the volume name: "/storage/sd" gives "sd".
        String externalStoragePath = arr[2];
        if (TextUtils.isEmpty(externalStoragePath)) {
            return result;
        }
        long startTime = System.currentTimeMillis();

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/mounts"),
                    StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String nextLine = bufferedReader.readLine();
                if (nextLine == null) {
                    break;
                }
                String optionsPattern = "ro,";
                // Both texts may appear anywhere in the line, and the first line holding both ends
                // the scan.
                if (nextLine.contains("/mnt/media_rw/" + externalStoragePath)
                        && nextLine.contains(optionsPattern)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // A read failure leaves result false, so the card is not reported read-only and no
            // broadcast is sent.
            GLog.e(TAG, "isReadOnly, IOException:" + e);
        } finally {
            IOUtils.closeQuietly(bufferedReader, inputStreamReader);
        }
        LogFormatUtils.logTimedMessage(startTime,
                LogTextBuilderUtils.newLogBuilder("isReadOnly, judge read-only spend time: "), TAG);
        // SD卡故障广播通知
        if (result) {
            Intent intent = new Intent(AppBrandConstants.Action.getACTION_BAD_STORAGE_NOTICE());
            intent.putExtra("storage_type", "sdcard");
            intent.putExtra("package_name", context.getPackageName());
            context.sendBroadcast(intent,
                    AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE());
        }
        return result;
    }

    /**
     * Uses the app's external files directory and creates it if absent. mkdir makes one level
     * only, so the parent must already exist. Returns null when the platform gives no directory or
     * creation fails.
     */
    public static File createCacheDir(Context context) {
        java.io.File file = context.getExternalFilesDir(null);
        if (file == null) {
            GLog.e(TAG, "checkCacheStorageEnough, file is null!");
            return null;
        }
        File fileDir = new File(file);
        String path = fileDir.getPath();
        GLog.v(TAG, "checkCacheStorageEnough new fileDir: " + path);
        if (!fileDir.exists()) {
            if (!fileDir.mkdir()) {
                GLog.e(TAG, "createFolder Error tempDirPath = " + path);
                return null;
            } else {
                GLog.v(TAG, "createFolder file success");
            }
        }
        return fileDir;
    }
}
