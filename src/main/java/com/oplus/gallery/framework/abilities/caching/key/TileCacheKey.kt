/*
 * Identifies a cached image tile by the image's Path, the TileParams that locate the tile, and the
 * modification time in seconds. The secondary constructor copies exactly these three values from a
 * TileResourceKey.
 */
package com.oplus.gallery.framework.abilities.caching.key

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.framework.abilities.resourcing.key.TileResourceKey
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class TileCacheKey(path: Path, params: TileParams, dateModifiedInSecond: Long) :
    CacheKey() {
    val path: Path = path
    val tileParams: TileParams = params
    val dateModifiedInSecond: Long = dateModifiedInSecond

    constructor(resourceKey: TileResourceKey) : this(
        path = resourceKey.path,
        params = resourceKey.tileParams,
        dateModifiedInSecond = resourceKey.dateModifiedInSecond
    )
}
