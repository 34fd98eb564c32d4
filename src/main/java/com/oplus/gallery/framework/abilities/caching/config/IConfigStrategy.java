/*
 * An implementation maps the requested CacheOptions to the StorageQuality that is actually used.
 */
package com.oplus.gallery.framework.abilities.caching.config;

import com.oplus.gallery.framework.abilities.caching.CacheOptions;
import com.oplus.gallery.framework.abilities.caching.StorageQuality;

import org.jetbrains.annotations.NotNull;

public interface IConfigStrategy {
    @NotNull
    StorageQuality getRealStorageQuality(@NotNull CacheOptions options);
}
