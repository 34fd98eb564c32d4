/*
 * Bundles a media item with optional scene label ids and a bitmap for flaw detection.
 */
package com.oplus.gallery.framework.abilities.scan.flaw

import android.graphics.Bitmap
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem

data class DetectItem(
    val mediaItem: MediaItem,
    val labelIds: List<Int>? = null,
    val bitmap: Bitmap? = null
)
