/*
 * Holds one tile's rect, level, size and padding plus its bitmap, and reports each bitmap change
 * through the optional callback.
 */
package com.oplus.gallery.photopager.renderer.content.tile

import android.graphics.Bitmap
import android.graphics.Rect
import androidx.annotation.MainThread
import androidx.core.graphics.Insets

data class TileHolder(
    val rect: Rect,
    val level: Int,
    val tileSize: Int,
    val padding: Insets,
    @MainThread
    internal var invalidateCallback: ((rect: Rect, level: Int) -> Unit)? = null
) {
    var content: Bitmap? = null
        set(value) {
            // Assigning an equal value, including null over null, skips both the store and the
            // callback.
            if (field != value) {
                field = value
                invalidateCallback?.invoke(rect, level)
            }
        }
}
