/*
 * Consumer that fills a shared HashMap from incoming records, with kind choosing the record type.
 * Kind 0 maps a sync file's path to its media id. Any other kind maps a lower-cased image file
 * path to the image info.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanDataManager;

import java.util.HashMap;
import java.util.function.Consumer;

public final class MapPutConsumer implements Consumer {
    public final int kind;
    public final HashMap map1;

    @Override
    public final void accept(Object info) {
        switch (kind) {
            case 0:
                CloudSyncProviderUtils.SyncFileInfo syncFileInfo = (CloudSyncProviderUtils.SyncFileInfo) info;
                map1.put(syncFileInfo.filePath, syncFileInfo.mediaId);
                return;
            default:
                BaseImageInfo imageInfo = (BaseImageInfo) info;
                Object mImageSyncLock = GalleryScanDataManager.mImageSyncLock;
                // Lower-casing makes paths that differ only in case collide, and the later record
                // overwrites the earlier one.
                map1.put(imageInfo.mFilePath.toLowerCase(), imageInfo);
                return;
        }
    }

    public MapPutConsumer(HashMap localHashMap2, int i) {
        this.kind = i;
        this.map1 = localHashMap2;
    }
}
