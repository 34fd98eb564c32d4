/*
 * Room projection of a sticker's name and category id, printed as "categoryId-name".
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.data

import androidx.room.ColumnInfo

data class StickerNameAndCategoryTuple(
    @ColumnInfo(name = "name")
    val name: String?,
    @ColumnInfo(name = "category_id")
    val categoryId: String
) {
    override fun toString(): String {
        // A null name prints as "null", so category "c1" gives "c1-null".
        return "$categoryId-$name"
    }
}
