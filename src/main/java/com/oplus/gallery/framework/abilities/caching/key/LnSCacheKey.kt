/*
 * Holds a media item's base size, path, modification time and rotation as a cache key.
 */
package com.oplus.gallery.framework.abilities.caching.key

import android.util.Size
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class LnSCacheKey(val baseSize: Size, val filePath: Path, val dateModifiedInSec: Long, val rotation: Int) : CacheKey()
