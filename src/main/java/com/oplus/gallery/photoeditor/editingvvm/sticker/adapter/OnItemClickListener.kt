/*
 * Callback for a clicked sticker item, with a string key and optional position.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.adapter

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem

interface OnItemClickListener {
    fun onItemClick(item: StickerItem?, key: String, position: Int? = null)
}
