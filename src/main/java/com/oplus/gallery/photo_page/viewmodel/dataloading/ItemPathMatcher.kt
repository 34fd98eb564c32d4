/*
 * Predicate that matches view data whose id, converted to a string, equals the given item path
 * exactly.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

internal class ItemPathMatcher(
    private val itemPath: String,
) : (PhotoItemViewData) -> Boolean {
    override fun invoke(photoItemViewData: PhotoItemViewData): Boolean {
        return photoItemViewData.id.toString() == itemPath
    }
}
