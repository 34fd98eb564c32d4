/*
 * Pairs a thumbnail bitmap with its index, which defaults to 0.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import android.graphics.Bitmap

internal data class ThumbnailBean(
    var index: Int = 0,
    var bitmap: Bitmap
)
