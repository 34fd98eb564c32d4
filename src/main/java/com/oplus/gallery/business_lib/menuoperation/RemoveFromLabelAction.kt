/*
 * Binds the remove-from-label menu action to one RemoveFromLabelActionBuilder, created with the
 * action and returned on every builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.RemoveFromLabelActionBuilder

class RemoveFromLabelAction : MenuAction<RemoveFromLabelActionBuilder>() {

    companion object {
        /**
         * The path list and the label id are stored under separate keys.
         */
        const val KEY_PATH_LIST = "path_list"
        const val KEY_LABEL_ID = "label_id"
    }

    private val removeFromLabelBuilder = RemoveFromLabelActionBuilder()

    override val builder: RemoveFromLabelActionBuilder get() {
        return removeFromLabelBuilder
    }
}
