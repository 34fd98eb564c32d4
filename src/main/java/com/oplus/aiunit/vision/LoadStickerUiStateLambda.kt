/*
 * Loads sticker data into the view model and publishes it as an INIT UI state. It reuses the
 * UiState bean on the bus when one exists, or makes a new one.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiBean
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerUiEventId
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerVM
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem

suspend fun LoadStickerUiStateLambda(vM: StickerVM) {
    // asReversed gives a reversed view of the stored sticker list, for the category picked by the
    // custom pager position.
    vM.customStickers = vM.repository.getStickerItemByCategoryId(vM.customPagerPos.number).stickerList.asReversed()
    val stickerGroupList = vM.getAllStickerItemsByCategory()
    val categoryList = vM.getAllStickerCategory()
    (vM.vmBus?.get<StickerUiBean>("StickerVM/UiState") ?: StickerUiBean()).also {
        it.id = StickerUiEventId.INIT
        it.stickerItemList = stickerGroupList as MutableList<MutableList<StickerItem>>
        // Only categories that pass the view model's support check reach the UI.
        it.stickerCategoryList = vM.checkCategorySupportList(categoryList)
        // With no publisher, the bean is filled in but never sent.
        vM.uiPublisher?.publish(it)
    }
}
