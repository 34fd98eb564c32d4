/*
 * Constants for the cloud sync agent. The only notify URI is the shared album content URI, and
 * getNotifyUris returns a clone so callers cannot change the shared array.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.cloud;

import android.net.Uri;

import com.oplus.gallery.foundation.database.store.GalleryStore;

public class SyncAgentContants {
    public static final Uri URI_SHARE_ATLAS = GalleryStore.SharedAlbum.getContentUri();
    public static final Uri[] NOTIFY_URIS = new Uri[]{URI_SHARE_ATLAS};

    public static Uri[] getNotifyUris() {
        return NOTIFY_URIS.clone();
    }

    public static class DataType {
        public static final String ALBUM_DIR = "album_dir";
        public static final String GALLERY = "album";
    }
}
