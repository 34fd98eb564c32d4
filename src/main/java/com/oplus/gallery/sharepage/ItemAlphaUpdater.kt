/*
 * Applied at each alpha step of a picture fade, this shows the adapter's placeholder behind a
 * partly transparent item and removes it at full opacity, 255.
 */
package com.oplus.gallery.sharepage

import android.graphics.drawable.Drawable

/**
 * 随透明度变化更新图片项的背景与图片透明度
 */
class ItemAlphaUpdater(
    private val holder: ShareGalleryAdapter.ItemViewHolder,
    private val adapter: ShareGalleryAdapter,
    private val drawable: Drawable
) : (Int) -> Unit {
    override fun invoke(alpha: Int) {
        holder.pictureView.background =
            if (alpha < 255) adapter.placeholderDrawable else null
        drawable.alpha = alpha
        holder.pictureView.invalidate()
    }
}
