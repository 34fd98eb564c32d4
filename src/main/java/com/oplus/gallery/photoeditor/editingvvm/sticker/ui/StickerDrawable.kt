package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.drawable.IconDrawable

/**
 * Derived class for sticker drawable
 *
 * @property context Context for Resources
 * @property size The size information of this Bitmap
 * @property matrix The matrix information for this Bitmap
 * @property drawable The Drawable
 *
 */
data class StickerDrawable(
    val context: Context?,
    val size: ColorSizeEntry.SizeEntry,
    val matrix: Matrix?,
    val drawable: Drawable?
) : IconDrawable(context, drawable, size, matrix) {

    /**
     * init runs after the IconDrawable constructor, so this zero replaces any offset the parent
     * set. As a data class, equality compares all four properties.
     */
    init {
        // Stickers use no outer rect offset
        mOuterRectOffset = 0f
    }
}
