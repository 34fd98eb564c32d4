/*
 * Holds a media id, file path, size and modification time as a ResourceKey.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class YuvDataResourceKey(
    val mediaId: Int,
    val filePath: String,
    val fileSize: Long,
    val dateModifiedInSec: Long
) : ResourceKey()
