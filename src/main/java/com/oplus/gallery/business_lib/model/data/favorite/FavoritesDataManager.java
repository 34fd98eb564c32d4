/*
 * Process-wide singleton front end whose favorite and CShot operations all delegate straight to
 * the static methods of FavoritesProviderHelper, holding no state of its own.
 */
package com.oplus.gallery.business_lib.model.data.favorite;

import com.oplus.gallery.business_lib.model.data.base.Path;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDataManager {
    public static volatile FavoritesDataManager sInstance = null;

    /**
     * Double-checked locking on the volatile field makes concurrent first calls share one
     * instance; later calls skip the lock.
     */
    public static FavoritesDataManager getInstance() {
        if (sInstance == null) {
            synchronized (FavoritesDataManager.class) {
                if (sInstance == null) {
                    sInstance = new FavoritesDataManager();
                }
            }
        }
        return sInstance;
    }

    public int removeFromFavorites(String path) {
        return FavoritesProviderHelper.removeFromFavorites(path);
    }

    public long addToFavorites(List<FavoritesProviderHelper.FavoritesEntry> entries) {
        return FavoritesProviderHelper.addToFavorites(entries);
    }

    public long addToFavorites(FavoritesProviderHelper.FavoritesEntry entry) {
        return FavoritesProviderHelper.addToFavorites(entry);
    }

    /**
     * 解除连拍
     * @param rawIds 原始id
     */
    public void releaseCShot(ArrayList<Path> rawIds) {
        FavoritesProviderHelper.releaseCShot(rawIds);
    }

    public int removeFromFavorites(List<String> paths) {
        return FavoritesProviderHelper.removeFromFavorites(paths);
    }
}
