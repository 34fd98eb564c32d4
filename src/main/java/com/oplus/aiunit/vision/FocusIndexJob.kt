/*
 * Works out which item index to focus on a share page and passes it to setFocus. An index from the
 * share dialog's item path is used when present; otherwise the index comes from where the selected
 * items sit in the album.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.sharepage.SendMediaFragment

internal class FocusIndexJob(
    private val fragment: SendMediaFragment,
    private val albumModel: BaseModel<MediaItem>,
    private val setFocus: (Int) -> Unit
) {
    fun run() {
        val focusIndex = fragment.galleryShareDialog?.itemPath
            ?.let { albumModel.getIndexOfItem(it, 0) }
            ?: run {
                val allPaths = albumModel.allPath
                // Selected items missing from allPath give -1 and are dropped; sorting lets the
                // first or last index stand for the selection.
                fragment.shareViewModel.selectedItems
                    .mapNotNull { allPaths.indexOf(it) }
                    .filter { it != -1 }
                    .sorted()
                    .let { indices ->
                        if (fragment.shareViewModel.isPositiveOrderFromSetting()) {
                            // For example, selected positions [2, 7] give 7 in positive order and
                            // 2 otherwise; if no position matches, the last or first index is
                            // used.
                            indices.lastOrNull() ?: (fragment.shareViewModel.totalSize - 1)
                        } else {
                            indices.firstOrNull() ?: 0
                        }
                    }
            }

        setFocus(focusIndex)
    }
}
