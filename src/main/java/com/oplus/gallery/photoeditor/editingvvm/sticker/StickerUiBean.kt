/*
 * Carries sticker UI state as one mutable data class: an event id plus the lists, pager position,
 * item, drawable and view it may need.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker

import android.graphics.drawable.Drawable
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerCategory
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView

/**
 * All fields default to NONE, 0 or null, so callers set only what applies.
 */
data class StickerUiBean(
    var id: StickerUiEventId = StickerUiEventId.NONE,
    var stickerItemList: List<List<StickerItem>>? = null,
    var stickerCategoryList: List<StickerCategory>? = null,
    var viewPagerCurrentPos: Int = 0,
    var currentStickerMaps: Map<Int, List<StickerItem>>? = null,
    var stickerItem: StickerItem? = null,
    var stickerDrawable: Drawable? = null,
    var stickerView: StickerView? = null,
)
