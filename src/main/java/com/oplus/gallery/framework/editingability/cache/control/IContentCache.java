package com.oplus.gallery.framework.editingability.cache.control;

import com.oplus.gallery.framework.editingability.cache.CacheType;
import com.oplus.gallery.framework.editingability.cache.ICacheable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IContentCache {

    public abstract int getCacheCount();

    /**
     * Size is a long, unlike the int count, so totals past the int range still fit.
     */
    public abstract long getCacheSize();

    @NotNull
    public abstract CacheType getCacheType();

    /**
     * These counters are plain ints with public setters, so any holder can reset them and long
     * runs can overflow.
     */
    public abstract int getTotalAccessCount();

    public abstract void setTotalAccessCount(int p0);

    public abstract int getHitCount();

    public abstract void setHitCount(int p0);

    public abstract int getHitBreakCacheCount();

    public abstract void setHitBreakCacheCount(int p0);

    @Nullable
    public abstract ICacheable getContent(@NotNull String p0);

    public abstract void putContent(@NotNull String p0, @NotNull ICacheable p1);

    public abstract void removeContent(@NotNull String p0, boolean p1);

    public abstract int trimOldestCache(int p0, int p1);

    public abstract void removeAllContent();

    public abstract boolean hasContent(@NotNull String p0);
}
