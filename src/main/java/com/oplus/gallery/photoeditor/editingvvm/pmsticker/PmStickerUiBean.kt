/*
 * Carries a UI event id, plus sticker items for INIT events.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

data class PmStickerUiBean(
    var id: PmStickerBeanUiId = PmStickerBeanUiId.NONE,
    var stickerItems: List<PmStickerItem>? = null,
)
