package com.oplus.gallery.business.contentloading.loader.tile

import com.oplus.gallery.business_lib.model.data.base.Path

/**
 * Media information: path, modification time, orientation, lossless cache and alpha channel support.
 */
data class MediaInfo(
    val path: Path,
    val dateModifiedInSec: Long,
    val orientation: Int = 0,
    val isSupportLossLessCache: Boolean = false,
    val isSupportAlphaChannel: Boolean = false
)
