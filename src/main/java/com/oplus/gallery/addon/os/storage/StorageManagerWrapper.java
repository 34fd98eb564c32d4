package com.oplus.gallery.addon.os.storage;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.util.List;

/**
 * The storage volumes of the device, from the platform's StorageManager.
 */
public final class StorageManagerWrapper {
    private StorageManagerWrapper() {
    }

    /** Every volume that the current user can reach; empty when the service is missing. */
    public static StorageVolume[] getVolumeList(Context context) {
        StorageManager storageManager = context.getSystemService(StorageManager.class);
        if (storageManager == null) {
            return new StorageVolume[0];
        }
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        return volumes.toArray(new StorageVolume[0]);
    }
}
