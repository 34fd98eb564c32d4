package com.oplus.gallery.foundation.database.trigger.operator.task;

import com.oplus.gallery.foundation.database.trigger.operator.entry.OperationAlbumEntry;

import java.util.List;

public final class AlbumCacheDataUpdaterKt {

    /**
     * Whether the list holds an entry with the same album id.
     */
    public static boolean contain(List<OperationAlbumEntry> list, OperationAlbumEntry entry) {
        for (OperationAlbumEntry item : list) {
            // Compares album ids only and ignores other fields. An empty list gives false, and a
            // null list or element throws NullPointerException.
            if (item.albumId == entry.albumId) {
                return true;
            }
        }
        return false;
    }
}
