/*
 * Returns the paths selected at a touch point. The set holds the focused item's path, parsed from
 * its id, or is empty when no item has focus.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusItemViewData

internal class SelectedItemPathsProvider(
    val viewModel: PhotoPageManagementViewModel,
) : (Float, Float) -> Set<Path> {

    /**
     * x and y are only logged and do not change the result.
     */
    override fun invoke(x: Float, y: Float): Set<Path> {
        GLog.d("PhotoPageManagementViewModel", "[getSelectedItemPaths] x = $x; y = $y")
        return viewModel.pageViewModel.dataLoading.getFocusItemViewData()?.let { setOf(Path.fromString(it.id)) }
            ?: emptySet()
    }
}
