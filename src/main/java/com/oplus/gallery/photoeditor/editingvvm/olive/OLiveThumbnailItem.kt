/*
 * Pairs a replaceable thumbnail bitmap with its time; startMs and endMs default to -1.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

data class OLiveThumbnailItem(
    var bitmap: Bitmap?,
    val timeMs: Long,
    val startMs: Long = -1,
    val endMs: Long = -1
)
