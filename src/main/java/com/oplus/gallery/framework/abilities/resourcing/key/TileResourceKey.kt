package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.framework.abilities.resourcing.TileParams
import com.oplus.gallery.framework.annotation.GalleryFramework

/**
 * 瓦片资源的key
 */
@GalleryFramework
class TileResourceKey(
    val path: Path,
    val tileParams: TileParams,
    val dateModifiedInSecond: Long
) : ResourceKey()
