/*
 * Builds an ExtraMap describing a WidgetAlbum, adding mode-specific menu text, toast and tracking
 * values from a lazily built mode table.
 */
package com.oplus.gallery.widgetpage.ext

import com.oplus.aiunit.vision.ListMenuMode
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum
import com.oplus.gallery.foundation.util.collections.ExtraMap

/**
 * Built on first access via ModeInfoMapInitializer, then reused.
 */
private val modeInfoMap: Lazy<Map<Int, ListMenuMode>> = lazy(ModeInfoMapInitializer)

private fun getModeInfoMap(): Map<Int, ListMenuMode> = modeInfoMap.value

fun WidgetAlbum.getWidgetInfo(): ExtraMap {
    return ExtraMap().apply {
        put("widget_code", widgetCode)
        put("display_list_id", displayListId)
        put("widget_mode", this@getWidgetInfo.mode)
        // Modes other than 1 or 2 fall back to 0 ids and an empty track name.
        put("text_of_remove_from_list_menu",
            getModeInfoMap()[this@getWidgetInfo.mode]?.textResIdOfRemoveFromListMenu ?: 0)
        put("toast_after_all_removed",
            getModeInfoMap()[this@getWidgetInfo.mode]?.toastResIdAfterAllRemoved ?: 0)
        put("widget_track_mode_name",
            getModeInfoMap()[this@getWidgetInfo.mode]?.trackModeName ?: "")
    }
}
