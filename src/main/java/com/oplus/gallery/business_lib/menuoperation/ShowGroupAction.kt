/*
 * Binds the show-group menu action to one ShowGroupActionBuilder, returned on each builder read.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ShowGroupActionBuilder

class ShowGroupAction : MenuAction<ShowGroupActionBuilder>() {
    private val showGroupBuilder = ShowGroupActionBuilder()
    override val builder: ShowGroupActionBuilder get() {
        return showGroupBuilder
    }

    companion object {
        const val KEY_PATH_LIST = "path_list"

        /**
         * Holds the show/hide flag.
         */
        const val KEY_SHOW_ENABLE = "show_enable"
    }
}
