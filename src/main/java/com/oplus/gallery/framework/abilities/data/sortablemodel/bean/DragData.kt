/*
 * Holds a dragged item's position, nullable id and album id, which toString prints together.
 */
package com.oplus.gallery.framework.abilities.data.sortablemodel.bean

data class DragData(
    var position: Int = 0, var id: String? = null, var albumId: Int = 0
) {
    override fun toString(): String {
        return "DragData(position=$position, id=$id, albumId=$albumId)"
    }
}
