/*
 * Describes the preview used for a photo page transition: its display size, MIME type, optional
 * drawable and extra attributes. The from factory reads the dimensions and rotation from the view
 * data's abilities bundle and swaps them when the item is rotated. If either dimension is zero, it
 * falls back to the drawable's intrinsic size.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Size
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

data class TransitionPreviewData(
    val size: Size,
    val mimeType: String,
    val drawable: Drawable? = null,
    val extra: Bundle = Bundle(),
) {

    companion object {
        private const val TAG = "TransitionPreviewData"

        internal fun from(
            viewData: PhotoItemViewData,
            drawable: Drawable? = null,
        ): TransitionPreviewData {
            // A rotation of 90 or 270 leaves a nonzero remainder, so a 4000x3000 item rotated 90
            // yields Size(3000, 4000).
            val isRotated = viewData.supportedAbilities.getInt("mediaRotation") % 180 != 0
            val width = viewData.supportedAbilities.getInt("width")
            val height = viewData.supportedAbilities.getInt("height")
            val w = if (isRotated) { height } else { width }
            val h = if (isRotated) { width } else { height }
            var size = Size(w, h)
            if (size.width == 0 || size.height == 0) {
                // With no drawable, the zero size is kept.
                drawable?.let {
                    size = Size(it.intrinsicWidth, it.intrinsicHeight)
                    GLog.w(TAG, "[from] invalid size in viewData($viewData), use drawable size($size)")
                }
            }
            return TransitionPreviewData(
                size = size,
                mimeType = viewData.mimeType ?: "",
                drawable = drawable,
                extra = viewData.extraAttrs,
            )
        }
    }
}
