package com.oplus.gallery.framework.abilities.caching.key;

import com.oplus.gallery.framework.annotation.GalleryApp;

/**
 * {@link CacheKey} is used to define the corresponding key value of cache, abstract class, requires
 * subclass implementation.
 */
@GalleryApp
public abstract class CacheKey {
}
