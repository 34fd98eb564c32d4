/*
 * Binds the remove-from-widget-list menu action to one RemoveFromWidgetListBuilder, built at
 * construction and returned on each builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RemoveFromWidgetListBuilder

class RemoveFromWidgetListAction : MenuAction<RemoveFromWidgetListBuilder>() {

    companion object {
        const val KEY_PATH_LIST = "path_list"
        /**
         * The paths and the display list id are stored under separate keys.
         */
        const val KEY_DISPLAY_LIST_ID = "display_list_id"
    }

    private val removeFromWidgetListBuilder = RemoveFromWidgetListBuilder()

    override val builder: RemoveFromWidgetListBuilder get() {
        return removeFromWidgetListBuilder
    }
}
