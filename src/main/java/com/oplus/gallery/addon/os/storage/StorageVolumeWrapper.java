package com.oplus.gallery.addon.os.storage;

import android.os.Environment;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * What the app reads of a storage volume: its root path and whether it can be written.
 */
public final class StorageVolumeWrapper {
    /** Read-only type bit: the volume is mounted read only. */
    private static final int READ_ONLY_MOUNT = 1;
    /** Read-only type bit: the volume is gone or broken (removed, unmountable). */
    private static final int BLOCK_EXCEPTION = 2;

    private StorageVolumeWrapper() {
    }

    /** The volume's root directory, or null when it is not mounted. */
    public static String getPath(StorageVolume volume) {
        File directory = volume.getDirectory();
        return (directory == null) ? null : directory.getAbsolutePath();
    }

    /** The volume's read-only bits, from its state: 1 mounted read only, 2 removed or broken, 0 writable. */
    public static int getOplusReadOnlyType(StorageVolume volume) {
        String state = volume.getState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return READ_ONLY_MOUNT;
        }
        if (Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_BAD_REMOVAL.equals(state)
                || Environment.MEDIA_UNMOUNTABLE.equals(state)) {
            return BLOCK_EXCEPTION;
        }
        return 0;
    }
}
