/*
 * Takes the focused item off the display list of the widget the page is serving, then records the
 * click together with the widget's mode. Without a widget state, it logs a warning and calls
 * onDone immediately. Otherwise BottomMenuHelper removes the single item from the list identified
 * by widgetDisplayListId and calls onDone when it finishes.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import androidx.annotation.IdRes
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData

/**
 * Remove from widget display list action.
 */
class PhotoMenuRemoveFromWidgetListActionRule(
    @IdRes actionId: Int,
    viewModel: PhotoViewModel,
    activity: BaseActivity,
    private val bottomMenuHelper: BottomMenuHelper,
) : PhotoMenuActionRule(MODULE, actionId, viewModel) {
    companion object {
        private const val MODULE = "PhotoMenuRemoveFromWidgetListActionRule"
    }

    override fun execute(
        viewData: PhotoItemViewData,
        mediaItem: MediaItem,
        onDone: () -> Unit
    ) {
        val widgetState = viewModel.widgetManagement.widgetState.value
        if (widgetState == null) {
            GLog.w(MODULE, "[execute] widgetState is null")
            onDone()
            return
        }

        // Only the focused item is passed, wrapped in a one-element list.
        bottomMenuHelper.removeFromWidgetDisplayList(
            listOf(mediaItem.path),
            widgetState.widgetDisplayListId,
            trackCaller
        ) {
            onDone()
        }

        // Tracking runs right after the removal is requested, not after it completes, and only
        // when a widget state exists.
        val map = ExtraMap()
        map.putString("widget_mode", widgetState.trackModeName)
        trackMenuClick("27", map)
    }
}
