/*
 * Room result pairing one category with every StickerItem whose category_id equals the category's
 * category_id.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.data

import androidx.room.Embedded
import androidx.room.Relation

data class StickerCategoryWithItem(
        @Embedded
        val category: StickerCategory,

        @Relation(parentColumn = "category_id", entityColumn = "category_id")
        val stickerList: List<StickerItem>
)
