package com.oplus.gallery.pictureeditorpage.frame.data;

/**
 * Represents a cache entry in an edit cache.
 */
public interface EditCacheEntry {

    /**
     * Clears the current cache entry.
     *
     * Implementations release any resources associated with the cache entry
     * or perform necessary cleanup operations.
     */
    void clear();

}
