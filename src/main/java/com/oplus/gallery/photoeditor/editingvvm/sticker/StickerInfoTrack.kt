/*
 * Holds one batch of sticker name and category tuples with a changeable validity flag.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerNameAndCategoryTuple

data class StickerInfoTrack(var isValid: Boolean, val stickerInfoList: List<StickerNameAndCategoryTuple>)
