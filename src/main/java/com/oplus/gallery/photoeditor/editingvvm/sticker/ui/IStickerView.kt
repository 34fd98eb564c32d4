/*
 * Contract for a sticker view: report edits, drop focus, and add a new focused sticker drawable.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui

import android.graphics.RectF
import android.graphics.drawable.Drawable

interface IStickerView {

    fun isModified(): Boolean

    fun unselectFocusedStickerDrawable()

    fun createAndFocusStickerDrawable(drawable: Drawable, text: String? = null, rect: RectF?)
}
