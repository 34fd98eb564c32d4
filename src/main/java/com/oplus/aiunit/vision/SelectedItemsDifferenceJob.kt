/*
 * Returns, as a new set, the paths selected in the main selection model but absent from the
 * preview selection; an empty main selection gives an empty set.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.albumsetpage.selection.pictures.preview.ui.SelectionPreviewPanelDialog
import com.oplus.gallery.business_lib.model.data.base.Path

internal fun SelectedItemsDifferenceJob(viewModel: SelectionPreviewPanelDialog): Set<Path> {
    val mainPaths = viewModel.mainSelectionModel.getSelectedItems(true)
    val previewPaths = viewModel.previewSelectionModel.getSelectedItems()
    return mainPaths - previewPaths
}
