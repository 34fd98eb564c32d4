/*
 * Holds an item id and index, with a flag set only by markConsumed.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

data class PhotoFocusHint(
    val id: String,
    val index: Int
) {
    var isConsumed: Boolean = false
        private set

    fun markConsumed() {
        isConsumed = true
    }
}
