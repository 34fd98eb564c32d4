// Stand-in for the system add-on library's storage paths: internal storage is the framework's
// primary external storage; an SD card or OTG drive is any other mounted volume that the
// framework StorageManager lists.
package com.heytap.addon.os;

import android.content.Context;
import android.os.Environment;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OplusUsbEnvironment {
    public static final String MEDIA_MOUNTED = Environment.MEDIA_MOUNTED;

    private static List<StorageVolume> volumes(Context context) {
        StorageManager sm = context.getSystemService(StorageManager.class);
        return sm == null ? new ArrayList<>() : sm.getStorageVolumes();
    }

    /** Whether the volume sits on an SD card (true) or another disk such as a USB drive. */
    private static boolean isSdCard(Context context, StorageVolume volume) {
        StorageManager sm = context.getSystemService(StorageManager.class);
        VolumeInfo info = sm == null || volume.getId() == null ? null : sm.findVolumeById(volume.getId());
        DiskInfo disk = info == null ? null : info.getDisk();
        return disk != null && disk.isSd();
    }

    private static StorageVolume sdVolume(Context context) {
        for (StorageVolume volume : volumes(context)) {
            if (volume.isRemovable() && !volume.isPrimary() && volume.getDirectory() != null
                    && isSdCard(context, volume)) {
                return volume;
            }
        }
        return null;
    }

    public static File getInternalSdDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static String getInternalPath(Context context) {
        File dir = getInternalSdDirectory(context);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static File getExternalSdDirectory(Context context) {
        StorageVolume volume = sdVolume(context);
        return volume == null ? null : volume.getDirectory();
    }

    public static String getExternalPath(Context context) {
        File dir = getExternalSdDirectory(context);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getExternalSdState(Context context) {
        StorageVolume volume = sdVolume(context);
        return volume == null ? Environment.MEDIA_REMOVED : volume.getState();
    }

    public static boolean isVolumeMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        for (StorageVolume volume : volumes(context)) {
            File dir = volume.getDirectory();
            if (dir != null && path.equals(dir.getAbsolutePath())) {
                return Environment.MEDIA_MOUNTED.equals(volume.getState());
            }
        }
        return false;
    }

    /** Paths of mounted removable volumes that are not SD cards (USB drives). */
    public static List<String> getOtgPath(Context context) {
        List<String> paths = new ArrayList<>();
        for (StorageVolume volume : volumes(context)) {
            File dir = volume.getDirectory();
            if (volume.isRemovable() && !volume.isPrimary() && dir != null && !isSdCard(context, volume)
                    && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
