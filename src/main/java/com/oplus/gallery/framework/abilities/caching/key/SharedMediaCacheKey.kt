/*
 * Identifies a cached shared media file solely by its fileId string.
 */
package com.oplus.gallery.framework.abilities.caching.key

import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class SharedMediaCacheKey(val fileId: String) : CacheKey()
