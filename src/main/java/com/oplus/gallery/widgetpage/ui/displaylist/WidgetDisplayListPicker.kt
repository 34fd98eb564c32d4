package com.oplus.gallery.widgetpage.ui.displaylist

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.widgetpage.R

/** The display list of a widget holds at most this many items. */
private const val DISPLAY_LIST_MAX_COUNT = 50

/**
 * Opens the selection panel for the photos and videos to add to the display list of [widgetCode].
 * The paths already in the list ([listedPaths]) come selected and fixed: they count toward the
 * list's limit and are left out of the result. The panel's result bundle goes to [onFinished].
 */
internal fun WidgetDisplayListFragment.pickPhotoOrVideoForWidgetDisplayList(
    widgetCode: String,
    listedPaths: List<Path>,
    onFinished: (Bundle?) -> Unit
) {
    val fragmentActivity = activity ?: return
    val data = PathSelectionManager.INSTANCE.createSelectionData()
    data.selectItems(listedPaths.toSet())
    data.immutableItems = listedPaths.toSet()
    val requestKey = "widgetDisplayListSelect.requestKey.$widgetCode"
    val input = SelectInputData(
        selectMulti = true,
        selectType = 2,
        countAtMost = DISPLAY_LIST_MAX_COUNT,
        countAtMostHintResId = R.string.widget_custom_tip_num_limit,
        title = getString(R.string.widget_edit_custom_pictures),
        selectionDataId = data.selectionDataId,
        thumbnailType = ThumbnailSizeUtils.getMicroThumbnailKey()
    ).createBundle()
    input.putString("request_key", requestKey)
    val dialog = Starter.DialogFragmentStarter<PanelDialog>(
        fragmentActivity.supportFragmentManager, input, PostCard("router://main/selection_panel_dialog")
    ).start() as PanelDialog?
    dialog?.setFragmentResultListenerSafety(requestKey) { _, result -> onFinished(result) }
}
