/*
 * Holds album bitmaps per directory id in one shared LRU cache that is bounded by bytes.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.album;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

public class CloudAlbumCacheUtils {
    /**
     * Capacity is 52,428,800 bytes, and sizeOf returns each bitmap's byte count, so the least
     * recently used entries are dropped once the total exceeds it.
     */
    public static LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(50 * 1024 * 1024) {
        @Override
        protected int sizeOf(@NonNull Integer key, @NonNull Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap getAlbumCacheBitMap(int dirId) {
        return bitmapCache.get(dirId);
    }

    public static void saveAlbumCacheBitMap(int dirId, Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.put(dirId, bitmap);
        }
    }
}
