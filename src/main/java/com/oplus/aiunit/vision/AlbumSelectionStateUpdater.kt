/*
 * Copies the selection model's state into each active view data entry's supportedAbilities under
 * the key isSelected.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel

class AlbumSelectionStateUpdater(private val model: AlbumSetViewModel) : () -> Unit {
    override fun invoke() {
        for (viewData in model.reloadInfo.activeViewDataArray) {
            // Null entries and entries without supportedAbilities are skipped. The id is parsed
            // into a Path for the selection query.
            viewData?.supportedAbilities?.putBoolean(
                "isSelected",
                model.getSelectionModel().isItemSelected(Path.fromString(viewData.id))
            )
        }
    }
}
