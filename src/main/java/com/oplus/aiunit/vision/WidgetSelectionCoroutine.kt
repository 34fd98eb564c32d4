/*
 * Opens the selection panel dialog for a widget display list, with its current items preselected
 * and marked immutable, and routes the panel's result back to the fragment. startWidgetSelection
 * builds the selection data and passes its id and limits in a bundle. It then starts the dialog
 * and registers a result listener under the same request key. onSelectionResult hands the result
 * bundle to onSelectionFinished, and WidgetSelectionCoroutine exposes that as a plain function
 * taking the fragment.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.widgetpage.ui.displaylist.WidgetDisplayListFragment

internal fun WidgetDisplayListFragment.onSelectionResult(requestKey: String, result: Bundle) {
    onSelectionFinished(result)
}

internal suspend fun WidgetDisplayListFragment.startWidgetSelection() {
    // Returns without opening anything when the fragment has no activity.
    val activity = getActivity() ?: return
    val selectionData = PathSelectionManager.INSTANCE.createSelectionData()
    val currentItems = collectSelectedItems()
    // Two sets come from the same list: the items start selected and are also recorded as
    // immutable.
    selectionData.selectItems(currentItems.toSet())
    selectionData.immutableItems = currentItems.toSet()

    val fragmentManager = activity.getSupportFragmentManager()

    val bundle = SelectInputData(
        0,
        true,
        false,
        4,
        0,
        50,
        0,
        com.oplus.gallery.widgetpage.R.string.widget_custom_tip_num_limit,
        selectionDataId = selectionData.selectionDataId,
    ).createBundle()
    // The string matches the key the result listener registers under below.
    bundle.putString(
        "request_key",
        "widgetDisplayList.requestKey"
    )

    val startCard = PostCard("router://main/selection_panel_dialog")
     // If start returns null, the safe call skips registration and no result listener is attached.
     Starter.DialogFragmentStarter<PanelDialog>(fragmentManager, bundle, startCard)
        .start()
        ?.setFragmentResultListenerSafety(
            "widgetDisplayList.requestKey",
            SelectionResultListener(this, 8)
        )
}

object WidgetSelectionCoroutine {
    fun onSelectionResult(fragment: WidgetDisplayListFragment, requestKey: String, result: Bundle) =
        fragment.onSelectionResult(requestKey, result)
}
